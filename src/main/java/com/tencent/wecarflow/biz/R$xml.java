/*
 * Holds int IDs for XML resources as compile-time constants, rising by one from 2131951617 to
 * 2131951622; a private constructor keeps the class from being instantiated.
 */
package com.tencent.wecarflow.biz;

public final class R$xml {
    public static final int sota_file_paths = 2131951617;
    public static final int standalone_badge = 2131951618;
    public static final int standalone_badge_gravity_bottom_end = 2131951619;
    public static final int standalone_badge_gravity_bottom_start = 2131951620;
    public static final int standalone_badge_gravity_top_start = 2131951621;
    public static final int standalone_badge_offset = 2131951622;

    private R$xml() {
    }
}
