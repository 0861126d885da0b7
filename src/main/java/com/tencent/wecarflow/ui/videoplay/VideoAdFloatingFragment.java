/*
 * Plays video ads in the shared video play screen, with prev and next hidden and an overlay that
 * shows a toast title and QR code image when the ad has one. When playback reaches the replay
 * state, a three-second countdown bar runs from 100 to 0 and then replays through playVideo unless
 * it was cancelled. playVideo and onDestroy cancel the countdown, and animationCancelled lets the
 * end listener tell a cancel from a natural finish, since a cancelled ValueAnimator still calls
 * onAnimationEnd.
 */
package com.tencent.wecarflow.ui.videoplay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;

import java.util.HashMap;

public class VideoAdFloatingFragment extends VideoPlayFragment {

    private View videoAdFloatingLayout;
    private TextView videoAdFloatingText;
    private ImageView videoAdFloatingImage;
    private ProgressBar timerProgressBar;
    private ValueAnimator progressAnimator;
    private boolean animationCancelled = false; // Flag to track cancellation

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        prevButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        videoAdFloatingLayout = rootView.findViewById(R.id.video_ad_floating_layout);
        videoAdFloatingText = rootView.findViewById(R.id.video_ad_floating_text);
        videoAdFloatingImage = rootView.findViewById(R.id.video_ad_floating_image);
        timerProgressBar = rootView.findViewById(R.id.play_control_bar_timer_progress);
    }

    @Override
    protected boolean isProgressSeekableFlag() {
        // Seeking follows the current ad's isSupportSeek flag; with no current video it is off.
        if (currentVideo == null) {
            return false;
        }
        return currentVideo.isSupportSeek();
    }

    @Override
    protected boolean isNotMv() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ad_video_play;
    }

    @Override
    public void onPlay() {
        // Each play restores the play icon and resets and hides the countdown bar; the overlay and
        // its exposure event appear only for ads with a QR code picture.
        super.onPlay();
        playPauseButton.setImageResource(R.drawable.ic_video_play);
        timerProgressBar.setProgress(0);
        timerProgressBar.setVisibility(View.INVISIBLE);
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getToastQrCodePic())) {
            videoAdFloatingLayout.setVisibility(View.VISIBLE);
            // One params map serves both events; a failed image load switches element_id to the
            // failure id and posts again.
            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", "video_ad_toast_exposure_success");
            params.put("activity_id", currentVideo.getActivityId());
            params.put("source_type", currentVideo.getSourceType());
            params.put("content_id", currentVideo.getContentId());
            params.put("source_info", currentVideo.getSource_info());
            EventProxy.postEvent("video_ad_toast_exposure_success", params);
            videoAdFloatingText.setText(currentVideo.getToastTitle());
            ImageLoader2.getInstance().preload(getActivity(), currentVideo.getToastQrCodePic(), new ImageLoaderBase.LoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    videoAdFloatingImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    params.put("element_id", "video_ad_toast_picture_fail");
                    EventProxy.postEvent("video_ad_toast_picture_fail", params);
                }
            });
        }
    }

    @Override
    protected void showReplayState() {
        super.showReplayState();
        playPauseButton.setImageResource(R.drawable.icon_replay);
        timerProgressBar.setVisibility(View.VISIBLE);
        // Counts from 100 to 0 over 3000 ms with a linear interpolator, e.g. halfway through, at
        // 1500 ms, the bar reads 50.
        progressAnimator = ValueAnimator.ofInt(100, 0).setDuration(3000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                timerProgressBar.setProgress(progress);
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                animationCancelled = false; // Reset cancel flag for new animation
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // A cancel also leads to onAnimationEnd, so the flag set in onAnimationCancel
                // stops the replay; only a natural end calls playVideo with from "1".
                if (!animationCancelled) {
                    playVideo("1", false);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                animationCancelled = true; // Mark as cancelled
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                // No need to handle repeat in this case
            }
        });
        progressAnimator.start();
    }

    @Override
    public void playVideo(String from, boolean forceAutoPlayNext) {
        // Hides the countdown and cancels any running animator before base playback, so a manual
        // play is not followed by the automatic replay.
        timerProgressBar.setVisibility(View.GONE);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.playVideo(from, forceAutoPlayNext);
    }

    public boolean isPipAllowed() {
        // Picture-in-picture is never allowed for ads.
        return false;
    }

    @Override
    protected void applyTabletLayout() {
        super.applyTabletLayout();
        ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
        // The seek bar is sized to 62.5% of screen width, e.g. a 1280 px screen gives an 800 px
        // bar.
        layoutParams.width = (int) (DeviceUtils.getScreenWidth(getContext()) * 0.625f);
        seekBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // Cancelled before base teardown so the end listener sees the cancel flag and does not
        // start playback as the fragment goes away.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDestroy();
        if (currentVideo != null) {
            String type = currentVideo.getSourceType();
            // An ad whose source type is open_page reports that type to the play chain after base
            // teardown.
            if ("open_page".equals(type)) {
                PlayChainWrapper.getInstance().notifySourceInfo(type);
            }
        }
    }
}
