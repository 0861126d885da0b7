/*
 * Decides whether this is the main process by comparing the process name with the package name.
 * The name is read once by reflection on ActivityThread and then cached.
 */
package app.adt.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProcessUtil {
    public static String processName;

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = processName;
        if (name == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                // API 18 and above call currentProcessName; lower levels call currentPackageName
                // instead.
                Method method = activityThread.getDeclaredMethod(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                                "currentProcessName" : "currentPackageName");
                name = (String) method.invoke(null);
                processName = name;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                name = "";
            }
        }
        // An unknown name counts as main: after a reflection failure the name is empty, so the
        // result is true. The failure is not cached, so the lookup is retried on the next call.
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }
}
