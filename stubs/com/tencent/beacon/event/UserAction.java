// Stand-in for the Beacon analytics SDK's older entry point (com.tencent.beacon.event.UserAction).
// Nothing is sent: settings are taken and onUserAction answers false (not reported).
package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

public class UserAction {
    public static void initUserAction(Context context) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setChannelID(String channelId) {
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        // Always false with nothing recorded, unlike Beacon, which records the event.
        return false;
    }
}
