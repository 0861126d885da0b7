/*
 * Finds the display id of a Context by calling its public getDisplay method through reflection,
 * returning 0 when the method is missing, fails or yields no display.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.os.Build;
import android.view.Display;

import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @desc 屏幕相关工具类
 */
public class DisplayUtils2 {

   @RequiresApi(api = Build.VERSION_CODES.KITKAT)
   public static int getDisplayId(Context context) {
      Method method;
      try {
         // getMethod finds public methods on the runtime class, inherited ones included; an
         // exception thrown inside getDisplay arrives wrapped in InvocationTargetException.
         method = context.getClass().getMethod("getDisplay");
         method.setAccessible(true);
         Display display = (Display) method.invoke(context);
         if (display != null) {
            return display.getDisplayId();
         }
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
         LogUtils.info("DisplayUtils", e.getMessage());
      }
      return 0;
   }
}
