/*
 * Lazily creates one shared AdtSdkImpl using double-checked locking, and hands it out through the
 * AdtSdk interface.
 */
package app.adt;

import app.adt.impl.AdtSdkImpl;

public class AdtManager {
    private static AdtSdkImpl instance;

    public static AdtSdk getInstance() {
        if (instance == null) {
            synchronized (AdtManager.class) {
                if (instance == null) {
                    instance = new AdtSdkImpl();
                }
            }
        }
        return instance;
    }
}
