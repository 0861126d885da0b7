/*
 * Shows a draggable floating mini player bar with a rotating cover, play/pause, next and (portrait
 * only) like controls, plus title and subtitle. The constructor inflates a layout picked by screen
 * type, wires the click handlers to a FlowMinibarVM and registers on EventBus. init(activity,
 * fragment) must come next: it hands the fragment to the view model and subscribes to its
 * LiveData, whose callbacks drive the loading spinner, play state, like icon and visibility.
 * onAttachedToWindow restores the saved margins from MMKV and schedules a delayed visibility
 * check. Touch handling turns drags into margin changes that are written back to MMKV. String and
 * BooleanHolder EventBus messages open, close or lock the bar, toggle loading and set edit mode.
 */
package com.tencent.wecarflow.newui.minibar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.palette.graphics.Palette;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.util.ResourceUtil;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.FragmentHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.newui.mainpage.widget.FlowCustomShapeLinearLayout;
import com.tencent.wecarflow.newui.mainpage.widget.FlowMainBanner;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.settings.FlowDevicePrivacySettingFragment;
import com.tencent.wecarflow.newui.settings.FlowSettingFragment;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import app.resources.SkinResources;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬浮窗播放：ui、状态、动画等统一流程
 */
public class FlowMinibar extends ConstraintLayout {
    // 触摸事件相关参数
    protected float touchStartX, touchStartY;
    /**
     * Converted to pixels on every move by dpToPx; at density 2 this gives (int)(5 * 2 + 0.5) = 10
     * px.
     */
    protected float touchSlop = 5; // 触摸滑动阈值，单位：dp
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view; showMinibar uses it for its delayed check.
     */
    protected final Handler handler = new Handler();
    protected boolean showPending = false;
    /**
     * Set by onInterceptTouchEvent on the first move past the slop and cleared on the next
     * ACTION_DOWN; while true, UP and CANCEL are intercepted as well.
     */
    protected Boolean isDragged = false;

    private ImageView playButton;
    private ImageView nextButton;
    private ImageView coverImage;
    private ImageView loadingView;

    /**
     * Filled from the view model's containerId LiveData and compared with the current media's item
     * id in setPlayOrPauseState to decide whether the cover rotation restarts.
     */
    private String currentItemId;

    /**
     * Cleared by the controlsEnabled observer; while false the next button still reports its click
     * but does not skip.
     */
    private boolean canSkipNext = true; // 能否点击下一首的标记
    /**
     * Kept in step with the like button's alpha by updateFavorState.
     */
    private boolean canLike = true; // 能否点击喜欢的标记

    private ImageView likeButton;
    private FlowTextView titleView;
    private FlowTextView subTitleView;
    private FragmentActivity activity;
    private Fragment fragment;
    private View minibarView;

    /**
     * Guards the show branches in setPlayOrPauseState and refreshMinibarInfo so they run once;
     * reset by hideMinibar and by refreshMinibarInfo when there is no current media.
     */
    private boolean isMinibarShown = false;
    /**
     * Set to false by getPortLayout, after which onTouchEvent falls back to the default
     * ConstraintLayout handling.
     */
    private boolean isDraggable = true;
    /**
     * Set as a side effect of getPortLayout while initViews inflates, so it is already final when
     * initViews decides whether to look up the portrait-only views.
     */
    private boolean isPortrait = false;

    private FlowCustomShapeLinearLayout shapeLayout;

    private ObjectAnimator rotateAnimator;

    private float screenWidth;

    private float screenHeight;
    /**
     * Status bar height; updatePosition keeps the top edge of the bar at or below this value.
     */
    private float minY;
    private DisplayMetrics displayMetrics;

    private Context context;
    /**
     * Starts true and is recomputed on every drag; onAttachedToWindow only ever sets it to false.
     */
    protected boolean isAtDefaultPosition = true;
    /**
     * Stays 0 until onAttachedToWindow reads the dimension resource, so drags before attachment
     * compare against 0.
     */
    private int defaultMargin;
    /**
     * Saved beside the margins so that a later change of window mode makes onAttachedToWindow
     * discard them.
     */
    private boolean isWindowMode;
    /**
     * Written by the BooleanHolder event; read only inside showMinibar's delayed runnable, so it
     * affects the next show check, not the current visibility.
     */
    protected boolean isEditMode = false;
    /**
     * Once "not_enable_click_minibar" arrives, onUserEvent(String) returns early for every message
     * after it.
     */
    protected  boolean canClick=true;
    /**
     * Persists the keys "marginLeft", "marginBottom" and "isWindowMode" across attachments.
     */
    MMKV settingsStore = MMKV.defaultMMKV();

