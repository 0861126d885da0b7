/*
 * Wraps System.loadLibrary so that any Throwable, UnsatisfiedLinkError included, becomes the -1
 * return instead of reaching the caller.
 */
package common.framework.android.api.loader;

/**
 * Loads a native library by its short name: 0 when it loaded, -1 when it is not there (as for the
 * synthesizer engine, which this build does not ship).
 */
public class PromiseContinuation {
    public static int loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
