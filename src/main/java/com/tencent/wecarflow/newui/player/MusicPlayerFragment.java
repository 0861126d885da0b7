/*
 * Runs the music player page: initViews binds the controls, observeLiveData listens to the view
 * model for lyrics, favour results, network, buffering and VIP payment, and refreshUi repaints
 * every control when the playing item, a player-control event or the network changes. Quality
 * choices go through FlowPlayerDlgManager; a chosen quality waits in selectedQuality and is
 * applied only when vipLiveData reports that payment is enough. A prompt panel, counted down on a
 * main-thread handler, offers either a buffering quality switch or turning on preload.
 * ActivityUtils page flags are set on show, resume and dialog open, and cleared on hide, pause,
 * dialog dismiss and destroy. EventBus and the play-mode listener are registered in onCreate and
 * removed in onDestroy.
 */
package com.tencent.wecarflow.newui.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.newui.access.FlowCommonAccessImageView;
import com.tencent.wecarflow.newui.access.FlowCommonAccessTextView;
import com.tencent.wecarflow.newui.player.widget.PlayerVideoReport;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.playback2.BasePlayModeManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Music player page on top of BasePlayerFragment with a FlowMusicPlayerVM view model; the static
 * factories at the end fix playerType, extraAction and pageId in the arguments.
 */
public class MusicPlayerFragment extends BasePlayerFragment<FlowMusicPlayerVM> {

    private FlowCommonAccessImageView playModeIcon;
    private ImageView soundEffectIcon;
    private FlowCommonAccessImageView favorIcon;
    private FlowCommonAccessImageView qualityIcon;
    private FlowCommonAccessTextView lyricText;
    private ViewGroup rightImageLayout;
    private ViewGroup controlLayout;
    private ViewGroup soundEffectButton;
    private ViewGroup kSongButton;
    /**
     * Prompt panel filled by showPrompt and hidden by hidePrompt, by its countdown reaching zero,
     * or by either of its two buttons.
     */
    private ViewGroup promptView;
    private FlowTextView promptTitleText;
    private FlowTextView promptDescText;
    private FlowTextView promptConfirmText;
    private FlowTextView promptCancelText;
    private View vipBackground;

    /**
     * Open singer dialog or null; dismissed when the playing cover changes and set back to null by
     * onSingerDialogDismiss.
     */
    private Dialog singerDialog;
    private Group vipGroup;

    /**
     * Open quality dialog or null; set by showQualityDialog and set back to null in
     * onQualityDialogDismiss.
     */
    private Dialog qualityDialog;



    /**
     * Seconds left on the prompt's cancel label; reset to 5 each time the prompt is shown, hidden
     * or runs out.
     */
    private int promptCountdown = 5;

    /**
     * Main-looper handler used only for the prompt countdown, so hidePrompt and onDestroy can drop
     * every pending step with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Timed lyric rows for the current item; cleared in updatePlayingCover, filled when the lyric
     * live data brings more than one row, and indexed by updateLyricLine.
     */
    private final List<LyricRowBean> lyricRows = new ArrayList<>();

    /**
     * Picks the prompt variant: true gives the buffering texts and a confirm button that selects
     * quality 4, false gives the preload texts and a confirm button that turns the preload UI on.
     */
    private boolean isBuffering = true;
    // -2 means no quality has been chosen
    private int selectedQuality = -2;
    /**
     * Read from the UI config in initViews; decides whether the K-song button shows and whether
     * the sound effect button gets a right margin after layout.
     */
    private boolean kSongEnabled = true;
    /**
     * Set when the user taps favourite and cleared after every favour result; while it is set,
     * failure toasts are not shown.
     */
    private boolean favorActionPending = false;
    /**
     * Tracks whether the quality dialog is open, so page events don't open a second one. It is
     * also passed to setQualitySelectPageShown when the page is shown or resumed.
     */
    private boolean qualityDialogShowing = false;

    /**
     * True when the current item is FlowMusicInfo, updated in refreshUi; false hides favourite,
     * quality and K-song controls and sends seeks through the base class.
     */
    private boolean isMusic = true;

    /**
     * Action from the arguments; only open_playlist has an effect, opening the list once after the
     * first layout. Set to empty when restoring from saved state.
     */
    private String extraAction = "";

    /**
     * 播放模式监听
     */
    private final BasePlayModeManager.PlayModeListener playModeListener = new BasePlayModeManager.PlayModeListener() {
        // Mode 0, 1 and 2 map to order, single-repeat and random. Any other mode shows an empty
        // toast text. The text also stays empty if the fragment is detached.
        @Override
        public void onPlayModeChanged(int playMode) {
            String showText = "";
            switch (playMode) {
                case 0:
                    if (getActivity() != null) {
                        showText = getActivity().getString(R.string.m_main_order);
                    }
                    break;
                case 1:
                    if (getActivity() != null) {
                        showText = getActivity().getString(R.string.m_main_single);
                    }
                    break;
                case 2:
                    if (getActivity() != null) {
                        showText = getActivity().getString(R.string.m_main_random);
                    }
                    break;
                default:
                    break;
            }
            ToastUtils2.showShortToast(ContextHolder2.getContext(), showText);
            refreshPlayModeIcon();
        }

        @Override
        public void onModeReset() {

        }
    };


    /**
     * Quality dialog callbacks: a rejected quality leads to a VIP payment report, and a chosen one
     * is parked in selectedQuality until onQualityChanged sees the payment result.
     */
    private final FlowPlayerDlgManager.QualityListener qualityListener = new FlowPlayerDlgManager.QualityListener() {

        @Override
        public void onQualityRejected(int qualityType) {
            // The report carries the music info when the current item is music and null otherwise,
            // together with the rejected quality type.
            FlowMediaBasicInfo currentPlayingMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            if (currentPlayingMediaInfo instanceof FlowMusicInfo) {
                reportVipPay("from_player_quality_select", (FlowMusicInfo) currentPlayingMediaInfo, qualityType);
            } else {
                reportVipPay("from_player_quality_select", null, qualityType);
            }
        }

        @Override
        public void onQualityChosen(int qualityType) {
            // Not applied here; onQualityChanged applies it once vipLiveData reports enough
            // payment, or drops it otherwise.
            selectedQuality = qualityType;
        }

    };

