/*
 * Returns the ID of the display a Context is on, calling its public getDisplay method through
 * reflection.
 */
package com.tencent.drivingrestriction.utils;

import android.content.Context;
import android.view.Display;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static int getCurrentDisplayId(Context context) {
        // Stays 0, the default display's ID, if reflection throws or getDisplay returns null.
        int displayId = 0;
        try {
            Method getDisplayMethod = context.getClass().getMethod("getDisplay");
            getDisplayMethod.setAccessible(true);
            Display display = (Display) getDisplayMethod.invoke(context);
            if (display != null) {
                displayId = display.getDisplayId();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return displayId;
    }
}
