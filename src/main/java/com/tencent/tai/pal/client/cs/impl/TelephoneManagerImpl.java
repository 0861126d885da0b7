/*
 * Stubs PALTelephoneManager for a service whose telephone interface the SDK does not carry.
 * Dialing, handling an incoming call, reading contacts and records, the telephone checks and the
 * TelInfoListener calls all run checkState and then throw FeatureNotSupportedException.
 * isSupported alone answers, with false.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.telephone.ITelephone;
import com.tencent.tai.pal.api.telephone.PhoneContact;
import com.tencent.tai.pal.client.PALTelephoneManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import java.util.List;

/**
 * The PALTelephoneManager of an old-version PAL service. That service's telephone interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class TelephoneManagerImpl extends BaseManager implements PALTelephoneManager {

    /**
     * Passes the SERVICE_TELEPHONE key and null to BaseManager.
     */
    TelephoneManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_TELEPHONE, null);
    }

    /**
     * Keeps no binder, so no telephone interface is ever called.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Built rather than thrown so each method ends with throw notSupported(...). The message is
     * PALTelephoneManager plus the method, e.g. PALTelephoneManager.call, without the number or
     * name passed in.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALTelephoneManager." + api);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int call(String strPhone, String strName) {
        throw notSupported("call");
    }

    @Override
    public int answerInComingCall() {
        throw notSupported("answerInComingCall");
    }

    @Override
    public int refuseInComingCall() {
        throw notSupported("refuseInComingCall");
    }

    @Override
    public int ignoreInComingCall() {
        throw notSupported("ignoreInComingCall");
    }

    @Override
    public PhoneContact getRecentContact(int records) {
        throw notSupported("getRecentContact");
    }

    @Override
    public int viewCallRecord(int records) {
        throw notSupported("viewCallRecord");
    }

    @Override
    public int viewPhonebook() {
        throw notSupported("viewPhonebook");
    }

    /**
     * Unlike isSupported, this does not answer false: it throws after checkState like the rest.
     */
    @Override
    public boolean isTelephoneSupported() {
        throw notSupported("isTelephoneSupported");
    }

    @Override
    public void registerTelInfoListener(TelInfoListener l) {
        throw notSupported("registerTelInfoListener");
    }

    @Override
    public void unregisterTelInfoListener(TelInfoListener l) {
        throw notSupported("unregisterTelInfoListener");
    }

    /**
     * Also throws after checkState rather than returning false.
     */
    @Override
    public boolean isTelEnable() {
        throw notSupported("isTelEnable");
    }
}