    /**
     * Prompt cancel button: hiding the prompt also stops its countdown. The EventCollector before
     * and after calls wrap the action, as in each click handler here.
     */
    private void onPromptCancelClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        hidePrompt();
        EventCollector.getInstance().onViewClicked(view);
    }



    /**
     * Handles vipLiveData. With enough payment and a pending choice it sets the quality, toasts
     * its name and clears the choice; with no pending choice (-2) nothing happens; without enough
     * payment the pending choice is dropped. Example: quality 2 chosen, payment enough →
     * setQuality(2), toast with the name of quality 2, selectedQuality back to -2.
     */
    private void onQualityChanged(Boolean isPayEnough) {
        if (isPayEnough) {
            if (selectedQuality != -2) {
                QualityManager.getInstance().setQuality("from_player_quality_select", selectedQuality);
                ToastUtils2.showToast(ContextHolder2.getContext(),
                        String.format(ContextHolder2.getContext().getString(R.string.quality_selected), QualityUtils.qualityName(selectedQuality)));
                selectedQuality = -2;
            }
        } else {
            selectedQuality = -2;
        }
    }


    /**
     * Handles the like-state pair: first is the requested state (true means favour), second
     * whether the request succeeded. Success repaints the icon while the fragment is added and
     * toasts only while the page is visible; failure toasts only when favorActionPending is false.
     */
    private void onFavorResult(Pair<Boolean, Boolean> favorResult) {
        boolean option = favorResult.first;
        boolean succeeded = favorResult.second;
        if (option) {
            if (succeeded) {
                if (isAdded()) {
                    refreshFavorIcon(true);
                    if (isPageVisible()) {
                        ToastUtils2.showToastRes(getActivity(), R.string.details_favor_toast);
                    }
                }
            } else {
                if (isAdded() && isPageVisible() && !favorActionPending) {
                    ToastUtils2.showToastRes(getActivity(), R.string.details_favor_toast_failed);
                }
            }
        } else {
            if (succeeded) {
                if (isAdded()) {
                    refreshFavorIcon(false);
                    if (isPageVisible()) {
                        ToastUtils2.showToastRes(getActivity(), R.string.details_unfavor_toast);
                    }
                }
            } else {
                if (isAdded() && isPageVisible() && !favorActionPending) {
                    ToastUtils2.showToastRes(getActivity(), R.string.details_unfavor_toast_failed);
                }
            }
        }
        // Cleared after every result, so only the first result after a tap sees the pending flag.
        favorActionPending = false;
    }


    /**
     * 刷新整个播放页的控件状态
     */
    private void refreshUi() {
        // Scene players hide the list button and play-mode icon here; refreshAlbumTypeViews just
        // after sets both again by player type, and also hides them for music radio.
        if (isSceneType()) {
            listButton.setVisibility(View.GONE);
            playModeIcon.setVisibility(View.GONE);
        } else {
            listButton.setVisibility(View.VISIBLE);
            playModeIcon.setVisibility(View.VISIBLE);
        }
        refreshAlbumTypeViews();
        // isMusic is set before the refresh calls below because refreshFavorIcon,
        // refreshSoundEffectIcon, refreshQualityIcon and refreshKSongButton all read it.
        FlowMediaBasicInfo currentPlayingMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentPlayingMediaInfo instanceof FlowMusicInfo) {
            isMusic = true;
        } else {
            isMusic = false;
        }
        refreshMusicInfo();
        refreshSoundEffectIcon();
        refreshPlayModeIcon();
        refreshPlayButtonState();
        notifyListChanged();
        refreshQualityIcon();
        refreshKSongButton();
        // Player element reports are posted only while an item is playing.
        if (currentPlayingMediaInfo != null) {
            PlayerVideoReport.postReportPlayerClick(getClass(), soundEffectButton, currentPlayingMediaInfo, null);
            PlayerVideoReport.postReportPlayerClick(getClass(), descView, currentPlayingMediaInfo, null);
            PlayerVideoReport.postReportPlayerClick(getClass(), coverImage, currentPlayingMediaInfo, null);
            PlayerVideoReport.postReportPlayerClick(getClass(), vipGroup, currentPlayingMediaInfo, null);
            PlayerVideoReport.postReportPlayerClick(getClass(), lyricText, currentPlayingMediaInfo, null);
            PlayerVideoReport.postInitPlayerElements(getClass(), qualityIcon, null);
        }
    }

    /**
     * 刷新播放模式按钮图标
     */
    private void refreshPlayModeIcon() {
        // The icon is enabled only for album type 1; getAlbumType also returns 1 when no album is
        // playing. Modes 0, 1 and 2 pick their icons, and any other mode leaves the previous image
        // in place.
        if (getAlbumType() != 1) {
            playModeIcon.setImageResource(R.mipmap.flow_player_playmod_disable);
            playModeIcon.setEnabled(false);
            return;
        }

        playModeIcon.setEnabled(true);

        int playMode = FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue();
        if (playMode == 0) {
            playModeIcon.setImageResource(R.mipmap.flow_player_playmod_default);
        } else if (1 == playMode) {
            playModeIcon.setImageResource(R.mipmap.flow_player_playmod_single);
        } else if (2 == playMode) {
            playModeIcon.setImageResource(R.mipmap.flow_player_playmod_random);
        }

        // Reached only for album type 1, so the disabled icon is not reported here.
        PlayerVideoReport.postInitPlayerElements(getClass(), playModeIcon, null);
    }

    /**
     * 刷新封面
     */
    private void refreshMusicInfo() {
        // Music items show the cover (only when non-empty), name, singer text, favour state,
        // singer arrow and lyric line, plus the VIP group for trial play. Other non-null items
        // show cover, title and subtitle, hide the arrow and VIP group, and make the lyric line
        // invisible so it keeps its space. A null item leaves the views unchanged.
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentMediaInfo instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentMediaInfo;
            if (!TextUtils.isEmpty(musicInfo.getCover())) {
                FlowUIUtils.loadImage(MusicPlayerFragment.this, musicInfo.getCover(), coverImage);
            }
            titleView.setText(musicInfo.musicName);
            descView.setText(musicInfo.getSingerDesc());
            refreshFavorIcon(musicInfo.isFavored);
            descArrowView.setVisibility(View.VISIBLE);
            descArrowView.setAccessType(R.string.flow_refresh_access_type_singer);
            descArrowView.setAccessText(musicInfo.getSingerDesc());
            lyricText.setVisibility(View.VISIBLE);

            if (musicInfo.isUseTryPlay) {
                vipGroup.setVisibility(View.VISIBLE);
                PlayerVideoReport.postReportPlayerClick(getClass(), vipBackground, "imp", null);
            } else {
                vipGroup.setVisibility(View.GONE);
            }
        } else if (currentMediaInfo != null) {
            vipGroup.setVisibility(View.GONE);
            FlowUIUtils.loadImage(MusicPlayerFragment.this, currentMediaInfo.getCover(), coverImage);
            titleView.setText(currentMediaInfo.getTitle());
            descView.setText(currentMediaInfo.getSubTitle());
            refreshFavorIcon(false);
            descArrowView.setVisibility(View.GONE);
            descArrowView.setAccessType(R.string.flow_refresh_access_type_empty);
            descArrowView.setAccessText("");
            lyricText.setVisibility(View.INVISIBLE);
        }
        // The cover impression is reported even when no item is playing.
        PlayerVideoReport.postReportAudio(coverImage, "imp");
    }

    /**
     * 切换列表时，调整控件显示
     */
    @Override
    protected void toggleListShown() {
        // listShown is read after super toggles it, so the branches below see the new state; with
        // the list open the right image column gives way to the list, which scrolls to the current
        // item.
        super.toggleListShown();
        if (listShown) {
            rightImageLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            scrollListToCurrent();
        } else {
            rightImageLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // Opening the list hides K-song and sound effect; closing hands them back to
        // refreshKSongButton, which returns early only while the list is shown.
        if (listShown) {
            kSongButton.setVisibility(View.GONE);
            soundEffectButton.setVisibility(View.INVISIBLE);
            titleBar.setEffStates(View.GONE, View.INVISIBLE);
        } else {
            refreshKSongButton();
        }

        // The lyric line ends at the control column while the list is open and at the right image
        // column when it is closed; without layout params the change is skipped.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lyricText.getLayoutParams();
        if (params == null) {
            return;
        }
        if (listShown) {
            params.endToEnd = R.id.ctrl_all;
        } else {
            params.endToEnd = R.id.right_image;
        }
        lyricText.setLayoutParams(params);
    }

    @Override
    public void onFragmentHide() {
        // Hiding the page clears all three page flags, matching onPause.
        super.onFragmentHide();
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
        ActivityUtils.setQualitySelectPageShown(false);
    }


    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        LogUtils.info("FlowMusicPlayerFragment", "onFragmentWillShow");
        // setQualitySelectPageShown is called both before and after the other flags, with the same value.
        ActivityUtils.setQualitySelectPageShown(qualityDialogShowing);
        ActivityUtils.setPlayerShow(true);
        ActivityUtils.setPlayListShow(listShown);
        ActivityUtils.setQualitySelectPageShown(qualityDialogShowing);
        // The sound effect state can change elsewhere, so its icon is refreshed each time the page
        // is shown.
        refreshSoundEffectIcon();
    }

    @Override
    protected void updatePlayingCover() {
        // A new playing item closes both dialogs, drops the old lyric rows before the new lyric
        // arrives, repaints everything and hides the prompt, which also stops its countdown.
        super.updatePlayingCover();

        if (null != qualityDialog) {
            qualityDialog.dismiss();
        }

        if (null != singerDialog) {
            singerDialog.dismiss();
        }

        lyricRows.clear();
        refreshUi();
        hidePrompt();

        // With auto quality on for music, the quality icon is repainted a second time 250 ms later
        // on the main thread.
        if (QualityManager.getInstance().isAutoQualityEnabled() && isMusic) {
            FlowHelper.runOnMainDelay(() -> refreshQualityIcon(), 250);
        }
    }

    @Override
    protected boolean onSeekRequested(long location) {
        // Non-music items seek through the base class; music goes through checkTrySeek, whose
        // result is returned as is.
        if (!isMusic) {
            return super.onSeekRequested(location);
        }
        return checkTrySeek(location);
    }

    @Override
    protected void onPlayListEmpty() {
        // An empty play list only needs a repaint; refreshUi treats a null current item as
        // non-music.
        refreshUi();
    }

    @Override
    protected void readPlayerTypeArgs(@Nullable Bundle savedInstanceState) {
        super.readPlayerTypeArgs(savedInstanceState);
        // A fresh start reads extraAction from the arguments, which gives null when the key is
        // absent; a restore sets it to empty so open_playlist is not acted on again.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                extraAction = args.getString("extraAction");
            }
        } else {
            extraAction = "";
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();

        // Lyric observer: null clears the line; errCode 1 shows a fixed placeholder and stops;
        // errCode 2, an empty row list, no current media or a non-music item show the no-lyric
        // text; one row is shown as is; more rows go into the field and the line is picked by
        // position.
        viewModel.lyricLiveData.observe(getViewLifecycleOwner(), new Observer<LyricRowListBean>() {
            @Override
            public void onChanged(LyricRowListBean lyricRowListBean) {
                if (lyricRowListBean == null) {
                    lyricText.setText("");
                    return;
                }

                int errCode = lyricRowListBean.getErrCodeLyricRowListBean();
                if (errCode == 1) {
                    lyricText.setText("歌词加载中...");
                    return;
                }

                // The item type check uses PlayListManager's current media, not the media play
                // service used elsewhere.
                BaseMediaBean mediaItem = PlayListManager.getInstance().getCurrentMedia();
                List<LyricRowBean> lyricRows = lyricRowListBean.getLyricRows();

                if (errCode == 2
                        || lyricRows.isEmpty()
                        || mediaItem == null
                        || !"music".equals(mediaItem.getItemType())) {
                    //音频无歌词显示
                    lyricText.setText(ContextHolder2.getContext().getResources().getString(R.string.common_no_lyric));
                } else if (lyricRows.size() == 1) {
                    lyricText.setText(lyricRows.get(0).getText());
                } else {
                    // Rows are appended to the field, which updatePlayingCover clears for each new
                    // item; updateProgress then keeps the shown line in step with playback.
                    MusicPlayerFragment.this.lyricRows.addAll(lyricRows);
                    updateLyricLine();
                }
            }
        });


        // Favour results are routed to onFavorResult, which also reads and clears
        // favorActionPending.
        viewModel.likeStateLiveData.observe(getViewLifecycleOwner(), pair -> onFavorResult(pair));

        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean netStatus) {
                // Only a change to connected refetches the lyric and repaints; losing the network
                // does nothing here.
                if (netStatus) {
                    //重新获取歌词
                    requestLyric();
                    refreshUi();
                }
            }
        });

        // Buffering observer, music items only. For buffering type 1 with quality 1 or 2 and auto
        // mode off it shows the buffering prompt. Otherwise, when config allows preload and the
        // preload UI is off, it shows the preload prompt if quality is not 1 or 2 with auto off,
        // or if auto is on and the current quality is 0.
        viewModel.mBufferingType.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer bufferingType) {
                LogUtils.info("FlowMusicPlayerFragment", "onBufferingEvent:" + bufferingType);
                if (!(FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo() instanceof FlowMusicInfo)) {
                    return;
                }
                if (bufferingType == 1) {

                    // getQuality decides isHighQuality; getCurrentQuality is read further down and
                    // only in auto mode.
                    int currentQuality = QualityManager.getInstance().getQuality();
                    boolean isHighQuality;//当前设置的是否为高音质
                    isHighQuality = currentQuality == 1 ||
                            currentQuality == 2;

                    boolean autoQuality = QualityManager.getInstance().isAutoQualityEnabled();//是否是自动切换模式

                    if (!autoQuality && isHighQuality) {//高音质非自动模式,提示缓存
                        isBuffering = true;
                        showPrompt();
                    } else {
                        boolean isUiOpen = MusicConfigManager.getInstance().getMusicStatusConfigBean().isPreLoadOn();//能不能打开预缓存
                        // Example: quality 0, auto off, config allows preload, preload UI off →
                        // isBuffering false and the preload prompt; with the preload UI already
                        // on, no prompt.
                        if (!isHighQuality && !autoQuality && isUiOpen && !PlayerPreloader.isPreLoadUiOn()) {//标准音质且关闭预缓存弹窗,提示开启
                            isBuffering = false;
                            showPrompt();
                        } else if (QualityManager.getInstance().getCurrentQuality() == 0 && autoQuality && isUiOpen && !PlayerPreloader.isPreLoadUiOn()) {
                            isBuffering = false;
                            showPrompt();
                        }
                    }
                }
            }
        });


        viewModel.vipLiveData.observe(getViewLifecycleOwner(), isPayEnough -> onQualityChanged(isPayEnough));

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Read before the layout listener is added, since that listener and refreshKSongButton use
        // it.
        kSongEnabled = MusicConfigManager.getInstance().getUiConfigBean().isShowKSongBtn();

        lyricText = view.findViewById(R.id.lyric_text);
        if (null != lyricText) {
            List<Integer> exAccessIds = new ArrayList<>();
            exAccessIds.add(R.string.flow_access_hint_lyric);
            lyricText.setAccessTextResources(R.string.flow_access_text_lyric, exAccessIds);
        }

        playModeIcon = view.findViewById(R.id.random);
        // Starts disabled until refreshPlayModeIcon enables it for album type 1.
        playModeIcon.setEnabled(false);
        playModeIcon.attachAccessView();

        soundEffectIcon = view.findViewById(R.id.eff_icon);

        favorIcon = view.findViewById(R.id.favor);
        favorIcon.attachAccessView();
        favorIcon.setAccessMedia(getString(R.string.flow_refresh_access_media_type_music));

        vipGroup = view.findViewById(R.id.vip_group);

        controlLayout = view.findViewById(R.id.ctrl_all);

        qualityIcon = view.findViewById(R.id.quality_icon);
        qualityIcon.attachAccessView();
        rightImageLayout = view.findViewById(R.id.right_image);
        soundEffectButton = view.findViewById(R.id.btn_eff);
        kSongButton = view.findViewById(R.id.btn_k);
        vipBackground = view.findViewById(R.id.vip_bg);

        promptView = view.findViewById(R.id.prompt_view);
        promptTitleText = promptView.findViewById(R.id.prompt_title);
        promptDescText = promptView.findViewById(R.id.prompt_desc);
        promptConfirmText = promptView.findViewById(R.id.prompt_btn_do);
        promptCancelText = promptView.findViewById(R.id.prompt_btn_cancel);
        // Both prompt buttons end in hidePrompt, which stops the countdown and resets it to 5.
        promptCancelText.setOnClickListener(v -> onPromptCancelClick(v));
        promptConfirmText.setOnClickListener(v -> onPreloadClick(v));
        vipBackground.setOnClickListener(v -> onVipBackgroundClick(v));

        // One-shot layout listener: once the control column has a size, the singer text gets a max
        // width of half that width, the quality icon and singer arrow show, and the sound effect
        // button gets a scaled 30 px right margin when K-song is enabled; then the first full
        // refresh and the open_playlist action are posted to the main thread.
        controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) descView.getLayoutParams();
                if (params != null) {
                    // getWidth can still be 0 here, in which case the measured width is used.
                    // Example: width 800 → max singer width 400.
                    int halfRight = controlLayout.getWidth() == 0 ? controlLayout.getMeasuredWidth() : controlLayout.getWidth();
                    params.matchConstraintMaxWidth = halfRight / 2 ;
                    descView.setLayoutParams(params);
                    descView.setVisibility(View.VISIBLE);
                    descArrowView.setVisibility(View.VISIBLE);
                    descArrowView.setAccessType(R.string.flow_refresh_access_type_singer);
                    qualityIcon.setVisibility(View.VISIBLE);
                    if (kSongEnabled) {
                        ConstraintLayout.LayoutParams marginLD = (ConstraintLayout.LayoutParams) soundEffectButton.getLayoutParams();
                        if(null != marginLD) {
                            marginLD.rightMargin = FlowUIUtils.scalePx(30);
                            soundEffectButton.setLayoutParams(marginLD);
                        }
                    }

                    adjustTitleWidth();
                    FlowHelper.runOnMain(() -> refreshAfterLayout());
                }
                // Removed on the first call whether or not params were found, so the block runs at
                // most once per view.
                controlLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Runs the first full refresh, so isMusic and the controls are set before the list may
            // be opened by extraAction.
            private void refreshAfterLayout() {
                refreshUi();
                openPlaylistIfNeeded();
            }
        });

        qualityIcon.setOnClickListener(v -> onQualityClick(v));
        descView.setOnClickListener(v -> onSingerClick(v));

        favorIcon.setOnClickListener(v -> onFavorClick(v));

        lyricText.setOnClickListener(v -> onLyricClick(v));

        // Cover tap opens the album detail page for music items with album id, source info, album
        // name and cover; other items only get the click events.
        coverImage.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            FlowMediaBasicInfo mediaItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            if (mediaItem instanceof FlowMusicInfo) {
                FlowMusicInfo musicInfo = (FlowMusicInfo) mediaItem;
                HashMap<String, Object> args = new HashMap<>();
                args.put("albumId", musicInfo.albumId.getId());
                args.put("sourceInfo", musicInfo.musicId.getSourceInfo());
                args.put("title", musicInfo.albumName);
                args.put("image", musicInfo.cover);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_album", args);
            }
            EventCollector.getInstance().onViewClicked(v);
        });

        soundEffectButton.setOnClickListener(v -> onPlayButtonClicked(v));

        // K-song tap on a music item: an empty K-song id shows the unavailable toast; otherwise a
        // confirm dialog is built and shown only while the fragment is added.
        kSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                if (info instanceof FlowMusicInfo) {
                    FlowMusicInfo musicInfo = (FlowMusicInfo) info;
                    String songId = musicInfo.kSongId.getId();
                    if (songId.equals("")) {
                        // 无songId则toast提示
                        ToastUtils2.showToast(getActivity().getString(R.string.flow_play_K_not));
                    } else {
                        // The right button's listener starts the karaoke intent; the left button's
                        // listener only dismisses.
                        FlowCommonDialog.ConfigBuilder builder = new FlowCommonDialog.ConfigBuilder();
                        builder.setTitle(getActivity().getString(R.string.flow_k_dlg_title))
                                .setLeftText(getContext().getString(R.string.sdk_ok))
                                .setRightText(getContext().getString(R.string.common_cancel))
                                .setCanceledOnTouchOutside(true)
                                .setNeedResize(true)
                                .setResizeWidth(600).setContentGravity(Gravity.CENTER).setContentTextColor(R.color.flow_common_white_60)
                                .setTitleTextColor(R.color.flow_common_white_90)
                                .setLeftBtnBgEnableColor(R.color.flow_common_white_20).setLeftTextEnableColor(R.color.flow_common_white_90)
                                .setRightBtnBgEnableColor(R.color.flow_common_white_20).setRightTextEnableColor(R.color.flow_common_white_90)
                                .setOnRightButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(DialogFragment dialogFragment) {
                                        try {
                                            // Implicit intent with a karaoke scheme URI and songId
                                            // as an extra; any throwable, such as no activity
                                            // handling it, shows the not-installed toast and logs
                                            // the message, and the dialog is dismissed either way.
                                            Intent intent = new Intent();
                                            intent.putExtra("songId", songId);
                                            intent.setData(Uri.parse("karaoke://openKG?"));
                                            startActivity(intent);
                                        } catch (Throwable re) {
                                            ToastUtils2.showToast(getActivity().getString(R.string.flow_play_K_not_install));
                                            LogUtils.info("FlowMusicPlayerFragment", re.getMessage());
                                        }
                                        dialogFragment.dismiss();
                                    }
                                })
                                .setOnLeftButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(DialogFragment dialogFragment) {
                                        dialogFragment.dismiss();
                                    }
                                });
                        if (isAdded()) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FlowCommonDialog dlg = new FlowCommonDialog(builder.build());
                            dlg.show(fragmentManager, "KDlg");
                        }

                    }
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Tapping play mode switches to the next play mode through the global control. With no current item
        // it only logs a warning.
        playModeIcon.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo() == null) {
                LogUtils.warn("FlowMusicPlayerFragment", "changeMode item is null");
            } else {
                GlobalControlManager.getInstance().switchToNextPlayMode();
            }
            EventCollector.getInstance().onViewClicked(v);
        });


        // Runs after all views are bound, using the root view to find the bottom guideline.
        adjustGuideline(view);

        // Initial reports for the VIP banner and favourite icon, sent once per view creation.
        PlayerVideoReport.postInitPlayerElements(getClass(), vipBackground,null);
        PlayerVideoReport.postInitPlayerElements(getClass(), favorIcon,null);
    }

    @Override
    protected void updateProgress(long progress, long duration) {
        // For trial-play music, duration becomes musicDuration × 1000 and progress is shifted by
        // tryPlayStart, with the seek bar limited to the trial range. Example: tryPlayStart 30000,
        // progress 5000 → 35000; musicDuration 240 → duration 240000.
        FlowMediaBasicInfo mediaItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (mediaItem instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) mediaItem;
            if (musicInfo.isUseTryPlay) {
                int tryPlayStart = musicInfo.tryPlayStart;
                int tryPlayEnd = musicInfo.tryPlayEnd;
                duration = musicInfo.musicDuration * 1000L;

                //进度条修正，应显示试听时长
                progress += tryPlayStart;
                seekBar.setProgressRange(tryPlayStart, tryPlayEnd);
            }
            // The lyric line follows progress for every music item, trial or not.
            updateLyricLine();
        }
        super.updateProgress(progress, duration);
    }

    @Override
    protected int getPhoneLayoutId() {
        // Phone, pad and car all use the same layout.
        return R.layout.flow_player_music_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_player_music_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_player_music_land;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; arguments are read once per creation.
        PlayModeManagerProxy.getInstance().addListener(playModeListener);
        EventBus.getDefault().register(this);
        readPlayerTypeArgs(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PlayModeManagerProxy.getInstance().removeListener(playModeListener);
        // Drops any pending prompt countdown step before the fragment goes away.
        handler.removeCallbacksAndMessages(null);
        ActivityUtils.setQualitySelectPageShown(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PlayerHippyFragment.PageEvent event) {
        LogUtils.info("FlowMusicPlayerFragment", "onPageEvent: " + event.getType() + " " + event.getValue());
        if (TextUtils.equals(event.getType(), "extraAction")) {
            String playerEvent = event.getValue();
            // Open and close both toggle, so the result depends on the current listShown rather
            // than the event.
            if ("open_playlist".equals(playerEvent) ||
                    "close_playlist".equals(playerEvent)) {
                //展示播放列表
                toggleListShown();
            } else if ("open_sound_eff_list".equals(playerEvent)) {
                if (!qualityDialogShowing) {
                    showQualityDialog();
                }
            } else if ("close_sound_eff_list".equals(playerEvent)) {
                if (qualityDialog != null) {
                    qualityDialog.dismiss();
                }
            }
        } else if (TextUtils.equals(event.getType(), "qualityAction")) {
            int quality = event.getQuality();
            LogUtils.info("FlowMusicPlayerFragment", "from atom change quality:" + quality);
            if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo() instanceof FlowMusicInfo) {
                FlowPlayerDlgManager.onQualitySelected(quality, MusicPlayerFragment.this, qualityListener);
                if (!qualityDialogShowing) {
                    showQualityDialog();
                } else {
                    // 先取消掉 再显示
                    if (qualityDialog != null) {
                        qualityDialog.dismiss();
                    }
                    showQualityDialog();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears all three page flags; onResume sets them again only for the current page.
        ActivityUtils.setQualitySelectPageShown(false);
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Flags are restored only when this is the current page, so a resumed page behind another
        // one leaves them cleared.
        if (isCurrentPage()) {
            ActivityUtils.setPlayerShow(true);
            ActivityUtils.setPlayListShow(listShown);
            ActivityUtils.setQualitySelectPageShown(qualityDialogShowing);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String tag) {
        // Every String posted on the bus reaches this method; only PLAYER_CTRL_EVENT triggers a
        // repaint.
        if ("PLAYER_CTRL_EVENT".equals(tag)) {
            refreshUi();
        }
    }

    /**
     * Bound to the sound effect button in initViews; opens the sound page only while an activity
     * is attached.
     */
    private void onPlayButtonClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (getActivity() != null) {
            ActivityUtils.openGalaxySoundPage(ContextHolder2.getContext());
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    private void adjustGuideline(View view) {
        // On screens other than type 3 that are narrower than 960, a density between 0 and 1 moves
        // the bottom guideline toward the bottom. Example: guidePercent 0.8, density 0.5 → 1 − 0.2
        // × 0.5 = 0.9.
        if (DeviceUtils.getScreenType() != 3 && ScreenUtils2.getScreenWidth() < 960) {
            float nativeDensity = MusicConfigManager.getInstance().getUiConfigBean().getNativePageAdaptDensity();
            if (nativeDensity > 0 && nativeDensity < 1f) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.findViewById(R.id.guideline_bottom).getLayoutParams();
                if (param != null) {
                    float guidePercent = 1.0f - (1.0f - param.guidePercent) * nativeDensity;
                    param.guidePercent = guidePercent;
                    view.findViewById(R.id.guideline_bottom).setLayoutParams(param);
                }
            }
        }
    }

    /**
     * 根据不同的专辑类型，显示或隐藏播放模式、播放列表、上一首等按钮
     */
    private void refreshAlbumTypeViews() {
        // Music radio and scene players hide play mode and list and disable the previous button at
        // 30% alpha; other player types restore all three.
        if ("ALBUM_PLAYER_TYPE_MUSIC_RADIO".equals(BasePlayerFragment.playerType) ||
                "ALBUM_PLAYER_TYPE_SCENE".equals(BasePlayerFragment.playerType)
        ) {
            playModeIcon.setVisibility(View.GONE);
            preButton.setEnabled(false);
            preButton.setAlpha(0.3f);
            listButton.setVisibility(View.GONE);
        } else {
            playModeIcon.setVisibility(View.VISIBLE);
            preButton.setEnabled(true);
            preButton.setAlpha(1f);
            listButton.setVisibility(View.VISIBLE);
        }
    }


    private void openPlaylistIfNeeded() {
        // Opens the list only when it is closed, so a list already shown stays open.
        if ("open_playlist".equals(extraAction)) {
            if (!listShown) {
                toggleListShown();
            }
        }
    }

    /**
     * Album type of the playing album, or 1 when none is playing, which keeps the play-mode icon
     * enabled.
     */
    private int getAlbumType() {
        FlowPlayingAlbumInfo playingAlbum = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (playingAlbum != null) {
            return playingAlbum.type;
        }
        return 1;
    }

    private void requestLyric() {
        // Triggers a lyric fetch through the lyric contract API; called when the network comes
        // back.
        TaesManager.getInstance().getApi(ILyricContract.class).getLyric();
    }

    private boolean isSceneType() {
        if ("ALBUM_PLAYER_TYPE_SCENE".equals(BasePlayerFragment.playerType)) {
            return true;
        }
        return false;
    }


    private void updateLyricLine() {
        // Shows the row at the lyric API's current position, clamping negatives to 0 and skipping
        // positions past the end. Example: 10 rows, position −1 → row 0; position 12 → text
        // unchanged.
        if (lyricRows.size() == 0) {
            return;
        }
        int showRow = TaesManager.getInstance().getApi(ILyricContract.class).getCurrentLinePosition();
        if (showRow < 0) {
            showRow = 0;
        }
        if (showRow < lyricRows.size()) {
            lyricText.setText(lyricRows.get(showRow).getText());
        }
    }

    /**
     * Marks the dialog open and sets the quality select flag before showing. onQualityDialogDismiss undoes
     * both.
     */
    private void showQualityDialog() {
        // The flag and page state are set before the dialog is created, so page events arriving
        // meanwhile do not open a second dialog.
        qualityDialogShowing = true;
        titleView.clearFocus();
        ActivityUtils.setQualitySelectPageShown(true);
        qualityDialog = FlowPlayerDlgManager.showQualityDialog(requireActivity(), MusicPlayerFragment.this, this::onQualityDialogDismiss, qualityListener);
    }

    private void onQualityClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showQualityDialog();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Besides undoing showQualityDialog, it repaints the quality icon, since a quality may have
     * been set while the dialog was open.
     */
    private void onQualityDialogDismiss(DialogInterface dialogInterface) {
        qualityDialogShowing = false;
        refreshQualityIcon();
        titleView.requestFocus();
        qualityDialog = null;
        ActivityUtils.setQualitySelectPageShown(false);
    }

    /**
     * Singer tap on a music item: with no extra singers it opens the singer detail page; with
     * more, a dialog lists the main singer first, built from the item's own singer fields,
     * followed by singerList.
     */
    private void onSingerClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        FlowMediaBasicInfo currentPlayingInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentPlayingInfo instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentPlayingInfo;
            if (!BeanConverter.isCollectionNotEmpty(musicInfo.singerList)) {
                HashMap<String, Object> args = new HashMap<>();
                args.put("singerId", musicInfo.singerId.getId());
                args.put("title", musicInfo.singerName);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", args);
            } else {
                titleView.clearFocus();
                List<FlowSingerInfo> singerList = new ArrayList<>();
                FlowSingerInfo mainSinger = new FlowSingerInfo();
                mainSinger.singerId = musicInfo.singerId;
                mainSinger.singerImg = musicInfo.singerImg;
                mainSinger.singerName = musicInfo.singerName;
                singerList.add(mainSinger);
                singerList.addAll(musicInfo.singerList);
                singerDialog = FlowPlayerDlgManager.showSingerDialog(requireActivity(), singerList, MusicPlayerFragment.this, dialogInterface -> onSingerDialogDismiss(dialogInterface));
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    private void onSingerDialogDismiss(DialogInterface dialogInterface) {
        titleView.requestFocus();
        singerDialog = null;
    }

    /**
     * Skipped while the list is shown, since toggleListShown hides these buttons itself. Non-music
     * items hide K-song and keep the sound effect slot invisible. With K-song enabled the button
     * shows, and an empty K-song id disables it at 30% alpha.
     */
    private void refreshKSongButton() {
        if (listShown) {
            return;
        }
        if (!isMusic) {
            soundEffectButton.setVisibility(View.INVISIBLE);
            kSongButton.setVisibility(View.GONE);
            titleBar.setEffStates(View.GONE, View.INVISIBLE);
            return;
        }
        soundEffectButton.setVisibility(View.VISIBLE);

        if (kSongEnabled) {
            FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            // The cast relies on isMusic, which refreshUi set from the same current item.
            FlowMusicInfo musicInfo = (FlowMusicInfo) info;
            String songId = musicInfo.kSongId.getId();
            if (songId.equals("")) {
                kSongButton.setEnabled(false);
                kSongButton.setAlpha(0.3f);
            } else {
                kSongButton.setEnabled(true);
                kSongButton.setAlpha(1f);
            }
            kSongButton.setVisibility(View.VISIBLE);
            titleBar.setEffStates(View.GONE, View.VISIBLE);
        } else {
            kSongButton.setVisibility(View.GONE);
            titleBar.setEffStates(View.GONE, View.VISIBLE);
        }
    }

    /**
     * The flag is set after toggleLike is called; onFavorResult reads it and clears it.
     */
    private void onFavorClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        viewModel.toggleLike();
        favorActionPending = true;

        PlayerVideoReport.postReportPlayerClick(getClass(), favorIcon, null, null);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onLyricClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        Map<String, Object> args = new HashMap<>();
        args.put("extraAction", "");
        // Opens the lyric page with an empty extraAction.
        FlowRouter.getInstance().navigate(requireActivity(), "qflow_player_lyric", args);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * 刷新音效按钮
     */
    private void refreshSoundEffectIcon() {
        // Non-music items leave the icon as it was.
        if (!isMusic) {
            return;
        }
        if (FlowBizServiceProvider.getFlowSoundEffect().isSoundEffectEnable()) {
            soundEffectIcon.setImageResource(R.mipmap.flow_player_eff_on_icon);
        } else {
            soundEffectIcon.setImageResource(R.mipmap.flow_player_eff_off_icon);
        }
    }


    /**
     * Trial banner tap: music items report a VIP payment with quality -1; the click report is sent
     * for any item.
     */
    private void onVipBackgroundClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        FlowMediaBasicInfo mediaItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (mediaItem instanceof FlowMusicInfo) {
            reportVipPay("from_player_taste_exceed", (FlowMusicInfo) mediaItem, -1);
        }
        PlayerVideoReport.postReportPlayerClick(getClass(), vipBackground, "clck", null);
        EventCollector.getInstance().onViewClicked(view);
    }


    /**
     * 更新收藏图标
     */
    private void refreshFavorIcon(boolean value) {
        // Non-music hides the icon; music shows the filled or empty icon by value, with the
        // matching access type.
        if (!isMusic) {
            favorIcon.setVisibility(View.GONE);
            favorIcon.setAccessType(R.string.flow_refresh_access_type_empty);
        } else {
            favorIcon.setVisibility(View.VISIBLE);
            if (value) {
                favorIcon.setImageResource(R.mipmap.flow_player_favor);
                favorIcon.setAccessType(R.string.flow_refresh_access_type_cancel_save);
            } else {
                favorIcon.setImageResource(R.mipmap.flow_player_unfavor);
                favorIcon.setAccessType(R.string.flow_refresh_access_type_save);
            }
        }
    }

    private void refreshQualityIcon() {
        if (!isMusic) {
            qualityIcon.setVisibility(View.GONE);
            qualityIcon.setAccessType(R.string.flow_refresh_access_type_empty);
        } else {
            // When neither playing nor paused, the auto quality level is first set from the
            // quality available for the current media, so the icon below reads an updated value.
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPausing() && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                BaseMediaBean mediaItem = PlayListManager.getInstance().getCurrentMedia();
                if (mediaItem != null) {
                    int quality = QualityManager.getInstance().getAvailableQuality(mediaItem);
                    QualityManager.getInstance().setAutoQualityLevel(quality);
                }
            }
            qualityIcon.setVisibility(View.VISIBLE);
            qualityIcon.setAccessType(R.string.flow_refresh_access_type_sound_effect);
            // Example: current quality 2 → sq icon; 0 or any value other than 1, 2 and 3 →
            // standard icon.
            int currentQuality = QualityManager.getInstance().getCurrentQuality();
            switch (currentQuality) {
                case 1:
                    qualityIcon.setImageResource(R.mipmap.flow_player_quality_hq);
                    break;
                case 2:
                    qualityIcon.setImageResource(R.mipmap.flow_player_quality_sq);
                    break;
                case 3:
                    qualityIcon.setImageResource(R.mipmap.flow_player_quality_flu);
                    break;
                default:
                    qualityIcon.setImageResource(R.mipmap.flow_player_quality_standard);
                    break;
            }

            PlayerVideoReport.postReportAudio(qualityIcon, "imp");
        }
    }

    private void hidePrompt() {
        // Removing callbacks first stops a countdown step from running after the panel is hidden.
        handler.removeCallbacksAndMessages(null);
        promptView.setVisibility(View.GONE);
        promptCountdown = 5;
    }

    private void onPreloadClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // The buffering variant selects quality 4 through the dialog manager with no listener; the
        // preload variant turns the preload UI on and toasts. Both end by hiding the prompt.
        if (isBuffering) {
            FlowPlayerDlgManager.onQualitySelected(4, MusicPlayerFragment.this, null);
        } else {
            //打开预缓存弹窗
            PlayerPreloader.setPreLoadUiEnabled(true);
            ToastUtils2.showToast(ContextHolder2.getContext(), ContextHolder2.getContext().getString(R.string.preload_selected));
        }
        hidePrompt();
        EventCollector.getInstance().onViewClicked(view);
    }


    private void showPrompt() {
        // Does nothing when already visible or detached, so a repeat buffering event does not
        // restart the countdown.
        if (promptView.getVisibility() != View.VISIBLE && getActivity() != null) {
            if (isBuffering) {
                promptTitleText.setText(getActivity().getText(R.string.flow_play_buffer_title));
                promptDescText.setText(getActivity().getText(R.string.flow_play_buffer_des));
                promptConfirmText.setText(getActivity().getText(R.string.flow_play_buffer_btn_title));
            } else {
                promptTitleText.setText(getActivity().getText(R.string.flow_play_cache_title));
                promptDescText.setText(getActivity().getText(R.string.flow_play_cache_des));
                promptConfirmText.setText(getActivity().getText(R.string.flow_play_cache_btn_title));
            }

            promptCountdown = 5;
            // The prefix is built once and captured by the countdown runnable. Example: shown at 0
            // s reads 5s, then 4s at 1 s, down to 0s at 5 s, when the panel hides and the count
            // resets to 5.
            String prefix = getActivity().getText(R.string.common_cancel) + " ";
            promptCancelText.setText(prefix + promptCountdown + "s");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    promptCountdown--;
                    promptCancelText.setText(prefix + promptCountdown + "s");
                    if (promptCountdown <= 0) {
                        promptView.setVisibility(View.GONE);
                        promptCountdown = 5;
                    } else {
                        // Reposts itself each second until the count reaches 0.
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);

            promptView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 创建MIXED类型的播放器Fragment
     */
    public static MusicPlayerFragment newMixedInstance(String extraAction) {
        // Mixed player with its extraAction and page id in the arguments.
        MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_MIXED");
        bundle.putString("extraAction", extraAction);
        bundle.putString("pageId", "qflow_player_mixed");
        musicPlayerFragment.setArguments(bundle);
        return musicPlayerFragment;
    }


    /**
     * 创建MUSIC类型的播放器Fragment
     */
    public static MusicPlayerFragment newMusicInstance(String extraAction) {
        MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_MUSIC");
        bundle.putString("extraAction", extraAction);
        bundle.putString("pageId", "qflow_player_music");
        musicPlayerFragment.setArguments(bundle);
        return musicPlayerFragment;
    }


    /**
     * 创建MUSIC_RADIO类型的播放器Fragment
     */
    public static MusicPlayerFragment newMusicRadioInstance(String extraAction) {
        MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_MUSIC_RADIO");
        bundle.putString("extraAction", extraAction);
        bundle.putString("pageId", "qflow_player_music_radio");
        musicPlayerFragment.setArguments(bundle);
        return musicPlayerFragment;
    }

    /**
     * 创建SCENE类型的播放器Fragment
     */
    public static MusicPlayerFragment newSceneInstance() {
        // Scene instances carry no extraAction or pageId, so extraAction reads as null and the
        // list is never opened automatically.
        MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_SCENE");
        musicPlayerFragment.setArguments(bundle);
        return musicPlayerFragment;
    }

}
