/*
 * Builds and drives the player screen: it inflates a long-screen or standard layout and shows the
 * current media's cover flow or cover image, titles, source badge, seek bar and control bar. It
 * also hosts a play-list fragment and a lyric fragment in the player fragment's child fragment
 * manager. Playback data comes in from PlayListManager2, PlayerManager and public calls such as
 * showMediaInfo, showMediaImages, scrollToIndex and updateAllProgress, and user actions go out
 * through PlayerController, SeekBarController and PlayListManager2.playMedia. In landscape the two
 * pages are added on demand with back-stack entries. In portrait both are added once and a bottom
 * drawer, animated through the container's percent height, opens and closes whichever page
 * viewMode selects. The flags playListOpen, lyricOpen, viewMode, drawerAnimating and selectedIndex
 * are shared by all these paths, so every change must keep them in step.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.e.OrientationUtil;
import app.resources.SkinManager;
import com.tencent.wecar.skin.d.SkinResourceHelper;
import com.tencent.wecarflow.b0.PlayListManager2;
import com.tencent.wecarflow.d0.c.BroadcastPlayableChecker;
import com.tencent.wecarflow.f0.AudioQualityManager;
import com.tencent.wecarflow.image.ImageLoader;
import com.tencent.wecarflow.j0.c.PerfTracer;
import com.tencent.wecarflow.m0.QualitySelectPanel;
import com.tencent.wecarflow.m0.VipDataHolder;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.net.network.bean.vip.MusicVipResponseBean;
import com.tencent.wecarflow.p.ReportManager;
import com.tencent.wecarflow.play.PlayerManager;
import com.tencent.wecarflow.play.SoundEffectBridge;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.g.MediaImageAdapter;
import com.tencent.wecarflow.ui.i.FragmentNavigator;
import com.tencent.wecarflow.ui.i.m.LyricFragment;
import com.tencent.wecarflow.ui.i.m.PlayListFragment;
import com.tencent.wecarflow.ui.i.m.PlayerFragment;
import com.tencent.wecarflow.ui.l.PlayerActivityCallback;
import com.tencent.wecarflow.ui.l.QualityHelper;
import com.tencent.wecarflow.ui.widget.pager.ViewModeManager;
import com.tencent.wecarflow.utils.BindRequestLauncher;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.ClickThrottle;
import com.tencent.wecarflow.utils.DateFormatUtil;
import com.tencent.wecarflow.utils.KeyboardUtils;
import com.tencent.wecarflow.utils.LogUtil;
import com.tencent.wecarflow.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放页
 * 包含歌词、播放列表的相关控制
 */
public class PlayerView extends ConstraintLayout implements SkinManager.SkinListener {

    private static final String TAG = "PlayerView";

    private TextView seekText;
    private PlayerSeekBarView seekBar;

    private TextView songText;
    private TextView singerText;
    private RecyclerView mediaImageRecycler;
    //专辑栏
    private ImageView radioImage;
    private ImageView bookImage;
    /**
     * Lays out the cover flow and reports the centred position through getSelectIndex, which the
     * scroll listener reads when scrolling stops.
     */
    private CoverFlowLayoutManager coverFlowLayoutManager;
    /**
     * Null until showCoverFlowImages first runs. It is rebuilt when a list is shown without
     * isSwitch and updated in place when isSwitch is set.
     */
    private MediaImageAdapter mImageAdapter;
    private TextView currentTimeText;
    private TextView durationText;
    private View playListFragmentView;
    private View lyricFragmentView;
    /**
     * In landscape these flags follow the fragment add and pop. In portrait they change only when
     * a drawer animation ends, so for the 550 ms of an animation they still hold the previous
     * state.
     */
    private boolean playListOpen = false;
    private boolean lyricOpen = false;
    /**
     * The drawer container whose percent height is animated. It is null in layouts without it, and
     * then both drawer animations return at once.
     */
    private View playListContainer;
    // 1: play list, 2: lyric
    private int viewMode;

    /**
     * Created only when the layout has a drawer background; it turns taps and flings on that
     * background into drawer open and close calls.
     */
    private GestureDetector gestureDetector;
    private boolean attachedToWindow = false;
    /**
     * Set when applyPendingShow is called before the view is attached; onAttachedToWindow replays
     * the call and clears it.
     */
    private boolean pendingShow = false;
    /**
     * The last list read from PlayListManager2 in showMediaImages. hideLyricFragmentHorizontal
     * checks whether it is empty before showing the source badge again.
     */
    private List<BaseMediaBean> mediaList = new ArrayList<>();
    /**
     * True from the start to the end of a drawer animation; onInterceptTouchEvent swallows all
     * touches while it is set.
     */
    private boolean drawerAnimating = false;

    /**
     * The cover-flow position this view treats as playing. Scrolls started from code set it to
     * their target first, so the idle handler finds no change and starts nothing.
     */
    private int selectedIndex;
    private PlayControlBarLayout controlBarLayout;
    private ImageView portPlayListIcon;
    private ImageView portLyricIcon;

    /**
     * Routes control-bar events. Mode, play/pause and like go to PlayerController, seeks go to
     * SeekBarController, and next, previous, lyric and play-list go to this view's own methods.
     */
    private ControlBarListener controlBarListener = new ControlBarListener() {
        @Override
        public void onModeButtonClick(View btn) {
            playerController.onModeClick(btn);
        }

        @Override
        public void onPlayPauseClick(View btn) {
            //播放暂停
            playerController.onPlayPauseClick();
        }

        @Override
        public void onLyricButtonClick(View btn) {
            // ClickThrottle drops rapid repeat taps so a second tap cannot toggle the lyric page
            // back before the first toggle has settled.
            if (ClickThrottle.isClickAllowed()) {
                if (lyricOpen) {
                    closeLyricFragment(true);
                } else {
                    openLyric();
                }
            } else {
                LogUtil.info(TAG, "onLyricButtonClick ignore");
            }
        }

        @Override
        public void onPlayListButtonClick(View btn) {
            // Always takes the landscape path, which adds a new play-list fragment with a
            // back-stack entry.
            showPlayListFragmentHorizontal();
        }

        @Override
        public void onNextButtonClick(View btn) {
            LogUtil.info(TAG, "onNextButtonClick");
            playNext();
        }

        @Override
        public void onPrevButtonClick(View btn) {
            LogUtil.info(TAG, "onPrevButtonClick");
            playPrev();
        }

        @Override
        public void onLikeButtonClick(View btn) {
            playerController.onLikeClick(btn);
        }

        @Override
        public void onSeekStart(View bar, long progress) {
            // Start and stop carry the bar's progress value; SeekBarController turns the stop
            // value into the actual seek.
            seekBarController.seekStart(progress);
        }

        @Override
        public void onSeekStop(View bar, long progress) {
            seekBarController.seekStop(progress);
        }
    };


    private View playTasteBg;
    private Group playTasteGroup;

    /**
     * The last lyric fragment made by addLyricFragment or passed to setLyricFragment. Only
     * getLyricShowAndHide reads it; the other lyric calls look the fragment up in its container
     * instead.
     */
    private LyricFragment lyricFragment;
    private Guideline qualityGuideline;
    /**
     * Collapsed drawer height as a fraction of the parent. It defaults to 0.5 and initViews
     * replaces it with the container's layout value; the drawer animates between this and 0.999.
     */
    private float coverFlowPercent = 0.5f;
    private View playListShadowLayer;
    private View playListDrawerBg;

    /**
     * Keeps the quality button text in step with the current quality when it changes elsewhere;
     * registered in initQualityPanel and removed on detach.
     */
    private AudioQualityManager.QualityListener qualityStateListener = new AudioQualityManager.QualityListener() {
        @Override
        public void onQualityChanged(int previous, int current) {
            if (qualityTextButton != null) {
                qualityTextButton.setText(qualityHelper.getQualityText(current));
            }
        }
    };

    /**
     * Set once sound-effect resources load successfully, so later initSoundEffect calls only
     * refresh the label.
     */
    private boolean soundEffectReady = false;
    /**
     * Registered in showMediaInfo and removed on detach; refreshes the sound-effect label whenever
     * the bridge reports a change.
     */
    private SoundEffectBridge.ChangeListener soundEffectListener = new SoundEffectBridge.ChangeListener() {
        @Override
        public void onChanged() {
            updateSoundEffectText();
        }
    };
    private TextView soundEffectText;
    private MusicVipObserver musicVipObserver;


    /**
     * Returns false when no lyric fragment has been created yet; otherwise it asks the stored
     * fragment whether it is showing.
     */
    public boolean getLyricShowAndHide() {
        if (lyricFragment != null) {
            return lyricFragment.isShowing();
        } else {
            return false;
        }
    }


    public MediaImageAdapter getmImageAdapter() {
        return mImageAdapter;
    }


