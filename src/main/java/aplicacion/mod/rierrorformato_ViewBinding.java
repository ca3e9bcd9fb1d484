/*
 * Fills rierrorformato's titulo with the R.id.texto view when created, failing if that view is
 * missing or is not a TextView. unbind nulls the field and throws when called a second time.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class rierrorformato_ViewBinding implements Unbinder {
	private rierrorformato target;

	public rierrorformato_ViewBinding(rierrorformato target, View source) {
		this.target = target;
		target.titulo = Utils.findRequiredViewAsType(source, R.id.texto, "field 'titulo'", TextView.class);
	}

	@Override
	public void unbind() {
		rierrorformato target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.titulo = null;
	}
}
