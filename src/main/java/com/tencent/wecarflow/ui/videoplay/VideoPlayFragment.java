/*
 * Plays one video full screen with a control bar, a seek bar, a clarity choice and an error and
 * retry overlay, and outside MV mode it also shows a slide-up list of related videos. Setup waits
 * for the first layout pass: onViewCreatedLayout binds views, reads the "video" argument, applies
 * the stored clarity, creates the PlayerPresenter and starts playback unless DrivingStateObserver
 * reports driving. Player callbacks (onPlay, onComplete, onError, buffering) drive the UI, and a
 * one-second timer task copies the playback position into the seek bar. Commands from the
 * VideoPlayController listener, EventBus strings, speech, audio focus, driving, network and
 * account listeners all lead into playVideo, continuePlay and pauseVideo, which share
 * userWishPlay, completed, pausedOnStart, inForeground and videoList.
 */
package com.tencent.wecarflow.ui.videoplay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.drivingrestriction.DrivingRestrictionDialogManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.client.PALExtensibleManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.wecarflow.ViewUtils;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.control.CurrentPlayerManager;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.videolist.FlowVideoListVM;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.CurrentVideoHolder;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.speech.SpeechPageCallback;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.base.BackHandledFragment;
import com.tencent.wecarflow.ui.videoskin.VideoSkinHelper;
import com.tencent.wecarflow.ui.player.PlayerPresenter;
import com.tencent.wecarflow.ui.player.VideoPlayer;
import com.tencent.wecarflow.ui.player.VideoPlayerCallback;
import com.tencent.wecarflow.ui.videoskin.relevant.VideoRelevantPresenter;
import com.tencent.wecarflow.ui.video.bean.QQVodAPIBean;
import com.tencent.wecarflow.ui.video.view.ClarityDialog;
import com.tencent.wecarflow.ui.video.view.PlayingSoonDialog;
import com.tencent.wecarflow.ui.video.view.VideoContainerView;
import com.tencent.wecarflow.ui.video.view.VideoPlayControlView;
import com.tencent.wecarflow.ui.video.view.VideoRelevantView;
import com.tencent.wecarflow.ui.widget.DelayVisibleProgressBar;
import com.tencent.wecarflow.ui.widget.player.PlayerSeekBarView;
import com.tencent.wecarflow.ui.widget.player.SeekBarViewHelper;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import app.resources.SkinManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, related-list reach-top listener, player callback and
 * skin observer, so the instance itself is handed to views, to the PlayerPresenter and to
 * SkinManager.
 */
