/*
 * One string ID constant, app_name; the private constructor blocks instances.
 */
package com.tencent.rfix.lib.common;

public final class R$string {
    public static final int app_name = 2131755096;

    private R$string() {
    }
}
