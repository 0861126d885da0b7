/*
 * Holds drawable resource ids as int constants; the private constructor blocks instantiation.
 */
package com.tencent.qcloud.logutils;

public final class R$drawable {
    public final static int ic_keyboard_arrow_left_white_36dp = 0x7f080119;
    public final static int ic_share_black_24dp = 0x7f080132;

    private R$drawable() {
    }
}
