/*
 * The contract that TtsLogin forwards to. Login state and the two ids are read synchronously,
 * while login() only starts the flow; its outcome reaches the ILoginStateListener instances that
 * were registered.
 */
package com.tencent.wecar.tts.client.login;

/**
 * The host's account, injected through TtsManager.injectLogin.
 */
public interface ILogin {
    boolean isLogged();

    String getUserId();

    String getWeCarId();

    /**
     * Starts the host's login flow; the result comes back through the listeners.
     */
    void login();

    void registerLoginStateListener(ILoginStateListener listener);

    void unregisterLoginStateListener(ILoginStateListener listener);
}
