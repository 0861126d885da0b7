/*
 * Declares the live-streaming API: registering account and global listeners, logging the live SDK
 * in and out, and requesting a recommended room list. Login reports back through
 * QQMusicOpenIdCallback, and the room-list request returns an RxJava Disposable. The nested
 * listener and callback interfaces other than QQMusicOpenIdCallback declare no methods.
 */
package com.tencent.wecarflow.live.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;

import io.reactivex.disposables.Disposable;

public interface ILiveContract extends AbstractApi {
    void addLiveSDKAccountListener(LiveSdkAccountListener listener);

    void removeLiveSDKAccountListener(LiveSdkAccountListener listener);

    void loginLiveSdk(QQMusicOpenIdCallback openIdCallback);

    void logoutLiveSDK();

    void addLiveGlobalListener(LiveGlobalListener listener);

    void removeLiveGlobalListener(LiveGlobalListener listener);


    /**
     * The returned Disposable lets the caller cancel the request, for example when its screen goes
     * away.
     */
    Disposable requestRecommendRoomList(RoomListCallback callback);

    interface LiveSdkAccountListener {

    }

    /**
     * The type parameter T is not used by any method declared here.
     */
    interface QQMusicOpenIdCallback<T> extends RequestErrorApi {

        void onSuccess();

        void onError(int code, String msg);
    }


    interface RoomListCallback {


    }

    interface LiveGlobalListener {

    }
}
