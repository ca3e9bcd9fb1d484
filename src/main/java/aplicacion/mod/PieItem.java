/*
 * A static full-width list row inflated from aa_c_pie. bind only runs ButterKnife on it and
 * stretches it across every column of the staggered grid.
 */
package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.ListItem;

public class PieItem implements ListItem {

	private Unbinder unbinder;

    public PieItem() {
    
    }

    @Override
    public int getLayoutId() {
        return R.layout.aa_c_pie;
    }

    @Override
    public void unbind() {
        // unbinder stays null until the first bind, so an early unbind does nothing.
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(View v) {
        unbinder = ButterKnife.bind(this, v);

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.setFullSpan(true);

    }

}
