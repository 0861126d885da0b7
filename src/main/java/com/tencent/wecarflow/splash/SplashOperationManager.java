/*
 * Runs the two jump actions a splash screen can trigger: opening an H5 page whose URL is fetched
 * from the recommend API, and playing an ad video whose play URL is fetched the same way. Both
 * read activity id, source info and jump info from the SplashResManager singleton and tell the
 * caller the outcome through OperationCallback. While the video request is pending, a full-screen
 * loading overlay sits on the activity's decor view. stopVideoAd sets mSplashFinished so a late
 * response or error is dropped, then disposes the request and detaches the overlay. Failures are
 * also reported as a launch_jump_fail user action event.
 */
package com.tencent.wecarflow.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import taes.manager.TaesManager;

import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.interfaces.IRecommendContract;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.GetH5UrlResponse;
import com.tencent.wecarflow.ui.webview.WebViewActivity;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import javax.annotation.Nonnull;

public class SplashOperationManager {

    /**
     * Handle of the pending ad-video URL request, kept so stopVideoAd can dispose it.
     */
    private Disposable mVideoDisposable;

    /**
     * Set false when a video request starts and true by stopVideoAd; both video callbacks return
     * early while it is true, so nothing is shown after the splash has ended.
     */
    private boolean mSplashFinished;
    /**
     * Loading overlay reused across requests; addSplashView creates it on first use, and only
     * stopVideoAd sets it back to null.
     */
    private RelativeLayout mSplashView;
    /**
     * Page name saved by onOperationJumpEvent so the report can run under the launch-screen page
     * before the current page is restored.
     */
    private String mPreviousPage;

    public SplashOperationManager() {
    }

    /**
     * 打开H5
     * @param context  上下文
     * @param contentId 内容id
     * @param callback 回调
     */
    public void startH5Page(final Context context, String contentId, @Nonnull final OperationCallback callback) {
        LogUtils.error("SplashOperationManager", "operation startH5Page");
        // A null context returns without calling the callback, so the caller gets neither
        // onSuccess nor onFailure.
        if (context == null) {
            LogUtils.error("SplashOperationManager", "operation startH5Page, context null!");
            return;
        }
        // Both values are read into finals before the request, so the web view opens with the
        // values current at call time even if loadSplashRes replaces the resource meanwhile.
        final String activityId = SplashResManager.getInstance().getPageActivityId();
        final String sourceInfo = SplashResManager.getInstance().getSourceInfo();
        // The return value of this request is not kept, so unlike the video path it cannot be
        // cancelled, and no loading overlay is shown.
        TaesManager.getInstance().getApi(IRecommendContract.class).getH5Url(
                "open_page", activityId, contentId,
                new IRecommendContract.RequestCallback<GetH5UrlResponse>() {
                    // Helper on the anonymous callback, reached only from onSuccess below.
                    public void handleH5Response(GetH5UrlResponse repsone) {
                        // A null response or an empty URL counts as failure, so the callback
                        // always gets exactly one of onSuccess or onFailure.
                        if (repsone != null && !TextUtils.isEmpty(repsone.getH5Url())) {
                            callback.onSuccess();
                            // onSuccess runs before the web view activity is started; the success
                            // path sends no jump event.
                            WebViewActivity.startWebViewActivity(context, repsone.getH5Url(),
                                    activityId, sourceInfo, "open_page",
                                    "qflow_page_html");
                        } else {
                            callback.onFailure();
                            onOperationJumpEvent(false, "");
                        }
                    }

                    @Override
                    public void onSuccess(GetH5UrlResponse response) {
                        handleH5Response(response);
                    }

                    // A request error takes the same path as an empty URL: onFailure plus a fail
                    // event, with no toast.
                    @Override
                    public void onRequestError(int errorCode, int msgId, ServerErrorMessage message, boolean showToast) {
                        callback.onFailure();
                        onOperationJumpEvent(false, "");
                    }
                });
    }

