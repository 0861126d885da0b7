// Stand-in for the lib.sdk.base SDK's typed config keys: a key name and its default. Values are
// read as text from the app's SharedPreferences file named after the (encoded) store; without an
// application (outside an app process) nothing is stored.
package lib.sdk.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public abstract class PrefKey<T> {
    public final String key;
    public final T defaultValue;

    protected PrefKey(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The text stored under name in store, or null when there is none. */
    public String get(String store, String name) {
        Context context = applicationContext();
        if (context == null || store == null || name == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
        Map<String, ?> all = prefs.getAll();
        Object value = all.get(name);
        return value == null ? null : String.valueOf(value);
    }

    static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
