// Stand-in for the lib.sdk.base SDK's spread store: the running application's SharedPreferences
// file "spread_preferences" (null outside an app process).
package lib.sdk.base.store;

import android.content.Context;
import android.content.SharedPreferences;

public class SpreadPreferences {
    public SharedPreferences preferences;

    public static final class Holder {
        public static final SpreadPreferences INSTANCE = new SpreadPreferences();
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (context != null) {
                    preferences = context.getSharedPreferences("spread_preferences", Context.MODE_PRIVATE);
                }
            } catch (Throwable e) {
                preferences = null;
            }
        }
        return preferences;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
