/*
 * Stateless static helpers that take a PodcastModule, one returning an int count and one taking an
 * index.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

public final class PodcastModuleHelper {

    public static int cardCountOf(PodcastModule module) {
        return 0;
    }

    public static void applyAccessBeginIndex(PodcastModule module, int accessBeginIndex) {
    }
}
