/*
 * Carries the result of the callback form of IRPCAtomicModule.invoke back as a Bundle.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.atomic;

import android.os.Bundle;

import com.lanvenex.component.ipc.RPCInterface;

public interface IAtomicInvokeCallBack extends RPCInterface {

    public void onResponse(Bundle result);

}
