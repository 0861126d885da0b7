/*
 * Holds view id constants as ints, including backId, item_list and pathId, the names LogActivity
 * looks up; the class cannot be instantiated.
 */
package com.tencent.qcloud.logutils;

public final class R$id {
    public final static int backId = 0x7f090091;
    public final static int item_list = 0x7f090305;
    public final static int noId = 0x7f0903e0;
    public final static int pathId = 0x7f090401;
    public final static int titleId = 0x7f0905bb;
    public final static int titleLayoutId = 0x7f0905bc;
    public final static int yesId = 0x7f090662;

    private R$id() {
    }
}
