package api.atv;

import android.content.Context;

/**
 * Unit helpers for the element views.
 */
public class StyleUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
