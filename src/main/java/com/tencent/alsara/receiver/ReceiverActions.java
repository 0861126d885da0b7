package com.tencent.alsara.receiver;

/** The broadcast actions the receivers of this package listen for. */
public interface ReceiverActions {
    /** Asks the listening SDK to report now. */
    String ACTION_RECEIVE = "com.tencent.alsara.receiver.ACTION_RECEIVE";
    /** Another app announces its app key ("appKey") and package ("source") in the extras. */
    String ACTION_APP_KEY = "com.tencent.alsara.receiver.ACTION_APP_KEY";
}
