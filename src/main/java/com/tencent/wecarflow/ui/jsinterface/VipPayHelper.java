/*
 * Helps start VIP payment from a Hippy page. startVipActivity first sends the page a map event
 * flagged isVipPay, then navigates to the "qflow_page_vip_pay" route with the track's ids and
 * title. It gives up with a log entry when the fragment or its activity is missing. isVipErrorCode
 * reports whether an error code is one of a fixed set of seven.
 */
package com.tencent.wecarflow.ui.jsinterface;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class VipPayHelper {
    public static void startVipActivity(FlowMusicInfo musicInfo, String eventName, JsBaseProviderImpl provider, String tag, int from) {
        // Without a fragment there is neither an event target nor an activity, so nothing is sent.
        if (provider.getFragment() == null) {
            LogUtils.error(tag, "startVipActivity failed, cannot get fragment");
            return;
        }

        FragmentActivity activity = provider.getFragment().getActivity();
        if (activity == null) {
            LogUtils.error(tag, "startVipActivity failed, cannot get activity");
            return;
        }
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", 0);
        map.pushString("page", "");
        map.pushBoolean("isVipPay", true);
        // The page receives errorCode 0 and an empty page name alongside the isVipPay flag.
        provider.getFragment().sendMapEvent(map, eventName);

        Map<String, Object> hashMap = new HashMap<>();
        // A null musicInfo gives empty strings for the sourceInfo, id and title.
        String ext = musicInfo == null?"":musicInfo.musicId.getSourceInfo();
        String id = musicInfo == null?"":musicInfo.musicId.getId();
        String title = musicInfo != null?musicInfo.getTitle():"";

        // from equal to 1 selects the history origin; every other value selects the like origin.
        hashMap.put("from", from == 1?"from_history_fragment":"from_like_fragment");
        hashMap.put("quality", -1);
        hashMap.put("isVipContinueRenew", false);
        hashMap.put("sourceInfo", ext);
        hashMap.put("sourceVideoId", id);
        hashMap.put("sourceVideoName", title);

        FlowRouter.getInstance().navigate(activity, "qflow_page_vip_pay", hashMap);
    }


    public static boolean isVipErrorCode(int errorCode) {
        // Returns true only for 11003, 11005, 11006, 11007, 11008, 11010 and 20004.
        if (errorCode != 11005 && errorCode != 11006 && errorCode != 11007 && errorCode != 11008 && errorCode != 11010
                && errorCode != 11003 && errorCode != 20004) {
            return false;
        }

        return true;
    }
}
