/*
 * Fills a RankingHolder's four view fields from a row view in the constructor and sets them back
 * to null in unbind, so the holder stops referring to the row's views.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.boton.Boton;

/**
 * Binds titleView (R.id.titulo), voteButton (R.id.votar), rankView (R.id.puesto) and typeView
 * (R.id.type); each lookup throws if its view is missing or has another type.
 */
public class RankingHolder_ViewBinding implements Unbinder {
  private RankingHolder target;

  public RankingHolder_ViewBinding(RankingHolder target, View source) {
    // Kept so that unbind can later reach this same holder's fields.
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'titleView'", TextView.class);
    target.voteButton = Utils.findRequiredViewAsType(source, R.id.votar, "field 'voteButton'", Boton.class);
    target.rankView = Utils.findRequiredViewAsType(source, R.id.puesto, "field 'rankView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingHolder target = this.target;
    // Unbinding works only once: the first call clears target, so any later call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.voteButton = null;
    target.rankView = null;
    target.typeView = null;
  }
}
