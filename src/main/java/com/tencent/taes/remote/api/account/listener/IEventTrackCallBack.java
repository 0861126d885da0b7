/*
 * Only onEventTrack must be written; the service connection, retry and error hooks default to
 * doing nothing.
 */
package com.tencent.taes.remote.api.account.listener;

import java.util.Map;

/** Lets the app record the account dialogs' events and service state. */
public interface IEventTrackCallBack {

    void onEventTrack(String eventName, Map<String, String> params);

    default void onServiceConnected() {
    }

    default void onServiceRetry() {
    }

    default void onError(int reason) {
    }
}
