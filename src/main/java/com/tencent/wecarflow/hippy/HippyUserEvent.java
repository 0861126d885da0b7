/*
 * Event object posted over EventBus by BridgeUtilsModule. Each setter writes the same value into
 * every alias field, so a subscriber reading any of those names sees one consistent type, params
 * map, promise or tag. msg is set only through setMessage.
 */
package com.tencent.wecarflow.hippy;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

public class HippyUserEvent {
    public int type;
    public HippyMap params;
    public Promise promise;
    /**
     * Defaults to "", but setTag(null) replaces it and mPageTag with null.
     */
    public String tag = "";
    /** The same event type, params, promise and tag under the names the pages and JS interfaces read. */
    public int eventId, mEventId, invokeType, eventCode, eventType;
    public HippyMap extData, mExtData, args;
    public Promise mPromise;
    public String mPageTag = "";
    public String msg;

    public HippyUserEvent(int eventType) {
        type = eventId = mEventId = invokeType = eventCode = this.eventType = eventType;
    }

    public void setTag(String tag) {
        this.tag = mPageTag = tag;
    }

    public void setParams(HippyMap params) {
        this.params = extData = mExtData = args = params;
    }

    public void setPromise(Promise promise) {
        this.promise = mPromise = promise;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }
}
