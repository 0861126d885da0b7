/*
 * Gives client code the telephone operations by passing each one through ApiManager.call to the
 * connected ITelephoneApi, and relays telephony events back. The service only ever sees the single
 * mRemoteListener. That listener copies the telephony-enabled flag into mTelEnabled and fans each
 * event out to the local TelInfoListeners held in mListeners. mListeners carries the steps that
 * attach and detach mRemoteListener, and onApiConnected asks it to register again whenever the api
 * connects.
 */
package com.tencent.tai.pal.ipc.impl.telephone;

import android.content.Context;

import com.tencent.tai.pal.api.telephone.ITelephoneApi;
import com.tencent.tai.pal.api.telephone.PhoneContact;
import com.tencent.tai.pal.client.PALTelephoneManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

import java.util.List;

/**
 * The client's telephone manager, served by the PAL service's ITelephoneApi. Whether telephony is
 * enabled is what the service last told the listeners.
 */
public final class TelephoneManagerImpl extends ApiManager<ITelephoneApi> implements PALTelephoneManager {
    /**
     * Volatile because onTelEnabled writes it and isTelEnable reads it, possibly on different
     * threads; it stays false until the service first reports onTelEnabled.
     */
    private volatile boolean mTelEnabled;

    private final ITelephoneApi.OnTelInfoListener mRemoteListener = new ITelephoneApi.OnTelInfoListener() {
        @Override
        public void onCallStatusChange(int phoneAction, PhoneContact extraInfo) {
            for (TelInfoListener l : listeners()) {
                l.onCallStatusChange(phoneAction, extraInfo);
            }
        }

        @Override
        public void onUploadTelContacts(List<PhoneContact> contacts) {
            for (TelInfoListener l : listeners()) {
                l.onUploadTelContacts(contacts);
            }
        }

        @Override
        public void onSetIncomingCallStrategy(boolean autoAnswer, boolean readMsg) {
            for (TelInfoListener l : listeners()) {
                l.onSetIncomingCallStrategy(autoAnswer, readMsg);
            }
        }

        @Override
        public void onTelEnabled(boolean enable) {
            // The flag is stored before the fan-out, so a listener that calls isTelEnable inside
            // onTelEnabled already sees the new value.
            mTelEnabled = enable;
            for (TelInfoListener l : listeners()) {
                l.onTelEnabled(enable);
            }
        }
    };

    /**
     * The two lambdas are the steps Listeners runs against the api to attach and detach
     * mRemoteListener; both return null only because the step type needs a result.
     */
    private final Listeners<TelInfoListener> mListeners = new Listeners<>(
            api -> {
                api.registerOnTelInfoListener(mRemoteListener);
                return null;
            },
            api -> {
                api.unregisterOnTelInfoListener(mRemoteListener);
                return null;
            });

    public TelephoneManagerImpl(Context context, IPCAppClient client) {
        super(context, client, ITelephoneApi.class, "telephone");
    }

    private Listeners<TelInfoListener> listeners() {
        return mListeners;
    }

    @Override
    protected void onApiConnected() {
        mListeners.registerAgain();
    }

    @Override
    public int call(String strPhone, String strName) {
        return call("call", RET_SERVICE_DISCONNECT, api -> api.call(strPhone, strName));
    }

    @Override
    public int answerInComingCall() {
        return call("answerInComingCall", RET_SERVICE_DISCONNECT, ITelephoneApi::answerInComingCall);
    }

    @Override
    public int refuseInComingCall() {
        return call("refuseInComingCall", RET_SERVICE_DISCONNECT, ITelephoneApi::refuseInComingCall);
    }

    @Override
    public int ignoreInComingCall() {
        return call("ignoreInComingCall", RET_SERVICE_DISCONNECT, ITelephoneApi::ignoreInComingCall);
    }

    @Override
    public PhoneContact getRecentContact(int records) {
        // Passes null rather than RET_SERVICE_DISCONNECT, because the result is a PhoneContact,
        // not an int code.
        return call("getRecentContact", null, api -> api.getRecentContact(records));
    }

    @Override
    public int viewCallRecord(int records) {
        return call("viewCallRecord", RET_SERVICE_DISCONNECT, api -> api.viewCallRecord(records));
    }

    @Override
    public int viewPhonebook() {
        return call("viewPhonebook", RET_SERVICE_DISCONNECT, ITelephoneApi::viewPhonebook);
    }

    @Override
    public boolean isTelephoneSupported() {
        return isSupported();
    }

    @Override
    public void registerTelInfoListener(TelInfoListener l) {
        mListeners.addListener(l);
    }

    @Override
    public void unregisterTelInfoListener(TelInfoListener l) {
        mListeners.removeListener(l);
    }

    @Override
    public boolean isTelEnable() {
        return mTelEnabled;
    }
}
