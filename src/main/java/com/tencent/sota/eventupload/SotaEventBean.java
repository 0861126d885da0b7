/*
 * A single reported event: an item's stat tag and an event code, with public fields, serialized
 * inside SotaEventRequestBean and kept by @Keep.
 */
package com.tencent.sota.eventupload;

import androidx.annotation.Keep;

@Keep
public class SotaEventBean {
    public String eventCode;
    public String statTag;

    public SotaEventBean() {
    }

    public SotaEventBean(String tag, String eventCode) {
        this.statTag = tag;
        this.eventCode = eventCode;
    }
}
