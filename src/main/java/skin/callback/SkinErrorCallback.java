/*
 * Receives SkinLayoutInflater.applyAllSkin results: onError gets the exception that stopped a
 * reapply pass, and onFinish signals a complete pass.
 */
package skin.callback;

public interface SkinErrorCallback {

    void onError(Exception ex);

    void onFinish();
}
