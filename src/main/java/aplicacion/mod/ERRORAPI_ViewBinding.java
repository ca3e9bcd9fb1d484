/*
 * Injects ERRORAPI.titulo from the TextView with id error. findRequiredViewAsType throws if that
 * view is missing or of another type. unbind clears both the field and the target, so a second
 * unbind throws IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class ERRORAPI_ViewBinding implements Unbinder {
  private ERRORAPI target;

  public ERRORAPI_ViewBinding(ERRORAPI target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, R.id.error, "field 'titulo'", TextView.class);
  }

  @Override
  public void unbind() {
    ERRORAPI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
  }
}
