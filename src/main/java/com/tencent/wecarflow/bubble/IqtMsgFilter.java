/*
 * Remembers, per pushId, whether a message has been shown, so IqtMsgBox can skip repeats.
 */
package com.tencent.wecarflow.bubble;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class IqtMsgFilter {
    private static final String TAG = "IqtMsgFilter";
    private Map<String, Boolean> mIqtMsgShowFilter = new HashMap<>();

    public void addInToFilter(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        // Re-putting the current value means a known id keeps its flag and an unseen id is stored
        // as false. It never turns a true back to false.
        boolean hasIqtMsgBeenShowed = hasIqtMsgBeenShowed(iqtMessage);
        LogUtils.info(TAG, "addInToFilter,hasIqtMsgBeenShowed=" + hasIqtMsgBeenShowed);
        mIqtMsgShowFilter.put(pushId, hasIqtMsgBeenShowed);
    }

    public void clear() {
        mIqtMsgShowFilter.clear();
    }

    public boolean hasIqtMsgBeenShowed(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        // Unknown ids count as not shown. Stored values are never null because only booleans are
        // put, so the unboxing below cannot fail.
        if (!mIqtMsgShowFilter.containsKey(pushId)) {
            return false;
        }
        boolean booleanValue = mIqtMsgShowFilter.get(pushId).booleanValue();
        LogUtils.info(TAG, "pushId=" + pushId + ",hasIqtMsgBeenShowed=" + booleanValue);
        return booleanValue;
    }

    public void markAsShowed(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        mIqtMsgShowFilter.put(pushId, true);
        LogUtils.info(TAG, "pushId=" + pushId + ",markAsShowed=" + mIqtMsgShowFilter.get(pushId));
    }
}
