/*
 * A ViewFlipper holding one white, single-line TextView per title, moving between them with
 * slide-up animations. startWithList rebuilds the children each time, and the click listener may
 * be set before or after it.
 */
package elementos.ticker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line ticker that flips upwards through a list of titles every 3 s. A tap reports the
 * position of the title shown in the list given to startWithList.
 */
public class Ticker extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public Ticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips.
        setFlipInterval(3000);
        // The incoming title rises from one view height below, and the outgoing one leaves to one
        // height above. Both animations take 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void startWithList(List<String> titles) {
        // Stopping and clearing first makes each call replace the earlier titles instead of
        // appending to them.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // A final copy of the index that the anonymous listener captures.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after startWithList still
                    // gets taps. While it is null, taps are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // One title stays still, and an empty list shows nothing. In both cases the flipper stays
        // stopped because of stopFlipping above.
        if (titles.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
