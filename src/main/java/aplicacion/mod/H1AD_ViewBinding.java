/*
 * Injects H1AD.titulo from the TextView with id type, throwing if that view is missing or
 * mistyped. unbind nulls the field and the target, so calling it twice throws
 * IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class H1AD_ViewBinding implements Unbinder {
  private H1AD target;

  public H1AD_ViewBinding(H1AD target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, R.id.type, "field 'titulo'", TextView.class);
  }

  @Override
  public void unbind() {
    H1AD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
  }
}
