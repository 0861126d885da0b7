/*
 * Persists messages that could not be delivered in the default MMKV store and later drains them
 * back out. IqtMsgSlot stores one through IqtMsgBox.holdIqtMsg when no EventBus subscriber exists,
 * and IqtMsgBox.executeHoldMsg replays them.
 */
package com.tencent.wecarflow.bubble;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IqtMessageHolder {
    private static final String TAG = "IqtMessageHolder";

    private static final String MSG_KEY_PREFIX = "iql_message_hold_*_";

    static List<IqtMessage> get() {
        List<IqtMessage> holdMsgList = new ArrayList<>();

        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return holdMsgList;
        }

        String[] allKeys = mmkv.allKeys();
        if (allKeys == null) {
            return holdMsgList;
        }

        for (String key : allKeys) {
            if (key.startsWith(MSG_KEY_PREFIX)) {
                IqtMessage iqtMessage = mmkv.decodeParcelable(key, IqtMessage.class);
                if (iqtMessage != null) {
                    holdMsgList.add(iqtMessage);
                    LogUtils.info(TAG, "get " + iqtMessage.getPushId());
                }
                // Each matching key is removed even when decoding fails, so every held entry is
                // returned at most once and a repeat call yields an empty list.
                mmkv.remove(key);
            }
        }

        return holdMsgList;
    }

    public static void hold(IqtMessage iqtMessage) {
        if (iqtMessage == null) {
            return;
        }

        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return;
        }

        // Keyed by pushId, so holding the same activity and message again overwrites the earlier
        // copy.
        String key = MSG_KEY_PREFIX + iqtMessage.getPushId();
        mmkv.encode(key, iqtMessage);
        mmkv.commit();

        LogUtils.info(TAG, "hold " + iqtMessage.getPushId());
    }

}
