/*
 * Reflection helpers. isTranslucentOrFloating reads the activity's window attributes through the
 * platform's internal styleable array and hands them to ActivityInfo's hidden static check.
 * fixOrientation writes SCREEN_ORIENTATION_UNSPECIFIED into the activity's private mActivityInfo.
 * Both return false instead of throwing when reflection fails. The fragment helpers commit with
 * state loss allowed.
 */
package com.tencent.wecarbase.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 8.0 refuses a fixed orientation on a translucent or floating activity; these helpers
 * find such an activity and clear its orientation, and swap the screen's fragments.
 */
public final class OreoOrientationHelper {

    private OreoOrientationHelper() {
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        try {
            // Looked up by name because the internal array is not public; where it is missing, the
            // catch returns false.
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(styleable);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                // A static method, so the receiver is null.
                return (boolean) m.invoke(null, ta);
            } finally {
                // Recycled in finally, so the TypedArray is released even when invoke throws.
                ta.recycle();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the requested orientation of the activity; true when it could.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            // Changes only this activity's own ActivityInfo object.
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made then
        // can be lost if the activity is restored.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // replace removes the fragments already in the container before adding this one.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