    public FlowMinibar(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Goes through the overridden setVisibility, so hiding also posts "event_hide_minibar"; it
     * clears both the global ActivityUtils flag and the local one.
     */
    private void hideMinibar() {
        setVisibility(View.GONE);
        ActivityUtils.setMiniBarShow(false);
        isMinibarShown = false;
    }

    private FlowMinibarVM viewModel;

    /**
     * One full turn every 5 seconds at constant speed, repeating without end; setPlayOrPauseState
     * starts, pauses, resumes or restarts it.
     */
    private ObjectAnimator createRotateAnimator(ImageView target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    /**
     * Rounds half up through the +0.5; for 5 dp at density 1.5 the result is (int)(7.5 + 0.5) = 8.
     * When context is not an Activity it returns 0, and then any nonzero finger movement exceeds
     * the slop.
     */
    private int dpToPx(float valueInDp) {
        if (context instanceof Activity) {
            final float scale = ScreenAdapter2.getInstance().getDisplayMetrics(context).density;
            return (int) (valueInDp * scale + 0.5f);
        }
        return 0;
    }

    private int getLandLayout() {
        return R.layout.minibar;
    }

    private int getLandLongLayout() {
        return R.layout.minibar;
    }

    /**
     * Screen types 1 and 2 both give the landscape layout; every other value takes the portrait
     * branch, which also turns off dragging and sets isPortrait.
     */
    private int getLayoutResId() {
        int deviceType = DeviceUtils.getScreenType();
        if (deviceType == 1) {
            return getLandLayout();
        } else if (deviceType == 2) {
            return getLandLongLayout();
        }
        return getPortLayout();
    }

    private int getPortLayout() {
        disableDrag();
        isPortrait = true;
        return R.layout.minibar_port;
    }

    /**
     * Expects the loading view's drawable to be an AnimationDrawable or null; showLoading installs
     * such a drawable before starting it.
     */
    private void hideLoading() {
        AnimationDrawable frameAnim = (AnimationDrawable) loadingView.getDrawable();
        if (frameAnim != null) {
            frameAnim.stop();
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The context field is assigned before initViews because inflation uses it. The EventBus
     * registration here is paired with the unregister in onDetachedFromWindow. The view model gets
     * its fragment only later, through init.
     */
    public FlowMinibar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewModel = new FlowMinibarVM(activity);
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates with this view as root, so the layout's views become children of the bar. Each
     * click handler wraps its logic between EventCollector's before and after calls, and most also
     * send a MinibarReporter click event.
     */
    private void initViews() {
        minibarView = LayoutInflater.from(context).inflate(getLayoutResId(), this);
        shapeLayout = (FlowCustomShapeLinearLayout) findViewById(R.id.flow_minibar_view);
        playButton = findViewById(R.id.minibar_play);
        nextButton = findViewById(R.id.minibar_next);
        coverImage = findViewById(R.id.minibar_icon);
        nextButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_next));
        rotateAnimator = createRotateAnimator(coverImage);
        loadingView = findViewById(R.id.minibar_loading);

        // These views are only looked up for the portrait layout. In landscape they stay null, and
        // every use of them elsewhere in the class is behind an isPortrait check.
        if (isPortrait) {
            titleView = findViewById(R.id.minibar_title);
            subTitleView = findViewById(R.id.minibar_subTitle);
            likeButton = findViewById(R.id.minibar_like);
            likeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // A disabled like button neither toggles the like nor reports the click.
                    if(canLike) {
                        viewModel.toggleLike();
                        MinibarReporter.reportPlayEvent(likeButton,"clck");
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            MinibarReporter.setElementPolicyDelayed(getClass(),likeButton,null,null);
        }

        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Decides from the live controller state at click time, not from the icon shown;
                // event 51 is recorded only on the play path.
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    PlayCostDaemon.recordEventWithMessage(51, "", "play");
                    viewModel.playClick();
                } else {
                    viewModel.pauseClick();
                }
                MinibarReporter.reportPlayEvent(playButton,"clck");
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        coverImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Opens the player page with type 3 and tells EventBus subscribers that the bar
                // was clicked.
                BasePlayerFragment.startPlayerPageWithType(activity, 3);
                EventBus.getDefault().post("event_click_minibar");
                MinibarReporter.reportPlayEvent(coverImage,"clck");
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The click is reported even when skipping is disabled.
                if (canSkipNext) {
                    viewModel.playNext();
                }
                MinibarReporter.reportPlayEvent(nextButton,"clck");
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Cached once here; updatePosition falls back to displayMetrics if either value is 0.
        screenWidth = ScreenUtils2.getScreenWidth();
        screenHeight = ScreenUtils2.getScreenHeight();
        minY = ScreenUtils2.getStatusBarHeight();
        displayMetrics = ScreenAdapter2.getInstance().getDisplayMetrics(getContext());
        // Snapshot of the window mode at construction; updatePosition saves it with the margins.
        isWindowMode = ActivityThemeSetter.hasUiMargins();
        MinibarReporter.setElementPolicyDelayed(getClass(),coverImage,null,null);
        MinibarReporter.setElementPolicyDelayed(getClass(),playButton,null,null);
        MinibarReporter.setElementPolicyDelayed(getClass(),nextButton,null,null);
    }

    /**
     * Needs init to have set the fragment, and the fragment's view lifecycle owner to exist. All
     * observers stop when the fragment's view is destroyed.
     */
    private void observeViewModel() {
        viewModel.likeStatus.observe(fragment.getViewLifecycleOwner(), new Observer<Pair<Boolean, List<FlowContentID>>>() {
            @Override
            public void onChanged(Pair<Boolean, List<FlowContentID>> booleanListPair) {
                if (isPortrait) {
                    updateLikeImage(booleanListPair.first, booleanListPair.second);
                }
            }
        });

        viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlay) {
                // Playback starting also clears the loading indicator through mOnShowLoading, so
                // the spinner never outlives the start of play.
                setPlayOrPauseState(isPlay);
                if (isPlay) {
                    viewModel.mOnShowLoading.setValue(false);
                }
            }
        });

