package com.tencent.wecarflow.hippy;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

public class HippyUserEvent {
    public int type;
    public HippyMap params;
    public Promise promise;
    public String tag = "";

    public HippyUserEvent(int eventType) {
        type = eventType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setParams(HippyMap params) {
        this.params = params;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }
}
