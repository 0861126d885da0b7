/*
 * Holds string resource ids as int constants; the private constructor prevents instances.
 */
package com.tencent.qcloud.logutils;

public final class R$string {
    public final static int dialog_title = 0x7f1000f2;
    public final static int no = 0x7f1002bc;
    public final static int yes = 0x7f1003a1;

    private R$string() {
    }
}
