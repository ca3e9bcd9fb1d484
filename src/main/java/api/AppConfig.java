package api;

import android.content.Context;

import aplicacion.TuRadioInfo;
import aplicacion.noticias.NewsFragment;

/**
 * The app's string settings, kept in the "COMP" SharedPreferences. Writers pass the value before
 * the key. A key that was never stored reads as the literal "", which callers test with == "".
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getValue(Context ctx, String key) {
        return ctx.getSharedPreferences("COMP", Context.MODE_PRIVATE).getString(key, "");
    }

    public void save(Context ctx, String value, String key) {
        ctx.getSharedPreferences("COMP", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void remove(Context ctx, String key) {
        ctx.getSharedPreferences("COMP", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * An in-app link (not a web address) is stored under key and, like LinkADS does, as COMPID,
     * which NewsFragment builds its request from; then NewsFragment opens with it.
     */
    public void openLink(Context ctx, String url, String key) {
        save(ctx, url, key);
        save(ctx, url, "COMPID");
        new FragmentLauncher((TuRadioInfo) ctx).launch(new NewsFragment(), url, true);
    }
}
