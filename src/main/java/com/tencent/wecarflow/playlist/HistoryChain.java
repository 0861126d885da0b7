/*
 * Replays the user's play records as a play chain step. lastErrorCode survives between runs of the
 * same handler. After a failure that is neither a network error nor 20004, later runs skip the
 * request, report the stored code and pass on; those two kinds instead stop the chain here, so a
 * later run fetches again. Successful playback ends the chain. autoPlay and autoLogin answers come
 * from the callback, falling back to PlayChainWrapper's last play state and to whether the app is
 * in the foreground.
 */
package com.tencent.wecarflow.playlist;

import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class HistoryChain extends PlayChainHandler {

    /**
     * 0 until a failure is recorded; set on an empty record list and on either failure path, and
     * nothing here resets it to 0.
     */
    private int lastErrorCode;

    @Override
    public void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        LogUtils.info("ChainHistory", "deal ");
        //之前出现过非网络错误时不再请求历史记录
        if (lastErrorCode != 0 && !NetworkErrorCode.isNetworkErrorCode(lastErrorCode)&&lastErrorCode!=20004) {
            LogUtils.info("ChainHistory", "error before, no recode to play code: " + lastErrorCode);
            if (callback != null) {
                callback.onFail(lastErrorCode, "No need to retry");
            }
            // The callback may thus see onFail before a later handler succeeds.
            passToNext(callback, index, chain);
            return;
        }
        PlayRecordManager.getInstance().getPlayRecordList(new ResultCallback<List<BaseMediaBean>>() {
            @Override
            public void onSuccess(List<BaseMediaBean> result) {
                LogUtils.info("ChainHistory", "getPlayRecordList onSuccess");
                if (result.isEmpty()) {
                    LogUtils.info("ChainHistory", "getPlayRecordList onSuccess empty");
                    lastErrorCode = 20014;
                    if(callback!=null){
                        callback.onFail(lastErrorCode, "no play record");
                    }
                    passToNext(callback, index, chain);
                } else {
                    // Cancellation is checked only before playing; an empty list passes on even
                    // when cancelled.
                    if (!isCancelled()) {
                        playRecords(result, callback, index, chain);
                    } else {
                        LogUtils.info("ChainHistory", "need cancel!");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.info("ChainHistory", "getPlayRecordList onFailure code: " + code +
                        ", msg:" + msg);
                if (!isCancelled()) {
                    if(callback!=null) {
                        callback.onFail(code, msg);
                    }
                    lastErrorCode = code;
                    // Network errors and 20004 stop the chain here without passing on.
                    if (!NetworkErrorCode.isNetworkErrorCode(lastErrorCode)&&lastErrorCode!=20004) {
                        passToNext(callback, index, chain);
                    }
                } else {
                    LogUtils.info("ChainHistory", "cancel by audio focus loss");
                }
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int msgCode, int serviceId) {
                // The fetch never asks the SDK to play after login; playRecords defers this to the
                // callback.
                return false;
            }

            @Override
            public boolean autoPlay() {
                // Order: callback.autoPlay true wins; otherwise the last play state counts only if
                // useLastState is set; with no callback the last play state decides.
                if (callback != null) {
                    if (callback.autoPlay()) {
                        return true;
                    } else {
                        if (callback.useLastState()) {
                            return PlayChainWrapper.getInstance().getLastPlayState();
                        } else {
                            return false;
                        }
                    }
                } else {
                    return PlayChainWrapper.getInstance().getLastPlayState();
                }
            }

            @Override
            public boolean autoLogin() {
                if (callback != null) {
                    return callback.autoLogin();
                } else {
                    // Without a callback, login may start automatically only while the app is in
                    // the foreground.
                    return ActivityUtils.isAppForeground();
                }
            }
        });
    }

    /**
     * On success the chain ends here with onSuccess; it is not passed on.
     */
    private void playRecords(List<BaseMediaBean> records, PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        LogUtils.info("ChainHistory", "playRecordList ");
        PlayRecordManager.getInstance().playRecordList(records, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtils.info("ChainHistory", "playRecordList onRecordPlay");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int msgCode, int serviceId) {
                if (callback != null) {
                    return callback.shouldSdkPlayAfterLogin(msgCode, serviceId);
                }
                return false;
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.info("ChainHistory", "playRecordList onFailure code: " + code +
                        ", msg: " + msg);
                // Unlike the fetch failure, the code is stored and the chain may pass on even when
                // cancelled; only onFail is suppressed then.
                lastErrorCode = code;
                if (!NetworkErrorCode.isNetworkErrorCode(lastErrorCode)&&lastErrorCode!=20004) {
                    passToNext(callback, index, chain);
                }
                if (!isCancelled()) {
                    if(callback!=null) {
                        callback.onFail(code, msg);
                    }
                } else {
                    LogUtils.info("ChainHistory", "cancel by audio focus loss");
                }
            }

            @Override
            public boolean autoPlay() {
                // Same precedence as the fetch's autoPlay, with extra logging.
                if (callback != null) {
                    LogUtils.info("ChainHistory", "use last state:" + callback.useLastState() + " playRecordList autoPlay " + callback.autoPlay() + " lastPlayState:" + PlayChainWrapper.getInstance().getLastPlayState());

                    if (callback.autoPlay()) {
                        return true;
                    } else {
                        if (callback.useLastState()) {
                            return PlayChainWrapper.getInstance().getLastPlayState();
                        } else {
                            return false;
                        }
                    }
                } else {
                    LogUtils.info("ChainHistory", "lastPlayState:" + PlayChainWrapper.getInstance().getLastPlayState());
                    return PlayChainWrapper.getInstance().getLastPlayState();
                }
            }

            @Override
            public boolean autoLogin() {
                if (callback != null) {
                    return callback.autoLogin();
                } else {
                    return ActivityUtils.isAppForeground();
                }
            }
        });
    }
}
