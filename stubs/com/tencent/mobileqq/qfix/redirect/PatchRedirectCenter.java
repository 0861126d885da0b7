// Stand-in for the QFix hot-patch registry. No patch is loaded, so no method has a redirector:
// getRedirector answers null and every method runs its own body.
package com.tencent.mobileqq.qfix.redirect;

public class PatchRedirectCenter {
    public static IPatchRedirector getRedirector(int classIndex, short methodIndex) {
        return null;
    }
}