    /**
     * Attachment is recorded before the deferred show is replayed, because applyPendingShow checks
     * attachedToWindow and would defer again otherwise.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (pendingShow) {
            applyPendingShow();
        }
        // Refreshes the control bar and the lyric page's enabled state from the player's current
        // playing state each time the view is attached.
        updateMediaState(PlayListManager2.getInstance().isPlaying());
    }

    /**
     * Releases the quality panel and unregisters the sound-effect, quality and skin listeners that
     * were added during construction and showMediaInfo.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        qualitySelectPanel.release();
        SoundEffectBridge.getInstance().removeListener(soundEffectListener);
        AudioQualityManager.getInstance().removeListener(qualityStateListener);
        SkinManager.getInstance().removeListener(this);
    }

    /**
     * Returning true during a drawer animation takes every touch from the children, so a second
     * tap or fling cannot start a second, overlapping animation.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drawerAnimating) {
            LogUtil.info(TAG, "onInterceptTouchEvent PlayList Anim return");
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setLyricFragment(LyricFragment fragment) {
        lyricFragment = fragment;
    }

    /**
     * Shows the play icon while paused and the pause icon otherwise. The same drawable id goes on
     * through refreshLyricFragment, which does nothing unless lyricOpen is set; during
     * construction lyricOpen is still false.
     */
    public void setPauseShow(boolean isPause) {
        LogUtil.info(TAG, "setPauseShow show: " + isPause);
        if (isPause) {
            controlBarLayout.setPlayPauseImage(R.drawable.ic_play_bar_play);
            refreshLyricFragment(R.drawable.ic_play_bar_play);
        } else {
            controlBarLayout.setPlayPauseImage(R.drawable.ic_play_bar_pause);
            refreshLyricFragment(R.drawable.ic_play_bar_pause);
        }
    }


    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The context must be an Activity, and a FragmentActivity for getPlayerFragment, because both
     * are cast from getContext.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PerfTracer.begin();
        // Long screens get their own layout; all later findViewById calls may return null for
        // views that one layout lacks, hence the null checks below.
        if (OrientationUtil.isLongScreen((Activity) getContext())) {
            LayoutInflater.from(context).inflate(R.layout.long_fragment_player_main, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.m_fragment_player_main, this);
        }
        // These three are looked up first because showMediaInfo, reached through initMediaViews,
        // writes to them.
        mediaSourceLogo = findViewById(R.id.media_source_logo);
        mediaSourceText = findViewById(R.id.media_source_text);
        mediaSourceGroup = findViewById(R.id.media_source_group);

        View backView = findViewById(R.id.fragment_common_back_image);
        // The on-screen back image is hidden when the UI config says the device already has a back
        // key; the listener is still attached.
        if (backView != null && MusicConfigManager.getInstance().getUiConfigBean().isHadBackKey()) {
            backView.setVisibility(GONE);
        }
        if (backView != null) {
            // The lambda reads playerFragment when clicked, so it sees the value assigned just
            // below.
            backView.setOnClickListener(v -> playerFragment.onBackPressed());
        }

        // playerFragment and playerController must exist before the init calls, since
        // initMediaViews runs showMediaInfo, which uses the controller and the child fragment
        // manager.
        playerFragment = getPlayerFragment();
        playerController = new PlayerController(playerFragment);

        SkinManager.getInstance().addListener(this);

        // Order matters. The control bar and the trial-listen group must be found before
        // initMediaViews calls showMediaInfo, and initQualityPanel runs last because it needs the
        // player fragment's activity.
        initControlBar();
        initTasteListen();
        initMediaViews();
        initViews();
        initPortIcons();
        initQualityPanel();

