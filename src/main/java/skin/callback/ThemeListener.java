/*
 * Callback that SkinManager.notifySkinUpdate invokes, with no arguments, after a skin is loaded or
 * reset.
 */
package skin.callback;

public interface ThemeListener {

    void onThemeUpdate();
}
