/*
 * Injects three views of VivoAD in order: titulo from fecha, bg as a LinearLayout, and img as an
 * ImageView. findRequiredViewAsType throws on the first missing or mistyped one, leaving the later
 * fields unset. unbind nulls all three fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class VivoAD_ViewBinding implements Unbinder {
  private VivoAD target;

  public VivoAD_ViewBinding(VivoAD target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, R.id.fecha, "field 'titulo'", TextView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    VivoAD target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
    target.bg = null;
    target.img = null;
  }
}
