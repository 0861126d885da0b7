/*
 * Integer action codes: result 0, clear 1, client event 2.
 */
package com.tencent.wecarspeech.dmatomicx.constants;

public interface ClientActionType {
    int DM_ACTION_RESULT = 0;
    int DM_ACTION_CLEAR = 1;
    int DM_CLIENT_EVENT = 2;
}
