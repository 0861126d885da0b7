/*
 * Stores a custom skin path through SharedPrefsUtils under the names "skin_path" and
 * "supper_skin_custom_path".
 */
package app.skin.util;

import android.content.Context;

import app.prefs.SharedPrefsUtils;

public class SkinPathStore {

    public static void saveCustomPath(Context context, String path) {
        SharedPrefsUtils.putString("skin_path","supper_skin_custom_path",path);
    }

}
