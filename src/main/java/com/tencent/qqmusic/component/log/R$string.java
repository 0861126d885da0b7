/*
 * Holds a generated string resource id; the private constructor prevents instantiation.
 */
package com.tencent.qqmusic.component.log;

public final class R$string {
   public static final int app_name = 2131755096;

   private R$string() {
   }
}
