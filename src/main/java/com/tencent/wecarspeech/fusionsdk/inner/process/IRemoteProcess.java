/*
 * Sends bytes to a named process interface and returns its reply bytes.
 */
package com.tencent.wecarspeech.fusionsdk.inner.process;

public interface IRemoteProcess {

    byte[] procRemote(String processName, String interfaceName, byte[] data);
}
