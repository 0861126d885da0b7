/*
 * Local handle around one remote IRPCAtomicModule. The remote module can be swapped in or dropped
 * on disconnect. Calls go through the synchronous or the callback invoke. Callers can subscribe
 * per subject and hear when the module connects or disconnects.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.atomic;

import android.os.Bundle;

import com.tencent.wecarspeech.fusionsdk.sdk.callback.IAtomicModuleConnectListener;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IListener;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

public interface IAtomicModule {

    IRPCAtomicModule getRPCAtomicModule();

    void setRPCAtomicModule(IRPCAtomicModule atomicModule);

    void onRpcAtomicModuleDisconnect();

    Bundle invoke(Bundle extras);

    boolean invoke(Bundle extras, IAtomicInvokeCallBack callBack);

    void registerAtomicModuleConnectListener(IAtomicModuleConnectListener listener);

    boolean registerListener(String subject, IListener listener);

    boolean unregisterListener(String subject, IListener listener);
}
