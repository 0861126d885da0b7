/*
 * Holds layout resource ids as int constants, including activity_log and item_log; it has no
 * instances.
 */
package com.tencent.qcloud.logutils;

public final class R$layout {
    public final static int activity_log = 0x7f0c0021;
    public final static int dialog_log = 0x7f0c0042;
    public final static int item_log = 0x7f0c010a;

    private R$layout() {
    }
}
