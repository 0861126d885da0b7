/*
 * Joins the RPC marker, the client-facing service contract and the DM atomic callbacks into one
 * interface, so a single implementing type must provide all three sets of methods.
 */
package com.tencent.wecarspeech.intraspeech.ktipc;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;

@Keep
public interface  IIntraSpeechServiceIPC extends RPCInterface, IIntraSpeechService, IDMAtomicManager {


}
