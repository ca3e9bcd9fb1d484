package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.ListItem;

/**
 * Item inflated from ui_shine_dos. Unlike the other items here, it takes a single column of the
 * staggered grid.
 */
public class ShineItem implements ListItem {

	private Unbinder unbinder;
    public ShineItem() {
    
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_shine_dos;
    }

    @Override
    public void unbind() {
        if(unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public void bind(View v) {
        unbinder = ButterKnife.bind(this, v);

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        // Explicitly single-column. setFullSpan(true) would stretch it across every column.
        layoutParams.setFullSpan(false);

    }

}
