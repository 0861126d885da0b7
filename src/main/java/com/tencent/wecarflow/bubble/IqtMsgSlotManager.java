/*
 * Routes every message into a single lazily created IqtMsgSlot stored under the fixed key
 * ONE_SLOT. clear drops that slot, so the next message creates a fresh one.
 */
package com.tencent.wecarflow.bubble;

import java.util.HashMap;
import java.util.Map;

public class IqtMsgSlotManager {
    private static final int ONE_SLOT = 1;
    private Map<Integer, IqtMsgSlot> mOneSlotMap = new HashMap<>();

    public void addIntoSlot(IqtMessage iqtMessage) {
        IqtMsgSlot iqtMsgSlot = mOneSlotMap.get(ONE_SLOT);
        if (iqtMsgSlot == null) {
            iqtMsgSlot = new IqtMsgSlot();
            iqtMsgSlot.addMsg(iqtMessage);
            mOneSlotMap.put(ONE_SLOT, iqtMsgSlot);
        }
        else {
            iqtMsgSlot.addMsg(iqtMessage);
        }
    }

    public void clear() {
        mOneSlotMap.clear();
    }
}
