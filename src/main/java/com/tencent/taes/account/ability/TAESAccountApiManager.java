/*
 * Singleton helper that gives the account ability the module name "TaesAccount" and the version
 * from IAccountAtomicAbility.ATOMIC_VERSION. It also forwards filtered account events to the
 * atomic module as subject notifications.
 */
package com.tencent.taes.account.ability;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wecarspeech.commonability.BaseAtomicAbilityHelper;

import java.util.Arrays;

public class TAESAccountApiManager extends BaseAtomicAbilityHelper {

    public static TAESAccountApiManager getInstance() {
        return Singleton.INSTANCE;
    }

    private TAESAccountApiManager() {
        mAbilityVersion = IAccountAtomicAbility.ATOMIC_VERSION;
    }
    private String [] notifyEvents = {
            "notifyWXUnBind",
            "notifyWXBind",
            "notifyWXUpdate",

            "notifyWXScanQrCode",
            "notifyRenewalLoginSuccess",

            "deleteUser",
            "deleteUserCodeScan",
            "linkCodeScan",


            "linkVehicleUser",
            "unlinkVehicleUser"
    };

    /**
     * Forwards only bundles whose "event" is listed in notifyEvents. It first clears the caller's
     * bundle, so the event name is the only key sent; for example, {event: linkCodeScan, x: 1}
     * goes out as {event: linkCodeScan}. A null bundle, or an unlisted or empty event, is dropped
     * and left untouched.
     */
    public void notifySubject(String subject,Bundle bundle){
        if(bundle != null){
            String event = bundle.getString("event", "");
            if(Arrays.asList(notifyEvents).contains(event) && !TextUtils.isEmpty(event)) {
                bundle.clear();
                bundle.putString("event", event);
                getAtomicModule().notifySubject(subject,bundle);
            }
        }
    }

    @Override
    public String getModuleName() {
        return "TaesAccount";
    }

    @Override
    public String getAbilityVersion() {
        return mAbilityVersion;
    }

    /**
     * Holder class: the instance is built once, when getInstance first loads this class.
     */
    private static final class Singleton {
        private static final TAESAccountApiManager INSTANCE = new TAESAccountApiManager();
    }
}
