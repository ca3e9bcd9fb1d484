/*
 * Renders a full-width error row in a staggered-grid list. bind renders the EmptyMessage's content
 * as HTML into the error text and shows or hides a refresh button according to data.extra. The
 * button is wired to reload through the host activity. ButterKnife injects titulo through
 * ERRORAPI_ViewBinding, while the button is looked up by id directly, and unbind releases only the
 * ButterKnife injection. The row's view must use StaggeredGridLayoutManager params and have a
 * TuRadioInfo as its context.
 */
package aplicacion.mod;

import android.os.Build;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.ReloadTask;

import aplicacion.TuRadioInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class ERRORAPI implements ListItem {
    private Unbinder unbinder;
    Button refreshButton;

    @BindView(R.id.error)
    TextView titulo;

    private final EmptyMessage data;

    public ERRORAPI(EmptyMessage data) {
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
        // Full span makes the row take every column of the staggered grid instead of a single
        // cell; the cast above throws ClassCastException under any other layout manager.
        layoutParams.setFullSpan(true);
        refreshButton = (Button) view.findViewById(R.id.refre);
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices take the
        // one-argument form; both branches otherwise do the same work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titulo.setSelected(true);
            titulo.setText(Html.fromHtml(data.content, Html.FROM_HTML_MODE_LEGACY));
            // An extra of "ID" hides the refresh button, any other shows it; data.extra must not
            // be null.
            if (data.extra.equals("ID")){
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }


        } else {
            titulo.setSelected(true);
            titulo.setText(Html.fromHtml(data.content));
            if (data.extra.equals("ID")){
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The view's context is cast to TuRadioInfo only at click time, so a row shown
                // under another context fails only when the button is pressed.
                new ReloadTask((TuRadioInfo)view.getContext()).reload();

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_api_errores;

    }
}
