/*
 * Polls account and device data into the shared static header holders of EventHeaderParam and into
 * BeaconReport. start stores the context and posts two tasks on the given handler: the first fills
 * app info once and registers a load listener for the "Account" component, the second is this
 * Runnable. Each run collects data and reschedules itself every 60 seconds. Between polls, the
 * account listener rewrites login type, user id, channel id and sWeCarId as account events arrive.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.os.Handler;

import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.taes.Log;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.WeCarAppInfoUtils;

public class CollectHeaderParams implements Runnable{
    /**
     * Runs both the setup task and the repeating poll; run() clears every pending callback and
     * message on it before rescheduling, so other work queued here is dropped each cycle.
     */
    private Handler handler;
    /**
     * Set only by start, before anything is posted; run() and the Beacon block in
     * collectReportInfo read this field.
     */
    private Context context;
    /**
     * Cached after the first successful lookup so later polls skip the framework query; while it
     * stays null, each poll retries the lookup.
     */
    private IAccountApi accountApi;
    /**
     * Bind sets login_type "1" with the user id, unbind resets it to "0" with an empty id, and
     * both WeCar id events copy the channel and WeCar id into the header holders.
     */
    private IAccountClientEventListener accountEventListener = 
        new IAccountClientEventListener() {
        @Override
        public void onWXTicketUpdate(String ticket, String token) {
        }

        @Override
        public void onWXAccountUpdate(TxAccount oldAccount,TxAccount newAccount) {
        }
        
        @Override
        public void onWXAccountBind(TxAccount account) {
            EventHeaderParam.getSource_info().setLogin_type("1");
            EventHeaderParam.getSource_info().setsUserId(account.getUserId());
        }
        
        @Override
        public void onWXAccountUnbind(TxAccount account) {
            EventHeaderParam.getSource_info().setLogin_type("0");
            EventHeaderParam.getSource_info().setsUserId("");
        }

        @Override
        public void onAuthChanged(boolean isAuth, String reason) {
        }
        
        @Override
        public void onWeCarIdChanged(WeCarAccount oldAccount,WeCarAccount newAccount){
            EventHeaderParam.getSource_info().setChannel_id(newAccount.getChannel());
            EventHeaderParam.getDevice_info().setsWeCarId(newAccount.getWeCarId());
        }
        
        @Override
        public void onWeCarIdRegistered(WeCarAccount account) {
            EventHeaderParam.getSource_info().setChannel_id(account.getChannel());
            EventHeaderParam.getDevice_info().setsWeCarId(account.getWeCarId());
        }
    };
    private void fillAppInfo(Context context){
        EventHeaderParam.getApp_info().setApp_version(PackageUtils.getAppVersionName(context));
        // Publish type is always the literal "release".
        EventHeaderParam.getApp_info().setPublish_type("release");
        EventHeaderParam.getApp_info().setVirtualAppVersion(WeCarAppInfoUtils.getVirtualVersionName());
        EventHeaderParam.getApp_info().setVirtualPkgName(WeCarAppInfoUtils.getVirtualPackageName());
    }

    public CollectHeaderParams(Handler handler){
        this.handler=handler;
    }

    /**
     * Removing all callbacks first keeps at most one future tick queued, even if start posted this
     * Runnable more than once; the next tick comes 60 * 1000 = 60,000 ms later.
     */
    @Override
    public void run() {
        collectReportInfo(context);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this,60*1000);
    }
    
    // 采集互联互通信息
    private void collectReportInfo(final Context context) {
        if (accountApi==null) {
            APIResult result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
            Log.d("CollectHeaderParams","getRemoteApi accountApi："+ result.codeDescription());
            if (result.isSuccess()) {
                accountApi = (IAccountApi) result.data;
            }
        }
        
        if (accountApi!=null) {
            WeCarAccount weCarAccount= accountApi.getWeCarAccount();
            try{
                    if (weCarAccount!=null) {
                        EventHeaderParam.getSource_info().setChannel_id(weCarAccount.getChannel());
                        EventHeaderParam.getDevice_info().setsWeCarId(weCarAccount.getWeCarId());
                        EventHeaderParam.getDevice_info().setsDevid(PrivacyAttrManager.getInstance().getImeiNum(context));
                        // Login state is only raised to "1" here; only the unbind callback lowers
                        // it.
                        if(weCarAccount.getWxAccount()!=null){
                            EventHeaderParam.getSource_info().setLogin_type("1");
                            EventHeaderParam.getSource_info().setsUserId(weCarAccount.getWxAccount().getUserId());
                        }
                    } 
                accountApi.registerAccountEventReceiverListener(accountEventListener);
            }catch (Exception e) {
                Log.e("CollectHeaderParams","getRemoteApi Exception："+e.getMessage());
            }
        }
        
        try {
            BeaconReport.getInstance().setAndroidID(PrivacyAttrManager.getInstance().getAndroidId(this.context));
            BeaconReport.getInstance().setMac(PrivacyAttrManager.getInstance().getMacNum(this.context));
            BeaconReport.getInstance().setImsi(PrivacyAttrManager.getInstance().getImsiNum(this.context));
            BeaconReport.getInstance().setImei(PrivacyAttrManager.getInstance().getImeiNum(this.context));
            BeaconReport.getInstance().setWifiMacAddress(PrivacyAttrManager.getInstance().getWifiMacAddress(this.context));
            BeaconReport.getInstance().setModel(PrivacyAttrManager.getInstance().getProductModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The two posts run in order, so app info and the component listener are set up before the
     * first poll. onSuccess triggers an extra collection as soon as the Account component loads,
     * instead of waiting for the next tick.
     */
    public void start(final Context context){
        this.context=context;
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                fillAppInfo(context);
                TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
                    @Override
                    public void onSuccess() {
                        collectReportInfo(context);
                    }
                    
                    @Override
                    public void onFail(int code, String reason) {
                    }
                });
            }
        });
        handler.post(this);
    }
}