public class VideoPlayFragment extends BackHandledFragment
        implements
        View.OnClickListener,
        VideoRelevantView.PortraitReachTopListener,
        VideoPlayerCallback, SkinManager.SkinResourcesObserver {

    private static final String TAG = "VideoPlayFragment";

    /**
     * These three action strings are compared in onUserEvent(String) against EventBus string
     * posts, which toggle play/pause, skip to the next video or go back to the previous one.
     */
    private static final String CONTINUE_ACTION = "video_pause_play";

    private static final String SKIP_NEXT_ACTION = "video_play_next";

    private static final String SKIP_PRE_ACTION = "video_play_pre";

    /**
     * Keys of the nested Bundle that setFullScreenViaPal sends through the extensible API: the API
     * name goes under KEY_EXTENSIBLE_API, and a bundle holding the isFull flag goes under
     * KEY_EXTENSIBLE_MSG.
     */
    private static final String KEY_EXTENSIBLE_API = "KEY_EXTENSIBLE_API";

    private static final String FULL_SCREEN_API = "fullScreenApi";

    private static final String KEY_EXTENSIBLE_MSG = "KEY_EXTENSIBLE_MSG";

    private static final String IS_FULL = "isFull";

    /**
     * The what-code of the delayed uiHandler message that hides the controls. showControls and the
     * clarity dialog's dismiss post it with a 5000 ms delay while playing, and most pause, hide
     * and slide paths remove it first so a stale message cannot hide controls the user has just
     * opened.
     */
    private static final int NO_CLOSE = 0;

    /**
     * One Timer serves every progress task. releaseTimers cancels it in onDestroy, after which
     * this fragment instance cannot schedule on it again.
     */
    private final Timer timer = new Timer();

    /**
     * Related videos for the current one. Index 0 is played by playNext and the next-video dialog,
     * and the last index is played by playPrevious. Whether the list is empty decides if prev/next
     * are enabled and if swipe gestures are installed.
     */
    private final List<FlowVideoPlayInfo> videoList = new ArrayList<>();

    private VideoPlayer player;

    private VideoRelevantPresenter relevantPresenter;

    private SeekBarViewHelper seekBarPresenter;

    /**
     * Whether playback is wanted. continuePlay resumes only while it is true, and the network
     * listener retries automatically only while it is true. The user pause paths clear it, and the
     * play, next and previous paths set it.
     */
    private boolean userWishPlay = true;

    protected ImageView playPauseButton;

    private TextView progressTimeText;

    private TextView durationText;

    protected View prevButton;

    protected View nextButton;

    private ImageView quitImage;

    private TextView primaryTitleText;

    private TextView relevantTitleText;

    /**
     * Set when a transient duck-able focus loss lowers the volume, so that the next
     * AUDIOFOCUS_GAIN restores the volume once and clears the flag.
     */
    private boolean duckPlaying = false;

    protected VideoContainerView videoContainer;

    private FrameLayout playerContainer;

    private View rootView;

    private View relevantShadow;

    private Guideline relevantGuideline;

    private Guideline relevantTopGuideline;

    private Guideline pauseStatusGuideline;

    private Guideline screenBottomGuideline;

    /**
     * Y of relevantTopGuideline, read in bindViews and re-read after the tablet layout pass.
     * slideUpRelevantView uses it as the fully raised position of the related list.
     */
    private float relevantTopY;

    /**
     * Y of the pause-status guideline. It is the partly raised resting place of the list while
     * controls are shown, and isRelevantViewAtTop compares against it.
     */
    private float pausedRelevantY;

    /**
     * Y of the screen-bottom guideline. Every slide distance is computed relative to this value.
     */
    private float screenBottomY;

    protected PlayerSeekBarView seekBar;

    private TextView seekProgressText;

    private String fromPage;

    protected Group noNetworkGroup;

    protected Button retryButton;

    protected View retryMantle;
    protected ImageView fastNoNetworkImage;

    protected View retryBackground;
    protected TextView tooFastNoNetworkText;

    /**
     * True while the controls or the related list are showing. onClick uses it to decide between
     * showing and hiding on a tap, and onCloseClick uses it to collapse the list instead of
     * leaving the page.
     */
    private boolean relevantViewShow = false;

    private VideoPlayControlView controlView;

    /**
     * Set through setCompleted when the video ends and cleared in onPlay. While it is true, play
     * requests go through playVideo (replay) instead of resume, and playVideo keeps the seek-bar
     * position if it is below the maximum.
     */
    private boolean completed;

    /**
     * Set in bindViews so that onPause only tries to pause once the views that pauseVideo touches
     * exist.
     */
    private boolean viewsBound = false;

    /**
     * True when the page opened while driving, so no stream was ever started. The first play press
     * or a seek then calls playVideo instead of resuming. playVideo clears it.
     */
    private boolean pausedOnStart = false;

    private VideoRelevantView relevantView;

    private ClarityDialog clarityDialog;

    private DelayVisibleProgressBar loadingProgressBar;

    /**
     * Posted in onCreate with the creating instance's launchTime. Every registered instance
     * receives it and compares the timestamp with its own.
     */
    public static class VideoLaunchEvent {
        public long timestamp;

        public VideoLaunchEvent(long ts) {
            timestamp = ts;
        }
    }

    private ObjectAnimator slideAnimator;

    private TextView clarityText;

    private boolean loggedIn;

    private PlayingSoonDialog nextVideoDialog;

    private String actionType;

    /**
     * Set at the end of onViewCreatedLayout. onResume resumes playback only after this
     * first-layout initialisation has run.
     */
    private boolean allLayoutLoaded;

    /**
     * Set when the next-video countdown expires while the page is in the background, which makes
     * playNext a no-op. onResume then plays the next video and clears the flag.
     */
    private boolean playNextWhenResume;

    private final VideoPlayController.VideoPlayResponseListener responseListener =
            new VideoPlayResponseListener();

    private final SpeechPageCallback speechListener = new SpeechCommandListener();

    /**
     * The speech-visible element for the close button. startSpeechScene registers it, and a
     * matching command reaches SpeechCommandListener.onNormalClick with id "quit".
     */
    private final UiViewInfo quitViewInfo = VisionManager.getInstance().createClickViewWithVarargAliases(
            "返回", "quit", "返回上一页", "关闭");

    /**
     * Copied from playVideo's autoPlay argument. onPlay reloads the related list only when it is
     * true, so a resume, retry or clarity change (autoPlay false) keeps the existing list.
     */
    private boolean needReinitRelated;

    /**
     * Set by the 403/404/15002/15003 branch of showError. It stops the network listener from
     * retrying automatically, and onCloseClick posts a CommHippyEvent and clears it.
     */
    private boolean outOfShelf = false;

    /**
     * Starts at 2 and is replaced by the stored value in initClarity. applyClarity overwrites it
     * on each recursive step, so it ends as the level whose URL was actually applied.
     */
    private int currentClarity = 2;

    /**
     * Taken when the instance is constructed. It serves as this instance's identity in
     * VideoLaunchEvent comparisons.
     */
    private final long launchTime = SystemClock.elapsedRealtime();

    protected VideoBean currentVideo;

    // set once the relevant list has been slid up by an animation
    private boolean relevantSlidUp;

    /**
     * Receives the resolved stream URL from parseQZOutputJson. playVideo sets it just before
     * requestVideoApi starts the request.
     */
    private PlayUrlCallback playUrlCallback;

    public boolean isAttached() {
        return isAdded();
    }

    private NetStatusListener networkListener;

    /**
     * Runs on the main looper so the NO_CLOSE hide can touch views. Other what-codes are ignored.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case NO_CLOSE:
                    hideControlsAndRelevant();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subclasses can override this to inflate a different layout. bindViews still expects the same
     * view ids in it.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_vedio_play;
    }

    /**
     * The animator moves relevantView's translationY. Each caller sets a new target with
     * setFloatValues and swaps the update listener before start. It is only created in non-MV
     * mode, so the hide and raise paths null-check it.
     */
    private void initSlideAnimator() {
        slideAnimator = ObjectAnimator.ofFloat(relevantView, "translationY", 0F);
        slideAnimator.setDuration(200);
    }

    /**
     * Called once the player starts rendering. It clears the error overlay and the completed flag,
     * sizes the video to the screen and starts the progress timer. It then checks foreground
     * state, driving and audio focus again, and pauses right away if any check fails.
     */
    @Override
    public void onPlay() {
        LogUtils.debug(TAG, "onPlay");
        LogUtils.debug(TAG, "video width:" + player.getVideoWidth() + " video height:" + player.getVideoHeight());
        VideoPlayController.getInstance().setPlayState(1);
        VideoPlayController.getInstance().notifyPlayPaused();
        noNetworkGroup.setVisibility(View.GONE);
        setCompleted(false);
        // Sizing runs here because player.getVideoWidth/Height are read only after playback has
        // begun.
        adjustVideoRatio();
        hideLoading();
        controlView.setPause(false);
        startProgressTimer();
        seekBar.setUserSeekable(isProgressSeekableFlag());
        // The seek bar works in milliseconds: its maximum is the player duration, and the timer
        // task feeds it getCurrentPosition.
        seekBar.setMaxProgress((int) player.getDuration());
        durationText.setText(formatDuration(player.getDuration()));

        // In non-MV mode the controls and list slide away and the related list is reloaded if
        // needed. In MV mode the controls are hidden directly and only the close icon remains.
        if (isNotMv()) {
            hideRelevantView();
            reInitRelativeVideos();
        } else {
            quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);
            primaryTitleText.setVisibility(View.GONE);
            quitImage.setVisibility(View.VISIBLE);
            relevantShadow.setAlpha(0);
        }

        if (!isInForeground()) {
            LogUtils.debug(TAG, "The onPlay callback of video is fired but not in the foreground");
            // userWishPlay is set to true before pausing so that onResume's continuePlay resumes
            // this video when the page comes back to the foreground.
            userWishPlay = true;
            pauseVideo(true);
        }
        if (DrivingStateObserver.getInstance().isDriving()) {
            LogUtils.debug(TAG, "playVideo,isDriving");
            pauseVideo(true);
        }
        // pauseVideo(false) marks the pause as not user-initiated, so a later AUDIOFOCUS_GAIN can
        // resume it (isActive is false).
        if (!requestAudioFocus()) {
            LogUtils.debug(TAG, "playVideo,onPlay requestFocus false！！！");
            pauseVideo(false);
        }

        controlView.setReset(false);
        // The counter is reset so the next network error before any progress gets one silent retry
        // again.
        firstNetErrorCount = 0;
    }

    /**
     * Returns false, and logs it, when there is no player or the player's focus request fails.
     * Every resume path stops there.
     */
    private boolean requestAudioFocus() {
        if (player != null && player.requestAudioFocus()) {
            return true;
        }
        LogUtils.error(TAG, "video play request Audio Focus failed");
        return false;
    }

    /**
     * Hook for subclasses. onPlay passes it to the seek bar to decide whether the user may drag
     * it.
     */
    protected boolean isProgressSeekableFlag() {
        return true;
    }

    /**
     * Fits the video inside the root view while keeping its aspect ratio, then resizes
     * playerContainer through a ConstraintSet. Example: a 1280x720 video in a 1920x720 root has
     * ratio 0.5625 against 0.375, so it is taller, giving height 720 and width 720*1280/720 =
     * 1280. A 1920x800 video in 1920x1080 has ratio 0.4167 against 0.5625, giving width 1920 and
     * height 800.
     */
    private void adjustVideoRatio() {
        float controlWidth = rootView.getWidth();
        float controlHeight = rootView.getHeight();

        float videoWidth = player.getVideoWidth();
        float videoHeight = player.getVideoHeight();

        float finalWidth;
        float finalHeight;

        // Any zero size would make the ratio divide by zero, so the raw video size is used
        // instead, and that is 0x0 when the player has not reported a size.
        if (!allNonZero(controlHeight, controlWidth, videoHeight, videoWidth)) {

            finalWidth = videoWidth;
            finalHeight = videoHeight;
        } else if ((videoHeight / videoWidth) > (controlHeight / controlWidth)) {
            // Both branches of the conditional give the control height, so the taller video fills
            // the height and the width is scaled from it.
            finalHeight = videoHeight == controlHeight ? videoHeight : controlHeight;
            finalWidth = (finalHeight * videoWidth) / videoHeight;
        } else {
            finalWidth = videoWidth == controlWidth ? videoWidth : controlWidth;
            finalHeight = (finalWidth * videoHeight) / videoWidth;
        }

        LogUtils.debug(TAG,
                currentVideo.getTitle()
                + "--resetVideoRatio："
                + "controlWidth:" + controlWidth
                + " |controlHeight:" + controlHeight
                + " |videoWidth:" + videoWidth
                + " |videoHeight:" + videoHeight +
                " |finalW:" + finalWidth +
                " |finalH:" + finalHeight);

        // The constraints are applied to playerContainer inside the videoContainer
        // ConstraintLayout, so only the render area changes size.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(videoContainer);
        constraintSet.constrainHeight(playerContainer.getId(), (int) finalHeight);
        constraintSet.constrainWidth(playerContainer.getId(), (int) finalWidth);
        constraintSet.applyTo(videoContainer);

    }

    /**
     * Returns false as soon as any argument equals 0, and true for an empty argument list.
     */
    private boolean allNonZero(float... vals) {
        for (float val : vals) {
            if (val == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches on the clicked view id, with EventCollector's before and after hooks around the
     * whole dispatch for click reporting. The tv_clarity branch can only fire when initClarity
     * attached this listener.
     */
    @Override
    public void onClick(View v) {

        EventCollector.getInstance().onViewClickedBefore(v);

        if (v.getId() == R.id.quit) {
            onCloseClick();
        } else if (v.getId() == R.id.play_control_bar_prev) {
            LogUtils.debug(TAG, "video prev click");
            userWishPlay = true;
            playPrevious("0");
            EventProxy.playPageClick(
                    "click_playpage_back",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(0));

        } else if (v.getId() == R.id.play_control_bar_next) {
            LogUtils.debug(TAG, "video next click");
            userWishPlay = true;
            playNext("0");
            EventProxy.playPageClick(
                    "click_playpage_next",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(0));
        } else if (R.id.play_control_bar_play_pause == v.getId()) {
            // Play/pause presses are ignored while the loading spinner is visible.
            if (!isLoading()) {
                LogUtils.debug(TAG, "video play click");
                onPlayPauseClick();
            }
        } else if (R.id.root_video_play == v.getId() ||
                R.id.render_view == v.getId()
                || (R.id.view_screen_full == v.getId() && !isLoading())) {
            LogUtils.debug(TAG, "video play click view_screen_full");
            if (relevantViewShow) {
                hideControlsAndRelevant();
            } else {
                showControls();
            }

        } else if (R.id.tv_clarity == v.getId()) {
            showClarityDialog();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Handles three cases. A finished video is replayed through playVideo. A playing one is paused
     * as a user action. A paused one resumes, unless nothing was ever loaded because playback was
     * held back while driving, in which case playVideo starts the stream.
     */
    private void onPlayPauseClick() {
        if (completed) {
            userWishPlay = true;
            playVideo("0", false);
            EventProxy.playPageClick(
                    "click_playpage_play",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(0));
        } else {
            if (player.isPlaying()) {
                userWishPlay = false;
                pauseVideo(true);
                EventProxy.playPageClick(
                        "click_playpage_pause",
                        currentVideo.getVid(),
                        currentVideo.getTitle(),
                        currentVideo.getSource_info(),
                        String.valueOf(0));
            } else {
                if (pausedOnStart) {
                    hideControlsAndRelevant();
                    playVideo("0", false);
                    return;
                }
                userWishPlay = true;
                continuePlay(true);
                EventProxy.playPageClick(
                        "click_playpage_play",
                        currentVideo.getVid(),
                        currentVideo.getTitle(),
                        currentVideo.getSource_info(),
                        String.valueOf(0));
            }
        }

    }

    /**
     * Resumes the already loaded stream. Nothing happens in the background, and when logged out it
     * pauses and prompts for login. The resume itself needs userWishPlay and audio focus.
     * byUserAction is passed on to VideoPlayController.setPrepared.
     */
    private void continuePlay(boolean byUserAction) {
        LogUtils.debug(TAG, "continuePlayVideo,mUserWishPlay=" + userWishPlay + ", byUser: " + byUserAction);
        if (!isInForeground()) {
            LogUtils.debug(TAG, "continuePlayVideo,not in foreground");
            return;
        }
        if (isNotLoggedIn()) {
            pauseAndPromptLogin();
            return;
        }
        if (userWishPlay) {
            // Other playback through FlowPlayBridge is paused before the video resumes. The timer
            // task repeats this check every second.
            if (FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().pause();
            }
            // Without audio focus the video stays paused and the UI is left unchanged.
            if (!requestAudioFocus()) {
                return;
            }
            player.resume();
            VideoPlayController.getInstance().setPrepared(byUserAction);
            startProgressTimer();

            if (isNotMv()) {
                hideRelevantView();
            } else {
                quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
                controlView.setVisibility(View.GONE);
                updateClarityVisibility(false);

                primaryTitleText.setVisibility(View.GONE);
                quitImage.setVisibility(View.VISIBLE);
                relevantShadow.setAlpha(0);
            }
            VideoPlayController.getInstance().notifyPlayPaused();
            controlView.setPause(false);
            VideoPlayController.getInstance().setPlayState(1);
        }
    }

    /**
     * Publishes the close button as the only speech-visible element and registers the page's
     * speech callback. onResume calls it.
     */
    protected void startSpeechScene() {
        List<UiViewInfo> list = new ArrayList<>();
        list.add(quitViewInfo);
        VisionManager.getInstance().updateVisionView(list);
        registerSpeechListener();
    }

    /**
     * Pauses the player, stops the progress timer and, in the foreground, reveals the controls. In
     * non-MV mode that means raising the list a little unless it is already shown. byUserAction is
     * stored with setActive and later decides whether audio focus gain may resume playback.
     */
    private void pauseVideo(boolean byUserAction) {
        uiHandler.removeMessages(NO_CLOSE);

        LogUtils.debug(TAG, "pauseVideo byUser: " + byUserAction);
        if (player != null) {
            VideoPlayController.getInstance().setPlayState(2);
            player.pause();
            // Focus-loss pauses pass false, which leaves isActive false so AUDIOFOCUS_GAIN resumes
            // them. User pauses pass true, so focus gain does not override them.
            VideoPlayController.getInstance().setActive(byUserAction);
            VideoPlayController.getInstance().notifyPlayStarted();
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        if (isInForeground()) {
            if (isNotMv() && !relevantViewShow) {
                slideRelevantViewUpLittle();
            } else {
                quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
                controlView.setVisibility(View.VISIBLE);

                primaryTitleText.setVisibility(View.VISIBLE);
                quitImage.setVisibility(View.VISIBLE);
                updateClarityVisibility(true);
                relevantShadow.setAlpha(1);
            }
        }

        // The pause icon is set only for an unfinished video. After completion the control bar
        // keeps the state that onComplete or showReplayState gave it.
        if (!completed) {
            controlView.setPause(true);
        }
    }

    /**
     * Called by the related list when its portrait scroll reaches the top. It collapses the list
     * through dismissRelevantView.
     */
    @Override
    public void onPortraitReachTop() {
        dismissRelevantView();
    }

    /**
     * At most one progress task exists at a time. Every path that starts or stops playback cancels
     * it first.
     */
    private TimerTask progressTimerTask;

    /**
     * The previous task is cancelled before a new one is scheduled, so two tasks never update the
     * seek bar at the same time. The new task runs at once and then every 1000 ms.
     */
    private void startProgressTimer() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        progressTimerTask = new ProgressTimerTask();
        timer.schedule(progressTimerTask, 0, 1000);
    }

    private void showLoading() {
        loadingProgressBar.setVisibilityNow(View.VISIBLE);
    }

    private void hideLoading() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * The spinner's visibility is the loading flag, and onClick uses it to ignore play/pause and
     * full-screen taps.
     */
    private boolean isLoading() {
        return loadingProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Raises the related list to relevantTopY. It does nothing when there are no related videos,
     * while an animation is running, in MV mode, or when the list is already there. Example:
     * relevantTopY 200 and screenBottomY 720 give a translation of -520, so the list moves up 520
     * px.
     */
    private void slideUpRelevantView() {
        if (videoList.isEmpty()) {
            LogUtils.debug(TAG, "slideUpRelevantView,mVideoList.size=" + videoList.size());
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        if (!isNotMv()) {
            return;
        }
        if (floatEquals(relevantView.getY(), relevantTopY)) {
            return;
        }
        relevantViewShow = true;
        quitImage.setImageDrawable(ContextHolder2.getContext()
                .getResources().getDrawable(R.drawable.icon_player_retract));
        float distance = relevantTopY - screenBottomY;
        slideAnimator.setFloatValues(distance);
        slideAnimator.removeAllUpdateListeners();
        slideAnimator.addUpdateListener(new RelevantViewAnimListener(true));
        slideAnimator.start();
        // The pending auto-hide is removed so the raised list is not collapsed five seconds later.
        uiHandler.removeMessages(NO_CLOSE);
    }

    /**
     * Lowers the raised list. While playing, the translation goes back to 0. While paused, it goes
     * to the partly raised place pausedRelevantY - screenBottomY, so the controls stay reachable.
     * It is skipped in MV mode, before views exist, mid-animation, or when the list already rests
     * at pausedRelevantY.
     */
    private void dismissRelevantView() {
        if (!isNotMv()) {
            return;
        }
        if (relevantShadow == null) {
            return;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        if (isRelevantViewAtTop()) {
            return;
        }
        relevantViewShow = false;
        quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
        float distance;
        if (player.isPlaying()) {
            distance = 0;
            LogUtils.debug(TAG, "playing,dismissRelevantView,distance =" + distance);
        } else {
            distance = pausedRelevantY - screenBottomY;
            LogUtils.debug(TAG, "pause,dismissRelevantView,distance =" + distance);
        }
        slideAnimator.setFloatValues(distance);
        slideAnimator.removeAllUpdateListeners();
        slideAnimator.addUpdateListener(new RelevantViewAnimListener(false));
        slideAnimator.start();

    }

    /**
     * Compares the list's Y with pausedRelevantY, not relevantTopY. dismissRelevantView uses it to
     * skip lowering a list that is already at the paused position.
     */
    public boolean isRelevantViewAtTop() {
        return floatEquals(relevantView.getY(), pausedRelevantY);
    }

    /**
     * The tolerance of 1e-7 is far below a pixel, so in practice this is an exact match of view
     * coordinates.
     */
    private boolean floatEquals(float f1, float f2) {
        return Math.abs(f1 - f2) < 0.0000001;
    }

    /**
     * Slides the list to translation screenBottomY - pausedRelevantY and fades the controls out
     * through ControlBarAnimListener(false). Example: 720 - 560 gives +160.
     */
    private void hideRelevantView() {
        uiHandler.removeMessages(NO_CLOSE);

        relevantViewShow = false;
        quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
        float distance = screenBottomY - pausedRelevantY;

        if (slideAnimator != null) {
            slideAnimator.setFloatValues(distance);
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.addUpdateListener(new ControlBarAnimListener(false));
            slideAnimator.start();
        }
    }

    /**
     * Raises the list to the paused position (for example 560 - 720 = -160) and fades in the
     * controls, title, clarity label and shadow through ControlBarAnimListener(true).
     */
    private void slideRelevantViewUpLittle() {
        relevantViewShow = true;
        float distance = pausedRelevantY - screenBottomY;
        LogUtils.debug(TAG, "slideRelevantViewUpLittle,distance=" + distance);

        if (slideAnimator != null) {
            slideAnimator.setFloatValues(distance);
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.addUpdateListener(new ControlBarAnimListener(true));
            slideAnimator.start();
        }
    }

    /**
     * Runs after the first layout pass because it reads guideline positions and the root height.
     * It creates the PlayerPresenter, registers the player with CurrentPlayerManager and starts
     * playback. Prev/next stay disabled until onRelatedVideosLoaded finds related videos.
     */
    protected void initData() {
        LogUtils.debug(TAG, "initData");
        LogUtils.debug(TAG, "initData,mFromPage=" + fromPage);

        player = new PlayerPresenter(this);
        CurrentPlayerManager.getInstance().setPlayer(player.getPlayer());
        if (isNotMv()) {
            pausedRelevantY = pauseStatusGuideline.getY();
            screenBottomY = screenBottomGuideline.getY();
            if (DeviceUtils.isLandscape()) {
                // In landscape the first related item is indented to line up with
                // relevantGuideline's x. In portrait it starts at the left edge.
                relevantView.setFirstMarginLeft((int) relevantGuideline.getX());
            } else {
                relevantView.setFirstMarginLeft(0);
            }

            if (isNotMv()) {
                initSlideAnimator();
            }

            // In portrait the list fills from relevantTopY to the bottom, for example a root of
            // 1920 with relevantTopY 400 gives a height of 1520.
            if (!DeviceUtils.isLandscape()) {
                ViewGroup.LayoutParams layoutParams = relevantView.getLayoutParams();
                layoutParams.height = (int) (rootView.getHeight() - relevantTopY);
                relevantView.setLayoutParams(layoutParams);
            }
        }

        startInitialPlayback();
        updateTitle(currentVideo);
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);

    }

    /**
     * MV mode means fromPage contains "mv" in any case, for example "MVList". A null or empty
     * fromPage, or "relevant", counts as non-MV. playNext and playPrevious set fromPage to
     * "relevant", which moves the page into non-MV behaviour.
     */
    protected boolean isNotMv() {
        return TextUtils.isEmpty(fromPage) || !fromPage.toLowerCase().contains("mv");
    }

    /**
     * Adds the player's render view to playerContainer and reports action type "4". While driving,
     * no stream is requested: the loading spinner is hidden, the controls are shown in the paused
     * state and pausedOnStart is set.
     */
    private void startInitialPlayback() {
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        View view = player.createView(getActivity());
        view.setLayoutParams(layoutParam);
        view.setVisibility(View.VISIBLE);
        playerContainer.addView(view);

        actionType = "4";

        if (!DrivingStateObserver.getInstance().isDriving()) {
            playVideo("0", true);
        } else {
            pausedOnStart = true;
            hideLoading();
            showControls();
            controlView.setPause(true);
        }
    }

    /**
     * Replaces the render view with a fresh one from the player before switching to another video,
     * so the old picture is not reused.
     */
    private void recreateRenderView() {
        playerContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        View view = player.createView(getActivity());
        view.setLayoutParams(layoutParam);
        view.setVisibility(View.VISIBLE);
        playerContainer.addView(view);
    }

    /**
     * Runs from onPlay but only when the playVideo call passed autoPlay true. It empties the list,
     * removes the swipe callback and disables prev/next until the new related videos arrive.
     */
    private void reInitRelativeVideos() {
        if (!needReinitRelated) {
            return;
        }

        LogUtils.debug(TAG, "reInitRelativeVideoData");

        videoList.clear();
        videoContainer.setCallback(null);

        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        if (isNotMv()) {
            loadRelatedVideos(currentVideo);
        }
    }

    /**
     * Appends the loaded videos to the list that reInitRelativeVideos cleared. Swipe gestures and
     * prev/next are enabled only when at least one related video exists.
     */
    private void onRelatedVideosLoaded(List<FlowVideoPlayInfo> list) {
        LogUtils.info(TAG, "" + list.size());
        videoList.addAll(list);
        if (videoList.isEmpty()) {
            videoContainer.setCallback(null);
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
        } else {
            videoContainer.setCallback(new ContainerSlideCallback());
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
        }
    }

    /**
     * Shows the countdown dialog for videoList.get(0). onComplete calls it only when the list is
     * not empty, and it returns early when the activity is finishing or the fragment is detached.
     */
    private void showNextVideoDialog() {
        if (!isFragmentAlive()) {
            return;
        }
        FlowVideoPlayInfo nextVideo = videoList.get(0);
        nextVideoDialog = new PlayingSoonDialog(getContext(), nextVideo);
        nextVideoDialog.setListener(new VideoPlayDialogListener());
        nextVideoDialog.show();
    }

    /**
     * Both steps run on the UI thread through postToUi, so this can be called from account or
     * timer callbacks. It does nothing once the fragment is detached.
     */
    public void pauseAndPromptLogin() {
        postToUi(() -> {
            pauseVideo(true);
            AccountProxy.getInstance().loginWithDefaultSource(getContext());
        });
    }

    /**
     * Runnables are dropped silently when the fragment is no longer added, so callers must not
     * rely on them running.
     */
    @Override
    public void postToUi(Runnable runnable) {
        if (isAttached()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private boolean isPlayNextWhenVideoResume() {
        LogUtils.debug(TAG, "isPlayNextWhenVideoResume=" + playNextWhenResume);
        return playNextWhenResume;
    }

    private void setPlayNextWhenResume(boolean value) {
        LogUtils.debug(TAG, "playNextWhenVideoResume=" + value);
        this.playNextWhenResume = value;
    }

    /**
     * isAuto "1" (countdown timeout or resume) reports action type "3", anything else "2". The
     * finish report for the current video is sent before currentVideo is replaced, because
     * fillReportParams reads currentVideo, and it is skipped when onComplete already sent one. The
     * switch happens only with related videos and in the foreground. The new video then plays with
     * autoPlay true, so its own related list is loaded.
     */
    private void playNext(String isAuto) {
        LogUtils.debug(TAG, "playNext,mVideoList.size=" + videoList.size() + ",isForeground=" + isInForeground());
        if (TextUtils.equals(isAuto, "1")) {
            actionType = "3";
        } else {
            actionType = "2";
        }
        if (!completed) {
            onVideoFinishEvent("0", player.getCurrentPosition());
        }
        if (!videoList.isEmpty() && isInForeground()) {
            recreateRenderView();
            resetProgressText();
            showLoading();
            setCurrentVideoBeanFromInfo(videoList.get(0));
            player.stop();
            player.release();
            updateTitle(currentVideo);
            fromPage = "relevant";
            playVideo(isAuto, true);
        }
    }

    /**
     * Plays the last related video with action type "1". Unlike playNext, the finish report is
     * sent even after completion, and it is tagged with isAuto. Nothing happens with an empty list
     * or in the background.
     */
    private void playPrevious(String isAuto) {
        LogUtils.debug(TAG, "playPrev,mVideoList.size=" + videoList.size() + ",isForeground=" + isInForeground());
        if (!videoList.isEmpty() && isInForeground()) {
            actionType = "1";
            recreateRenderView();
            resetProgressText();
            showLoading();
            onVideoFinishEvent(isAuto, player.getCurrentPosition());
            setCurrentVideoBeanFromInfo(videoList.get(videoList.size() - 1));
            player.stop();
            player.release();
            updateTitle(currentVideo);
            fromPage = "relevant";
            playVideo("0", true);
        }
    }

    /**
     * The single path that loads a stream. It does nothing in the background and only prompts for
     * login when logged out. `from` becomes the is_auto value of the start report, and autoPlay
     * decides whether onPlay reloads the related list. The player is stopped and other playback
     * paused before the new URL is chosen.
     */
    public void playVideo(String from, boolean autoPlay) {
        if (!isInForeground()) {
            LogUtils.debug(TAG, "playVideo,not in foreground");
            return;
        }
        if (isNotLoggedIn()) {
            AccountProxy.getInstance().loginWithDefaultSource(getContext());
            LogUtils.debug(TAG, "playVideo,not in login");
            return;
        }

        LogUtils.debug(TAG, "playVideo："
                + currentVideo.getTitle());

        VideoPlayController.getInstance().setPlayState(4);
        VideoPlayController.getInstance().setCurrentVideo(currentVideo);
        needReinitRelated = autoPlay;
        VideoPlayController.getInstance().setPrepared(true);
        showLoading();
        player.stop();

        if (FlowPlayBridge.getInstance().isPlaying()) {
            FlowPlayBridge.getInstance().pause();
        }

        seekBar.setUserSeekable(false);
        // A replay or clarity switch keeps the position on the seek bar. For example, switching
        // clarity at 42000 of 180000 ms seeks to 42000. showReplayState sets progress to the
        // maximum, which fails the `<` test, so a replay from that state starts at 0 without a
        // seek.
        if ((completed || clarityChanging) && seekBar.getProgress() < seekBar.getMaxProgress()) {
            player.seekTo(seekBar.getProgress());
            seekBar.setUserSeekable(true);
        }

        // For cdn_source_type "0" with a video_api, the stream URL is fetched in the background
        // and onUrlReady plays it later. Otherwise play_url is used directly, and an empty URL
        // becomes error 404 in isUrlEmpty.
        if (isCdnSourceTypeZero() && !TextUtils.isEmpty(currentVideo.getVideo_api())) {
            setPlayUrlCallback(url -> onTencentMusicUrlGenerate(url));
            requestVideoApi();
        } else {
            if (isUrlEmpty(currentVideo.getPlay_url())) {
                return;
            }
            CurrentVideoHolder.getInstance().setVideo(currentVideo);
            player.playUri(currentVideo.getPlay_url());
            LogUtils.debug(TAG, "playVideo, mPresenter.start url:" + currentVideo.getPlay_url());

            // Removing the listener before adding it keeps exactly one registration however often
            // playVideo runs.
            StateNotifier.getInstance().removeListener(stateListener);
            StateNotifier.getInstance().addListener(stateListener);
        }

        // A replay with no related videos is reported as action type "7".
        if (completed && videoList.isEmpty()) {
            actionType = "7";
        }
        CommonReportParams.setCurPage("qflow_video_player");
        onVideoStartEvent(from);
        if (isNotLoggedIn()) {
            rootView.postDelayed(() -> pauseAndPromptLogin(), 1000);
        }

        // The pause icon is cleared and pausedOnStart is dropped even when the URL is still being
        // fetched, since a stream has now been requested.
        controlView.setPause(false);
        pausedOnStart = false;
    }

    /**
     * The empty-URL check also reports error 404, which showError treats as an out-of-shelf video.
     */
    private boolean isUrlEmpty(String url) {
        if (TextUtils.isEmpty(url)) {
            onError(404, "playVideo: getPlay_url is null");
            return true;
        }
        return false;
    }

    private boolean isCdnSourceTypeZero() {
        if (currentVideo == null) {
            return false;
        }
        return "0".equals(currentVideo.getCdn_source_type());
    }

    /**
     * True only while the clarity dialog's selection handler runs, so the playVideo it calls keeps
     * the current seek position.
     */
    private boolean clarityChanging;

    private void setCurrentVideoBean(VideoBean videoBean) {
        currentVideo = videoBean;
        LogUtils.debug(TAG, "setCurrentVideoBean:"
                + currentVideo.getPlay_url());
    }

    /**
     * Converts a related-list entry with FlowVideoListVM.toVideoBean. The converted bean's
     * play_url is used as is, and applyClarity is not run for it.
     */
    private void setCurrentVideoBeanFromInfo(FlowVideoPlayInfo videoBean) {
        currentVideo = FlowVideoListVM.toVideoBean(videoBean);
        LogUtils.debug(TAG, "FlowVideoPlayInfo setCurrentVideoBean:"
                + currentVideo.getPlay_url());
    }

    private boolean isCompleted() {
        return completed;
    }

    /**
     * A new presenter is created for each load, and its result goes to onRelatedVideosLoaded.
     * MediaPlayer commands check relevantPresenter being null to tell that no list was ever
     * requested.
     */
    private void loadRelatedVideos(VideoBean currentVideo) {
        relevantPresenter = new VideoRelevantPresenter(relevantView);
        relevantPresenter.loadRelevant(currentVideo.getVid(),
                currentVideo.getSource_info(), list -> onRelatedVideosLoaded(list));
    }

    /**
     * The order matters. Views are bound first, currentVideo is set before initClarity because
     * applyClarity writes its play_url, initData creates the player that bindClickListeners'
     * seek-bar setup reads, and the screen mode is applied last.
     */
    protected void onViewCreatedLayout(ViewTreeObserver.OnGlobalLayoutListener l) {
        bindViews(rootView);
        setCurrentVideoBean((VideoBean) (getArguments().getSerializable("video")));
        initClarity();
        initData();
        bindClickListeners();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(l);
        allLayoutLoaded = true;
        LogUtils.debug(TAG, "onGlobalLayout");
        applyScreenMode();
    }

    /**
     * Config screen type 1 sets full-screen window flags and hides the navigation bar. Type 2 sets
     * the full-screen flag and asks the extensible API for full screen. Type 0 with the immersive
     * or status-bar option pushes the close button down by the status-bar height. Other values
     * change nothing.
     */
    private void applyScreenMode() {
        int screenType = MusicConfigManager.getInstance().getUiConfigBean().getVideoScreenType();
        switch (screenType) {
            case 1:
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  // 状态栏不可见
                break;
            case 2:
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setFullScreenViaPal(true);
                break;
            case 0:
                if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()||MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()){
                    ActivityThemeSetter.useImmersiveMode(getActivity());
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) quitImage.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin,ActivityThemeSetter.getStatusBarHeight(getActivity()),layoutParams.rightMargin,layoutParams.bottomMargin);
                    quitImage.setLayoutParams(layoutParams);
                    ActivityThemeSetter.applyStatusBar(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * relevantView is looked up only in non-MV mode, so it stays null in MV mode and every use of
     * it sits behind isNotMv. Skin and tablet adjustments run last because they need the views
     * found here.
     */
    protected void bindViews(View rootView) {
        viewsBound = true;
        loadingProgressBar = rootView.findViewById(R.id.progressBar);
        videoContainer = rootView.findViewById(R.id.root_video_play);
        primaryTitleText = rootView.findViewById(R.id.tv_primary);
        relevantTitleText = rootView.findViewById(R.id.tv_relevant);
        relevantTopGuideline = rootView.findViewById(R.id.gl_relevant_top);
        pauseStatusGuideline = rootView.findViewById(R.id.guideline_relevant_video_pause_status);
        controlView = rootView.findViewById(R.id.videoPlayView);

        if (isNotMv()) {
            relevantTopY = relevantTopGuideline.getY();
            LogUtils.debug(TAG, "mGlRelevantTopY=" + relevantTopY);
            relevantView = rootView.findViewById(R.id.videoRelevantView);
            relevantView.setParentFragment(this);
        }

        quitImage = rootView.findViewById(R.id.quit);
        relevantGuideline = rootView.findViewById(R.id.guideline_relevant);
        screenBottomGuideline = rootView.findViewById(R.id.guideline_screen_bottom);
        seekBar = rootView.findViewById(R.id.player_progress_seek_bar);
        playerContainer = rootView.findViewById(R.id.render_view);
        relevantShadow = rootView.findViewById(R.id.v_relevant_shadow);

        progressTimeText = rootView.findViewById(R.id.tv_progress_time);
        durationText = rootView.findViewById(R.id.tv_duration);

        prevButton = rootView.findViewById(R.id.play_control_bar_prev);
        nextButton = rootView.findViewById(R.id.play_control_bar_next);
        playPauseButton = rootView.findViewById(R.id.play_control_bar_play_pause);
        seekProgressText = rootView.findViewById(R.id.play_progress_seek_text);

        noNetworkGroup = rootView.findViewById(R.id.main_no_network_group);
        retryButton = rootView.findViewById(R.id.main_retry_button);
        retryMantle = rootView.findViewById(R.id.main_retry_button_mantle);
        fastNoNetworkImage = rootView.findViewById(R.id.fast_no_network_image);

        retryBackground = rootView.findViewById(R.id.main_btn_retry_bg);
        tooFastNoNetworkText = rootView.findViewById(R.id.main_too_fast_no_network);

        clarityText = rootView.findViewById(R.id.tv_clarity);

        rootView.findViewById(R.id.view_screen_full).setOnClickListener(this);
        updateSkinResources();
        applyTabletLayout();
    }

    /**
     * Runs only for videos that offer a clarity choice. The level comes from the "VIDEO_CLARITY"
     * key of the default MMKV store, with 2 when nothing is saved. The clarity label becomes
     * clickable only here.
     */
    private void initClarity() {
        if (!currentVideo.isShowClarity()) {
            return;
        }
        int clarity = MMKV.defaultMMKV().getInt("VIDEO_CLARITY", 2);
        savedClarity = clarity;
        currentClarity = clarity;
        applyClarity(clarity);
        clarityText.setOnClickListener(this);
    }

    private int savedClarity = 2;

    /**
     * Opening the dialog cancels the auto-hide. The chosen level is persisted even when it equals
     * the current one, but only a different level changes the URL, restarts playback at the seek
     * position (unless completed), hides the controls and closes the dialog. On dismiss, the
     * auto-hide is re-armed if the video is playing.
     */
    private void showClarityDialog() {
        uiHandler.removeMessages(NO_CLOSE);
        clarityDialog = new ClarityDialog(getContext(), currentClarity,
                currentVideo.getUrl_360p(),
                currentVideo.getUrl_480p(),
                currentVideo.getUrl_720p(),
                currentVideo.getUrl_1080p(),
                new ClarityDialog.QualityListener() {
                    @Override
                    public void onQualitySelected(int clarity) {

                        clarityChanging = true;
                        MMKV.defaultMMKV().putInt("VIDEO_CLARITY", clarity);
                        if (currentClarity != clarity) {
                            applyClarity(clarity);
                            if (!completed) {
                                playVideo("1", false);
                            }
                            hideControlsAndRelevant();
                            clarityDialog.dismiss();
                        }
                        clarityChanging = false;
                    }
                });

        clarityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (VideoPlayController.getInstance().isPlaying()) {
                    uiHandler.sendEmptyMessageDelayed(NO_CLOSE, 5000);
                }
            }
        });
        clarityDialog.show();
    }

    /**
     * Shows the controls: non-MV mode raises the list a little, MV mode toggles the views
     * directly. While playing, the NO_CLOSE message hides them again after 5000 ms.
     */
    private void showControls() {
        if (isNotMv()) {
            slideRelevantViewUpLittle();
        } else {
            quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
            controlView.setVisibility(View.VISIBLE);
            primaryTitleText.setVisibility(View.VISIBLE);
            quitImage.setVisibility(View.VISIBLE);
            updateClarityVisibility(true);
            relevantShadow.setAlpha(1);
            relevantViewShow = true;
        }
        if (VideoPlayController.getInstance().isPlaying()) {
            uiHandler.sendEmptyMessageDelayed(NO_CLOSE, 5000);
        }
    }

    // clarity levels: 2 = 1080p, 1 = 720p, 0 = 480p, 4 = 360p; falls back to the next lower one when missing
    private void applyClarity(int clarity) {

        if (currentVideo == null) {
            return;
        }
        currentClarity = clarity;
        if (clarity == 2) {
            if (TextUtils.isEmpty(currentVideo.getUrl_1080p())) {
                applyClarity(1);
            } else {
                currentVideo.setPlay_url(currentVideo.getUrl_1080p());
                clarityText.setText(R.string.clarity_1080);
            }
        } else if (clarity == 1) {
            if (TextUtils.isEmpty(currentVideo.getUrl_720p())) {
                applyClarity(0);
            } else {
                currentVideo.setPlay_url(currentVideo.getUrl_720p());
                clarityText.setText(R.string.clarity_720);
            }

        } else if (clarity == 0) {
            if (TextUtils.isEmpty(currentVideo.getUrl_480p())) {
                applyClarity(4);
            } else {
                currentVideo.setPlay_url(currentVideo.getUrl_480p());
                clarityText.setText(R.string.clarity_480);
            }
        } else if (clarity == 4) {
            currentVideo.setPlay_url(currentVideo.getUrl_360p());
            clarityText.setText(R.string.clarity_360);
        }
    }

    /**
     * Wires clicks, the seek-bar helper, the driving listener and the controller response
     * listener. The helper receives player cast to PlayerPresenter, which initData created, so
     * this must run after initData. onDestroy removes the driving and response listeners.
     */
    protected void bindClickListeners() {
        quitImage.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        if (isNotMv()) {
            relevantView.setOnPortraitReachTopListener(this);
        }
        playerContainer.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        seekBarPresenter = new SeekBarViewHelper(seekBar, progressTimeText, durationText, seekProgressText);
        initSeekBar();
        SeekBarViewHelper.TrackingListener seekListener = seekBarPresenter.getSeekListener();
        seekListener.setLayout(this.getControlView(), R.id.play_progress_seek_text);
        seekListener.setPresenter((PlayerPresenter) player);
        seekListener.setPlayControl(this);
        // The helper's tracking flag mirrors completed, and setCompleted keeps the two in step
        // afterwards.
        seekListener.setTracking(completed);
        seekBar.setSeekBarListener(seekListener);
        DrivingStateObserver.getInstance().addListener(drivingStateListener);
        VideoPlayController.getInstance().setResponseListener(responseListener);
    }

    /**
     * Resets the seek helper's time text. It does nothing before bindClickListeners has created
     * the helper.
     */
    public void resetSeekBar() {
        if (seekBarPresenter != null) {
            seekBarPresenter.resetTimeText();
        }
    }

    /**
     * Keeps the seek listener's tracking flag equal to completed. Before the helper exists, only
     * the field is set.
     */
    private void setCompleted(boolean completed) {
        if (seekBarPresenter != null) {
            seekBarPresenter.getSeekListener().setTracking(completed);
        }
        this.completed = completed;
    }

    /**
     * Entry point for taps in the related list. The click report still describes the video that
     * was playing. An out-of-range position only changes fromPage and recreates the render view,
     * without loading anything.
     */
    public void playRelatedVideo(int position, String from) {
        this.fromPage = from;
        recreateRenderView();
        EventProxy.relatedVideoEvent(
                "video_click",
                currentVideo.getVid(),
                currentVideo.getTitle(),
                currentVideo.getSource_info(),
                String.valueOf(0));

        if (videoList.size() > 0 && position < videoList.size()) {
            actionType = "4";
            onVideoFinishEvent("0", player.getCurrentPosition());
            setCurrentVideoBeanFromInfo(videoList.get(position));
            updateTitle(currentVideo);
            playVideo("0", true);
        }
    }

    /**
     * Swaps skin-dependent images and colours and falls back to the bundled drawables and colour.
     * The retry background is cleared for skin id "0". StateListDrawable uses the first matching
     * state set, so the pressed entry must come before the empty catch-all set.
     */
    protected void updateSkinResources() {
        LogUtils.debug(TAG, "updateExcessSkin:" + SkinUpdateManager.getInstance().getCurrentSkinId());
        VideoSkinHelper skinHelper = new VideoSkinHelper(getActivity());

        final Drawable fastNoNetDrawable = skinHelper.getImageDrawable("err_net.png", fastNoNetworkImage.getDrawable());
        final Drawable btnRetryBg = skinHelper.getImageDrawable("shadow_80brand.9.png", getResources().getDrawable(R.drawable.shadow_80brand));

        final Drawable setBackground = "0".equals(SkinUpdateManager.getInstance().getCurrentSkinId()) ? null : btnRetryBg;
        int btnBg = skinHelper.getColor(new String[]{"errTipStyle", "buttonStyle", "backgroundStyle"},
                "backgroundColor",
                getResources().getColor(R.color.primary_btn_bg_normal));

        fastNoNetworkImage.setImageDrawable(fastNoNetDrawable);
        retryBackground.setBackground(setBackground);

        // normal背景
        GradientDrawable bgNormal = new GradientDrawable();
        bgNormal.setColor(btnBg);
        bgNormal.setShape(GradientDrawable.RECTANGLE);
        int tp36 = R.dimen.tp_36;
        bgNormal.setCornerRadius(tp36);

        // pressed
        GradientDrawable bgPress = new GradientDrawable();
        // 获取黑色
        int black = getResources().getColor(R.color.flow_common_black_30);
        bgPress.setColor(black);
        bgPress.setShape(GradientDrawable.RECTANGLE);
        bgPress.setCornerRadius(tp36);

        StateListDrawable backgroundDrawable = new StateListDrawable();
        backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, bgPress);
        backgroundDrawable.addState(new int[]{}, bgNormal);

        retryButton.setBackground(backgroundDrawable);
        retryMantle.setBackground(bgNormal);
    }

    /**
     * Applies only when DeviceUtils reports screen type 1. It enlarges the no-network image, text
     * and retry views and moves the list guidelines. The list height is recomputed in a post
     * because the guideline's Y is known only after the next layout. The seek bar width is
     * 0.8958333 of the screen width, for example 1920 gives 1719.99 and therefore 1719 px.
     */
    protected void applyTabletLayout() {
        boolean isTablet = DeviceUtils.getScreenType() == 1;
        if (!isTablet) {
            return;
        }

        ViewGroup.LayoutParams lp2 = fastNoNetworkImage.getLayoutParams();
        int tp320 = (int) getResources().getDimension(R.dimen.tp_320);
        lp2.width = lp2.height = tp320;
        fastNoNetworkImage.setLayoutParams(lp2);

        tooFastNoNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

        ViewGroup.LayoutParams lp1 = retryButton.getLayoutParams();
        lp1.height = (int) getResources().getDimension(R.dimen.tp_80);
        lp1.width = (int) getResources().getDimension(R.dimen.tp_428);

        ViewGroup.LayoutParams lp = retryBackground.getLayoutParams();
        lp.height = (int) getResources().getDimension(R.dimen.tp_100);
        lp.width = (int) getResources().getDimension(R.dimen.tp_448);
        retryBackground.setLayoutParams(lp);

        if (isNotMv()) {
            relevantGuideline.setGuidelinePercent(0.055f);
            relevantTopGuideline.setGuidelinePercent(0.199f);


            ViewGroup.LayoutParams layoutParams = relevantView.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            relevantView.setLayoutParams(layoutParams);

            tooFastNoNetworkText.post(() -> {
                relevantTopY = relevantTopGuideline.getY();
                LogUtils.debug(TAG, "mGlRelevantTopY=" + relevantTopY);

                ViewGroup.LayoutParams layoutParam = relevantView.getLayoutParams();
                layoutParam.height = (int) (rootView.getHeight() - relevantTopY);
                relevantView.setLayoutParams(layoutParam);
            });
        }

        int progressWidth = (int) (DeviceUtils.getScreenWidth(getContext()) * 0.8958333f);
        ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
        layoutParams.width = progressWidth;
        seekBar.setLayoutParams(layoutParams);
    }

    /**
     * Replaced on each API-based playVideo. parseQZOutputJson calls it only when not null.
     */
    public void setPlayUrlCallback(PlayUrlCallback playUrlCallback) {
        this.playUrlCallback = playUrlCallback;
    }

    /**
     * Density is adjusted before super.onCreate. refreshLoginState runs while player is still
     * null, so it can update loggedIn but cannot start playback. The launch event is posted after
     * this instance registers with EventBus, so it also receives its own event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        super.onCreate(savedInstanceState);
        refreshLoginState();
        LogUtils.debug(TAG, "onCreate");
        VideoPlayController.getInstance().notifyPlayResumed();
        SkinManager.getInstance().addObserver(this);
        AccountProxy.getInstance().addAccountListener(accountListener);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new VideoLaunchEvent(launchTime));
    }

    /**
     * fromPage is read before inflation because bindViews branches on isNotMv. All view setup
     * waits for the first global layout, when guideline positions and the root size are known.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        this.fromPage = getArguments().getString("from");
        EventProxy.pageVisit("page_visit", "900102", "1", "qflow_video_player");
        rootView = inflater
                .inflate(getLayoutResId(), container, false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onViewCreatedLayout(this);
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        View writeView = rootView;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, writeView);
        return writeView;
    }

    /**
     * Sends a finish report tagged "1" with the current position, then tears down in order:
     * timers, player state, the player itself, and the listeners and observers added in onCreate,
     * bindClickListeners and playVideo. Pending handler messages are dropped and full screen is
     * turned off through the extensible API.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        onVideoFinishEvent("1", player.getCurrentPosition());
        LogUtils.debug(TAG, "onDestroy");
        releaseTimers();
        VideoPlayController.getInstance().setPlayState(-1);
        VideoPlayController.getInstance().notifyPlayStopped();
        stopPlayer();
        player.release();
        CurrentVideoHolder.getInstance().setVideo(null);
        StateNotifier.getInstance().removeListener(stateListener);
        CurrentPlayerManager.getInstance().clearPlayer();
        DrivingStateObserver.getInstance().removeListener(drivingStateListener);
        VideoPlayController.getInstance().setResponseListener(null);
        unregisterSpeechListener();
        SkinManager.getInstance().removeObserver(this);
        seekBarPresenter.detachPresenter();
        AccountProxy.getInstance().removeAccountListener(accountListener);
        uiHandler.removeCallbacksAndMessages(null);
        setFullScreenViaPal(false);
    }

    /**
     * Cancels the running progress task and the Timer itself, so nothing can be scheduled
     * afterwards.
     */
    private void releaseTimers() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        timer.cancel();
    }

    /**
     * Stops the progress task before the player so a tick does not read a stopped player.
     */
    private void stopPlayer() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        player.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
    }

    /**
     * Does nothing once the activity is gone. Every error is reported and sets play state 3 before
     * the retry decision. For example, a failed URL request (15002 → 15001) before any progress
     * replays once without UI; a second failure shows the overlay. The UI part is posted with
     * runOnUiThread.
     */
    @Override
    public void onError(int type, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        LogUtils.error(TAG, "onError,type=" + type + ",msg=" + msg
                + ",bean=" + GsonUtils.convert2String(currentVideo));

        // a failed video api request is handled as a network error
        if (type == 15002) {
            type = 15001;
        }

        onVideoErrorEvent(msg, String.valueOf(type));
        VideoPlayController.getInstance().setPlayState(3);

        // the first network error before any progress is retried silently
        if (firstNetErrorCount == 0
                && type == 15001
                && (seekBar == null || seekBar.getProgress() == 0)) {
            LogUtils.debug(TAG, "dealFirstTimeNetError,NETWORK_ERROR,playVideo");
            firstNetErrorCount++;
            playVideo("0", false);
            return;
        }

        int finalType = type;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoPlayController.getInstance().notifyError(finalType, msg);
                hideLoading();
                showError(finalType, msg);

            }
        });
    }

    /**
     * Counts silent retries since the last onPlay. The retry branch in onError allows exactly one.
     */
    private int firstNetErrorCount = 0;

    /**
     * Used after completion when there are no related videos. Progress is set to the maximum and
     * the time text to the duration, so playVideo's `< max` test fails and a replay starts from 0.
     */
    protected void showReplayState() {
        userWishPlay = false;
        controlView.setReset(true);
        pauseVideo(true);
        seekBar.setProgress(seekBar.getMaxProgress());
        seekBar.setUserSeekable(true);
        progressTimeText.setText(durationText.getText().toString());
    }

    /**
     * 403, 404, 15002 and 15003 mark the video as out of shelf: the seek bar is reset and locked,
     * and the button becomes "OK" and closes the page. 15001 shows the network message with a
     * retry button. Other types show the raw message and code and leave the button's listener
     * unchanged.
     */
    private void showError(int type, String msg) {

        hideControlsAndRelevant();

        noNetworkGroup.setVisibility(View.VISIBLE);
        tooFastNoNetworkText.setText(msg + "-----" + type);

        switch (type) {

            case 403:
            case 404:
            case 15002:
            case 15003:
                LogUtils.debug(TAG, type + "------" + msg);
                outOfShelf = true;
                seekBar.setProgress(0);
                resetSeekBar();
                seekBar.setUserSeekable(false);
                retryButton.setText(getString(R.string.m_ok));
                tooFastNoNetworkText.setText(getString(R.string.txt_may_out_of_shelf));
                retryButton.setOnClickListener(this::onOutOfShelfRetry);
                break;
            case 15001:
                tooFastNoNetworkText.setText(getString(R.string.net_error));
                retryButton.setOnClickListener(v -> onNetworkErrorRetry(v));
                break;
            default:
                LogUtils.debug(TAG, "default,dealErrorMsg,type=" + type + ",msg=" + msg);
                break;
        }
    }

    /**
     * Retry after a network error. With progress made and not completed, it seeks and plays
     * play_url directly, without playVideo's start report or URL fetch. Otherwise it restarts
     * through playVideo.
     */
    private void onNetworkErrorRetry(View btnView) {
        EventCollector.getInstance().onViewClickedBefore(btnView);
        showLoading();
        userWishPlay = true;
        noNetworkGroup.setVisibility(View.GONE);
        LogUtils.debug(TAG, "dealErrorMsg,NETWORK_ERROR,title=" + currentVideo.getTitle());

        if (seekBar != null && seekBar.getProgress() != 0 &&
                !completed) {
            LogUtils.debug(TAG, "dealErrorMsg,NETWORK_ERROR,continuePlayVideo,progress="
                    + seekBar.getProgress());
            if (FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().pause();
            }

            if (requestAudioFocus()) {
                player.seekTo(seekBar.getProgress());
                CurrentVideoHolder.getInstance().setVideo(currentVideo);
                player.playUri(currentVideo.getPlay_url());
            }

        } else {
            LogUtils.debug(TAG, "dealErrorMsg,NETWORK_ERROR,playVideo");
            playVideo("0", false);
        }
        EventCollector.getInstance().onViewClicked(btnView);
    }

    /**
     * Closes the page. Because outOfShelf is still true, onCloseClick also posts the
     * CommHippyEvent.
     */
    private void onOutOfShelfRetry(View btnView) {
        EventCollector.getInstance().onViewClickedBefore(btnView);
        noNetworkGroup.setVisibility(View.GONE);
        onCloseClick();
        EventCollector.getInstance().onViewClicked(btnView);
    }

    public void unregisterSpeechListener() {
        VisionManager.getInstance().unregisterVisionCallback("VIDEO_PLAYER", speechListener);
    }

    public void registerSpeechListener() {
        VisionManager.getInstance().registerVisionCallback("VIDEO_PLAYER", speechListener);
    }

    /**
     * Both instances get each other's launch events only if both are registered: the newer one
     * posts after the older registered, so the older one sees a foreign timestamp and finishes its
     * host activity, while the newer one only sees its own event. Errors during finishing are
     * logged and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VideoLaunchEvent event) {
        if (event.timestamp != launchTime) {
            try {
                LogUtils.error(TAG, "another video launched, should not happen!");
                if (getActivity() instanceof JsFragmentHostActivity) {
                    getActivity().finish();
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, e.getMessage());
            }
        } else {
            LogUtils.debug(TAG, "self pass");
        }
    }

    /**
     * String commands are ignored unless the page is resumed. A toggle pauses a playing video or
     * resumes a paused one, and next and previous go through the same paths as the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        LogUtils.debug(TAG, "onUserEvent,event = " + event);
        if (!inForeground) {
            LogUtils.debug(TAG, "not resumed, pass!");
            return;
        }
        if (TextUtils.equals(CONTINUE_ACTION, event)) {
            if (player != null && player.isPlaying()) {
                pauseVideo(true);
                userWishPlay = false;
            } else if (player != null && !player.isPlaying()) {
                userWishPlay = true;
                continuePlay(true);
            }
        } else if (TextUtils.equals(SKIP_NEXT_ACTION, event)) {
            playNext("0");
        } else if (TextUtils.equals(SKIP_PRE_ACTION, event)) {
            playPrevious("0");
        }
    }

    /**
     * The logged-in state counts only when the account is logged in and not expired, and only
     * changes are acted on. Becoming logged in with a ready player resumes from the seek position,
     * or replays if completed. Losing it pauses and opens the login flow.
     */
    private void refreshLoginState() {
        boolean newState = AccountProxy.getInstance().isLoggedIn()
                && !AccountProxy.getInstance().isExpired();
        if (newState != loggedIn) {
            loggedIn = newState;
            if (newState) {
                if (player != null && seekBar != null) {
                    userWishPlay = true;
                    postToUi(() -> {
                        if (!completed) {
                            player.seekTo(seekBar.getProgress());
                            continuePlay(true);
                        } else {
                            playVideo("1", false);
                        }
                    });
                }
            } else if (isNotLoggedIn()) {
                pauseAndPromptLogin();
            }
        }
    }

    public boolean isNotLoggedIn() {
        return !loggedIn;
    }

    /**
     * Maps audio focus changes to playback. Loss and transient loss pause as a non-user action.
     * Duck-able loss lowers the volume. Gain resumes a pause that was not made by the user, or one
     * the gateway reports as delayed, and restores a ducked volume.
     */
    private final StateNotifier.StateListener stateListener = new StateNotifier.StateListener() {
        @Override
        public void onStateChanged(int changedState, String changedReason) {
            switch (changedState) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AUDIOFOCUS_LOSS");
                    if (player != null && player.isPlaying()) {
                        pauseVideo(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    if (player != null && player.isPlaying()) {
                        pauseVideo(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    if (player != null && player.isPlaying()) {
                        LogUtils.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,duckPlay");
                        duckPlaying = true;

                        player.decreaseVolume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtils.debug(TAG, "AUDIOFOCUS_GAIN, isPausedByUser: " + VideoPlayController.getInstance().isActive()
                            + ",mDuckPlay=" + duckPlaying);

                    if (!VideoPlayController.getInstance().isActive() || AudioFocusGateway.getInstance().isPlaybackDelayed()) {
                        if (player != null && !player.isPlaying()) {
                            continuePlay(false);
                        }
                    }
                    if (duckPlaying) {
                        duckPlaying = false;
                        if (player != null) {
                            player.resumeVolume();
                        }
                    }
                    break;
                default:
                    LogUtils.debug(TAG, "onAudioFocusChange,default");
                    break;
            }
        }
    };

    /**
     * Both login and expiry changes re-evaluate the combined logged-in state. The bind-activity
     * callback is ignored.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {

        }

        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource uniqueId) {
            refreshLoginState();
        }

        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource uniqueId) {
            refreshLoginState();
        }
    };

    /**
     * Only onNormalClick acts, and only for "quit": it resolves the id name to a view in rootView
     * and clicks it if visible and clickable. It returns 1 when clicked, 0 when not handled or not
     * clickable, and -1 when context or root view is missing.
     */
    private class SpeechCommandListener implements SpeechPageCallback {
        @Override
        public int onTabSelected(int index) {
            return 0;
        }

        @Override
        public int dispatchVisionShow(boolean showStatus) {
            return 0;
        }

        @Override
        public int onListPageNext() {
            return 0;
        }

        @Override
        public int onListPagePrevious() {
            return 0;
        }

        @Override
        public int onPageTagChanged(String tag) {
            return 0;
        }

        @Override
        public int onListItemClick(int target, int index) {
            return 0;
        }

        @Override
        public void onHippyBroadcast(Bundle bundle) {

        }

        @Override
        public int onNormalClick(String id) {
            LogUtils.debug(TAG, "onNormalClick,id=" + id);
            if (TextUtils.equals(id, "quit")) {
                Resources resources = getResources();
                Context context = getContext();

                if (context != null && rootView != null) {
                    // The spoken id is also the resource id name, so "quit" resolves to the close
                    // button.
                    int resourceId = resources.getIdentifier(id, "id", context.getPackageName());

                    View viewById = rootView.findViewById(resourceId);
                    if (viewById != null && viewById.getVisibility() == View.VISIBLE && viewById.isClickable()) {
                        LogUtils.debug(TAG, "view = visible");
                        ViewUtils.click(viewById, true);
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
            return 0;
        }
    }

    /**
     * The exit button of the restriction dialog in scene "sceneTypeVideo" finishes the host
     * activity. Checkbox changes are ignored.
     */
    private DrivingRestrictionDialogManager.DialogListener drivingDialogListener = new DrivingRestrictionDialogManager.DialogListener() {

        @Override
        public void onCheckBoxCheckedChanged(String scene, String function, boolean checked) {
        }

        @Override
        public void onBtnClick(String scene, String function) {
            LogUtils.debug(TAG, "onBtnClick: sceneType = " + scene + ", action = " + function);
            if ("sceneTypeVideo".equals(scene) && "exit".equals(function)) {
                LogUtils.debug(TAG, "onBtnClick: SCENE_TYPE_VIDEO && BUTTON_ACTION_EXIT");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    private final DrivingStateObserver.DrivingStateListener drivingStateListener = status -> onDrivingStateChange(status);

    /**
     * Status 1 pauses the video unless it is already paused or the error overlay is shown. The
     * pause is posted to the UI thread because the thread the listener fires on is logged, not
     * assumed. Status 0 and unknown values change nothing.
     */
    private void onDrivingStateChange(int drivingState) {
        LogUtils.debug(TAG, "onDrivingStateChange,"
                + "threadName="
                + Thread.currentThread().getName() + ","
                + "status=" + drivingState);
        switch (drivingState) {
            case 1:
                if (isBusy()) {
                    LogUtils.debug(TAG, "invalidateDrivingSafeDialogCondition");
                } else {
                    postToUi(() -> pauseVideo(true));
                }
                break;
            case 0:
                break;
            default:
                LogUtils.debug(TAG, "onDrivingStateChange,default,status=" +
                        drivingState);
                break;
        }
    }

    /**
     * True when a player exists and is not playing, or when the error overlay is visible. With no
     * player, only the overlay counts.
     */
    private boolean isBusy() {
        return (player != null && !player.isPlaying()) || noNetworkGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Countdown expiry plays the next video with isAuto "1". When the page is in the background
     * that call does nothing, so the flag is set and onResume plays it. Cancel raises the related
     * list and clears userWishPlay.
     */
    private class VideoPlayDialogListener implements PlayingSoonDialog.PlayingSoonListener {

        @Override
        public void onTimeout() {
            userWishPlay = true;
            playNext("1");
            setPlayNextWhenResume(!isInForeground());
        }

        @Override
        public void onClose() {
            userWishPlay = false;
            onCloseClick();
        }

        @Override
        public void onPlay() {
            userWishPlay = true;
            playNext("0");
        }

        @Override
        public void onCancelClick() {
            slideUpRelevantView();
            userWishPlay = false;
        }
    }

    /**
     * Handles playback commands from VideoPlayController. Every command returns 1 in the
     * background. Play and pause post their work to the UI thread and return 0. Next and previous
     * return -1 when no list was ever requested or it is empty, -2 while still loading, and 0
     * otherwise. Reports use source "2".
     */
    private class VideoPlayResponseListener implements VideoPlayController.VideoPlayResponseListener {
        @Override
        public int play() {
            LogUtils.debug(TAG, "VideoPlayResponseListener,video play,mIsCompleted="
                    + completed + ",isPlaying=" + player.isPlaying() + ",isForeground=" + isInForeground());
            if (!isInForeground()) {
                return 1;
            }

            postToUi(() -> {
                if (completed) {
                    userWishPlay = true;
                    playVideo("0", false);
                } else if (!player.isPlaying()) {
                    userWishPlay = true;
                    continuePlay(true);
                }
            });
            EventProxy.playPageClick(
                    "click_playpage_play",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(2));
            return 0;
        }

        @Override
        public int pause() {
            LogUtils.debug(TAG, "VideoPlayResponseListener,video pause,mIsCompleted="
                    + completed + ",isPlaying=" + player.isPlaying() + ",isForeground=" + isInForeground());
            if (!isInForeground()) {
                return 1;
            }
            postToUi(() -> {
                if (!completed && player.isPlaying()) {
                    userWishPlay = false;
                    pauseVideo(true);
                    EventProxy.playPageClick(
                            "click_playpage_pause",
                            currentVideo.getVid(),
                            currentVideo.getTitle(),
                            currentVideo.getSource_info(),
                            String.valueOf(2));
                } else {
                    // A pause command on a paused or finished video still marks the state as
                    // user-set, so focus gain will not resume it.
                    VideoPlayController.getInstance().setActive(true);
                }
            });
            return 0;
        }

        @Override
        public int next() {

            if (relevantPresenter == null) {
                return -1;
            }
            LogUtils.debug(TAG, "VideoPlayResponseListener,video next,"
                    + "isForeground=" + isInForeground());
            if (!isInForeground()) {
                return 1;
            }

            userWishPlay = true;
            playNext("0");
            EventProxy.playPageClick(
                    "click_playpage_next",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(2));

            // playNext has already run when these checks happen, so the return code describes the
            // list state; with an empty list it only sent the finish report.
            if (relevantPresenter.isLoading()) {
                return -2;
            }

            if (videoList.isEmpty()) {
                return -1;
            }
            return 0;
        }

        /**
         * Returns 1 in the background or on success, -1 without a player or for a non-zero target
         * while not playing, and -2 for a target at or past the duration. A target of 0 also
         * dismisses a running next-video countdown. Example: finished video, seek(0) → dialog
         * closed, progress 0, playVideo seeks to 0.
         */
        @Override
        public int seek(int destTime) {
            if (!isInForeground()) {
                return 1;
            }

            if (player == null || (!player.isPlaying() && destTime != 0)) {
                return -1;
            }

            if (seekBar == null || destTime >= seekBar.getMaxProgress()) {
                return -2;
            }

            if (destTime == 0 && nextVideoDialog != null && nextVideoDialog.isShowing() && isFragmentAlive()) {
                nextVideoDialog.cancelCountdown();
                nextVideoDialog.dismiss();
                userWishPlay = false;
            }
            // The target is written to the seek bar first, because playVideo takes the resume
            // position from the seek bar. A playing video seeks in place.
            seekBar.setProgress(destTime);
            if (completed || pausedOnStart || !player.isPlaying()) {
                playVideo("1", false);
            } else {
                player.seekTo(destTime);
            }
            return 1;
        }

        /**
         * The stop command plays the previous related video. Its return codes match next().
         */
        @Override
        public int stop() {

            if (relevantPresenter == null) {
                return -1;
            }

            LogUtils.debug(TAG,
                    "VideoPlayResponseListener,video prev,"
                            + "isForeground=" + isInForeground());

            if (!isInForeground()) {
                return 1;
            }
            userWishPlay = true;
            playPrevious("0");
            EventProxy.playPageClick(
                    "click_playpage_back",
                    currentVideo.getVid(),
                    currentVideo.getTitle(),
                    currentVideo.getSource_info(),
                    String.valueOf(2));

            if (relevantPresenter.isLoading()) {
                return -2;
            }

            if (videoList.isEmpty()) {
                return -1;
            }
            return 0;
        }

        /**
         * Finishes the host activity when it is a JsFragmentHostActivity, otherwise goes through
         * the normal close logic.
         */
        @Override
        public void closeVideoPlayer() {
            if (getActivity() instanceof JsFragmentHostActivity) {
                getActivity().finish();
            } else {
                VideoPlayFragment.this.onCloseClick();
            }
        }
    }

    /**
     * Runs on the Timer thread and hops to the UI thread. Attachment is checked on both sides
     * because the fragment can detach in between. While the duration is 0 the seek bar is not
     * updated, and each tick also pauses other playback.
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isAttached()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAttached()) {
                            if (FlowPlayBridge.getInstance().isPlaying()) {
                                LogUtils.debug(TAG, "Video is onPlay,playBridge is playing");
                                FlowPlayBridge.getInstance().pause();
                            }
                            if (player.getDuration() != 0L && seekBar != null && seekBarPresenter != null) {
                                int position = (int) player.getCurrentPosition();
                                seekBar.setProgress(position);
                                seekBarPresenter.updateProgress(position, position, player.getDuration());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Slide-up ticks cross-fade controls and list title through updateRelevantFraction. At
     * fraction 1 the container is marked at the top and the list may scroll. Slide-down ticks fade
     * back only if the list was raised at least once, and always clear the at-top mark.
     */
    private class RelevantViewAnimListener implements ValueAnimator.AnimatorUpdateListener {
        private final boolean slideUp;

        public RelevantViewAnimListener(boolean slideUp) {
            this.slideUp = slideUp;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            if (slideUp) {
                relevantSlidUp = true;
                updateRelevantFraction(fraction);
                videoContainer.setAtTop(fraction == 1.0F);
                if (fraction == 1.0F) {
                    relevantView.setCanScrollListVertically(true);
                }
            } else {
                if (relevantSlidUp) {
                    updateRelevantAlpha(fraction);
                }
                videoContainer.setAtTop(false);
            }
        }
    }

    /**
     * Show ticks make the controls visible and fade them in with the animation fraction. Hide
     * ticks fade them out and set them GONE once alpha reaches 0. Both keep the close icon visible
     * and stop the list from scrolling.
     */
    private class ControlBarAnimListener implements ValueAnimator.AnimatorUpdateListener {
        private final boolean show;

        public ControlBarAnimListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            relevantTitleText.setAlpha(0);
            quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
            if (show) {
                controlView.setVisibility(View.VISIBLE);
                primaryTitleText.setVisibility(View.VISIBLE);
                quitImage.setVisibility(View.VISIBLE);
                updateClarityVisibility(true);
                controlView.setAlpha(fraction);
                clarityText.setAlpha(fraction);
                primaryTitleText.setAlpha(fraction);
                relevantShadow.setAlpha(fraction);
                relevantViewShow = true;
            } else {
                float alpha = 1 - fraction;
                controlView.setAlpha(alpha);
                primaryTitleText.setAlpha(alpha);
                relevantShadow.setAlpha(alpha);
                clarityText.setAlpha(alpha);
                if (alpha == 0) {
                    controlView.setVisibility(View.GONE);
                    primaryTitleText.setVisibility(View.GONE);
                    updateClarityVisibility(false);
                    quitImage.setVisibility(View.VISIBLE);
                    relevantViewShow = false;
                }
                videoContainer.setAtTop(false);
            }
            relevantView.setCanScrollListVertically(false);
        }
    }

    /**
     * Installed only while related videos exist: swipe down lowers the list, swipe up raises it.
     */
    private class ContainerSlideCallback implements VideoContainerView.SwipeListener {
        @Override
        public void onSwipeDown() {
            dismissRelevantView();
        }

        @Override
        public void onSwipeUp() {
            slideUpRelevantView();
        }
    }

    private interface PlayUrlCallback {
        void onUrlReady(String url);
    }

    /**
     * Collapses the raised list when it is shown and at the top. Otherwise it leaves: it finishes
     * a JsFragmentHostActivity or calls goBack. For an out-of-shelf video it also posts
     * CommHippyEvent(1, null) and clears the flag.
     */
    private void onCloseClick() {
        controlView.setVisibility(View.GONE);

        if (relevantViewShow && videoContainer.getAtTop()) {
            LogUtils.debug(TAG, "closeImageClick: mIsRelevantViewShow," + currentVideo.getTitle());
            hideControlsAndRelevant();
            EventProxy.backButtonClick("qflow_video_relatedrec", "click_backbtn", String.valueOf(0));
        } else if (getActivity() instanceof JsFragmentHostActivity) {
            LogUtils.debug(TAG, "closeImageClick: JsFragmentHostActivity," + currentVideo.getTitle());
            getActivity().finish();
            EventProxy.backButtonClick("qflow_video_player", "click_backbtn", String.valueOf(0));

        } else {
            LogUtils.debug(TAG, "closeImageClick: back," + currentVideo.getTitle());
            goBack();
            EventProxy.backButtonClick("qflow_video_player", "click_backbtn", String.valueOf(0));
        }

        if (outOfShelf) {
            EventBus.getDefault().post(new CommHippyEvent<>(1, null));
            outOfShelf = false;
        }
    }

    /**
     * Target of the NO_CLOSE message. Non-MV mode animates the list down, while MV mode hides the
     * views directly.
     */
    private void hideControlsAndRelevant() {
        uiHandler.removeMessages(NO_CLOSE);

        if (isNotMv()) {
            hideRelevantView();
        } else {
            quitImage.setImageDrawable(ContextHolder2.getContext().getResources().getDrawable(R.drawable.icon_player_close));
            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);
            primaryTitleText.setVisibility(View.GONE);
            quitImage.setVisibility(View.VISIBLE);
            relevantShadow.setAlpha(0);
            relevantViewShow = false;
        }
    }

    /**
     * Placeholder text shown while the next video loads, before onPlay sets the real duration.
     */
    private void resetProgressText() {
        progressTimeText.setText("00:00");
        durationText.setText("--:--");
    }

    /**
     * The clarity label is never shown for videos without a clarity choice, whatever the caller
     * asks.
     */
    private void updateClarityVisibility(boolean visible) {
        if (currentVideo.isShowClarity() && visible) {
            clarityText.setVisibility(View.VISIBLE);
        } else {
            clarityText.setVisibility(View.GONE);
        }
    }

    /**
     * Three states during a slide-up. While playing, the controls hide and the list title and
     * shadow fade in. After completion the shadow stays fully opaque. While paused, the controls,
     * label and title fade out as the list title fades in, and the controls are then set GONE.
     */
    private void updateRelevantFraction(float fraction) {

        if (player.isPlaying()) {
            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);
            primaryTitleText.setVisibility(View.GONE);
            quitImage.setVisibility(View.VISIBLE);

            relevantTitleText.setAlpha(fraction);
            relevantShadow.setAlpha(fraction);
            relevantTitleText.setVisibility(View.VISIBLE);
            relevantShadow.setVisibility(View.VISIBLE);

        } else if (isCompleted()) {
            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);
            primaryTitleText.setVisibility(View.GONE);
            quitImage.setVisibility(View.VISIBLE);

            relevantTitleText.setAlpha(fraction);
            relevantShadow.setAlpha(1);
            relevantTitleText.setVisibility(View.VISIBLE);
            relevantShadow.setVisibility(View.VISIBLE);

        } else {
            primaryTitleText.setVisibility(View.VISIBLE);
            quitImage.setVisibility(View.VISIBLE);

            controlView.setAlpha(1 - fraction);
            clarityText.setAlpha(1 - fraction);
            primaryTitleText.setAlpha(1 - fraction);
            relevantTitleText.setAlpha(fraction);
            relevantTitleText.setVisibility(View.VISIBLE);
            relevantShadow.setVisibility(View.VISIBLE);

            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);
        }
    }

    /**
     * While playing, the shadow and list title fade out. While paused, the controls, label and
     * title fade back in, and at fraction 1 the list title is removed and list scrolling is
     * disabled.
     */
    private void updateRelevantAlpha(float fraction) {
        if (player.isPlaying()) {
            controlView.setVisibility(View.GONE);
            updateClarityVisibility(false);

            primaryTitleText.setVisibility(View.GONE);
            quitImage.setVisibility(View.VISIBLE);
            relevantShadow.setAlpha(1 - fraction);
            relevantTitleText.setAlpha(1 - fraction);
        } else {
            controlView.setAlpha(fraction);
            controlView.setVisibility(View.VISIBLE);
            clarityText.setAlpha(fraction);
            updateClarityVisibility(true);

            primaryTitleText.setAlpha(fraction);
            primaryTitleText.setVisibility(View.VISIBLE);
            quitImage.setVisibility(View.VISIBLE);

            relevantTitleText.setAlpha(1 - fraction);
            if ((1 - fraction) == 0) {
                relevantTitleText.setVisibility(View.GONE);
                relevantView.setCanScrollListVertically(false);
            }
        }
    }

    /**
     * Starts locked at 0. The maximum set here comes from the player before playback, and onPlay
     * sets it again from the real duration.
     */
    private void initSeekBar() {
        seekBar.setMaxProgress((int) player.getDuration());
        seekBar.setProgress(0);
        resetSeekBar();
        seekBar.setUserSeekable(false);
    }

    private ConstraintLayout getControlView() {
        return controlView;
    }

    /**
     * Milliseconds are truncated to whole seconds before formatting, for example 125999 ms gives
     * 125 s. Zero or negative input formats 0.
     */
    public String formatDuration(long millisDuration) {

        if (millisDuration <= 0) {
            return CommonUtils2.formatDurationHms(0);
        }

        return CommonUtils2.formatDurationHms((int) (millisDuration / 1000));
    }

    /**
     * Common report fields. duration is the bean's duration times 1000, and width_height is
     * "1280,720" style or empty when either side is 0. action_type is whatever the last navigation
     * path set.
     */
    private void fillReportParams(HashMap<String, String> params, long videoTime) {
        params.put("element_type", "video");
        params.put("page_id", "qflow_video_player");
        params.put("is_alive", "0");

        params.put("video_id", currentVideo.getVid());
        params.put("video_title", currentVideo.getTitle());
        params.put("video_url", currentVideo.getPlay_url());
        params.put("video_time", String.valueOf(videoTime));
        params.put("duration", String.valueOf(currentVideo.getDuration() * 1000L));
        params.put("source_info", currentVideo.getSource_info());
        params.put("video_source", fromPage);
        params.put("video_speed", "1");
        params.put("action_type", actionType);
        params.put("biz_name", currentVideo.getBiz_name());
        params.put("extra_info", "");
        if (currentVideo.getWidth() != 0 && currentVideo.getHeight() != 0) {
            String pair = currentVideo.getWidth() + "," + currentVideo.getHeight();
            params.put("width_height", pair);
        } else {
            params.put("width_height", "");
        }
    }

    /**
     * Asks the extensible API for full screen on or off. Any exception, including a missing
     * service or a null result, is logged and swallowed, so the page works without it.
     */
    private static void setFullScreenViaPal(boolean isFullScreen) {
        try {
            final Bundle messagePack = new Bundle();
            messagePack.putString(KEY_EXTENSIBLE_API, FULL_SCREEN_API);
            Bundle msgValues = new Bundle();
            msgValues.putBoolean(IS_FULL, isFullScreen);
            messagePack.putBundle(KEY_EXTENSIBLE_MSG, msgValues);
            final Bundle result = PALServiceManager.getService(PALExtensibleManager.class).callExtensibleApi(messagePack);
            boolean resultBoolValue = result.getBoolean(FULL_SCREEN_API, false);
            LogUtils.debug(TAG, "sendFullScreenToPAL:" + isFullScreen + " --result:" + resultBoolValue);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn(TAG, "registerExtensibleListener failed--", e);
        }
    }

    /**
     * Only the primary title text is updated. Cover and icon values are logged.
     */
    private void updateTitle(VideoBean videoPlayInfo) {

        primaryTitleText.setText(videoPlayInfo.getTitle());
        LogUtils.debug(TAG, "getVideo_cover=" + currentVideo.getVideo_cover());
        LogUtils.debug(TAG, "getBiz_icon=" + videoPlayInfo.getBiz_icon());
    }

    /**
     * Uses the player position, except after completion with the seek bar below its maximum, where
     * the report takes the seek-bar position that playVideo resumes from.
     */
    private void onVideoStartEvent(String autoStart) {
        LogUtils.debug(TAG, "onVideoStartEvent,isAuto=" + autoStart);
        HashMap<String, String> params = new HashMap<>();
        params.put("is_auto", autoStart);
        params.put("element_id", "video_start_video");
        long videoTime = player.getCurrentPosition();
        if (completed && seekBar.getProgress() < seekBar.getMaxProgress()) {
            videoTime = seekBar.getProgress();
        }

        fillReportParams(params, videoTime);
        EventProxy.reportEvent("video_start", params);
    }

    /**
     * isAuto "1" marks destroy and natural completion, "0" marks navigation, and playPrevious
     * passes its own argument.
     */
    private void onVideoFinishEvent(String type, long videoTime) {
        LogUtils.debug(TAG, "onVideoFinishEvent");
        HashMap<String, String> params = new HashMap<>();
        params.put("is_auto", type);
        params.put("element_id", "video_finish_video");
        fillReportParams(params, videoTime);
        EventProxy.reportEvent("video_finish", params);
    }

    /**
     * Reports the error with the current position and the code as mapped by onError.
     */
    private void onVideoErrorEvent(String errorInfo, String errorCode) {
        LogUtils.debug(TAG, "onVideoErrorEvent");
        HashMap<String, String> params = new HashMap<>();
        long videoTime = player.getCurrentPosition();
        fillReportParams(params, videoTime);
        params.put("error_info", errorInfo);
        params.put("error_code", errorCode);
        params.put("element_id", "video_error_video");
        EventProxy.reportEvent("video_error", params);
    }

    /**
     * Fetches the stream description on a high-priority pool thread with a 5-second connect
     * timeout. A non-200 status or any exception becomes error 15002 on the UI thread. The
     * connection is disconnected in finally on every path. A body is handled only while attached:
     * an empty body is an error, and anything else is parsed on the UI thread.
     */
    private void requestVideoApi() {
        ThreadPool.runHighestPriorityTask(new Runnable() {
            @Override
            public void run() {
                String json = "";
                HttpURLConnection urlConnection = null;

                try {
                    URL url = new URL(currentVideo.getVideo_api());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);//连接超时设置为5秒
                    urlConnection.setRequestMethod("GET");
                    int code = urlConnection.getResponseCode();

                    if (code != 200) {
                        postToUi(() -> onError(15002, "tmpDataDealer: request error!"));
                        LogUtils.error(TAG, "tmpDataDealer: request error!");
                        return;
                    } else {
                        BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                        byte[] bytes = readStream(inputStream);
                        json = new String(bytes, "UTF-8");
                    }
                } catch (Throwable e) {
                    postToUi(() -> onError(15002, e.getMessage()));
                    LogUtils.error(TAG, "tmpDataDealer:" + e.getMessage());
                    return;
                } finally {
                    //断开连接
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }


                if (isAttached()) {
                    if (TextUtils.isEmpty(json)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                LogUtils.error(TAG, "tmpDataDealer get none json");
                                onError(15002, "tmpDataDealer get none json");
                            }
                        });
                    } else {
                        String finalJson = json;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "json:" + finalJson);
                                parseQZOutputJson(finalJson);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads the stream to its end in 1 KB chunks and closes it. An exception propagates to
     * requestVideoApi's catch.
     */
    private byte[] readStream(InputStream inputStream) throws Exception {
        //封装一个字节数组输出流，用于装读取出来的数据
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //定义一个长度
        int len = 0;
        //建立一个缓冲区
        byte[] buffer = new byte[1024];
        //循环读取
        while ((len = inputStream.read(buffer)) != -1) {
            // 直接将读取出来的数据写入空字节数组中，
            // 第一个参数是写入的数据，第二个参数是从哪里开始，第三个参数是写入的长度
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }

    /**
     * Accepts only text that starts with the prefix and ends with ';', for example the prefix
     * followed by "{...};" leaves "{...}". The URL is the first ui entry's url + fn + "?vkey=" +
     * fvkey, all from the first vi entry. Any other text is ignored. A missing field throws and
     * becomes error 15002.
     */
    private void parseQZOutputJson(String json) {
        String prefix = "QZOutputJson=";
        int index = json.indexOf(prefix);

        char dot = json.charAt(json.length() - 1);
        if (dot != ';' || index != 0) {
            //not correct QZOutputJson format
            return;
        }
        String tmpJson = json.substring(index + prefix.length(), json.length() - 1);

        try {
            QQVodAPIBean qqVodAPIBean = GsonUtils.convert2Object(tmpJson, QQVodAPIBean.class);
            String fn = qqVodAPIBean.getVl().getVi().get(0).getFn();
            String fvkey = qqVodAPIBean.getVl().getVi().get(0).getFvkey();
            String url = qqVodAPIBean.getVl().getVi().get(0).getUl().getUi().get(0).getUrl() + fn + "?vkey=" + fvkey;
            if (playUrlCallback != null) {
                playUrlCallback.onUrlReady(url);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "generateURL:"
                    + e.getMessage()
                    + " stack:"
                    + Log.getStackTraceString(e));
            onError(15002, "" + e.getMessage());
        }
    }

    /**
     * Plays the URL produced by the fetched description, storing it as play_url so retries reuse
     * it. An empty URL becomes error 404. The state listener is re-registered exactly once, as in
     * playVideo.
     */
    private void onTencentMusicUrlGenerate(String url) {
        if (isUrlEmpty(url)) {
            return;
        }
        LogUtils.debug(TAG, "onTencentMusicUrlGenerate");
        currentVideo.setPlay_url(url);
        CurrentVideoHolder.getInstance().setVideo(currentVideo);
        player.playUri(currentVideo.getPlay_url());
        LogUtils.debug(TAG, "playVideo, mPresenter.start TencentMusicUrl:" + currentVideo.getPlay_url());

        StateNotifier.getInstance().removeListener(stateListener);
        StateNotifier.getInstance().addListener(stateListener);
    }

    /**
     * True only when the activity exists and is neither finishing nor destroyed, and the fragment
     * is added and not detached.
     */
    private boolean isFragmentAlive() {
        return getActivity() != null
                && !getActivity().isFinishing()
                && !getActivity().isDestroyed()
                && isAdded() && !isDetached();
    }

    @Override
    public void onBufferingEnd() {
        hideLoading();
        LogUtils.debug(TAG, "onBufferingEnd");
    }

    @Override
    public void onBufferingStart() {
        showLoading();
        LogUtils.debug(TAG, "onBufferingStart");
    }

    /**
     * Reports the finish with the full duration in ms and locks the seek bar. It then either
     * resets progress and shows the next-video countdown when related videos exist, or enters the
     * replay state. An open clarity dialog is closed.
     */
    @Override
    public void onComplete() {
        LogUtils.debug(TAG, "onComplete");
        onVideoFinishEvent("1", currentVideo.getDuration() * 1000L);
        VideoPlayController.getInstance().setPlayState(2);
        setCompleted(true);
        hideLoading();
        seekBar.setUserSeekable(false);
        if (isNotMv()) {
            hideRelevantView();
        }
        if (clarityDialog != null && clarityDialog.isShowing()) {
            clarityDialog.dismiss();
        }
        controlView.setPause(true);
        if (videoList.size() > 0) {
            seekBar.setProgress(0);
            resetSeekBar();
            showNextVideoDialog();
        } else {
            showReplayState();
        }
    }

    /**
     * Completing a seek always resumes as a user action, provided userWishPlay passes the checks
     * in continuePlay, which this sets to true.
     */
    @Override
    public void onSeekComplete() {
        LogUtils.debug(TAG, "onSeekComplete");
        hideLoading();
        userWishPlay = true;
        continuePlay(true);
    }

    @Override
    public void onSkinResourcesChange(Resources resources) {
        updateSkinResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
    }

    /**
     * inForeground is set before continuePlay and playNext because both check it. The resume runs
     * only after first-layout initialisation, and a countdown that expired in the background is
     * completed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume,mIsAllLayoutLoaded=" + allLayoutLoaded);

        inForeground = true;
        registerNetworkListener();

        if (allLayoutLoaded) {
            continuePlay(true);
        }

        if (isPlayNextWhenVideoResume()) {
            playNext("1");
            setPlayNextWhenResume(false);
        }
        CommonReportParams.setCurPage("qflow_video_player");
        CurrentPlayerManager.getInstance().setActive(true);
        startSpeechScene();
        DrivingRestrictionDialogManager.getInstance().registerDialogListener(drivingDialogListener);
        DrivingRestrictionDialogManager.getInstance().enterScene("sceneTypeVideo");
    }


    /**
     * inForeground is cleared before pauseVideo, so the pause skips the control animations.
     * userWishPlay is left unchanged, so onResume can continue the video.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        inForeground = false;
        unregisterNetworkListener();
        if (viewsBound) {
            pauseVideo(true);
        }

        CurrentPlayerManager.getInstance().setActive(false);
        DrivingRestrictionDialogManager.getInstance().exitScene("sceneTypeVideo");
        DrivingRestrictionDialogManager.getInstance().unregisterDialogListener(drivingDialogListener);
    }

    /**
     * The listener is dropped on each pause, and registerNetworkListener creates a fresh one on
     * resume.
     */
    private void unregisterNetworkListener() {
        NetworkMonitor.getInstance().removeListener(networkListener);
        networkListener = null;
    }

    /**
     * When the network returns while the error overlay shows, playback is wanted and the video is
     * not out of shelf, the retry button is clicked programmatically, which runs the listener
     * showError assigned.
     */
    private void registerNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetStatusListener() {
                @Override
                public void onNetStatusChange(boolean connected) {
                    LogUtils.debug(TAG, "NetWork status changed:"
                            + connected
                            + " NoNetGroup:"
                            + noNetworkGroup.getVisibility()
                            + " UserWishPlay:"
                            + userWishPlay);
                    if (connected && noNetworkGroup.getVisibility() != View.GONE
                            && userWishPlay && !outOfShelf) {
                        retryButton.performClick();
                    }
                }
            };
        }
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    private boolean isInForeground() {
        return inForeground;
    }

    /**
     * True between onResume and onPause. Most playback entry points return early while it is
     * false.
     */
    private boolean inForeground;
}
