/*
 * Injects H1ADr.recyclerView from the RecyclerView with id post_list, failing at bind time if the
 * view is absent or of another class. unbind nulls the field and the target, so a repeated unbind
 * throws IllegalStateException.
 */
package aplicacion.mod;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class H1ADr_ViewBinding implements Unbinder {
  private H1ADr target;

  public H1ADr_ViewBinding(H1ADr target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.post_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    H1ADr target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
