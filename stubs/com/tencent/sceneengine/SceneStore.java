// Stand-in for the TAI scene engine's small persistent store: one SharedPreferences file per name.
package com.tencent.sceneengine;

import android.content.Context;
import android.content.SharedPreferences;

public class SceneStore {
    private final SharedPreferences prefs;

    private SceneStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SceneStore create(Context context, String name) {
        return new SceneStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
