/*
 * Proxy registered with registerReportProxy; report takes an event id and a map of string fields.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

import java.util.Map;

@Keep
public interface IReportProxy extends RPCInterface {

    public void report(String id, Map<String, String> data);


}
