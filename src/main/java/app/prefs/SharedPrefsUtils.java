/*
 * Reads boolean and int values and writes int and string values in Android SharedPreferences,
 * choosing a named private file or the app's default preferences through one shared lookup. Every
 * method resolves its file from the context held by ContextHolder2, so that holder must already
 * have a context before any of them runs.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.utils.ContextHolder2;

/**
 * preferences 工具类
 */
public class SharedPrefsUtils {

    private static final String LOG_TAG = "a";


    // 清除数据
    public static void clear(String name) {
        // Any Throwable from the lookup or the edit is only logged, so the caller cannot tell
        // whether the file was cleared.
        try {
            SharedPreferences preferences = getPreferences(name);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // apply writes asynchronously, so the cleared state may not be on disk yet when this
            // returns.
            editor.apply();
        } catch (Throwable t) {
            Log.e(LOG_TAG, t.getMessage());
        }
    }

    private static Context getContext() {
        return ContextHolder2.getContext();
    }

    public static boolean getBoolean(@Nullable String name, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(name);
        return preferences.getBoolean(key, defaultValue);
    }

    public static int getInt(@Nullable String name, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(name);
        return preferences.getInt(key, defaultValue);
    }


    private static SharedPreferences getPreferences(@Nullable String name) {
        Context context = getContext();
        // A null or empty name selects the default preferences file; any other name opens that
        // file in private mode.
        return (!TextUtils.isEmpty(name))
                ? context.getSharedPreferences(name, Context.MODE_PRIVATE)
                : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores defaultValue itself under key, overwriting any earlier value; errors here are not
     * caught as they are in clear.
     */
    public static void putInt(@Nullable String name, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, defaultValue);
        editor.apply();
    }

    public static void putString(@Nullable String name, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, defaultValue);
        editor.apply();
    }
}
