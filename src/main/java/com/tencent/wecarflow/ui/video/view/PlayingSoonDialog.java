/*
 * Shows a full-screen prompt for an upcoming video with its cover, its title, a progress bar that
 * drains over five seconds, and play, cancel and close controls. The constructor picks a layout,
 * finds the views, binds the video info and starts the countdown, wires the clicks, then adjusts
 * the window. A ValueAnimator drives the bar from 500 down to 0. Every path that ends early
 * cancels it first, and the cancelled flag set in onAnimationCancel stops onAnimationEnd from also
 * reporting a timeout.
 */
package com.tencent.wecarflow.ui.video.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;

/**
 * Dialog that counts down five seconds before a video plays; the listener hears exactly one of
 * play, cancel, close or timeout, except a timeout is skipped when no listener is set or the host
 * activity is gone, and the back key stops the countdown and reports nothing.
 */
public class PlayingSoonDialog extends ReportDialog implements View.OnClickListener {

    private ImageView coverImage;
    private TextView titleText, playText, cancelText;
    private ImageView closeImage;
    public PlayingSoonListener listener;
    ValueAnimator countdownAnimator;
    /**
     * Set only by the animator's cancel callback and reset only in bindInfo; once it is true, the
     * end callback can no longer report a timeout.
     */
    private boolean cancelled = false;
    private ProgressBar progressBar;
    /**
     * Assigned after bindInfo has started the animator, which works because its only readers are
     * the end-of-countdown check and the layout callback, both of which run later.
     */
    private Context context;

    public PlayingSoonDialog(Context context, FlowVideoPlayInfo flowVideoPlayInfo) {
        // getDialogTheme is static because it has to run inside the super call, before the
        // instance exists.
        super(context, getDialogTheme());
        // A return of 1 selects the landscape layout; any other value uses the default one.
        if(DeviceUtils.getScreenOrientation() == 1){
            setContentView(R.layout.dialog_playing_soon_land);
        }else{
            setContentView(R.layout.dialog_playing_soon);
        }
        // Being cancelable lets the back key reach the overridden cancel(), which stops the
        // countdown; touches outside the dialog do nothing.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
        bindInfo(flowVideoPlayInfo);
        bindClickListeners();
        this.context = context;
        setupFullscreenWindow();
    }

    /**
     * Uses the not-fullscreen style when the UI config asks for immersive mode or a visible status
     * bar, and the fullscreen style otherwise.
     */
    private static int getDialogTheme() {
        int theme = R.style.Dialog_Fullscreen;
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode() ||
                MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            theme = R.style.Dialog_Not_Fullscreen;
        }
        return theme;
    }

    private void bindInfo(FlowVideoPlayInfo info) {
        ImageLoader2.getInstance().loadWithPlaceholder(ContextHolder2.getContext(), coverImage, info.cover,
                SkinResources.getDrawable(R.mipmap.flow_video_cover_default));
        titleText.setText(info.title);
        progressBar.setProgress(500);
        progressBar.setMax(500);
        cancelled = false;
        // Counts 500 down to 0 over 5000 ms; with the linear interpolator that is 100 units per
        // second, so after 2 s the bar shows 300 of 500.
        countdownAnimator = ValueAnimator.ofInt(500, 0).setDuration(5000);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A timeout is reported only while an Activity context is still alive; with any
                // other context type it never fires, and because dismiss sits inside the if, the
                // dialog then stays shown.
                boolean alive = context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
                if (listener != null && !cancelled && alive) {
                    listener.onTimeout();
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator.cancel calls this before onAnimationEnd, so setting the flag here
                // is what keeps a cancel from being treated as a timeout.
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimator.start();
    }

    private void bindClickListeners() {
        playText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    private void initView() {
        coverImage = findViewById(R.id.iv_video_cover);
        titleText = findViewById(R.id.tv_video_name);
        playText = findViewById(R.id.tv_play);
        cancelText = findViewById(R.id.tv_cancel);
        closeImage = findViewById(R.id.iv_close_video);
        progressBar = findViewById(R.id.progressbar_timer);
        // Hidden until the first layout pass, then shown once its top margin is settled; the
        // listener removes itself afterwards, so this runs only once.
        closeImage.setVisibility(View.GONE);
        closeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode() ||
                        MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) closeImage.getLayoutParams();
                    // Pushes the close icon below the status bar; the other margins are kept.
                    layoutParams.setMargins(layoutParams.leftMargin, ActivityThemeSetter.getStatusBarHeight(context),
                            layoutParams.rightMargin, layoutParams.bottomMargin);
                    closeImage.setLayoutParams(layoutParams);
                    closeImage.setVisibility(View.VISIBLE);
                } else {
                    closeImage.setVisibility(View.VISIBLE);
                }
                closeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setupFullscreenWindow() {
        // From Lollipop on, content is laid out under a transparent status bar; older versions use
        // the translucent status flag instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView =  window.getDecorView();
            int option =View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Stops the bar without notifying the listener; since cancelled is reset only in bindInfo, the
     * timeout cannot fire after this.
     */
    public void cancelCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    @Override
    public void cancel() {
        // Stopping the countdown before the base cancel keeps a back-key dismissal from later
        // being reported as a timeout.
        cancelCountdown();
        super.cancel();
    }

    public void setListener(PlayingSoonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The three ids are distinct, so at most one branch runs; each branch cancels the animator
        // before notifying, so onAnimationEnd sends no onTimeout, and each dismisses even when no
        // listener is set.
        int id = v.getId();
        if (id == R.id.tv_play) {
            if (countdownAnimator != null) {
                countdownAnimator.cancel();
            }
            if (listener != null) {
                listener.onPlay();
            }
            dismiss();
        }
        if (id == R.id.tv_cancel) {
            if (countdownAnimator != null) {
                countdownAnimator.cancel();
            }
            if (listener != null) {
                listener.onCancelClick();
            }
            dismiss();
        }
        if (id == R.id.iv_close_video) {
            if (countdownAnimator != null) {
                countdownAnimator.cancel();
            }
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public interface PlayingSoonListener {
        void onPlay();

        void onCancelClick();

        void onTimeout();

        void onClose();
    }
}
