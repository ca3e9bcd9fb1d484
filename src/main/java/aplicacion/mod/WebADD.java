/*
 * Shows a full-width row holding a single button. Clicking it opens WebFragment through
 * ActivityLauncher, passing data.content as both string arguments. ButterKnife injects the button
 * through WebADD_ViewBinding on bind and releases it on unbind.
 */
package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import api.ActivityLauncher;

import aplicacion.TuRadioInfo;
import aplicacion.WebFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class WebADD implements ListItem {
    private Unbinder unbinder;
    @BindView(R.id.mas)
    Button web;

    private final EmptyMessage data;

    public WebADD (EmptyMessage data){
        this.data = data;
    }

    @Override
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
        /* ANCHO COMPLETO */
        StaggeredGridLayoutManager.LayoutParams layoutParams; layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);
        // The listener captures view and data, and the TuRadioInfo cast happens only on click, so
        // a host of another type fails when the button is pressed rather than at bind.
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                new ActivityLauncher((TuRadioInfo) view.getContext()).open( WebFragment.class, data.content, data.content);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.iframe;

    }
}
