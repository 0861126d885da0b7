package com.tencent.wecarspeech.fusionsdk.sdk.common;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanvenex.component.ipc.IIPCCall;
import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

/**
 * RPC contract for atomic abilities: one synchronous invoke that returns a Bundle, and one
 * asynchronous invoke that answers through IAtomicInvokeCallBack.
 */
public interface ICall extends RPCInterface {
    Bundle invoke(Bundle request);

    void invoke(Bundle request, IAtomicInvokeCallBack callback);

    /**
     * 判断是否实现该atomic能力
     * @param atomic atomic能力
     * @param supportMultiAtomic 是否支持多实体能力
     * @return false 本地注册方没有该能力
     * true 本地注册方有该能力
     */
    boolean isImplAtomicModule(String atomic,boolean supportMultiAtomic);

    /**
     * 判断是否实现该atomic能力
     * @param atomicPkg atomic能力实现对应的包名 传空为默认启动实现方
     * @param atomic atomic能力
     * @param supportMultiAtomic 是否支持多实体能力
     * @return false 本地注册方没有该能力
     * true 本地注册方有该能力
     */
    boolean isImplAtomicModule(String atomicPkg,String atomic,boolean supportMultiAtomic);

    /**
     * 获取atomic module能力
     *
     * @param atomic             atomic能力
     * @param supportMultiAtomic 是否支持多实体能力
     * @return
     */
    IRPCAtomicModule getAtomicModule(String atomic, boolean supportMultiAtomic);

    /**
     * 获取atomic module能力
     * @param atomicPkg atomic能力实现对应的包名 传空为默认启动实现方
     * @param atomic             atomic能力
     * @param supportMultiAtomic 是否支持多实体能力
     * @return
     */
    IRPCAtomicModule getAtomicModule(String atomicPkg,String atomic, boolean supportMultiAtomic);

    /**
     * Holds one shared placeholder IIPCCall binder, created when the holder class is first loaded.
     */
    class RepresentationHolder {
        public static IIPCCall sRepresentation = new IIPCCall.Stub() {
            @Override
            public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) throws RemoteException {
                // The placeholder answers every call with null, so a caller reaching it gets no
                // result Bundle.
                return null;
            }
        };
    }

}
