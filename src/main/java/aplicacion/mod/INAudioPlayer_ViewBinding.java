/*
 * Injects INAudioPlayer.bar from the SeekBar with id volumebar; findRequiredViewAsType throws if
 * it is missing or mistyped. unbind clears the field and the target, so a second call throws
 * IllegalStateException.
 */
package aplicacion.mod;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.turadioinfo.app252044radiooasis.R;

public class INAudioPlayer_ViewBinding implements Unbinder {
  private INAudioPlayer target;

  public INAudioPlayer_ViewBinding(INAudioPlayer target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.volumebar, "field 'bar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    INAudioPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
  }
}