        viewModel.mOnErrorLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> errorPair) {
                // Only code 15001 shows the no-network toast and marks the network as down; every
                // error, whatever its code, hides the loading indicator.
                if (errorPair.first == 15001) {
                    ToastUtils2.showToastRes(com.tencent.wecarflow.biz.R.string.m_no_network);
                    viewModel.mNetStatusChanged.postValue(false);
                }
                viewModel.mOnShowLoading.setValue(false);
            }
        });

        viewModel.mOnBufferingLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isBuffering) {
                // Buffering is forwarded directly to the loading indicator.
                viewModel.mOnShowLoading.setValue(isBuffering);
            }
        });

        viewModel.controlsEnabled.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEnabled) {
                if (isEnabled) {
                    canSkipNext = true;
                    // 255 of 255 is fully opaque; 61 below is about a quarter, which marks the
                    // disabled state.
                    nextButton.setImageAlpha(255); // 使用 setImageAlpha() 而不是 setAlpha()
                } else {
                    canSkipNext = false;
                    nextButton.setImageAlpha(61); // 使用 setImageAlpha() 而不是 setAlpha()
                }
            }
        });

        viewModel.containerId.observe(fragment.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String containerId) {
                currentItemId = containerId;
            }
        });

        // The value is ignored; any emission triggers a full refresh from the playlist manager.
        viewModel.emptyState.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEmpty) {
                refreshMinibarInfo();
            }
        });

        viewModel.logoutState.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogout) {
                if (isPortrait) {
                    updateFavorState();
                }
            }
        });

        // This observer is the only place where LiveData updates show or hide the loading UI; the
        // EventBus "show_loading" and "hide_loading" messages call the same methods directly.
        viewModel.mOnShowLoading.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        viewModel.mNetStatusChanged.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetConnected) {
                // A missing cover gets the placeholder on every network change.
                if (coverImage.getDrawable() == null) {
                    coverImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_music_cover_default));
                }
                // On reconnect, playback is started only when the controller is neither playing
                // nor paused, so a pause the user chose is kept.
                if (isNetConnected && !(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() || FlowBizServiceProvider.getFlowPlayCtrl().isPausing())) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
            }
        });
    }

    /**
     * Returns true when the visible page should hide the bar. Example: with the stack [home,
     * BasePlayerFragment, a DialogFragment], the dialog is skipped and the player fragment below
     * it makes the result true.
     */
    private boolean isPageWithoutMinibar() {
        if (activity == null) {
            // Without an activity, from before init, the page never counts as blocking.
            return false;
        }
        boolean showCurrentPlaylistInMinibar = true;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragmentList = supportFragmentManager.getFragments();
        // The list is passed to FragmentHelper.removeSupportRequestFragments before the top entry
        // is read, so the checks below see the list as that call leaves it.
        FragmentHelper.removeSupportRequestFragments(supportFragmentManager, fragmentList);
        if (fragmentList.size() > 0) {
            Fragment topFragment = fragmentList.get(fragmentList.size() - 1);
            // A dialog on top is looked through only when another fragment lies below it; a dialog
            // alone is tested as the top.
            if (topFragment instanceof DialogFragment && fragmentList.size() > 1) {
                topFragment = fragmentList.get(fragmentList.size() - 2);
            }
            if (
                    topFragment instanceof PlayerHippyFragment
                            || topFragment instanceof BasePlayerFragment
                            || topFragment instanceof FlowSettingFragment
                            || topFragment instanceof FlowDevicePrivacySettingFragment
            ) {
                return true;
            }
            String topFragmentTag = topFragment.getTag();
            // Tag prefixes block the bar through showCurrentPlaylistInMinibar, so the result is
            // settled at the final return, after the deeper check below.
            if (topFragmentTag != null && topFragmentTag.startsWith("qflow_page_galaxysound")) {
                showCurrentPlaylistInMinibar = false;
            }

            if (    topFragmentTag != null && topFragmentTag.startsWith("qflow_service_binding_setting")
         ) {
                    showCurrentPlaylistInMinibar = false;
            }
        }
        // Uses the raw last two entries, without the dialog skip. Example: [home,
        // PlayerHippyFragment, fragment tagged "...qflow_page_vip_pay..."] has more than two
        // entries, a player second from the top and a matching tag, so it returns true.
        if (fragmentList.size() > 2
                && (fragmentList.get(fragmentList.size() - 2) instanceof PlayerHippyFragment
                || fragmentList.get(fragmentList.size() - 2) instanceof BasePlayerFragment)
                && (
                (fragmentList.get(fragmentList.size() - 1).getTag() != null
                        && fragmentList.get(fragmentList.size() - 1).getTag().contains("qflow_service_binding_single"))
                        || (
                        fragmentList.get(fragmentList.size() - 1).getTag() != null
                                && fragmentList.get(fragmentList.size() - 1).getTag().contains("qflow_page_vip_pay")
                )
        )) {
            return true;
        }
        return !showCurrentPlaylistInMinibar;
    }

    /**
     * With no current media the previous alpha and canLike stay as they were.
     */
    private void updateFavorState() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.d("MinibarView", "isShowFavor item == null");
            return;
        }
        boolean isShowFavor = false;
        switch (item.getItemType()) {
            case "radio":
            case "music":
            case "broadcast":
            case "book":
                isShowFavor = true;
                break;
        }
        if (isShowFavor) {
            likeButton.setImageAlpha(255);
            canLike=true;
        } else {
            // 24 of 255 leaves the icon about 9 percent opaque; canLike is cleared so clicks are
            // ignored.
            likeButton.setImageAlpha(24);
            canLike=false;
        }
    }

    /**
     * Converts a top-left position into left and bottom margins, clamped to the screen. Example:
     * screen 1920x720, bar 400x120, minY 40. newX 1700 gives 1520; newY 300 gives a bottom margin
     * of 720 - 300 - 120 = 300; newY 10 is above minY and gives 720 - 120 - 40 = 560.
     */
    private void updatePosition(int newX, int newY) {
        if (screenWidth == 0 || screenHeight == 0) {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
        // The cast needs the bar's layout params to be ConstraintLayout.LayoutParams, which holds
        // when the parent is a ConstraintLayout.
        MarginLayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int marginLeft = newX;
        int marginBottom = (int) (screenHeight - newY - getHeight());

        if (newX > screenWidth - getWidth()) {
            marginLeft = (int) (screenWidth - getWidth());
        }
        if (newY > screenHeight - getHeight()) {
            marginBottom = 0;
        }
        if (newX < 0) {
            marginLeft = 0;
        }
        if (newY < minY) {
            marginBottom = (int) (screenHeight - getHeight() - minY);
        }
        // A final floor in case the bar is taller than the space left between minY and the bottom
        // of the screen.
        if (marginBottom < 0) {
            marginBottom = 0;
        }
        layoutParams.leftMargin = marginLeft;
        layoutParams.bottomMargin = marginBottom;
        setLayoutParams(layoutParams);

        // Written on every drag step, so the last position survives detachment and is restored by
        // onAttachedToWindow.
        settingsStore.encode("marginLeft", marginLeft);
        settingsStore.encode("marginBottom", marginBottom);
        settingsStore.encode("isWindowMode", isWindowMode);
        if (marginLeft == defaultMargin && marginBottom == defaultMargin) {
            isAtDefaultPosition = true;
        } else {
            isAtDefaultPosition = false;
        }
    }

    /**
     * The fallback color is computed synchronously in the load callback. The asynchronous palette
     * then prefers the dark vibrant swatch, falls back to the muted one, and otherwise keeps the
     * fallback, before tinting the shape layout's background. The impression is reported on each
     * call, whatever the load's outcome.
     */
    private void loadCover(String coverUrl, ImageView target) {
        FlowUIUtils.loadImageWithCallback(fragment, coverUrl, target, new ImageLoaderBase.LoadCallback() {
            @Override
            public void onBitmapReady(Bitmap resource) {
                int color = getPaletteColor(resource);
                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@Nullable Palette palette) {
                        Palette.Swatch swatch = null;
                        if (palette != null) {
                            swatch = palette.getDarkVibrantSwatch();
                            if (swatch == null) {
                                swatch = palette.getMutedSwatch();
                            }
                        }
                        int bgColor = color;
                        if (swatch != null) {
                            bgColor = FlowMainBanner.PaletteColorUtil.colorForSwatch(swatch);
                        } else {
                            LogUtils.i("MinibarView", "palette vibrant is null");
                        }
                        FlowCustomShapeLinearLayout.SharpStyle mSharpStyle = shapeLayout.getSharpStyle();
                        mSharpStyle.setBgColor(bgColor);
                        shapeLayout.setSharpStyle(mSharpStyle);
                    }
                });
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure only an empty cover gets the placeholder, so the last loaded cover
                // remains.
                if (coverImage.getDrawable() == null) {
                    coverImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_music_cover_default));
                }
            }
        });
        MinibarReporter.reportPlayEvent(coverImage,"imp");
    }

    public void disableDrag() {
        isDraggable = false;
    }

    public boolean isAtInitialPosition() {
        return isAtDefaultPosition;
    }

    /**
     * Announces visibility changes on EventBus, as the home bubble manager follows the minibar;
     * INVISIBLE and GONE both post the hide event.
     */
    @Override
    public void setVisibility(int visibility) {
        // Applies to every route that changes visibility, including minibarView.setVisibility in
        // showMinibar. minibarView is this same view, because inflate with a non-null root returns
        // that root.
        super.setVisibility(visibility);
        EventBus.getDefault().post(visibility == VISIBLE ? "event_show_minibar" : "event_hide_minibar");
    }

    /**
     * Keeps the muted swatch's hue but fixes saturation at 0.54 and lightness at 0.3. A hue of 200
     * therefore becomes roughly rgb(35, 90, 118). Without a muted swatch it uses the vibrant
     * color, or Color.BLUE if there is none.
     */
    public int getPaletteColor(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();

        Palette.Swatch dominantSwatch = palette.getMutedSwatch();
        if (dominantSwatch != null) {
            float[] hsl = dominantSwatch.getHsl();
            hsl[1] = 0.54f;
            hsl[2] = 0.3f;
            int color = ColorUtils.HSLToColor(hsl);
            return color;
        } else {
            int defaultColor = palette.getVibrantColor(Color.BLUE);
            return defaultColor;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same layout-params cast as in updatePosition applies here; getContext() must also be
        // an Activity for the bounds check below.
        viewModel.showEmptyState();
        MarginLayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int defaultDP = ResourceUtil.getDimension(getContext(), R.dimen.m_minibar_margin_left_bottom);
        // Saved margins are used only when the screen type is not 3 and the remote music config
        // enables saving; otherwise the default margin is used on both sides.
        if (DeviceUtils.getScreenType() != 3 && MusicConfigManager.getInstance().getMusicStatusConfigBean().getSaveMinibarPosition()) {
            layoutParams.leftMargin = settingsStore.decodeInt("marginLeft", defaultDP);
            layoutParams.bottomMargin = settingsStore.decodeInt("marginBottom", defaultDP);
            boolean flag = ActivityThemeSetter.hasUiMargins();
            // Uses the current mode as the default, so a missing key counts as unchanged and keeps
            // the saved margins.
            if (flag != settingsStore.decodeBool("isWindowMode", flag)) {
                //窗口模式变化后恢复默认位置
                layoutParams.leftMargin = defaultDP;
                layoutParams.bottomMargin = defaultDP;
            }
            if (layoutParams.leftMargin != defaultDP || layoutParams.bottomMargin != defaultDP) {
                isAtDefaultPosition = false;
            }
        } else {
            layoutParams.leftMargin = defaultDP;
            layoutParams.bottomMargin = defaultDP;
        }
        // Guards against margins saved on a larger display; a saved left margin of 1800 on a
        // 1280-pixel-wide screen falls back to the default.
        if (layoutParams.leftMargin > DeviceUtils.getRealWidth(((Activity) getContext())) ||
                layoutParams.bottomMargin > DeviceUtils.getRealHeight(((Activity) getContext()))) {
            layoutParams.leftMargin = defaultDP;
            layoutParams.bottomMargin = defaultDP;
        }
        setLayoutParams(layoutParams);
        // The same dimension as defaultDP; updatePosition compares against it to recompute
        // isAtDefaultPosition.
        defaultMargin = ResourceUtil.getDimension(getContext(), R.dimen.m_minibar_margin_left_bottom);
        // Does nothing until init has supplied the activity.
        showMinibar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here matches the registration in the constructor. hideMinibar then posts
        // the hide event and clears the global flag.
        EventBus.getDefault().unregister(this);
        if (viewModel != null) {
            viewModel.onCleared();
        }
        hideMinibar();
    }

    /**
     * Does nothing while the bar is not VISIBLE. A fresh loading_progress drawable is set before
     * each start, so the animation runs from its first frame and hideLoading's cast finds an
     * AnimationDrawable.
     */
    private void showLoading() {
        if (getVisibility() == View.VISIBLE) {
            loadingView.setImageResource(R.drawable.loading_progress);
            AnimationDrawable frameAnim = (AnimationDrawable) loadingView.getDrawable();
            frameAnim.start();
            loadingView.setVisibility(View.VISIBLE);
            if (coverImage.getDrawable() == null) {
                coverImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_music_cover_default));
            }
        }
    }

    /**
     * Swaps the play icon and drives the cover rotation. Playing starts a stopped animator,
     * resumes a paused one, or restarts a running one when the current item id differs from
     * currentItemId. On play it also shows the bar once, unless the page blocks it. Pausing only
     * swaps the icon and pauses the rotation; it never hides the bar.
     */
    private void setPlayOrPauseState(final boolean isPlaying) {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (coverImage.getDrawable() == null) {
            coverImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_music_cover_default));
        }
        if (isPlaying) {
            playButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_play));
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            } else if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else {
                // item comes from the playlist manager and may be null on this branch; it
                // is reached only when the animator is already running and not paused.
                if (item != null && !item.getItemId().equals(currentItemId)) {
                    rotateAnimator.start();
                }
            }
            PlayCostDaemon.recordTiming(100003,"", System.currentTimeMillis());
            if (isPageWithoutMinibar()||isMinibarShown) {
                 //nothing to do
            }else{
                ActivityUtils.setMiniBarShow(true);
                setVisibility(View.VISIBLE);
                isMinibarShown = true;
            }
        } else {
            playButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_pause));
            rotateAnimator.pause();
        }
    }

    /**
     * Changes the icon only when a liked id matches the current item (music, broadcast) or the
     * current album (radio, book). Other types and an empty list leave the icon unchanged; all
     * matches apply the same isLike, so their order does not matter.
     */
    private void updateLikeImage(boolean isLike, List<FlowContentID> likedIds) {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.w("MinibarView", "updateLikeImage no current media, item = " + item);
            return;
        }
        for (FlowContentID likedId : likedIds) {
            switch (item.getItemType()) {
                case "music":
                case "broadcast":
                    if (likedId.getId().equals(item.getItemId())) {
                        if (isLike) {
                            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_like));
                        } else {
                            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_unlike));
                        }
                    }
                    break;
                case "radio":
                case "book":
                    //歌单/专辑喜欢的时候
                    String albumId = PlayAlbumManager.getInstance().getAlbumId();
                    if (likedId.getId().equals(albumId)) {
                        if (isLike) {
                            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_like));
                        } else {
                            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_unlike));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Lets taps reach the child buttons but takes over the gesture once the finger moves past the
     * slop on either axis. Coordinates are local to the bar. Interception happens even when
     * dragging is disabled, and onTouchEvent then passes the events to the default handling.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final boolean xMoved = Math.abs(x - touchStartX) > dpToPx(touchSlop);
                final boolean yMoved = Math.abs(y - touchStartY) > dpToPx(touchSlop);
                if (xMoved || yMoved) {
                    isDragged = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragged) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDraggable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getX() - touchStartX;
                final float dy = event.getY() - touchStartY;
                if (dx != 0) {
                    final float newX = getLeft() + dx;
                    final float newY = getTop() + dy;
                    if (dy != 0) {
                        updatePosition((int) newX, (int) newY);
                        // Posted once per applied drag step, not once per gesture.
                        EventBus.getDefault().post("event_move_minibar");
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        return true;
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN; a null message leaves isEditMode
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BooleanHolder message) {
        if (message == null) {
            LogUtils.d("MinibarView", "is not message to set minibar the status");
            return;
        } else {
            isEditMode = message.getFlag();
        }
    }

    /**
     * Must run once after construction and before attachment for showMinibar to act. It supplies
     * the activity and fragment used by click handlers, cover loading and page checks; a second
     * call would add a second set of observers.
     */
    public void init(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        viewModel.setFragment(fragment);
        observeViewModel();
    }

    /**
     * With no current media it hides the bar and resets the shown flag. Otherwise it syncs the
     * play state, which may already show the bar and make the final check a no-op, then fills the
     * texts and like icon in portrait and loads the cover.
     */
    protected void refreshMinibarInfo() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.d("MinibarView", "setMinibarInfo item == null");
            setVisibility(View.GONE);
            ActivityUtils.setMiniBarShow(false);
            isMinibarShown = false;
            return;
        }
        if (coverImage.getDrawable() == null) {
            coverImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_music_cover_default));
        }
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            setPlayOrPauseState(true);
        } else {
            setPlayOrPauseState(false);
        }
        if (isPortrait) {
            // Broadcast items show the container title above the item title; every other type
            // shows the item title above the author.
            if ("broadcast".equals(item.getItemType())) {
                titleView.setText(item.getItemContainerTitle());
                subTitleView.setText(item.getItemTitle());
            } else {
                titleView.setText(item.getItemTitle());
                subTitleView.setText(item.getItemAuthor());
            }
            setLikeImage(item);
        }
        loadCover(item.getItemImageUrl(), coverImage);

        if (isPageWithoutMinibar()||isMinibarShown) {
            //nothing to do
        }else{
            ActivityUtils.setMiniBarShow(true);
            setVisibility(View.VISIBLE);
            isMinibarShown = true;
        }
    }
    /**
     * Picks the like source by type: "hot" == 1 for music, the like manager by container id for
     * broadcast, and the favorite manager's synced or local state for radio or book; any other
     * type counts as not liked. A missing album value returns before any change, for every type.
     * updateFavorState runs first to set the alpha and canLike.
     */
    public void setLikeImage(BaseMediaBean currentMedia) {
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if(currentMedia == null||albumBean==null){
            LogUtils.w("MinibarView", "updateLikeImage no current media, item = " + currentMedia+", albumBean = "+albumBean);
            return;
        }
        boolean isLike = false;
        switch (currentMedia.getItemType()) {
            case "music":
                boolean isHot = currentMedia.getExtras().getInt("hot") == 1;
                isLike = isHot;
                break;
            case "broadcast":
                isLike = LikeManager.getInstance().isLiked(currentMedia.getItemContainerId());
                break;
            case "radio":
                isLike = FavoriteManager.getInstance().isSynced(albumBean.getAlbumId());
                break;
            case "book":
                isLike = FavoriteManager.getInstance().getLocalState(albumBean.getAlbumId());
                break;
        }
        updateFavorState();
        if (isLike) {
            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_like));
        } else {
            likeButton.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_minibar_unlike));
        }

    }

    /**
     * Receives every String posted on EventBus, including the bar's own show, hide, move and click
     * events; those match no case and are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String msg) {
        LogUtils.i("MinibarView", "minibar event is " + msg);
        if(!canClick){
            LogUtils.d("MinibarView", "minibar is doing clean cache, so now can not click");
            return;
        }
        switch (msg) {
            case "not_enable_click_minibar":
                canClick=false;
                break;
            case "show_loading":
                showLoading();
                break;
            case "hide_loading":
                hideLoading();
                break;
            case "open_mini_bar":
                showMinibar();
                break;
            case "close_mini_bar":
                // INVISIBLE keeps the bar's layout space and leaves isMinibarShown true, so later
                // play-state changes do not bring it back; "open_mini_bar" does.
                if(isAttachedToWindow()) {
                    setVisibility(View.INVISIBLE);
                    ActivityUtils.setMiniBarShow(false);
                }
                break;
            case "vision_mini_bar":
                //展示播放页
                if (isPageWithoutMinibar()) {
                    LogUtils.d("MinibarView", "minibar vision isPageWithoutMinibar");
                } else if (ActivityUtils.hasMultipleWindows()) {
                    LogUtils.d("MinibarView", "minibar vision hasModalView");
                } else {
                    LogUtils.d("MinibarView", "minibar vision clicked");
                    // Opens the player through the fragment's activity, unless the page blocks the
                    // bar or several windows are open; only the opening path reports the click.
                    BasePlayerFragment.startPlayerPageWithType(fragment.getActivity(), 3);
                    EventProxy.userActionWithStatus("minibar_clk", "minibar_clk", "", "100228", "", "", "");
                }
                break;
        }
    }

    /**
     * After 300 ms it checks, in order, edit mode, a blocking page, and an empty playlist with
     * nothing playing; each hides the bar, and otherwise the bar is shown and marked shown. State
     * is read when the runnable runs, and each call posts its own runnable.
     */
    private void showMinibar(){
        if(activity!=null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isEditMode) {
                        LogUtils.d("MinibarView", "page is editMode -- minibar invisible");
                        minibarView.setVisibility(View.INVISIBLE);
                        ActivityUtils.setMiniBarShow(false);
                        return;
                    }
                    if (isPageWithoutMinibar()) {
                        LogUtils.d("MinibarView", "showMinibar--top is page without minibar");
                        minibarView.setVisibility(View.INVISIBLE);
                        ActivityUtils.setMiniBarShow(false);
                        return;
                    }
                    List<BaseMediaBean> playlist = PlayListManager.getInstance().getPlayList();
                    if (playlist.isEmpty() && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        minibarView.setVisibility(View.INVISIBLE);
                        ActivityUtils.setMiniBarShow(false);
                        LogUtils.d("MinibarView", "showMinibar--list is empty AND nothing is playing");
                    } else {
                        LogUtils.d("MinibarView", "showMinibar--will show minibar");
                        minibarView.setVisibility(View.VISIBLE);
                        ActivityUtils.setMiniBarShow(true);
                        isMinibarShown=true;
                    }
                }
            }, 300);
        }
    }


}
