/*
 * Shows a full-width heading row whose text is data.content rendered as HTML and whose background
 * color is parsed from data.extra. ButterKnife injects titulo through H1AD_ViewBinding on bind and
 * releases it on unbind.
 */
package aplicacion.mod;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class H1AD implements ListItem {
    private Unbinder unbinder;

    @BindView(R.id.type)
    TextView titulo;

    private final EmptyMessage data;

    public H1AD(EmptyMessage data) {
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
       // The flags form of Html.fromHtml exists only from API 24 (N), so older devices use the
       // one-argument form.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titulo.setText(Html.fromHtml(data.content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titulo.setText(Html.fromHtml(data.content));
        }
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". An unrecognized extra
        // throws during bind, after the text has already been set.
        titulo.setBackgroundColor(Color.parseColor(data.extra));
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_tipo_h1;
    }
}
