/*
 * Placeholder list row inflated from ui_shimmer_lista, spread across both columns of a staggered
 * grid. unbind does nothing until bind has run.
 */
package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.ListItem;

public class ShimmerListaItem implements ListItem {

	private Unbinder unbinder;

	@Override
	public int getLayoutId() {
		return R.layout.ui_shimmer_lista;
	}

	@Override
	public void bind(View view) {
		// The cast needs a StaggeredGridLayoutManager parent; with another layout manager it
		// fails.
		unbinder = ButterKnife.bind(this, view);
		((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
	}

	@Override
	public void unbind() {
		if (unbinder != null) unbinder.unbind();
	}
}
