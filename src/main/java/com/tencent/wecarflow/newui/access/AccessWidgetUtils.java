/*
 * Fallback helpers for AccessibleRefreshPage: the hint text is always empty, and attaching a
 * playback listener has no effect.
 */
package com.tencent.wecarflow.newui.access;

import com.tencent.wecarflow.newui.widget.PlaybackListener;

/**
 * Default implementations for {@link AccessibleRefreshPage}.
 */
public final class AccessWidgetUtils {

    public static String getHintText(AccessibleRefreshPage provider) {
        return "";
    }

    public static void attachListener(AccessibleRefreshPage provider, PlaybackListener listener) {
    }
}
