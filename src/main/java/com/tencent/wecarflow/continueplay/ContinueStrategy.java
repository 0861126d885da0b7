/*
 * Holds the steps shared by the resume strategies: locating the last played item in a list,
 * choosing a resume position, starting PlayListManager playback, checking whether another play has
 * started and handling a failed server response. verifyAccountStatus is the common error path. It
 * either reports a failure code to the ResultCallback or hands ForceLoginHelper a
 * UserActionContinuable wrapped in LoginRetryAction, so the subclass step runs again after login.
 */
package com.tencent.wecarflow.continueplay;

import android.text.TextUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.List;

public abstract class ContinueStrategy {

    /**
     * Called by subclasses with a step number and a flag; the book strategy, for example, sends 3
     * with true when a load starts and 4 with the outcome at its end.
     */
    public interface StateListener {
        void updateState(int state, boolean isEnd);
    }

    /**
     * Matches by item id; list items with a null id are skipped, and -1 means no match.
     */
    private int indexOfMediaItem(BaseMediaBean baseMediaBean, List<? extends BaseMediaBean> list) {
        for (int i = 0; i < list.size(); i++) {
            BaseMediaBean item = list.get(i);
            if (item.getItemId() != null && item.getItemId().equals(baseMediaBean.getItemId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies a server error message into a response bean so it can go through verifyAccountStatus
     * like any failed response.
     */
    protected BaseResponseBean toResponseBean(ServerErrorMessage serverErrorMessage) {
        BaseResponseBean baseResponseBean = new BaseResponseBean();
        baseResponseBean.setErrcode(serverErrorMessage.getCode());
        baseResponseBean.setBindServiceId(serverErrorMessage.getServiceId());
        baseResponseBean.setToast(serverErrorMessage.getToastMsg());
        baseResponseBean.setToastType(serverErrorMessage.getToastType());
        baseResponseBean.setErrMsg(serverErrorMessage.getMsg());
        return baseResponseBean;
    }

    /**
     * Non-music items always resume at their saved position; music items resume there only when
     * the config flag is set, else at 0. Example: a music item saved at 90000 with the flag off
     * returns 0.
     */
    public long getResumePosition(BaseMediaBean baseMediaBean) {
        boolean isResumeMusicLastPosition = MusicConfigManager.getInstance().getMusicStatusConfigBean().isResumeMusicLastPosition();
        boolean isMusic = false;
        if ("music".equals(baseMediaBean.getItemType()) || "music".equals(baseMediaBean.getItemType())) {
            isMusic = true;
        }
        long resumePosition = (isResumeMusicLastPosition || !isMusic) ? baseMediaBean.getLastPosition() : 0;
        LogUtils.info("ContinueStrategy", "getCurrentRecord play with seek position: " + resumePosition + ",isResumePosition:" + isResumeMusicLastPosition);
        return resumePosition;
    }

    /**
     * A current media in PlayListManager means playback began after this resume was started;
     * callers then give up so that play is not replaced.
     */
    protected boolean hasNewPlay() {
        boolean hasCurrentMedia = PlayListManager.getInstance().getCurrentMedia() != null;
        LogUtils.warn("ContinueStrategy", "hasNewPlay: " + hasCurrentMedia);
        return hasCurrentMedia;
    }

    protected boolean isAlbumValid(BaseAlbumBean baseAlbumBean) {
        if (baseAlbumBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(baseAlbumBean.getAlbumId());
    }

    /**
     * When the record's item is not found, the list plays from index 0 with no position set;
     * otherwise only the matched item gets the resume position.
     */
    public void playFromRecord(BaseMediaBean baseMediaBean, List<? extends BaseMediaBean> list, ResultCallback resultCallback) {
        int indexOfMediaItem = indexOfMediaItem(baseMediaBean, list);
        LogUtils.info("ContinueStrategy", "getCurrentRecord  current id: " + baseMediaBean.getItemId() + ", index: " + indexOfMediaItem);
        if (indexOfMediaItem < 0 || indexOfMediaItem >= list.size()) {
            LogUtils.info("ContinueStrategy", "getCurrentRecord  current invalid index");
            indexOfMediaItem = 0;
        } else {
            long resumePosition = getResumePosition(baseMediaBean);
            list.get(indexOfMediaItem).setLastPosition(resumePosition);
        }
        startPlayback(list, indexOfMediaItem, resultCallback);
    }

    protected void startPlayback(List<? extends BaseMediaBean> list, int index, ResultCallback resultCallback) {
        PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
        // The list is replaced before playWithParam so the index points into the new list;
        // onSuccess is then called without waiting for playback.
        PlayListManager.getInstance().resetList(list);
        playParam.index = index;
        playParam.autoPlay = resultCallback.autoPlay();
        PlayListManager.getInstance().playWithParam(playParam);
        resultCallback.onSuccess(null);
    }

    /**
     * Sets the recommend mode first, then asks for recommendations by type with an empty second
     * argument.
     */
    protected void updatePlayState(String type, int mode) {
        RecommendManager.getInstance().setMode(mode);
        RecommendManager.getInstance().recommendByTags(type, "");
    }

    /**
     * Returns false and reports nothing when the bean is null or successful or no retry action is
     * given; otherwise it returns true after the callback has got a failure or a login retry has
     * been handed off.
     */
    protected boolean verifyAccountStatus(BaseResponseBean baseResponseBean, ResultCallback<Void> resultCallback, UserActionContinuable userActionContinuable, LoginFrom loginFrom) {
        if (baseResponseBean == null || baseResponseBean.isSuccess() || userActionContinuable == null) {
            return false;
        }
        int errcode = baseResponseBean.getErrcode();
        LogUtils.info("ContinueStrategy", "verifySdkAccountStatus code: " + errcode + ", auto login: " + resultCallback.autoLogin());
        if (resultCallback.autoLogin()) {
            // For the default request source the callback decides from the error code and bind
            // service id; otherwise AccountProxy decides, with its flag set to true.
            boolean shouldSdkPlayAfterLogin = PackageUtils2.isDefaultReqFrom() ? resultCallback.shouldSdkPlayAfterLogin(errcode, baseResponseBean.getBindServiceId()) : AccountProxy.getInstance().handleResponseInvalid(baseResponseBean, true, loginFrom);
            LogUtils.info("ContinueStrategy", "verifySdkAccount isBizSDKInAPP(): " + PackageUtils2.isDefaultReqFrom() + ",invalid:" + shouldSdkPlayAfterLogin);
            if (shouldSdkPlayAfterLogin) {
                // The callback stays open here; it is answered by the retried action after login.
                ForceLoginHelper.getInstance().handleAccountCode(errcode, new LoginRetryAction(userActionContinuable));
            } else {
                resultCallback.onFailure(20002, "Cannot Get Url");
            }
        } else {
            // Without auto login, 20004 is reported when AccountProxy treats the response as
            // invalid, and 20002 otherwise.
            if (AccountProxy.getInstance().handleResponseInvalid(baseResponseBean, false, loginFrom)) {
                resultCallback.onFailure(20004, "Account Not Ready");
            } else {
                resultCallback.onFailure(20002, "Cannot Get Url");
            }
        }
        return true;
    }
}
