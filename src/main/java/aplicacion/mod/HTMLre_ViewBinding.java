package aplicacion.mod;

import android.view.View;

import api.atv.HTMLInterfacesAPI;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

/**
 * Binds htmlView to R.id.total as an HTMLInterfacesAPI; a missing or mistyped view throws at bind time.
 */
public class HTMLre_ViewBinding implements Unbinder {
  private HTMLre target;

  public HTMLre_ViewBinding(HTMLre target, View source) {
    this.target = target;

    target.htmlView = Utils.findRequiredViewAsType(source, R.id.total, "field 'htmlView'", HTMLInterfacesAPI.class);
  }

  @Override
  public void unbind() {
    HTMLre target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.htmlView = null;
  }
}
