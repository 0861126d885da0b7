// Stand-in for the Beacon analytics SDK's report result: errorCode 0 means sent; this stand-in
// sends nothing, so its results carry a non-zero code.
package com.tencent.beacon.event.open;

public class EventResult {
    public static final int ERROR_CODE_NOT_SENT = -1;

    public final int errorCode;
    public final String errMsg;

    public EventResult(int errorCode, String errMsg) {
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    static EventResult notSent() {
        return new EventResult(ERROR_CODE_NOT_SENT, "no report service");
    }
}
