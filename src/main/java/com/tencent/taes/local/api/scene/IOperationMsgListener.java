/*
 * Callback receiving an operation scene message and a flag saying whether it arrived from a click.
 */
package com.tencent.taes.local.api.scene;

import com.tencent.taimessage.mode.OperationSceneMsg;

public interface IOperationMsgListener {
    public void onMsgReceived(OperationSceneMsg msg, boolean isClick);
}
