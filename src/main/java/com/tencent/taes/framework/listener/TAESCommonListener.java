/*
 * Reports one outcome: onSuccess, or onFail with an error code and message.
 */
package com.tencent.taes.framework.listener;

/** Success or failure of a framework step (init, a component's load). */
public interface TAESCommonListener {

    void onSuccess();

    void onFail(int code, String msg);
}
