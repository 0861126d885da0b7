/*
 * Checks for a web engine by asking the platform WebView for its current provider package; a null
 * package or any runtime failure counts as unavailable.
 */
package com.tencent.wecarbase.h5.core;

/**
 * Whether a web view engine is there to show the SDK's pages.
 */
public final class X5Environment {

    private X5Environment() {
    }

    public static boolean isX5Available() {
        try {
            return android.webkit.WebView.getCurrentWebViewPackage() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
