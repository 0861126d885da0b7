/*
 * Puts one string into a HippyMap and sends it as a map event on the given fragment: a hot word
 * under event "hotword", or an avatar URL under event "avatar".
 */
package com.tencent.wecarflow.hippy.searchbar;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.utils.LogUtils;

@Deprecated
public class HippyAvatarSender {
    public static void sendHotWordEvent(HippyContainerFragment fragment, String hotWord) {
        HippyMap map = new HippyMap();
        map.pushString("hotWord", hotWord);
        fragment.sendMapEvent(map, "hotword");
    }

    public static void sendAvatarEvent(HippyContainerFragment fragment, String url) {
        LogUtils.debug("SearchbarEventUtils", " sendAvatarEvent " + url);
        HippyMap map = new HippyMap();
        map.pushString("avatar", url);
        fragment.sendMapEvent(map, "avatar");
    }
}
