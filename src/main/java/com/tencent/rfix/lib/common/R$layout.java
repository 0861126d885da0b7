/*
 * Two layout ID constants read statically; the private constructor blocks instances.
 */
package com.tencent.rfix.lib.common;

public final class R$layout {
    public static final int activity_rfix_dev = 2131492902;
    public static final int dialog_auto_verify = 2131492928;

    private R$layout() {
    }
}
