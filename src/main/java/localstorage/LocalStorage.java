/*
 * Singleton that passes a key and value to U.e when U is loaded, reports any nonzero code to
 * HttpClient, and returns that code.
 */
package localstorage;

import com.tencent.qimei.uin.U;
import lib.sdk.base.util.HttpClient;

public class LocalStorage {

    private LocalStorage() {
    }

    public boolean initialized;

    public byte getByte(String key, String defaultValue) {
        if (!initialized) {
            throw new RuntimeException("LocalStorage has not been initiated.");
        }
        // The code stays -1 when U is not loaded or U.e is missing, so those cases are reported
        // too; only 0 skips the report.
        byte code = -1;
        if (U.loaded) {
            try {
                code = U.e(key, defaultValue);
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            }
        }

        if (code != 0) {
            HttpClient.onStorageError(key, code);
        }

        return code;
    }

    public static final class InstanceHolder {
        public static final LocalStorage INSTANCE = new LocalStorage();
    }

}
