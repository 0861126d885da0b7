/*
 * Holds colour resource ids as int constants; the class cannot be instantiated.
 */
package com.tencent.qcloud.logutils;

public final class R$color {
    public final static int burlywood = 0x7f060042;
    public final static int translucent_background = 0x7f0601d1;

    private R$color() {
    }
}
