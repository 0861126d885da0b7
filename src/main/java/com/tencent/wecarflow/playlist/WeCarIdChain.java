/*
 * Holds the chain until AccountProxy's id LiveData has a non-empty value, passing on at once when
 * it already has one.
 */
package com.tencent.wecarflow.playlist;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class WeCarIdChain extends PlayChainHandler {

    /**
     * Allows one observer per handler; it stays true after the observer removes itself, so a later
     * run that finds an empty value does nothing.
     */
    private boolean registered = false;

    @Override
    public void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        LogUtils.info("ChainObserveWeCarId", "deal ");
        final LiveData<String> liveData = AccountProxy.getInstance().getWeCarIdLiveData();
        //保护一下放行
        if (!TextUtils.isEmpty(liveData.getValue())) {
            passToNext(callback, index, chain);
        } else {
            if (!registered) {
                //注册监听一直等待到有效值才继续放行
                liveData.observeForever(new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        if (!TextUtils.isEmpty(s)) {
                            passToNext(callback, index, chain);
                            liveData.removeObserver(this);
                        }
                    }
                });
                registered = true;
            } else {
                LogUtils.warn("ChainObserveWeCarId", "deal hasRegistered, do nothing");
            }
        }
    }
}
