/*
 * Registered through registerTaesInfoSync; each method switches one kind of context sync on or
 * off, pairing by name with updateAppInfo, updateAccountInfo and updateLocationInfo.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IContextInfoSyncCallback extends RPCInterface {

    public void appInfoSyncEnable(boolean enable);

    public void accountSyncEnable(boolean enable);

    public void locationSyncEnable(boolean enable);

}