        // Marks the play-list icon as the selected tab when it exists. Otherwise it only clears
        // the lyric icon.
        if (portPlayListIcon != null) {
            portPlayListIcon.setSelected(true);
        } else {
            if (portLyricIcon != null) {
                portLyricIcon.setSelected(false);
            }
        }
        PerfTracer.end();
    }

    /**
     * Turns user swipes of the cover flow into playback changes. It is attached in initMediaViews
     * and can be detached with removeScrollListener.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This checks the shared ViewModeManager mode, which is separate from this view's
            // viewMode field. Only mode 1 marks a scroll as user-driven.
            if (ViewModeManager.getInstance().getMode() == 1) {
                playListScrolled = true;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the settled position counts, so intermediate positions passed during a fling
            // never start playback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                CoverFlowLayoutManager layoutManager = (CoverFlowLayoutManager) recyclerView.getLayoutManager();

                int selectIndex = layoutManager.getSelectIndex();
                LogUtil.info(TAG, "onScrollStateChanged IDLE selectIndex: " + selectIndex);
                // The adapter is null until the first cover-flow list is shown, and then there is
                // nothing to highlight or play.
                if (mImageAdapter == null) {
                    return;
                }

                // A selection from the cover flow counts only in view mode 1, and only after a
                // scroll. Scrolls started from code set selectedIndex to their target first, so
                // they never start playback.
                if (ViewModeManager.getInstance().getMode() == 1) {
                    // The highlight is reapplied on every idle in mode 1, even when no playback
                    // change follows.
                    changeAdapterImageLight(selectIndex);
                    if (playListScrolled) {
                        playListScrolled = false;
                        // Example: selectedIndex 2, the user swipes to 4, so selectIndex is 4; the
                        // index becomes 4 and item 4 is played with source "3". After
                        // scrollToIndex(4) both are 4 and nothing plays.
                        if (selectedIndex != selectIndex) {
                            selectedIndex = selectIndex;
                            PlayListManager2.getInstance().playMedia(mImageAdapter.getItem(selectedIndex), "3");
                        }
                    }
                }
            }
        }
    };
    private SeekBarController seekBarController;
    private PlayListBackStackListener backStackListener;
    private PlayerController playerController;
    private QualityHelper qualityHelper;
    private TextView mediaSourceText;
    private ImageView mediaSourceLogo;
    private Group mediaSourceGroup;
    private View qualitySelectView;
    private TextView qualityTextButton;
    private QualitySelectPanel qualitySelectPanel;
    /**
     * Set from the play-list fragment's scroll callback; the portrait show and hide methods ignore
     * taps while it is true.
     */
    private boolean playListScrolling;
    /**
     * Set by onScrolled in mode 1 and cleared at the next idle, so one scroll can trigger at most
     * one playMedia call.
     */
    private boolean playListScrolled;

    /**
     * Binds the bar's listener and sets the play/pause icon from the player's current paused
     * state.
     */
    private void initControlBar() {
        controlBarLayout = findViewById(R.id.player_control_bar_layout);
        controlBarLayout.setControlBarListener(controlBarListener);
        setPauseShow(PlayerManager.getInstance().isPaused());
    }

    /**
     * Also runs again each time the quality panel is opened from initLyricButtons, so it builds a
     * fresh helper and panel and adds the quality listener again.
     */
    private void initQualityPanel() {
        qualityHelper = new QualityHelper();
        qualityTextButton = findViewById(R.id.lyric_quality_text_button);
        soundEffectText = findViewById(R.id.tv_sound_effect);
        qualitySelectView = findViewById(R.id.lyric_quality_select_view);
        qualityGuideline = (Guideline) findViewById(R.id.lyric_quality_select_view_top);
        View fluent = findViewById(R.id.fluent);
        View standard = findViewById(R.id.standard);
        View hd = findViewById(R.id.hq);
        View sq = findViewById(R.id.sq);
        qualityTextButton.getPaint().setFakeBoldText(true);
        soundEffectText.getPaint().setFakeBoldText(true);

        Fragment playerFragment = getPlayerFragment();
        // A choice made in the panel comes back through qualitySelected on this view.
        qualitySelectPanel = new QualitySelectPanel(fluent, standard, hd, sq, new QualitySelectPanel.QualitySelectListener() {
            @Override
            public void onQualitySelected(int quality) {
                qualitySelected(quality);
            }
        });
        // The panel is also handed to the hosting activity when that activity implements
        // PlayerActivityCallback; otherwise only this view drives it.
        if (null != playerFragment) {
            FragmentActivity activity = playerFragment.getActivity();
            if (activity instanceof PlayerActivityCallback) {
                PlayerActivityCallback playerActivityCallback = (PlayerActivityCallback) activity;
                playerActivityCallback.listenQualitySelected(qualitySelectPanel);
            }
        }
        qualitySelectPanel.init();
        AudioQualityManager.getInstance().addListener(qualityStateListener);

    }

    /**
     * The trial-listen banner opens the VIP QR code fragment with argument 1 through the activity
     * callback and reports a click event.
     */
    private void initTasteListen() {
        playTasteBg = findViewById(R.id.play_taste_listen_bg);
        playTasteGroup = findViewById(R.id.play_taste_listen_bg_group);

        playTasteBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment playerFragment = getPlayerFragment();
                if (null != playerFragment) {
                    FragmentActivity activity = playerFragment.getActivity();
                    if (activity instanceof PlayerActivityCallback) {
                        PlayerActivityCallback playerActivityCallback = (PlayerActivityCallback) activity;
                        playerActivityCallback.showQQMusicVipQRCodeFragment(1);
                    }
                }
                ReportManager.reportClick("player_taste_click", "100706", "0");
            }
        });
    }

    /**
     * True when either drawer page counts as open; the single-tap handler uses it to choose
     * between close and open.
     */
    private boolean isDrawerOpen() {
        return playListOpen || lyricOpen;
    }

    /**
     * The seek bar is reset and zeroed before asking for the next item, so the old position never
     * shows against the new media.
     */
    private void playNext() {
        LogUtil.info(TAG, "next");
        resetSeekBar();

        seekBar.setProgress(0);
        playerController.playNext();
    }

    /**
     * Opens only from the fully closed state. With either flag already set, including the span of
     * a close animation that has not ended, it does nothing.
     */
    private void openDrawerLayer() {
        LogUtil.info(TAG, "openDrawerLayer mPlayListOpen: " + playListOpen + ", mLyricOpen: " + lyricOpen);
        if (playListOpen || lyricOpen) {
            return;
        }
        animateDrawerOpen();
    }

    private void playPrev() {
        LogUtil.info(TAG, "prev");
        resetSeekBar();

        seekBar.setProgress(0);
        playerController.playPrev();
    }


    /**
     * Removes any play-list fragment in the container and unregisters the current back-stack
     * listener. Only the listener held in backStackListener is removed, since each show overwrites
     * that field.
     */
    private void removePlayListFragment() {
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.player_playlist_fragment);


        if (fragment instanceof PlayListFragment) {
            LogUtil.info(TAG, "remove old play list fragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_playlist_fragment);
        }


        if (backStackListener != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
    }


    private PlayerFragment playerFragment;

    /**
     * The landscape lyric path sets lyricOpen at once, unlike portrait, and hides the cover flow
     * and titles while the lyric page covers them.
     */
    private void showLyricFragmentHorizontal() {
        LogUtil.info(TAG, "showLyricFragmentHorizontal mLyricOpen: " + lyricOpen);
        initLyricButtons();
        lyricOpen = true;
        lyricFragmentView.setVisibility(VISIBLE);

        addLyricFragment(true);

        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        // Watches the back stack so that popping back to a lyric fragment on top clears
        // playListOpen and drops the listener.
        backStackListener = new PlayListBackStackListener(LyricFragment.class);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        if (controlBarLayout != null) {
            controlBarLayout.setLyricImageBackground(true);
        }

        mediaImageRecycler.setVisibility(INVISIBLE);
        songText.setVisibility(INVISIBLE);
        singerText.setVisibility(INVISIBLE);
    }


    /**
     * Portrait only. Taps are ignored while the play list scrolls; otherwise the drawer opens, and
     * lyricOpen is set when the animation ends because viewMode is 2.
     */
    private void showLyricFragmentVertical() {
        if (playListScrolling) {
            //滑动的时候不允许响应点击事件
            LogUtil.info(TAG, "showLyricFragmentVertical mPlayListScroll: ");
            return;
        }
        animateDrawerOpen();
    }

    /**
     * Used for an empty play list and for a missing current media. It shows the default card, the
     * no-network texts, a disabled hidden bar, zero progress and a non-seekable bar, and hides the
     * trial banner and source badge.
     */
    private void showNoNetwork() {
        radioImage.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.bg_deafultcard));
        radioImage.setVisibility(VISIBLE);

        songText.setText(R.string.m_player_nonet_content);
        singerText.setText(R.string.m_player_nonet_msg);
        controlBarLayout.setVisibility(VISIBLE);
        controlBarLayout.bindMedia(null);
        controlBarLayout.setBarEnabled(false);
        controlBarLayout.setBarVisible(false);
        playTasteGroup.setVisibility(GONE);
        updateProgress(0, 0);
        seekBar.setUserSeekable(false);
        seekBar.setProgress(0);
        mediaSourceGroup.setVisibility(GONE);
    }

    /**
     * Sets playListOpen before the fragment transaction runs, then listens to the back stack so
     * that a later pop clears the flag again.
     */
    private void showPlayListFragmentHorizontal() {
        LogUtil.info(TAG, "showPlayListFragmentHorizontal mPlayListOpen: " + playListOpen);
        playListOpen = true;
        playListFragmentView.setVisibility(VISIBLE);

        addPlayListFragment(true);

        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        backStackListener = new PlayListBackStackListener(PlayListFragment.class);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }


    /**
     * Portrait only. Taps during a play-list scroll are ignored; otherwise the drawer opens and
     * playListOpen is set at the end when viewMode is 1.
     */
    private void showPlayListFragmentVertical() {
        LogUtil.info(TAG, "showPlayListFragmentVertical mPlayListOpen: " + playListOpen);
        if (playListScrolling) {
            //滑动的时候不允许响应点击事件
            LogUtil.info(TAG, "showPlayListFragmentVertical mPlayListScroll: ");
            return;
        }
        animateDrawerOpen();
    }

    /**
     * In landscape the source badge is hidden because the quality and sound-effect buttons take
     * its place next to the lyric page.
     */
    private void initLyricButtons() {
        if (OrientationUtil.isLandscape(getContext())) {
            mediaSourceGroup.setVisibility(GONE);
        }

        if (qualityTextButton != null) {
            String text = qualityHelper.getQualityText(AudioQualityManager.getInstance().getQuality());
            qualityTextButton.setText(text);
            qualityTextButton.setVisibility(VISIBLE);
            soundEffectText.setVisibility(VISIBLE);
            soundEffectText.setOnClickListener(v -> {
                // At most one launch per 1500 ms, so repeated taps on the sound-effect label start
                // only one bind request.
                if (!ClickThrottle.isAllowed(1500)) {
                    return;
                }
                BindRequestLauncher.launch(AppContextHolder.getContext());
            });

            // Toggles the selection panel. Opening it runs initQualityPanel again to rebuild the
            // panel before it becomes visible.
            qualityTextButton.setOnClickListener(v -> {
                if (qualitySelectView.isShown()) {
                    qualitySelectView.setVisibility(GONE);
                } else {
                    initQualityPanel();
                    qualitySelectView.setVisibility(VISIBLE);
                }
            });
            // Tapping the panel's own background closes it without choosing a quality.
            qualitySelectView.setOnClickListener(v -> qualitySelectView.setVisibility(View.GONE));
        }
    }

    /**
     * Portrait tab switch to lyrics: it selects the lyric icon, sets viewMode to 2 and swaps the
     * visible container.
     */
    private void switchToLyric() {
        initLyricButtons();
        portPlayListIcon.setSelected(false);
        portLyricIcon.setSelected(true);

        viewMode = 2;

        lyricFragmentView.setVisibility(VISIBLE);
        playListFragmentView.setVisibility(GONE);

        // If the drawer was open on the play list, it stays open and now counts as open on the
        // lyric page. Otherwise both lyric flags stay closed and the lyric fragment is told it is
        // not visible.
        if (playListOpen) {
            lyricOpen = true;
            playListOpen = false;
            notifyLyricFragmentShow(true);
        } else {
            lyricOpen = false;
        }
        notifyLyricFragmentVisible(lyricOpen);
    }

    /**
     * Portrait tab switch back to the play list. It hides the quality controls, shows the source
     * badge in landscape and sets viewMode to 1.
     */
    private void switchToPlayList() {
        if (portPlayListIcon != null) {
            portPlayListIcon.setSelected(true);
        }
        if (portLyricIcon != null) {
            portLyricIcon.setSelected(false);
        }
        hideQualityView(true);
        if (OrientationUtil.isLandscape(getContext())) {
            if (mediaSourceGroup != null) {
                mediaSourceGroup.setVisibility(VISIBLE);
            }
        }
        viewMode = 1;

        if (lyricFragmentView != null) {
            lyricFragmentView.setVisibility(GONE);
        }
        if (playListFragmentView != null) {
            playListFragmentView.setVisibility(VISIBLE);
        }

        // An open lyric drawer carries over as an open play-list drawer. The play-list title and
        // back button are then shown or hidden to match playListOpen.
        if (lyricOpen) {
            playListOpen = true;
            lyricOpen = false;
        } else {
            lyricOpen = false;
        }
        notifyPlayListFragmentTitle(playListOpen);
    }

    /**
     * Asks the lyric fragment found in its container to reload lyrics; it does nothing while that
     * fragment is not yet attached.
     */
    private void refreshLyric() {
        LogUtil.info(TAG, "updateLyric");
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.updateLyric();
        }
    }


    /**
     * A like change only needs the lyric fragment's resetLyric, reached through
     * refreshLyricIfNeeded.
     */
    private void refreshLike() {
        refreshLyricIfNeeded();
    }

    private void resetLyricView() {
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.refreshLyric();
        }
    }

    private void refreshLyricIfNeeded() {
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.resetLyric();
        }
    }


    /**
     * Resets the lyric view when lyric mode is chosen, the lyric page is open, or the screen is
     * portrait, where the lyric fragment is always present after initOnPlayerLoaded.
     */
    private void updatePlayListAndLyric() {
        if (viewMode == 2 || isLyricOpen() || !OrientationUtil.isLandscape(AppContextHolder.getContext())) {
            resetLyricView();
        }
    }

    /**
     * Looks the player fragment up in the activity's support fragment manager, so it returns null
     * until that fragment has been added.
     */
    private PlayerFragment getPlayerFragment() {
        return (PlayerFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_player);
    }

    /**
     * The seek text floats over the whole view in landscape and over the player container in
     * portrait. AppContextHolder is initialised first so the orientation check has a context.
     */
    private ConstraintLayout getSeekBarRoot() {
        AppContextHolder.init();
        return OrientationUtil.isLandscape(AppContextHolder.getContext()) ? this : findViewById(R.id.player_container);
    }

    /**
     * Reads the collapsed drawer height from the container's layout and wires the drawer gestures.
     * The gestures exist only in layouts that contain the drawer background.
     */
    private void initViews() {
        PerfTracer.begin();
        playListFragmentView = findViewById(R.id.player_playlist_fragment);
        playListShadowLayer = findViewById(R.id.play_list_top_shadow_layer);
        playListDrawerBg = findViewById(R.id.play_list_top_drawer_bg);
        playListContainer = findViewById(R.id.player_playlist_container);
        if (playListContainer != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playListContainer.getLayoutParams();
            coverFlowPercent = layoutParams.matchConstraintPercentHeight;
        }
        portPlayListIcon = findViewById(R.id.player_port_playlist_icon);

        if (playListDrawerBg != null) {
            // The shadow layer is looked up together with the drawer background and is assumed
            // present whenever the background is; tapping it closes the drawer.
            gestureDetector = new GestureDetector(getContext(), new DrawerGestureListener());
            playListDrawerBg.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            playListShadowLayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDrawerLayer();
                }
            });
        }
        if (portPlayListIcon != null) {
            portPlayListIcon.setOnClickListener(v -> switchToPlayList());
        }

        PerfTracer.end();
    }


    /**
     * The control bar and both tab icons are active only for songs. For other items the icons are
     * removed from the layout.
     */
    private void updatePortIcons(boolean isSong) {
        controlBarLayout.setBarEnabled(isSong);
        if (isSong) {
            if (portLyricIcon != null) {
                portLyricIcon.setVisibility(VISIBLE);
            }
            if (portPlayListIcon != null) {
                portPlayListIcon.setVisibility(VISIBLE);
            }
        } else {
            if (portLyricIcon != null) {
                portLyricIcon.setVisibility(GONE);
            }
            if (portPlayListIcon != null) {
                portPlayListIcon.setVisibility(GONE);
            }
        }

        // Leaving a song also leaves the lyric page. In landscape the page is closed without
        // re-showing the cover flow; in portrait lyric mode it switches back to the play list.
        if (!isSong) {
            if (OrientationUtil.isLandscape(getContext())) {
                if (lyricOpen) {
                    hideLyricFragmentHorizontal(isSong);
                }
            } else {
                if (viewMode == 2) {
                    switchToPlayList();
                }
            }
        }
    }

    /**
     * isControlBarShow decides whether the cover flow is made visible again; the titles are always
     * restored.
     */
    private void hideLyricFragmentHorizontal(boolean isControlBarShow) {
        LogUtil.info(TAG, "hideLyricFragmentHorizontal mLyricShow: " + lyricOpen);
        hideQualityView(true);

        if (lyricOpen) {
            // Pops the "lyric" entry and everything above it. Failures, such as a pop after the
            // state has been saved, are printed and the view state is still reset.
            try {
                playerFragment.getChildFragmentManager().popBackStack("lyric", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lyricFragmentView.setVisibility(GONE);
            lyricOpen = false;

            if (controlBarLayout != null) {
                controlBarLayout.setLyricImageBackground(false);
            }


            BaseMediaBean currentMedia = PlayListManager2.getInstance().getCurrentMedia();
            // For mixed-flow items that are not songs, the current bar is refreshed after the
            // lyric page closes.
            if (currentMedia != null && "mixed_flow_item_type".equals(currentMedia.getMixedFlowType()) && !"song".equals(currentMedia.getItemType())) {
                PlayControlBar currentBar = controlBarLayout.getCurrentBar();
                if (currentBar != null) {
                    currentBar.refresh();
                }
            }
        }

        if (isControlBarShow) {
            mediaImageRecycler.setVisibility(VISIBLE);
        }

        songText.setVisibility(VISIBLE);
        singerText.setVisibility(VISIBLE);
        // The source badge comes back only in landscape, and only when the last media list held
        // items.
        if (OrientationUtil.isLandscape(getContext()) && mediaSourceGroup != null) {
            if (mediaList != null && !mediaList.isEmpty()) {
                mediaSourceGroup.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Always closes the selection panel. With hide true it also hides the quality button,
     * sound-effect label and source badge; qualitySelected passes false to keep the buttons.
     */
    private void hideQualityView(boolean hide) {
        qualitySelectView.setVisibility(GONE);

        if (hide) {
            qualityTextButton.setVisibility(GONE);
            soundEffectText.setVisibility(GONE);
            mediaSourceGroup.setVisibility(GONE);
        }
    }

    /**
     * setShow reports whether the drawer is open on the lyric page, while
     * notifyLyricFragmentVisible below reports whether the lyric tab is chosen.
     */
    private void notifyLyricFragmentShow(boolean show) {
        FragmentManager manager = playerFragment.getChildFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.player_lyric_fragment);
        if (fragment instanceof LyricFragment) {
            LyricFragment lyricFragment = (LyricFragment) fragment;
            lyricFragment.setShow(show);
        }
    }

    private void notifyLyricFragmentVisible(boolean visible) {
        FragmentManager manager = playerFragment.getChildFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.player_lyric_fragment);
        if (fragment instanceof LyricFragment) {
            LyricFragment lyricFragment = (LyricFragment) fragment;
            lyricFragment.setVisible(visible);
        }
    }

    /**
     * Shows the play list's title and back button only while the drawer is open. A failure to
     * reach the child fragment manager is logged and ignored.
     */
    private void notifyPlayListFragmentTitle(boolean show) {
        FragmentManager manager;
        try {
            manager = playerFragment.getChildFragmentManager();
        } catch (Exception e) {
            LogUtil.info(TAG, "showPlayListFragmentTitle cannot get fragment manager");
            return;
        }

        Fragment fragment = manager.findFragmentById(R.id.player_playlist_fragment);
        if (fragment instanceof PlayListFragment) {
            PlayListFragment playListFragment = (PlayListFragment) fragment;
            playListFragment.setTitleVisible(show);
            playListFragment.setBackVisible(show);
        }

    }

    /**
     * Shrinks the drawer from 0.999 back to coverFlowPercent over 550 ms, collapsing the shadow
     * from 0.1 to 0 at the same time.
     */
    private void animateDrawerClose() {
        if (playListContainer == null) {
            LogUtil.info(TAG, "hide doBottomHalfCloseAnim mPlayListContainer is null");
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.999f, coverFlowPercent);
        valueAnimator.setDuration(550);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The height is worked out from the fraction rather than the animated value. With
                // coverFlowPercent 0.5 and fraction 0.4 it gives 0.999 - 0.499 * 0.4 = 0.7994.
                float percent = 0.999f - (0.999f - coverFlowPercent) * fraction;
                LogUtil.info("PlayerViewANIM", "hide getAnimatedFraction percent: " + percent);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playListContainer.getLayoutParams();

                params.matchConstraintPercentHeight = percent;
                playListContainer.setLayoutParams(params);


                ConstraintLayout.LayoutParams shadowParams = (ConstraintLayout.LayoutParams) playListShadowLayer.getLayoutParams();
                // The shadow shrinks linearly: fraction 0.4 gives 0.06 of the parent height.
                shadowParams.matchConstraintPercentHeight = 0.1f - fraction * 0.1f;
                playListShadowLayer.setLayoutParams(shadowParams);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.info("PlayerViewANIM", "hide onAnimationStart");
                // The page's title or show state is hidden as soon as closing starts, so it does
                // not show while the drawer shrinks.
                drawerAnimating = true;
                if (viewMode == 1) {
                    notifyPlayListFragmentTitle(false);
                } else if (viewMode == 2) {
                    notifyLyricFragmentShow(false);
                }
                // The shadow is made invisible at once, though its height still animates, and is
                // removed from layout at the end.
                playListShadowLayer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.info("PlayerViewANIM", "hide onAnimationEnd");
                drawerAnimating = false;
                // The open flag is cleared only here, so during the animation openDrawerLayer
                // still refuses to start.
                if (viewMode == 1) {
                    playListOpen = false;
                } else if (viewMode == 2) {
                    lyricOpen = false;

                }
                playListShadowLayer.setVisibility(GONE);
                // The quality guideline moves back to 30% of the height when closed and to 65%
                // when open.
                ConstraintLayout.LayoutParams qualityParams = (ConstraintLayout.LayoutParams) qualityGuideline.getLayoutParams();
                qualityParams.guidePercent = 0.3f;
                qualityGuideline.setLayoutParams(qualityParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }


    /**
     * Grows the drawer from coverFlowPercent to 0.999 over 550 ms with a decelerating curve and
     * grows the shadow from 0 to 0.1.
     */
    private void animateDrawerOpen() {
        if (playListContainer == null) {
            LogUtil.info(TAG, "show doBottomHalfOpenAnim mPlayListContainer is null");
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(coverFlowPercent, 0.999f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(550);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // With coverFlowPercent 0.5 and fraction 0.4 the height is 0.5 + 0.499 * 0.4 =
                // 0.6996.
                float percent = coverFlowPercent + (0.999f - coverFlowPercent) * fraction;
                LogUtil.info("PlayerViewANIM", "show getAnimatedFraction percent: " + percent);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playListContainer.getLayoutParams();
                params.matchConstraintPercentHeight = percent;
                playListContainer.setLayoutParams(params);

                ConstraintLayout.LayoutParams shadowParams = (ConstraintLayout.LayoutParams) playListShadowLayer.getLayoutParams();
                // The shadow grows linearly: fraction 0.4 gives 0.04 of the parent height.
                shadowParams.matchConstraintPercentHeight = 0.0f + fraction * 0.1f;
                playListShadowLayer.setLayoutParams(shadowParams);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.info("PlayerViewANIM", "show onAnimationStart");
                drawerAnimating = true;
                playListShadowLayer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.info("PlayerViewANIM", "show onAnimationEnd");
                drawerAnimating = false;
                // The open flag and the page's title or show state follow viewMode only when the
                // animation ends; with viewMode 0 neither flag is set.
                if (viewMode == 1) {
                    playListOpen = true;
                    notifyPlayListFragmentTitle(true);
                } else if (viewMode == 2) {
                    lyricOpen = true;
                    notifyLyricFragmentShow(true);
                }
                ConstraintLayout.LayoutParams qualityParams = (ConstraintLayout.LayoutParams) qualityGuideline.getLayoutParams();
                qualityParams.guidePercent = 0.65f;
                qualityGuideline.setLayoutParams(qualityParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Looks the fragment up by container id, so a fragment whose add transaction has not yet run
     * is not found and null is returned.
     */
    private LyricFragment getLyricFragment() {
        Fragment lyricFragment = playerFragment.getChildFragmentManager().findFragmentById(R.id.player_lyric_fragment);
        if (lyricFragment instanceof LyricFragment) {
            return (LyricFragment) lyricFragment;
        }
        return null;
    }


    /**
     * Shows the current effect's name only when an effect exists and effects are enabled;
     * otherwise it shows the default label.
     */
    private void updateSoundEffectText() {
        if (soundEffectText != null) {
            SoundEffectItemBean current = SoundEffectBridge.getInstance().getCurrentEffect();
            if (current != null && SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                soundEffectText.setText(current.name);
            } else {
                soundEffectText.setText(getResources().getString(R.string.galaxy_sound_effect));
            }
        }
    }


    /**
     * Portrait lyric close: the quality controls are hidden at once, and the drawer animation runs
     * only when the lyric page counts as open.
     */
    private void collapseLyricIfOpen() {
        hideQualityView(true);
        if (lyricOpen) {
            animateDrawerClose();
        }
    }

    /**
     * Landscape close: pops the top back-stack entry, which is the play list's entry when it was
     * the last one added.
     */
    private void hidePlayListFragment() {
        LogUtil.info(TAG, "hidePlayListFragment mPlayListOpen: " + playListOpen);
        if (playListOpen) {
            playerFragment.getChildFragmentManager().popBackStack();
            playListFragmentView.setVisibility(GONE);
            playListOpen = false;
        }
    }

    /**
     * Portrait close of the play-list drawer. It is ignored while the list scrolls and when the
     * drawer is not open.
     */
    private void hidePlayListFragmentVertical() {
        LogUtil.info(TAG, "hidePlayListFragmentVertical mPlayListOpen: " + playListOpen);
        if (playListScrolling) {
            //滑动的时候不允许响应点击事件
            LogUtil.info(TAG, "hidePlayListFragmentVertical mPlayListScroll: ");
            return;
        }
        if (playListOpen) {
            animateDrawerClose();
        }
    }


    /**
     * The lyric icon switches to lyric mode and reloads lyrics; a tap while already in lyric mode
     * only logs.
     */
    private void initPortIcons() {
        lyricFragmentView = findViewById(R.id.player_lyric_fragment);
        portLyricIcon = findViewById(R.id.player_port_lyric_icon);
        if (portLyricIcon != null) {
            portLyricIcon.setOnClickListener(v -> {
                if (viewMode != 2) {
                    switchToLyric();
                    refreshLyric();
                } else {
                    LogUtil.info(TAG, "Already lyric");
                }
            });
        }
    }

    /**
     * Finds the media views, sets up seek handling and the cover-flow recycler, and finishes by
     * showing the current media's info.
     */
    private void initMediaViews() {
        songText = findViewById(R.id.player_song_text);
        singerText = findViewById(R.id.player_singer_text);
        mediaImageRecycler = findViewById(R.id.player_media_image_recycler);
        //专辑栏
        bookImage = findViewById(R.id.player_media_image_book);
        radioImage = findViewById(R.id.player_media_image_radio);

        currentTimeText = findViewById(R.id.play_progress_time_current);
        durationText = findViewById(R.id.play_progress_time_duration);
        seekText = findViewById(R.id.play_progress_seek_text);
        seekBar = findViewById(R.id.player_progress_seek_bar);
        // Starting a seek opens the VIP QR code fragment with argument 10 through the activity
        // callback.
        seekBarController = new SeekBarController(
                seekBar,
                currentTimeText,
                durationText,
                seekText,
                new SeekBarController.SeekBarCallback() {
                    @Override
                    public void onSeekStart() {
                        showVipQrCode();
                    }
                });


        // The listener is bound to the seek-text view inside the root from getSeekBarRoot, so the
        // floating seek label lives in the right parent for the orientation.
        SeekBarController.SeekBarListener seekBarListener = seekBarController.getSeekBarListener();
        seekBarListener.bind(getSeekBarRoot(), R.id.play_progress_seek_text);
        seekBar.setSeekBarListener(seekBarListener);
        // The starting position is taken from PlayerManager only when something is current, scaled
        // against the bar's maximum progress.
        if (PlayListManager2.getInstance().getCurrentMedia() != null) {
            seekBarController.setProgress(KeyboardUtils.formatProgress(
                    PlayerManager.getInstance().getCurrentPosition(),
                    PlayerManager.getInstance().getDuration(), seekBar.getMaxProgress()));
        }


        // The layout manager also supplies the child drawing order, so overlapping cover cards are
        // drawn in its order rather than in child order.
        coverFlowLayoutManager = new CoverFlowLayoutManager(0, -0.02f, 0.75f, 0);
        // With no item animator, partial updates such as the highlight payloads apply without
        // change animations.
        mediaImageRecycler.setItemAnimator(null);
        mediaImageRecycler.setLayoutManager(coverFlowLayoutManager);
        mediaImageRecycler.setChildDrawingOrderCallback(coverFlowLayoutManager.getChildDrawingOrderCallback());
        mediaImageRecycler.addOnScrollListener(scrollListener);
        // The snap helper settles each scroll on a single card, which is the position the idle
        // handler reads.
        new CoverFlowSnapHelper(coverFlowLayoutManager).attachToRecyclerView(mediaImageRecycler);

        showMediaInfo();
    }


    /**
     * Must be called on the main thread like any view change. Before attachment it only sets
     * pendingShow; after it, landscape adds the play-list page and portrait switches to the
     * play-list tab and opens the drawer.
     */
    public void applyPendingShow() {
        if (!attachedToWindow) {
            pendingShow = true;
            return;
        }
        pendingShow = false;
        boolean isLandscape = OrientationUtil.isLandscape(getContext());

        if (isLandscape) {
            showPlayListFragmentHorizontal();
        } else {
            switchToPlayList();
            showPlayListFragmentVertical();

        }
    }

    /**
     * Opens the VIP QR code fragment with argument 10 when the player fragment's activity
     * implements PlayerActivityCallback.
     */
    protected void showVipQrCode() {
        FragmentActivity activity = playerFragment.getActivity();
        if (activity instanceof PlayerActivityCallback) {
            PlayerActivityCallback playerActivityCallback = (PlayerActivityCallback) activity;
            playerActivityCallback.showQQMusicVipQRCodeFragment(10);
        }
    }

    /**
     * Watches the child back stack for the page it was created with. Each show makes a new one,
     * and each removes itself once its page is on top.
     */
    class PlayListBackStackListener implements FragmentManager.OnBackStackChangedListener {
        private Class fragmentClass;

        public PlayListBackStackListener(Class fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @Override
        public void onBackStackChanged() {
            LogUtil.info(TAG, "onBackStackChanged");
            FragmentActivity activity = playerFragment.getActivity();
            Fragment topFragment = FragmentNavigator.getTopFragment(activity);
            // The top fragment comes from FragmentNavigator for the whole activity. When it
            // matches the watched class, playListOpen is cleared for either page class and the
            // listener removes itself.
            if (fragmentClass.isInstance(topFragment)) {
                LogUtil.info(TAG, "onBackStackChanged top is PlayListFragment");
                playListOpen = false;
                playerFragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
                LogUtil.info(TAG, "onBackStackChanged remove listener");
            }
        }
    }

    public boolean isLyricOpen() {
        return lyricOpen;
    }

    public boolean isPlayListOpen() {
        return playListOpen;
    }

    /**
     * Shows the play list's cover art. The display is chosen from the type of the list's first
     * item, not of the current media.
     */
    public void showMediaImages(boolean isSwitch) {
        PerfTracer.begin();
        LogUtil.info(TAG, "showMediaImages add: " + isSwitch);
        // A fresh list resets the selection to position 0, and showCoverFlowImages then rebuilds
        // the adapter; a switch keeps both.
        if (!isSwitch) {
            selectedIndex = 0;
        }
        controlBarLayout.setBarVisible(true);

        mediaList = PlayListManager2.getInstance().getPlayList();
        LogUtil.info("showMediaImages --", "" + mediaList);
        // An empty list shows the no-network state, clears the adapter and closes the lyric page
        // without re-showing the cover flow.
        if (mediaList != null && mediaList.isEmpty()) {
            LogUtil.info(TAG, "empty play list");
            showNoNetwork();
            if (mImageAdapter != null) {
                mImageAdapter.clear();
                mImageAdapter.notifyDataSetChanged();
                closeLyricFragment(false);
            }
            // 这里如果有歌词页，要收起来
            return;
        }

        // A null first item leaves the screen as it was and skips the closing trace call.
        BaseMediaBean currentMedia = mediaList.get(0);
        if (currentMedia == null) {
            return;
        }
        // Mixed-flow lists always use the cover flow, whatever the item type.
        if (!TextUtils.isEmpty(currentMedia.getMixedFlowType()) && "mixed_flow_item_type".equals(currentMedia.getMixedFlowType())) {
            showCoverFlowImages(mediaList, isSwitch, currentMedia.getItemType());
            bookImage.setVisibility(GONE);
            radioImage.setVisibility(GONE);
        } else {
            if ("song".equals(currentMedia.getItemType()) || "news".equals(currentMedia.getItemType())) {

                // News has no lyrics, so the landscape lyric page is closed first, leaving the
                // recycler hidden until showCoverFlowImages shows it again.
                if ("news".equals(currentMedia.getItemType())) {
                    hideLyricFragmentHorizontal(false);
                }
                showCoverFlowImages(mediaList, isSwitch, currentMedia.getItemType());

                bookImage.setVisibility(GONE);
                radioImage.setVisibility(GONE);
            } else if ("radio".equals(currentMedia.getItemType())) {
                radioImage.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadWithPlaceholder(AppContextHolder.getContext(), radioImage, currentMedia.getItemImageUrl(), R.drawable.bg_deafultcard);
                mediaImageRecycler.setVisibility(GONE);
                bookImage.setVisibility(GONE);
                bookImage.setImageBitmap(null);
            } else if ("book".equals(currentMedia.getItemType())) {
                bookImage.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadWithPlaceholder(AppContextHolder.getContext(), bookImage, currentMedia.getItemImageUrl(), R.drawable.bg_deafultcard);
                radioImage.setVisibility(GONE);
                radioImage.setImageBitmap(null);
                mediaImageRecycler.setVisibility(GONE);
            } else if ("broadcast".equals(currentMedia.getItemType())) {
                radioImage.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadWithPlaceholder(AppContextHolder.getContext(), radioImage, currentMedia.getItemImageUrl(), R.drawable.bg_deafultcard);
                mediaImageRecycler.setVisibility(GONE);
                bookImage.setVisibility(GONE);
                bookImage.setImageBitmap(null);
            }
        }
        PerfTracer.end();
    }

    /**
     * Clears the seek controller's state; playNext and playPrev call it before changing items.
     */
    public void resetSeekBar() {
        seekBarController.reset();
    }


    /**
     * Landscape adds the lyric page over the player; portrait switches to the lyric tab and opens
     * the drawer. Either way an open event is reported.
     */
    public void openLyric() {
        if (OrientationUtil.isLandscape(getContext())) {
            showLyricFragmentHorizontal();
        } else {
            switchToLyric();
            showLyricFragmentVertical();
        }

        HashMap<String, String> attr = new HashMap<>();
        attr.put("click_type", "open");
        ReportManager.reportEvent("click_playpage_lyrics", attr);
    }

    /**
     * Run once the player is ready. It shows the cover art for a non-empty list and then sets up
     * the fragments for the orientation.
     */
    public void initOnPlayerLoaded() {
        PerfTracer.begin();
        if (!PlayListManager2.getInstance().getPlayList().isEmpty()) {
            showMediaImages(false);
        }


        if (!OrientationUtil.isLandscape(getContext())) {
            LogUtil.info(TAG, "init addPlayListFragment");
            // In portrait both pages are added without back-stack entries, since the drawer rather
            // than the back stack shows and hides them, and viewMode starts on the play list.
            removePlayListFragment();
            addPlayListFragment(false);

            addLyricFragment(false);
            showMediaInfo();

            viewMode = 1;
        } else {
            // In landscape any old play-list fragment is removed; both pages are added later, on
            // demand.
            LogUtil.info(TAG, "init isLandscape");
            removePlayListFragment();
        }
        PerfTracer.end();
    }

    /**
     * Closes the lyric page for the current orientation and reports a close event, even when the
     * page was not open.
     */
    public void closeLyricFragment(boolean isControlBarShow) {
        if (OrientationUtil.isLandscape(getContext())) {
            hideLyricFragmentHorizontal(isControlBarShow);
        } else {
            collapseLyricIfOpen();
        }

        HashMap<String, String> attr = new HashMap<>();
        attr.put("click_type", "close");
        ReportManager.reportEvent("click_playpage_lyrics", attr);
    }

    /**
     * The parameter only decides whether the trial-listen group is visible.
     */
    public void setTasteVisible(boolean isPause) {
        if (isPause) {
            playTasteGroup.setVisibility(VISIBLE);
        } else {
            playTasteGroup.setVisibility(GONE);
        }
    }


    /**
     * Passes the playing state to the lyric fragment only while the lyric page counts as open.
     */
    private void refreshLyricIfOpen(boolean show) {
        if (isLyricOpen()) {
            setLyricPlaying(show);
        }
    }

    public void setLyricPlaying(boolean playing) {
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setPlaying(playing);
        }
    }

    /**
     * Closes the play list by the orientation's path: a back-stack pop in landscape, the drawer
     * animation in portrait.
     */
    public void hidePlayList() {
        if (OrientationUtil.isLandscape(getContext())) {
            hidePlayListFragment();
        } else {
            hidePlayListFragmentVertical();
        }
    }


    /**
     * Acts only while lyricOpen is set; setPauseShow passes a drawable id here.
     */
    private void refreshLyricFragment(int index) {
        if (lyricOpen) {
            setLyricPosition(index);
        }
    }

    /**
     * Refreshes the music bar through the controller and then resets the lyric view when lyric
     * mode, the lyric page or portrait calls for it.
     */
    public void refreshMusicControlBar() {
        playerController.onControlBarRefresh(controlBarLayout.getMusicControlBar());
        updatePlayListAndLyric();
    }

    /**
     * Loads sound-effect resources once. Until loading succeeds, each call starts another load,
     * and each callback refreshes the label.
     */
    private void initSoundEffect() {
        if (soundEffectReady) {
            updateSoundEffectText();
            return;
        }

        SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceCallback() {
            @Override
            public void onResourceHandleFailed(int mode, int errorCode, String description, String file) {
                LogUtil.info(TAG, "init onResourceHandleFailed what: " + mode + ", code: " + errorCode);
                soundEffectReady = false;
                updateSoundEffectText();
            }

            @Override
            public void onResourceHandleStart(int mode, String msg) {
                LogUtil.info(TAG, "init onResourceHandleStart what: " + mode);
            }

            @Override
            public void onResourceHandleSuccess(int mode, String msg) {
                LogUtil.info(TAG, "init onResourceHandleSuccess what: " + mode);
                soundEffectReady = true;
                // For modes 101 and 103 the effect is applied again after loading, but only when
                // effects are enabled.
                if (mode == 101 || mode == 103) {
                    if (SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                        SoundEffectBridge.getInstance().useSoundEffect();
                    }
                }
                updateSoundEffectText();
            }
        });

    }

    /**
     * Sends both the time labels and the progress, including the three cache times, to the lyric
     * fragment when it is attached.
     */
    private void updateLyricProgress(long currentTimeMs, long durationMs, long fullCacheTimeMs, long bufferedTimeMs, long backgroundCacheTimeMs) {
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setTime(currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
            lyricFragment.setProgress(currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
        }
    }

    /**
     * Short form for callers without cache data: it passes -1 for the three cache times.
     */
    public void updateProgress(long currentTimeMs, long durationMs) {
        updateAllProgress(currentTimeMs, durationMs, -1, -1, -1);
    }

    /**
     * Moves the bar, keeps the seek controller in step, and passes the same value as the lyric
     * index when lyric mode or the lyric page is active.
     */
    public void setProgressValue(int progress) {
        seekBar.setProgress(progress);
        seekBarController.syncProgress(progress);
        updateLyricIndex(progress);
    }

    /**
     * Enables or disables the lyric fragment by playing state, but only while the lyric page
     * counts as open.
     */
    private void refreshLyricVisibility(boolean show) {
        if (isLyricOpen()) {
            setLyricEnabled(show);
        }
    }

    /**
     * Handles gestures on the drawer background. onDown returns true so the detector keeps
     * receiving the rest of each gesture.
     */
    private class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.info(TAG, "onFling mPlayListOpen: " + playListOpen);
            // Downward flings close and upward flings open. A flat fling (equal y) runs both: an
            // open drawer starts closing and keeps its flags until the end, so the open call
            // returns at once; a closed drawer ignores the close and opens.
            if (e2.getY() >= e1.getY()) {
                closeDrawerLayer();
            }
            if (e2.getY() <= e1.getY()) {
                openDrawerLayer();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtil.info(TAG, "onSingleTapConfirmed mPlayListOpen: " + playListOpen);
            // A single tap toggles the drawer by the current open flags.
            if(isDrawerOpen()){
                closeDrawerLayer();
            } else {
                openDrawerLayer();
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

    }

    /**
     * Closes only when a page counts as open; the open flags stay set until the close animation
     * ends.
     */
    private void closeDrawerLayer() {
        LogUtil.info(TAG, "closeDrawerLayer mPlayListOpen: " + playListOpen + ", mLyricOpen: " + lyricOpen);
        if(playListOpen || lyricOpen){
            animateDrawerClose();
        }
    }

    /**
     * Updates the seek bar, the seek controller and, when lyric mode or the lyric page is active,
     * the lyric fragment with the same five values.
     */
    public void updateAllProgress(long currentTimeMs, long durationMs, long fullCacheTimeMs, long bufferedTimeMs, long backgroundCacheTimeMs) {
        ProgressUpdater updater = new ProgressUpdater();
        updater.applyProgress(seekBar, currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
        seekBarController.updateProgress(currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
        dispatchLyricProgress(currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
    }


    /**
     * Replaces any existing play-list fragment with a new one. The back-stack entry "playlist" is
     * added only for landscape, where back should close it.
     */
    private void addPlayListFragment(boolean needBackStack) {
        LogUtil.info(TAG, "addPlayListFragment toBackStack: " + needBackStack);
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.player_playlist_fragment);
        if (fragment instanceof PlayListFragment) {
            LogUtil.info(TAG, "already added PlayListFragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_playlist_fragment);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        PlayListFragment playListFragment = PlayListFragment.newInstance();
        // The fragment's scroll state feeds playListScrolling, which the portrait drawer taps
        // check.
        playListFragment.setScrollListener(new PlayListFragment.PlayListScrollListener() {
            @Override
            public void onScrollingChanged(boolean isScrolling) {
                playListScrolling = isScrolling;
            }
        });
        ft.add(R.id.player_playlist_fragment, playListFragment);
        if (needBackStack) {
            ft.addToBackStack("playlist");
        }
        // Commits even after the activity state is saved, so the change may be lost on restore.
        ft.commitAllowingStateLoss();

    }

    /**
     * Replaces any lyric fragment with a new one. The "lyric" entry is the name that
     * hideLyricFragmentHorizontal pops.
     */
    private void addLyricFragment(boolean needBackStack) {
        LogUtil.info(TAG, "addPlayListFragment toBackStack: " + needBackStack);
        FragmentManager fragmentManager = playerFragment.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.player_lyric_fragment);
        if (fragment instanceof LyricFragment) {
            LogUtil.info(TAG, "already added LyricFragment");
            FragmentNavigator.removeFragment(fragmentManager, R.id.player_lyric_fragment);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        LyricFragment lyricFragment = LyricFragment.newInstance();
        ft.add(R.id.player_lyric_fragment, lyricFragment);
        if (needBackStack) {
            ft.addToBackStack("lyric");
        }
        // The new fragment reads progress from the seek controller and is stored in lyricFragment
        // before commit, so getLyricShowAndHide can reach it before it is attached.
        lyricFragment.setProgressSource(seekBarController.getProgressSource());
        setLyricFragment(lyricFragment);
        ft.commit();
    }

    /**
     * Updates the current bar through the controller and the lyric fragment's playing state when
     * the lyric page is open.
     */
    public void updatePlayState(boolean isPlaying) {
        playerController.onPlayStateChanged(isPlaying, controlBarLayout.getCurrentBar());
        refreshLyricIfOpen(isPlaying);
    }

    /**
     * Sets the lyric index and redraws it when the fragment is attached.
     */
    private void setLyricIndex(int index) {
        LyricFragment lyricFragment = getLyricFragment();
        if (lyricFragment != null) {
            lyricFragment.setIndex(index);
            lyricFragment.refreshIndex();
        }
    }

    /**
     * Sends a partial-update payload with the selected and item positions to every visible card,
     * so each card can draw itself lit or dimmed. Exceptions from the notification are logged and
     * dropped.
     */
    private void changeAdapterImageLight(final int selectIndex) {
        LogUtil.info(TAG, "changeAdapterImageLight index: " + selectIndex + ", mSelectedIndex: " + selectedIndex);
        if (mImageAdapter != null) {
            try {
                int start = coverFlowLayoutManager.findFirstVisibleItemPosition();
                int last = coverFlowLayoutManager.findLastVisibleItemPosition();
                LogUtil.info(TAG, "changeAdapterImageLight start: " + start + ", last: " + last);
                for (int i = start; i <= last; i++) {

                    MediaImageAdapter.MediaImagePayload payload = new MediaImageAdapter.MediaImagePayload(selectIndex, i);
                    mImageAdapter.notifyItemChanged(i, payload);
                }
            } catch (Exception e) {
                LogUtil.info(TAG, "changeAdapterImageLight " + e.getMessage());
            }
        }

    }


    /**
     * The recycler stays hidden while the lyric page is open. A switch updates the list in place;
     * a fresh show replaces the adapter.
     */
    private void showCoverFlowImages(List<BaseMediaBean> mediaList, boolean isSwitch, String itemType) {
        LogUtil.info(TAG, "showCoverFlowImages add: " + isSwitch + ", mLyricOpen: " + lyricOpen);
        PerfTracer.begin();
        if (!lyricOpen) {
            mediaImageRecycler.setVisibility(VISIBLE);
        }

        if (mImageAdapter == null) {
            LogUtil.info(TAG, "mImageAdapter == null");
            mImageAdapter = createMediaAdapter(mediaList, itemType);
            mediaImageRecycler.setAdapter(mImageAdapter);
        } else {
            if (isSwitch) {
                mImageAdapter.updateList(mediaList);
            } else {
                mImageAdapter = createMediaAdapter(mediaList, itemType);
                mediaImageRecycler.setAdapter(mImageAdapter);
            }
        }
        PerfTracer.end();
    }


    /**
     * Stores the VIP observer so releaseVipObserver can remove it later. Only a successful
     * selection updates the text, shows a toast and hides the panel while keeping the buttons.
     */
    public void qualitySelected(int quality) {
        LogUtil.info(TAG, "qualitySelected quality: " + quality);
        QualityHelper qualityHelper = new QualityHelper();
        musicVipObserver = new MusicVipObserver(quality);
        boolean onQualitySelected = qualityHelper.selectQuality(quality, qualitySelectPanel, getPlayerFragment(), musicVipObserver);
        LogUtil.info(TAG, "qualitySelected onQualitySelected success: " + onQualitySelected);
        if (onQualitySelected) {
            qualityTextButton.setText(qualityHelper.getQualityText(quality));
            ToastHelper.showToast(String.format(getContext().getString(R.string.quality_selected),
                    qualityHelper.getQualityText(quality)));
            hideQualityView(false);
        }
    }

    /**
     * Only logs and calls an empty method.
     */
    public void showBlur() {
        LogUtil.info(TAG, "showBlur");
        onBlurHidden();

    }

    private void onBlurHidden() {
    }


    /**
     * Fills titles, badge, seek rules and bar state from the current media's type, then lets a
     * mixed-flow marker override titles and badge. It is run again on each skin change.
     */
    public void showMediaInfo() {
        BaseMediaBean currentMedia = PlayListManager2.getInstance().getCurrentMedia();

        // With no current media it falls back to the no-network state and does not register the
        // sound-effect listener.
        if (currentMedia == null) {
            LogUtil.error(TAG, "showMediaInfo no current media");
            showNoNetwork();
            seekBar.setUserSeekable(false);
            return;
        }


        // The listener is added on every call that has current media, including calls from skin
        // changes.
        initSoundEffect();
        SoundEffectBridge.getInstance().addListener(soundEffectListener);

        controlBarLayout.setBarVisible(true);
        LogUtil.info(TAG, "showMediaInfo " + currentMedia.getItemTitle());
        playTasteGroup.setVisibility(GONE);
        controlBarLayout.bindMedia(currentMedia);

        // Songs enable the mode and lyric buttons and the tab icons. Both branches here make the
        // bar seekable, and a trial URL also shows the trial banner.
        if (TextUtils.equals(currentMedia.getItemType(), "song")) {
            controlBarLayout.getMusicControlBar().setModeEnabled(true);
            controlBarLayout.getMusicControlBar().setLyricEnabled(true);
            songText.setText(currentMedia.getItemTitle());
            singerText.setText(currentMedia.getItemAuthor());
            updatePortIcons(true);
            if (currentMedia.isUseTryUrl()) {
                seekBar.setUserSeekable(true);
                playTasteGroup.setVisibility(VISIBLE);
            } else {
                seekBar.setUserSeekable(true);
            }
            playerController.onLikeRefresh(controlBarLayout.getMusicControlBar());
            playerController.onControlBarRefresh(controlBarLayout.getMusicControlBar());
            mediaSourceLogo.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.ic_cp_logo_qq_music));
            LogUtil.info(TAG, "showMediaInfo isLyricOpen: " + isLyricOpen());
            // The source badge is left hidden while the lyric page is open.
            if (!isLyricOpen()) {
                mediaSourceText.setText(R.string.media_source_qqmusic);
                mediaSourceGroup.setVisibility(VISIBLE);
            }


            // Lyrics are reloaded when the lyric page is open or chosen, and the like icon and
            // lyric view are refreshed.
            if (isLyricOpen() || viewMode == 2) {
                refreshLyric();
            }
            updateLikeIcon();
            updatePlayListAndLyric();
        } else if (TextUtils.equals(currentMedia.getItemType(), "book")) {
            updatePortIcons(false);
            seekBar.setUserSeekable(false);
            songText.setText(currentMedia.getItemTitle());
            // Example: container "A" and author "B" give "《A》 B".
            singerText.setText("《" + currentMedia.getItemContainerTitle() + "》 " + currentMedia.getItemAuthor());
            mediaSourceLogo.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.ic_logo_wx_book));
            mediaSourceText.setText(R.string.media_source_wx_book);
            mediaSourceGroup.setVisibility(VISIBLE);
        } else if (TextUtils.equals(currentMedia.getItemType(), "news")) {
            updatePortIcons(false);
            seekBar.setUserSeekable(true);
            songText.setText(currentMedia.getItemTitle());
            String publishTime = currentMedia.getExtras().getString("publishTime");
            singerText.setText(currentMedia.getItemAuthor() + " " + formatPublishTime(publishTime));
            if (!TextUtils.isEmpty(currentMedia.getMixedFlowType()) && "mixed_flow_item_type".equals(currentMedia.getMixedFlowType())) {
                songText.setText(currentMedia.getItemTitle());
            }

            mediaSourceGroup.setVisibility(GONE);


        } else if (TextUtils.equals(currentMedia.getItemType(), "radio")) {
            updatePortIcons(false);
            seekBar.setUserSeekable(true);
            singerText.setText(currentMedia.getItemAuthor());
            songText.setText(currentMedia.getItemTitle());

            // The radio source badge depends on the "from" extra; any other value hides it.
            if ("ximalaya".equals(currentMedia.getExtras().getString("from"))) {
                mediaSourceGroup.setVisibility(VISIBLE);
                mediaSourceLogo.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.ic_cp_logo_ximalaya));
                mediaSourceText.setText(R.string.media_source_ximalaya);
            } else if ("koudai".equals(currentMedia.getExtras().getString("from"))) {
                mediaSourceGroup.setVisibility(VISIBLE);
                mediaSourceLogo.setImageResource(R.drawable.ic_cp_logo_koudai);
                mediaSourceText.setText(R.string.media_source_koudai);
            } else {
                mediaSourceGroup.setVisibility(GONE);
            }
        } else if ("broadcast".equals(currentMedia.getItemType())) {
            // Broadcast items that are not BroadcastMediaBean instances are left without new
            // texts. Restricted broadcasts cannot be seeked.
            if (currentMedia instanceof BroadcastMediaBean) {
                updatePortIcons(false);
                BroadcastMediaBean broadMediaBean = (BroadcastMediaBean) currentMedia;
                BroadcastPlayableChecker checker = new BroadcastPlayableChecker();
                if (checker.isRestricted(broadMediaBean)) {
                    seekBar.setUserSeekable(false);
                } else {
                    seekBar.setUserSeekable(true);
                }
                singerText.setText(currentMedia.getItemAuthor());
                songText.setText(currentMedia.getItemTitle());

                mediaSourceGroup.setVisibility(VISIBLE);
                mediaSourceLogo.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.ic_cp_logo_ximalaya));
                mediaSourceText.setText(R.string.media_source_ximalaya);
            }
        }


        //融合媒体增加判断，这里和性质判断冲突了，但优先针对融合媒体
        if ("mixed_flow_item_type".equals(currentMedia.getMixedFlowType())) {
            // Mixed-flow items use the generic push badge and title, shown only while the lyric
            // page is closed.
            songText.setText(currentMedia.getItemTitle());

            if ("news".equals(currentMedia.getItemType())) {
                String publishTime = currentMedia.getExtras().getString("publishTime");
                singerText.setText(currentMedia.getItemAuthor() + " " + formatPublishTime(publishTime));
            } else {
                singerText.setText(currentMedia.getItemAuthor());
            }

            if (!isLyricOpen()) {
                mediaSourceGroup.setVisibility(VISIBLE);
            }
            mediaSourceLogo.setImageDrawable(SkinResourceHelper.getDrawable(R.drawable.icon_enjoy));
            mediaSourceText.setText(getResources().getString(R.string.push_title));

            // Returns early when the control bar or music bar is missing, skipping only the
            // mixed-flow bar setting.
            if (controlBarLayout == null) {
                return;
            }

            if (controlBarLayout.getMusicControlBar() == null) {
                return;
            }

            // Only songs in a mixed flow use the mixed-flow form of the music bar.
            if ("song".equals(currentMedia.getItemType())) {
                controlBarLayout.getMusicControlBar().setMixedFlowBar(true);
            } else {
                controlBarLayout.getMusicControlBar().setMixedFlowBar(false);
            }
        }
    }

    private String formatPublishTime(String time) {
        return DateFormatUtil.format(time);
    }

    /**
     * Lyric progress goes out only when lyric mode is chosen or the lyric page is open.
     */
    private void dispatchLyricProgress(long currentTimeMs, long durationMs, long fullCacheTimeMs, long bufferedTimeMs, long backgroundCacheTimeMs) {
        if (viewMode == 2 || isLyricOpen()) {
            updateLyricProgress(currentTimeMs, durationMs, fullCacheTimeMs, bufferedTimeMs, backgroundCacheTimeMs);
        }
    }

    /**
     * Moves the cover flow to the playing index from code and sets selectedIndex before any
     * scroll, so the idle handler does not play it again.
     */
    public void scrollToIndex(final int index) {
        PerfTracer.begin();
        LogUtil.info(TAG, "scrollToIndex index: " + index);
        BaseMediaBean currentMedia = PlayListManager2.getInstance().getCurrentMedia();
        if (currentMedia == null) {
            return;
        }

        // Non-mixed books and radio have no cover flow, so nothing is scrolled.
        if (!"mixed_flow_item_type".equals(currentMedia.getMixedFlowType())) {
            if ("book".equals(currentMedia.getItemType()) || "radio".equals(currentMedia.getItemType())) {
                LogUtil.info(TAG, "current media has no cover flow: ");
                return;
            }
        }

        // -1 means no position in the list and is ignored.
        if (index == -1) {
            return;
        }
        // While the play list is open the move is an instant jump with an immediate highlight.
        if (playListOpen) {
            mediaImageRecycler.scrollToPosition(index);
            selectedIndex = index;
            changeAdapterImageLight(index);
        } else {
            CoverFlowLayoutManager layoutManager = (CoverFlowLayoutManager) mediaImageRecycler.getLayoutManager();
            View targetView = layoutManager.findViewByPosition(index);
            LogUtil.info(TAG, "scrollToIndex target: " + targetView);
            // A card that is not laid out cannot be smooth-scrolled to, so it jumps instead and
            // posts the highlight to run after the next layout.
            if (targetView == null) {
                mediaImageRecycler.scrollToPosition(index);
                selectedIndex = index;
                post(new Runnable() {
                    @Override
                    public void run() {
                        changeAdapterImageLight(index);
                    }
                });
            } else {
                // A visible target is smooth-scrolled; the highlight then comes from the idle
                // handler.
                selectedIndex = index;
                mediaImageRecycler.smoothScrollToPosition(index);
            }

        }
        PerfTracer.end();
    }

    /**
     * Rebinds the control bar to the current media, or does nothing when there is none.
     */
    public void refreshCurrentMedia() {
        BaseMediaBean currentMedia = PlayListManager2.getInstance().getCurrentMedia();
        if (null == currentMedia) {
            return;
        }
        controlBarLayout.bindMedia(currentMedia);
    }

    /**
     * Applies the playing state to the current bar and, while the lyric page is open, to the lyric
     * fragment's enabled state.
     */
    public void updateMediaState(boolean isPlaying) {
        PlayControlBar bar = controlBarLayout.getCurrentBar();
        playerController.onControlBarStateChanged(isPlaying, bar);
        refreshLyricVisibility(isPlaying);
    }


    /**
     * Forwards the index only when lyric mode is chosen or the lyric page is open.
     */
    private void updateLyricIndex(int index) {
        if (viewMode == 2 || isLyricOpen()) {
            setLyricIndex(index);
        }
    }

    /**
     * Refreshes the music bar's like icon and then resets the lyric fragment.
     */
    public void updateLikeIcon() {
        LogUtil.info(TAG, "updateLikeIcon");
        playerController.onLikeRefresh(controlBarLayout.getMusicControlBar());
        refreshLike();

    }

    /**
     * Tapping a card only smooth-scrolls to it. Any playback change then comes from the idle
     * handler in mode 1.
     */
    private MediaImageAdapter createMediaAdapter(List<BaseMediaBean> mediaList, String itemType) {
        return new MediaImageAdapter(playerFragment, mediaList, itemType, new MediaImageAdapter.MediaItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.info(TAG, "onListItemClick: " + position);
                mediaImageRecycler.smoothScrollToPosition(position);
            }
        });
    }


    /**
     * Does nothing until the lyric fragment is attached to its container.
     */
    public void setLyricEnabled(boolean show) {
        LyricFragment fragment = getLyricFragment();
        if (fragment != null) {
            fragment.setEnabled(show);
        }
    }

    /**
     * Re-runs showMediaInfo so skin-dependent drawables are fetched again.
     */
    @Override
    public void onSkinChanged(Resources resources) {
        showMediaInfo();
    }


    /**
     * Watches VIP data after a quality choice. When the response reports isGreenDiamond, it
     * applies the stored quality to the panel with argument 1, hides the panel and shows the
     * toast.
     */
    private class MusicVipObserver implements Observer<MusicVipResponseBean> {
        private int quality;

        public MusicVipObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipResponseBean musicVipResponseBean) {
            LogUtil.info(TAG, "MusicVipData onChanged " + musicVipResponseBean);
            if (musicVipResponseBean != null && musicVipResponseBean.isGreenDiamond()) {
                qualitySelectPanel.setQuality(1, quality);
                hideQualityView(false);
                ToastHelper.showToast(String.format(getContext().getString(R.string.quality_selected), qualityHelper.getQualityText(quality)));
            }
        }
    }

    /**
     * Removes the observer from the VIP live data only for source type 1 and only when
     * qualitySelected has created one.
     */
    public void releaseVipObserver(int sourceType) {
        if (sourceType == 1 && musicVipObserver != null) {
            VipDataHolder.getInstance().getMusicVipLiveData().removeObserver(musicVipObserver);
        }
    }

    /**
     * Detaches the cover-flow scroll listener, so user swipes no longer start playback.
     */
    public void removeScrollListener() {
        mediaImageRecycler.removeOnScrollListener(scrollListener);
    }

    /**
     * Passes the value to the lyric fragment when it is attached.
     */
    private void setLyricPosition(int index) {
        LyricFragment fragment = getLyricFragment();
        if (fragment != null) {
            fragment.setPosition(index);
        }
    }

}
