/*
 * Injects RelacionadosAD.recyclerView from the RecyclerView with id post_list, failing with an
 * exception if that view is missing or mistyped. unbind clears the field and the target, so
 * calling it again throws IllegalStateException.
 */
package aplicacion.mod;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class RelacionadosAD_ViewBinding implements Unbinder {
  private RelacionadosAD target;

  public RelacionadosAD_ViewBinding(RelacionadosAD target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.post_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RelacionadosAD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
