package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

import api.atv.HTMLInterfacesAPI;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

/**
 * Full-width row that hands data.content to an HTMLInterfacesAPI view.
 */
public class HTMLre implements ListItem {
    private Unbinder unbinder;

    @BindView(R.id.total)
    HTMLInterfacesAPI htmlView;

    private final EmptyMessage data;

    public HTMLre(EmptyMessage data) {
        this.data = data;
    }

    @Override
    public void unbind() {
        if (unbinder != null) {
            // The row's view may next be bound to another item, so it is emptied here.
            htmlView.removeAllViews();
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
        /* ANCHO COMPLETO */
        StaggeredGridLayoutManager.LayoutParams layoutParams; layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);

        // Content is set only while the view has no children (unbind empties it); a view bound
        // again without unbind keeps what it shows.
        int childCount = htmlView.getChildCount();
        if (childCount == 0) {
            Log.e("not null", "not null"+String.valueOf(childCount));
            htmlView.setText(data.content);
        }
        else {
            Log.e("essss null", "not null");

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.aaaa_atv;
    }
}
