/*
 * Decides whether an intent came from another app by comparing its "pkgName" extra with this app's
 * package name.
 */
package com.tencent.wecarbase.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wecarbase.common.AppContext;

/**
 * Tells whether another app opened a screen: its caller's package ("pkgName", set by
 * TaiFeedBackEntry) is another one than this app's.
 */
public class IntentChecker {

    public static boolean isFromThirdPart(Intent intent) {
        String pkg = intent == null ? null : intent.getStringExtra("pkgName");
        Context context = AppContext.getContext();
        // A missing or empty extra, or no app context, both give false, so the intent is taken as
        // this app's own; only a non-empty, different package gives true.
        return !TextUtils.isEmpty(pkg) && context != null && !pkg.equals(context.getPackageName());
    }
}
