/*
 * Every method copies the volatile sLogin into a local once, so the null check and the call see
 * the same object even if setLogin runs at the same time. With no ILogin injected, both ids read
 * as empty strings and login and listener registration do nothing.
 */
package com.tencent.wecar.tts.client.login;

/**
 * The TTS screens' view of the account: asks the injected ILogin; with none injected the user
 * counts as not logged in.
 */
public final class TtsLogin {
    private static volatile ILogin sLogin;

    private TtsLogin() {
    }

    public static void setLogin(ILogin login) {
        sLogin = login;
    }

    public static boolean isLogged() {
        ILogin login = sLogin;
        return login != null && login.isLogged();
    }

    public static String getUserId() {
        ILogin login = sLogin;
        // The empty string only covers the case with no ILogin; an injected one may still return
        // null.
        return login == null ? "" : login.getUserId();
    }

    public static String getWeCarId() {
        ILogin login = sLogin;
        return login == null ? "" : login.getWeCarId();
    }

    public static void login() {
        ILogin login = sLogin;
        if (login != null) {
            login.login();
        }
    }

    /**
     * A listener given while no ILogin is injected is dropped, not kept, so a later setLogin won't
     * deliver events to it; register after the ILogin is injected.
     */
    public static void registerLoginStateListener(ILoginStateListener listener) {
        ILogin login = sLogin;
        if (login != null) {
            login.registerLoginStateListener(listener);
        }
    }

    public static void unregisterLoginStateListener(ILoginStateListener listener) {
        ILogin login = sLogin;
        if (login != null) {
            login.unregisterLoginStateListener(listener);
        }
    }
}
