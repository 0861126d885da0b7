/*
 * Holds shared Boolean constants set once in the static block, with ALIAS_VALUE equal to
 * FALSE_VALUE.
 */
package com.tencent.wecarflow;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;

public final class BooleanConstants {
    public static final Boolean FALSE_VALUE;
    public static final Boolean TRUE_VALUE;
    public static final Boolean ALIAS_VALUE;

    static {
        // When a redirector exists it runs instead, and all three constants stay null.
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(38, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2);
            FALSE_VALUE = null;
            TRUE_VALUE = null;
            ALIAS_VALUE = null;
        } else {
            FALSE_VALUE = Boolean.FALSE;
            TRUE_VALUE = Boolean.TRUE;
            ALIAS_VALUE = FALSE_VALUE;
        }
    }
}
