/*
 * Describes an atomic capability module reachable over RPC. invoke either returns a result Bundle
 * directly or returns a boolean and answers later through IAtomicInvokeCallBack. Listeners
 * subscribe per subject string.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.atomic;

import android.os.Bundle;

import com.lanvenex.component.ipc.IIPCCall;
import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IListener;

public interface IRPCAtomicModule extends RPCInterface {

    public Bundle invoke(Bundle data);

    public boolean invoke(Bundle data, IAtomicInvokeCallBack iCallBack);

    public boolean registerListener(String subject, IRPCIListener listerner);

    public boolean unregisterListener(String subject, IRPCIListener listener);


    /**
     * Redeclares IListener's onSubjectChange with a subject string and a Bundle, and like the
     * module exposes getActiveRepresentative.
     */
    public interface IRPCIListener extends RPCInterface, IListener {

        @Override
        public void onSubjectChange(String subject, Bundle data);

        public IIPCCall getActiveRepresentative();

    }

    public IIPCCall getActiveRepresentative();

}
