/*
 * Injects WebADD.web from the Button with id mas, throwing if that view is missing or not a
 * Button. unbind nulls the field and the target, so a second unbind throws IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class WebADD_ViewBinding implements Unbinder {
  private WebADD target;

  public WebADD_ViewBinding(WebADD target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.mas, "field 'web'", Button.class);
  }

  @Override
  public void unbind() {
    WebADD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
  }
}