    /**
     * 打开广告视频
     * @param context  上下文
     * @param callback 回调
     */
    public void startVideoAd(final Context context, final OperationCallback callback) {
        LogUtils.info("SplashOperationManager", "operation startVideoAd");
        // As in startH5Page, a null context returns without touching the callback or adding an
        // overlay.
        if (context == null) {
            LogUtils.error("SplashOperationManager", "operation startVideoAd, context null!");
            return;
        }
        // Cleared before the request so that an earlier stopVideoAd does not make this request's
        // callbacks return early.
        mSplashFinished = false;
        // The overlay appears only when context is an Activity; otherwise the request still runs
        // with no overlay.
        addSplashView(context);

        // Stored so that stopVideoAd can dispose this request.
        mVideoDisposable = TaesManager.getInstance().getApi(IRecommendContract.class).getAdVideoPlayUrl(
                "open_page", SplashResManager.getInstance().getPageActivityId(),
                "qflow_ad_video_player", SplashResManager.getInstance().getSourceInfo(),
                new IRecommendContract.AdVideoUrlCallback() {

                    public void handleAdVideoResponse(String type, String activityId, String sourceInfo,
                            GetAdvVideoInfoResponse response) {
                        LogUtils.error("SplashOperationManager", "operation startVideoAd, response : " + response.toString()
                                + " , mSplashFinished : " + mSplashFinished);
                        // Once the splash has ended the response is ignored, and the overlay is
                        // left for stopVideoAd to remove.
                        if (mSplashFinished) {
                            return;
                        }
                        // The overlay is removed before branching, so it goes away for both
                        // successful and unsuccessful responses.
                        removeSplashView(context);
                        if (response.isSuccess()) {
                            // The bean mixes response fields (title, URL, seek permission, QR
                            // toast) with splash resource fields, then reaches the player as a
                            // Gson string.
                            VideoBean videoBean = new VideoBean();
                            videoBean.setTitle(response.getVideoTitle());
                            videoBean.setPlay_url(response.getPlayUrl());
                            videoBean.setSource_info(SplashResManager.getInstance().getSourceInfo());
                            videoBean.setSupportSeek(response.isAllowDragProgress());
                            videoBean.setToastQrCodePic(response.getToastQrCodePic());
                            videoBean.setToastTitle(response.getToastTitle());
                            videoBean.setActivityId(SplashResManager.getInstance().getPageActivityId());
                            videoBean.setSourceType("open_page");
                            videoBean.setContentId(SplashResManager.getInstance().getJumpInfo().getContentSheetId());
                            // callback may be null on this path, unlike the @Nonnull one in
                            // startH5Page; onSuccess fires before the player activity starts.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            JsFragmentHostActivity.starAdVideoPlay(context, GsonUtils.convert2String(videoBean),
                                    "open_page",
                                    "qflow_ad_video_player");
                        } else {
                            // A response that is not a success only reports the fail event; the
                            // callback gets neither onSuccess nor onFailure in this branch.
                            onOperationJumpEvent(false, "");
                        }
                    }

                    @Override
                    public void onSuccess(String type, String activityId, String sourceInfo,
                                          Object response) {
                        // The untyped response is cast to GetAdvVideoInfoResponse before handling.
                        handleAdVideoResponse(type, activityId, sourceInfo, (GetAdvVideoInfoResponse) response);
                    }

                    @Override
                    public void onRequestError(int errorCode, int msgId, ServerErrorMessage message,
                                               boolean showToast) {
                        LogUtils.error("SplashOperationManager", "operation startVideoAd, error : " + message
                                + " , mSplashFinished : " + mSplashFinished);
                        if (mSplashFinished) {
                            return;
                        }
                        removeSplashView(context);
                        // Unlike the H5 path, a request error shows an error toast built from the
                        // server message code before the fail event and onFailure.
                        ErrorToaster.showErrorToast("SplashOperationManager", context, message.getCode(), message);
                        onOperationJumpEvent(false, "");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * 停止打开广告视频，如果请求已经下发，则什么事情也不会发生
     */
    public void stopVideoAd() {
        LogUtils.info("SplashOperationManager", "operation startVideoAd");
        // 已经结束mSplashFinished
        mSplashFinished = true;
        if (mVideoDisposable != null) {
            mVideoDisposable.dispose();
        }
        // The overlay is detached from whatever parent holds it, not only the decor view, and then
        // set to null so the next addSplashView builds a fresh one.
        if (mSplashView != null) {
            ViewParent parent = mSplashView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mSplashView);
            }
            mSplashView = null;
        }
    }

    /**
     * Detaches the overlay from the activity's decor view but keeps the reference, so
     * addSplashView can reuse the same view on the next request; contexts that are not an Activity
     * are ignored, matching addSplashView.
     */
    private void removeSplashView(Context context) {
        if (! (context instanceof Activity)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (mSplashView != null) {
            // Skipped when the overlay is not attached anywhere, for example after an earlier
            // removal.
            if (mSplashView.getParent() != null) {
                rootView.removeView(mSplashView);
            }
        }
    }

    /**
     * Sends launch_jump_success or launch_jump_fail built from the splash resource, switching the
     * current page to qflow_launchscreen only for the report and then restoring it, so the event
     * is attributed to the launch screen. Every call in this class passes false with an empty
     * time.
     */
    private void onOperationJumpEvent(boolean success, String time) {
        LogUtils.error("SplashOperationManager", "operation onOperationJumpEvent, success : " + success);
        mPreviousPage = CommonReportParams.getCurPage();
        CommonReportParams.setCurPage("qflow_launchscreen");
        EventProxy.launchUserAction(success ? "launch_jump_success" : "launch_jump_fail",
                SplashResManager.getInstance().getPageActivityId(),
                "" + SplashResManager.getInstance().getDisplayTime(),
                "" + SplashResManager.getInstance().getStartTime(),
                "" + SplashResManager.getInstance().getEndTime(), "open_page",
                SplashResManager.getInstance().getJumpInfo() == null ? null
                        : SplashResManager.getInstance().getJumpInfo().getContentSheetId(), time,
                SplashResManager.getInstance().getDesc(),
                SplashResManager.getInstance().getSourceInfo(), success ? null : "数据有误",
                SplashResManager.getInstance().getTag());
        CommonReportParams.setCurPage(mPreviousPage);
    }

    /**
     * Attaches the full-screen loading overlay to the decor view, building it on first use as a
     * match-parent RelativeLayout holding a centered DelayVisibleImageView that runs a frame
     * animation.
     */
    private void addSplashView(Context context) {
        if (! (context instanceof Activity)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();

        // A reused overlay keeps the animation that was started when it was built.
        if (mSplashView == null) {
            // add new one
            mSplashView = new RelativeLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSplashView.setLayoutParams(layoutParams);

            DelayVisibleImageView loadingImage = new DelayVisibleImageView(context);
            RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingImage.setLayoutParams(loadingLayoutParams);
            loadingImage.setImageResource(R.drawable.frame_splash_loading);
            ((AnimationDrawable) loadingImage.getDrawable()).start();
            mSplashView.addView(loadingImage);
        }

        // Runs for new and reused overlays alike; a reused one must have been detached by
        // removeSplashView first, since addView throws IllegalStateException for a view that
        // already has a parent.
        rootView.addView(mSplashView);
    }

    /**
     * 操作回调
     */
    public interface OperationCallback {

        /**
         * 开启成功
         */
        void onSuccess();

        /**
         * 开启失败
         */
        void onFailure();
    }
}
