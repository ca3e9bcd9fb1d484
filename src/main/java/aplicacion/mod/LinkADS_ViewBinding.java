/*
 * Injects LinkADS.titulo as the Textos view with id texto, throwing if that view is missing or of
 * another class. unbind nulls the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

import fuentes.iconos.Textos;

public class LinkADS_ViewBinding implements Unbinder {
  private LinkADS target;

  public LinkADS_ViewBinding(LinkADS target, View source) {
    this.target = target;

    target.titulo = Utils.findRequiredViewAsType(source, R.id.texto, "field 'titulo'", Textos.class);
  }

  @Override
  public void unbind() {
    LinkADS target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titulo = null;
  }
}
