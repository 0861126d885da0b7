/*
 * Requests a recommendation from the online repository and hands the result to RecommendManager.
 * defaultRecommend cancels any request still pending, then sends the account, action, type,
 * success count and first-page source info on a pool thread. The reply is delivered on the main
 * thread to RecommendCallback, which forwards it to dealResponse. dealResponse checks the account,
 * then plays or reports the response and bumps the count. Subclasses change behaviour by
 * overriding setType and dealResponse.
 */
package com.tencent.wecarflow.recommend;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.PageRefreshPreferences;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.report.ReportListFormatter;
import com.tencent.wecarflow.response.RecommendResponseBean;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class DefaultRecommendMode extends RecommendMode {

    /**
     * Holds the pending request; a new request disposes it so that an older reply is not delivered
     * after a newer request.
     */
    private Disposable disposable;

    /**
     * Type and action sent with the next request. setType replaces both, and a successful reply
     * resets the type to the one the server returned with an empty action.
     */
    protected String type = "music";
    protected String action = "start";

    /**
     * When false, each request marks the source info as coming from play-last.
     */
    private boolean cacheEnabled;

    /**
     * Builds the report payload from the song list for music or the news list for news; any other
     * type yields an empty string.
     */
    private String buildContentText(RecommendResponseBean recommendResponseBean) {
        String bean = recommendResponseBean.getType();
        String contentText = "";
        if ("music".equals(bean)) {
            contentText = new ReportListFormatter().buildReportJson(0, recommendResponseBean.getSonglist());
        } else if ("news".equals(bean)) {
            contentText = new ReportListFormatter().buildReportJson(0, recommendResponseBean.getNewsItemList());
        }
        return contentText;
    }

    /**
     * Joins the source info of the songs or news items for reporting; other types yield an empty
     * string.
     */
    private String buildContentIds(RecommendResponseBean recommendResponseBean) {
        String data = recommendResponseBean.getType();
        String contentIds = "";
        if ("music".equals(data)) {
            contentIds = new ReportListFormatter().joinSourceInfo(recommendResponseBean.getSonglist());
        } else if ("news".equals(data)) {
            contentIds = new ReportListFormatter().joinNewsSourceInfo(recommendResponseBean.getNewsItemList());
        }
        return contentIds;
    }

    @Override
    protected void doRecommend(boolean keepCurrent, boolean playRecommendTTS, boolean needToastErr, boolean autoPlay) {
        LogUtils.info("ModeDefault", " doRecommend : " + type + ", autoPlay: " + autoPlay);
        defaultRecommend(keepCurrent, playRecommendTTS, needToastErr, autoPlay);
    }

    @Override
    public void setCacheEnabled(boolean enable) {
        cacheEnabled = enable;
    }

    @Override
    protected void setType(String... arg) {
        type = arg[0];
        LogUtils.info("ModeDefault", " setType mType : " + type);
        action = arg[1];
    }

    /**
     * A null reply is reported as error 20002, and an invalid account goes to the account error
     * path. A successful reply is played, counted and reported as a user action. Any other reply
     * is reported with the server's code, message and toast.
     */
    protected void dealResponse(RecommendResponseBean response, boolean keepCurrent, boolean playRecommendTTS,
                                boolean needToastErr, boolean autoPlay) {
        LogUtils.info("ModeDefault", "dealResponse response: " + response + ", autoPlay: " + autoPlay);
        if (response != null) {
            //判断是否是无效账号
            boolean invalid = AccountProxy.getInstance().handleResponseInvalid(response,
                    ActivityUtils.isAppForeground(), LoginFrom.LOGIN_SUIXINTINGTING);
            LogUtils.info("ModeDefault", "dealResponse invalid account " + invalid);
            if (invalid) {
                LogUtils.info("ModeDefault", "dealResponse invalid account");
                RecommendManager.getInstance().handleAccountError(response.getErrcode());
            } else {
                if (response.isSuccess()) {
                    // Adopts the type the server returned and clears the action, so later requests
                    // from this mode ask for that type.
                    setType(response.getType(), "");
                    RecommendManager.getInstance().handleResponse(response, keepCurrent, autoPlay);
                    // Counts successful recommendations; defaultRecommend reads the count back as
                    // firstNum on the next request.
                    PageRefreshPreferences.getInstance().setRecommendFirstNum(PageRefreshPreferences.getInstance().getRecommendFirstNum()+1);
                    EventProxy.userActionSimple(response.getType(),
                            buildContentIds(response), buildContentText(response));
                } else {
                    RecommendManager.getInstance().notifyError(response.getErrcode(), new ServerErrorMessage(
                            response.getErrcode(), response.getErrMsg(), response.getToastType(), response.getToast()));
                }
            }
        } else {
            LogUtils.info("ModeDefault", "dealResponse null response");
            RecommendManager.getInstance().notifyError(20002, null);
        }
    }

    /**
     * Carries the four flags from the call that started the request, so the reply is handled with
     * the same options.
     */
    private class RecommendCallback implements Consumer<RecommendResponseBean> {
        private boolean keepCurrent;
        private boolean playRecommendTTS;
        private boolean needToastErr;
        private boolean autoPlay;

        RecommendCallback(boolean keepCurrent, boolean playRecommendTTS, boolean needToastErr, boolean autoPlay) {
            this.keepCurrent = keepCurrent;
            this.playRecommendTTS = playRecommendTTS;
            this.needToastErr = needToastErr;
            this.autoPlay = autoPlay;
        }

        @Override
        public void accept(RecommendResponseBean response) {
            LogUtils.info("ModeDefault", "RecommendResponseBean : , " + response + ", playRecommendTTS"
                    + playRecommendTTS + ", autoPlay: " + autoPlay);
            dealResponse(response, keepCurrent, playRecommendTTS, needToastErr, autoPlay);
        }
    }

    protected void defaultRecommend(boolean keepCurrent, boolean playRecommendTTS, boolean needToastErr, boolean autoPlay) {
        LogUtils.info("ModeDefault", " defaultRecommend mType : " + type + ", autoPlay: " + autoPlay);
        // Number of successful recommendations so far: 0 on the first request and 1 after one
        // success.
        int firstNum = PageRefreshPreferences.getInstance().getRecommendFirstNum();
        String first = SourceInfoStorage.getInstance().getFirstPageSourceInfo("feed");
        // The first-page feed source info becomes the current menu source before the request is
        // sent.
        SourceInfoStorage.getInstance().setCurMenuSourceInfo(first);
        if (!cacheEnabled) {
            SourceInfoStorage.getInstance().setFromPlayLast(true);
        }
        // Disposing the earlier subscription first means at most one reply is ever pending.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        String account = AccountProxy.getInstance().getUserId();
        // An empty type falls back to music. The call runs on the shared fixed pool and is
        // observed on the main thread, where dealResponse and the error handler run.
        disposable = OnlineRepository.getInstance().recommend(account, this.action,
                            TextUtils.isEmpty(this.type) ? "music" : this.type,
                            firstNum, first)
                    .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RecommendCallback(keepCurrent, playRecommendTTS, needToastErr, autoPlay), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.warn("ModeDefault", "onerror : " + throwable.getMessage());
                            int errCode = NetworkErrorCode.throwableToErrorCode(throwable);
                            // HTTP failures put the HTTP status and exception message into
                            // ServerErrorMessage. Other failures use the mapped code and its
                            // standard message. Both paths report errCode as the error code.
                            if (throwable instanceof HttpException) {
                                ServerErrorMessage serverErrorMessage = new ServerErrorMessage(((HttpException) throwable).code(), throwable.getMessage(), 0, "");
                                RecommendManager.getInstance().notifyError(errCode, serverErrorMessage);
                            } else {
                                ServerErrorMessage serverErrorMessage = new ServerErrorMessage(errCode, NetworkErrorCode.getMessageForCode(errCode), 0, "");
                                RecommendManager.getInstance().notifyError(errCode, serverErrorMessage);
                            }
                        }
                    });

    }

}
