/*
 * Stands in for the telephone api when the platform has no implementation of it. isSupported is
 * always false and getVersion always reports "0.0.0". Every action, query and listener call throws
 * ApiNotSupportedException carrying the method's name, so no method here returns a telephony
 * result or code.
 */
package com.tencent.tai.pal.ipc.impl.telephone;

import android.content.Context;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.telephone.ITelephoneApi;
import com.tencent.tai.pal.api.telephone.PhoneContact;
import java.util.List;

/**
 * The default implementation of ITelephoneApi, used when the platform has no plugin for it: it reports the feature as not supported.
 */
public class DefaultTelephoneImpl implements ITelephoneApi {

    /**
     * The context is neither stored nor used, so any value, including null, is accepted.
     */
    public DefaultTelephoneImpl(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public int refuseInComingCall() {
        throw new ApiNotSupportedException("refuseInComingCall");
    }

    @Override
    public int answerInComingCall() {
        throw new ApiNotSupportedException("answerInComingCall");
    }

    @Override
    public int call(String number, String name) {
        throw new ApiNotSupportedException("call");
    }

    @Override
    public PhoneContact getRecentContact(int index) {
        throw new ApiNotSupportedException("getRecentContact");
    }

    @Override
    public int ignoreInComingCall() {
        throw new ApiNotSupportedException("ignoreInComingCall");
    }

    @Override
    public int viewCallRecord(int type) {
        throw new ApiNotSupportedException("viewCallRecord");
    }

    @Override
    public int viewPhonebook() {
        throw new ApiNotSupportedException("viewPhonebook");
    }

    /**
     * Registration throws too, so a caller of this class never receives telephony events, and a
     * later unregister call throws as well.
     */
    @Override
    public void registerOnTelInfoListener(OnTelInfoListener telCallback) {
        throw new ApiNotSupportedException("registerOnTelInfoListener");
    }

    @Override
    public void unregisterOnTelInfoListener(OnTelInfoListener telCallback) {
        throw new ApiNotSupportedException("unregisterOnTelInfoListener");
    }
}
