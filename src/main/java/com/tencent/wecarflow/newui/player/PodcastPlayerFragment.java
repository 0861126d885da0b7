/*
 * Drives the player screen for both audiobooks and radio-style podcasts. Its behaviour is chosen
 * by the static BasePlayerFragment.playerType, compared against the two type strings that the
 * factory methods put in the arguments. Views are bound in initViews, and after the first global
 * layout refreshPlayerState pulls the current media, album, playlist, tone and speed from the play
 * services into the views. Later refreshes come from view-model LiveData, EventBus events and
 * cover changes, while clicks go to the play controller or the view model. The pendingRefresh flag
 * links pull-to-refresh to list scrolling, and tonePopup and speedDialog are held only while open
 * so pause, hide and cover changes can dismiss them.
 */
package com.tencent.wecarflow.newui.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import taes.manager.TaesManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.newui.access.FlowCommonAccessImageView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电台/有声书播放页
 */
public class PodcastPlayerFragment extends BasePlayerFragment<FlowPodcastPlayerVM> {

    private FlowCommonAccessImageView favorButton;
    /**
     * Favourite state last drawn on favorButton. onFavorClick hands it to changeLike, and it only
     * changes inside updateFavorState.
     */
    private boolean favored;
    private ConstraintLayout preContainer;
    private ConstraintLayout nextContainer;

    private ViewGroup rightImageContainer;
    private ViewGroup ctrlAllContainer;
    private ImageView bookCover;
    private ImageView bookCoverMask;
    private FlowTextView preTitle;
    private FlowTextView nextTitle;

    private FlowCommonAccessImageView preButton2;
    private FlowCommonAccessImageView nextButton2;

    private FlowCommonAccessImageView speedButton;
    private FlowCommonAccessImageView aiIcon;
    private FlowCommonAccessImageView backwardButton;
    private FlowCommonAccessImageView forwardButton;
    private FlowTextView aiText;
    private ViewGroup aiButton;
    /**
     * Non-null only from showToneSelector until the popup's dismiss callback, so onPause and
     * onFragmentHide can close an open selector.
     */
    private PopupWindow tonePopup;

    /**
     * True from the moment a pull-to-refresh starts until a silent playlist result arrives; while
     * true, scrollListToCurrent does nothing so the list is not jumped back to the current item
     * mid-load.
     */
    private boolean pendingRefresh = false;
    /**
     * One-shot action from the arguments. Only "open_playlist" has an effect, applied once after
     * the first layout by openPlaylistIfRequested; a restored fragment gets an empty value.
     */
    private String extraAction = "";

    /**
     * Set while the speed dialog is open and cleared by its dismiss callback. Cover changes and
     * the close-speed event dismiss the dialog through this reference.
     */
    private Dialog speedDialog = null;

    /**
     * Dismiss callback of the speed dialog: redraws the icon for whatever ratio was picked, then
     * drops the reference so later dismiss calls are skipped.
     */
    private void onSpeedDialogDismissed(DialogInterface dialog) {
        updateSpeedIcon();
        speedDialog = null;
    }

    /**
     * Creates a fragment in book mode, which shows the audiobook cover and the AI tone button and
     * disables seeking, skipping and speed. extraAction is stored for readPlayerTypeArgs.
     */
    public static PodcastPlayerFragment newBookInstance(String extraAction) {
        PodcastPlayerFragment fragment = new PodcastPlayerFragment();

        Bundle args = new Bundle();
        args.putString("playerType", "ALBUM_PLAYER_TYPE_BOOK");
        args.putString("extraAction", extraAction);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a fragment in radio mode, with the plain cover, the speed dialog and the skip
     * buttons enabled.
     */
    public static PodcastPlayerFragment newRadioInstance(String extraAction) {
        PodcastPlayerFragment fragment = new PodcastPlayerFragment();

        Bundle args = new Bundle();
        args.putString("playerType", "ALBUM_PLAYER_TYPE_RADIO");
        args.putString("extraAction", extraAction);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Chooses the detail page by the type of the current media. A podcast item sends its own album
     * id, title and cover to the radio list page. A book chapter takes these from the current
     * album info and goes to the book list page. Other types, or a chapter with no album info, do
     * nothing.
     */
    private void openAlbumDetail() {
        FlowMediaBasicInfo playingInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        if (playingInfo instanceof FlowPodcastInfo) {
            FlowPodcastInfo podcastInfo = (FlowPodcastInfo) playingInfo;
            HashMap<String, Object> params = new HashMap<>();
            params.put("albumId", podcastInfo.albumId.getId());
            params.put("sourceInfo", "");
            params.put("title", podcastInfo.albumTitle);
            params.put("image", podcastInfo.cover);
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", params);
        } else if (playingInfo instanceof FlowPodcastBookChapterInfo) {
            FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                    .getCurrentPlayingAlbumInfo();
            if (albumInfo != null) {
                HashMap<String, Object> flowParams = new HashMap<>();
                flowParams.put("albumId", albumInfo.id.getId());
                flowParams.put("sourceInfo", "");
                flowParams.put("title", albumInfo.title);
                flowParams.put("image", albumInfo.cover);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_booklist", flowParams);
            }
        }
    }

    /**
     * Inflates the tone popup and anchors it below aiButton at scaled offsets of -60 and 18. Each
     * option sets the tone on the play controller and then dismisses the popup; the dismiss
     * callback redraws the AI icon.
     */
    private void showToneSelector() {
        ToneManger.Tone tone = ToneManger.getInstance().getTone();

        final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.flow_player_ai_pop, null);

        View manBtn = popView.findViewById(R.id.btn_man);
        View womanBtn = popView.findViewById(R.id.btn_woman);
        manBtn.setOnClickListener(this::onSelectManTone);
        womanBtn.setOnClickListener(this::onSelectWomanTone);

        ImageView manSelected = popView.findViewById(R.id.chosen_man);
        ImageView womanSelected = popView.findViewById(R.id.chosen_woman);

        tonePopup = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tonePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tonePopup.setOutsideTouchable(true);
        tonePopup.setOnDismissListener(this::onToneDismiss);
        tonePopup.showAsDropDown(aiButton, FlowUIUtils.scalePx(-60), FlowUIUtils.scalePx(18));

        // Both check marks start visible, so hiding one leaves only the current tone marked. Any
        // value other than "woman" counts as man.
        if ("woman".equals(tone.getValue()))
        {
            manSelected.setVisibility(View.INVISIBLE);
        }
        else
        {
            womanSelected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any tone value other than "woman", including an unexpected one, falls to the man icon and
     * label.
     */
    private void updateToneIcon() {
        ToneManger.Tone tone = ToneManger.getInstance().getTone();
        if ("woman".equals(tone.getValue())) {
            aiIcon.setImageResource(R.mipmap.flow_play_ai_woman);
            aiText.setText("AI女声");
        } else {
            aiIcon.setImageResource(R.mipmap.flow_play_ai_man);
            aiText.setText("AI男声");
        }
    }

    /**
     * Re-reads everything shown from the play services. It runs after the first layout, on cover
     * changes, on network recovery and on the player-control event.
     */
    private void refreshPlayerState() {
        updateMediaInfo();

        refreshListToggle();
        refreshPlayButtonState();
        updatePrevNextTitles();
        updateToneIcon();

        // Speed applies only to radio. The icon is set now and again 200 ms later on the main
        // thread, so a ratio read at that later point is shown too.
        if ("ALBUM_PLAYER_TYPE_RADIO".equals(BasePlayerFragment.playerType)) {
            updateSpeedIcon();
            FlowHelper.runOnMainDelay(this::updateSpeedIcon, 200);
        }
    }

    /**
     * Makes the button visible on every call, including the not-logged-in path of
     * updateFavorAndChapters.
     */
    private void updateFavorState(boolean favored) {
        favorButton.setVisibility(View.VISIBLE);
        this.favored = favored;

        if (favored) {
            favorButton.setImageResource(R.mipmap.flow_player_favor);
            favorButton.setAccessType(R.string.flow_refresh_access_type_cancel_save);
        } else {
            favorButton.setImageResource(R.mipmap.flow_player_unfavor);
            favorButton.setAccessType(R.string.flow_refresh_access_type_save);
        }
    }

    /**
     * Without album info neither the text nor the cover changes. A podcast item shows its own
     * cover in coverImage and its subtitle as the description. A book chapter shows the album
     * cover in bookCover and the album title as the description.
     */
    private void updateMediaInfo() {
        FlowMediaBasicInfo playingInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();

        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();

        if (albumInfo != null) {
            if (playingInfo instanceof FlowPodcastInfo) {
                FlowUIUtils.loadImage(this, playingInfo.getCover(), coverImage);
                titleView.setText(playingInfo.getTitle());
                descView.setText(playingInfo.getSubTitle());
                descArrowView.setAccessText(playingInfo.getSubTitle());
            } else if (playingInfo instanceof FlowPodcastBookChapterInfo) {
                FlowUIUtils.loadImage(this, albumInfo.cover, bookCover);
                titleView.setText(playingInfo.getTitle());
                descArrowView.setAccessText(albumInfo.title);
                descView.setText(albumInfo.title);
            }
        }

        // Runs even when there is no album info, so the favourite button is refreshed on every
        // media update.
        updateFavorAndChapters(null);
    }

    /**
     * Labels the neighbours of the current playlist index. For example, with three items and
     * current index 0, the previous label shows the start-of-list message with empty access text,
     * and the next label shows item 1's title. At index 2 the next label shows the end-of-list
     * message instead. A null or empty list leaves both labels unchanged.
     */
    private void updatePrevNextTitles() {
        List<BaseMediaBean> mediaBeans = PlayListManager.getInstance().getPlayList();
        if (mediaBeans == null || mediaBeans.size() <= 0) {
            return;
        }
        int playCurrentIndex = PlayListManager.getInstance().getCurrentIndex();
        int preIndex = playCurrentIndex - 1;
        int nextIndex = playCurrentIndex + 1;

        if (preIndex >= 0) {
            String title = mediaBeans.get(preIndex).getItemTitle();
            preTitle.setText(title);
            preButton2.setAccessText(title);
        } else {
            preTitle.setText("列表已到最前面");
            preButton2.setAccessText("");
        }

        if (nextIndex < mediaBeans.size()) {
            String title = mediaBeans.get(nextIndex).getItemTitle();
            nextTitle.setText(title);
            nextButton2.setAccessText(title);
        } else {
            nextTitle.setText("列表已到最后面");
            nextButton2.setAccessText("");
        }
    }

    /**
     * Exact float comparisons work here because 0.5, 1.5 and 2.0 are exactly representable. A
     * ratio of 1.0, or any other ratio, shows the normal icon.
     */
    private void updateSpeedIcon() {
        float speed = FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio();
        if (speed == 0.5f) {
            speedButton.setImageResource(R.mipmap.flow_play_speed_half);
        } else if (speed == 1.5f) {
            speedButton.setImageResource(R.mipmap.flow_play_speed_one_half);
        } else if (speed == 2.0f) {
            speedButton.setImageResource(R.mipmap.flow_play_speed_two);
        } else {
            speedButton.setImageResource(R.mipmap.flow_play_speed_normal);
        }
    }

    private void showSpeedDialog() {
        speedDialog = FlowPlayerDlgManager.showSpeedDialog(getActivity(), this::onSpeedDialogDismissed);
    }

    /**
     * When not logged in, the button shows as unfavoured and nothing is fetched. When there is no
     * current media, the button is left as it is.
     */
    private void updateFavorAndChapters(List<FlowContentID> chapters) {
        if (!AccountProxy.getInstance().isLoggedIn()) {
            updateFavorState(false);
            return;
        }

        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        FlowMediaBasicInfo mediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();

        IDetailsContract contract = TaesManager.getInstance().getApi(IDetailsContract.class);

        if (null == mediaInfo) {
            return;
        } else if (mediaInfo.getType().equals("radio") && null != albumInfo) {
            FlowPodcastInfo podcastInfo = (FlowPodcastInfo) mediaInfo;
            albumInfo.id = podcastInfo.albumId;
            if (FavoriteManager.getInstance().containsSynced(albumInfo.id.getId())) {
                updateFavorState(FavoriteManager.getInstance().isSynced(albumInfo.id.getId()));
            } else {
                FlowPodcastContent.getPodcastRadioChapters(albumInfo.id, FlowPodcastEnum.Sort.DEFAULT, 0)
                        .subscribe();
            }
        } else if (mediaInfo.getType().equals("book") && null != albumInfo) {
            if (FavoriteManager.getInstance().containsLocal(albumInfo.id.getId())) {
                updateFavorState(FavoriteManager.getInstance().getLocalState(albumInfo.id.getId()));
            } else {
                FlowPodcastContent.getPodcastBookChapters(albumInfo.id, 0)
                        .subscribe();
            }
        }

    }

    /**
     * Toggles only while the list is closed, so this action can open the list but never close it.
     */
    private void openPlaylistIfRequested() {
        if ("open_playlist".equals(extraAction) && !listShown) {
            toggleListShown();
        }
    }

    /**
     * Only silent results, which come from pull-to-refresh, end the pending refresh and replace the
     * adapter data; other results leave it untouched.
     */
    private void onRefreshResult(FlowResult result) {
        if (refreshLayout != null && result.silent) {
            pendingRefresh = false;
            refreshLayout.finishRefresh();

            if (result.data != null) {
                playListAdapter.setMediaList((List<BaseMediaBean>) result.data);
            }
        }
    }

    /**
     * first is the favourite state, and second decides whether it is applied. When second is
     * false, the button keeps its current look.
     */
    private void onFavorChanged(Pair<Boolean, Boolean> state) {
        if (state.second) {
            updateFavorState(state.first);
        }
    }

    /**
     * Each click handler wraps its action between onViewClickedBefore and onViewClicked, so the
     * collector records the click around it.
     */
    private void onAiClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        showToneSelector();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onSpeedClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        showSpeedDialog();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onNextClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        FlowBizServiceProvider.getFlowPlayCtrl().next();
        seekBar.reset();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onPreClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        FlowBizServiceProvider.getFlowPlayCtrl().pre();
        seekBar.reset();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onAlbumClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        openAlbumDetail();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onRightImageClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        openAlbumDetail();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Passes the state currently shown. The button's look changes only when likeStateLiveData
     * reports back through onFavorChanged.
     */
    private void onFavorClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        viewModel.changeLike(favored);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Passes true, so the result comes back silent and onRefreshResult handles it.
     */
    private void onRefreshStart(RefreshLayout refreshLayout) {
        pendingRefresh = true;
        viewModel.loadMore(true);
    }

    /**
     * Dismissing the popup runs onToneDismiss, which clears tonePopup and redraws the icon from
     * ToneManger.
     */
    private void onSelectManTone(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        FlowBizServiceProvider.getFlowPlayCtrl().setTone("man");
        tonePopup.dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onSelectWomanTone(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        FlowBizServiceProvider.getFlowPlayCtrl().setTone("woman");
        tonePopup.dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onToneDismiss() {
        tonePopup = null;
        updateToneIcon();
    }

    /**
     * Runs after super flips listShown. It swaps the cover area for the refreshable list, and in
     * book mode hides the AI button while the list is open. It then anchors the next container's
     * end to ctrl_all when the list is shown, or to right_image when it is hidden. If there are no
     * layout params, the anchor is left as it is.
     */
    @Override
    protected void toggleListShown() {
        super.toggleListShown();

        if (listShown) {
            rightImageContainer.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            scrollListToCurrent();

            if ("ALBUM_PLAYER_TYPE_BOOK".equals(BasePlayerFragment.playerType)) {
                aiButton.setVisibility(View.GONE);
                aiIcon.setAccessType(R.string.flow_refresh_access_type_empty);
            }
        } else {
            rightImageContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

            if ("ALBUM_PLAYER_TYPE_BOOK".equals(BasePlayerFragment.playerType)) {
                aiButton.setVisibility(View.VISIBLE);
                aiIcon.setAccessType(R.string.flow_refresh_access_type_switch_tts);
            }
        }

        ConstraintLayout.LayoutParams nextParam = (ConstraintLayout.LayoutParams) nextContainer.getLayoutParams();
        if (nextParam == null) {
            return;
        }

        if (listShown) {
            nextParam.endToEnd = R.id.ctrl_all;
        } else {
            nextParam.endToEnd = R.id.right_image;
        }

        nextContainer.setLayoutParams(nextParam);
    }

    /**
     * Same cleanup as onPause: closes the tone popup and clears both shown flags.
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (tonePopup != null && tonePopup.isShowing()) {
            tonePopup.dismiss();
        }
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    /**
     * Keeps the previous and next labels in step with every new list.
     */
    @Override
    protected void setMediaList(List<BaseMediaBean> list) {
        super.setMediaList(list);
        updatePrevNextTitles();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        updateMediaInfo();
        ActivityUtils.setPlayerShow(true);
        ActivityUtils.setPlayListShow(listShown);
    }

    /**
     * A cover change means new media, so an open speed dialog is closed before the full refresh.
     */
    @Override
    protected void updatePlayingCover() {
        super.updatePlayingCover();

        if (speedDialog != null) {
            speedDialog.dismiss();
        }

        refreshPlayerState();
    }

    @Override
    protected void scrollListToCurrent() {
        if (pendingRefresh) {
            return;
        }
        super.scrollListToCurrent();
    }

    /**
     * A null bundle means a fresh creation, so extraAction comes from the arguments; it is null if
     * the key is missing, which openPlaylistIfRequested treats as no action. A restored fragment
     * gets an empty action, so the playlist is not reopened from it.
     */
    @Override
    protected void readPlayerTypeArgs(@Nullable Bundle args) {
        super.readPlayerTypeArgs(args);

        if (args == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                extraAction = bundle.getString("extraAction");
            }
        } else {
            extraAction = "";
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Only a change to available triggers a refresh; losing the network changes nothing here.
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean available) {
                if (available) {
                    refreshPlayerState();
                }
            }
        });

        viewModel.playlistLiveData.observe(getViewLifecycleOwner(), this::onRefreshResult);
        viewModel.likeStateLiveData.observe(getViewLifecycleOwner(), this::onFavorChanged);
    }

    /**
     * Binds the views, then splits by mode. Books show bookCover and its mask, enable the AI tone
     * button, and grey out backward, forward and speed at alpha 0.3 without listeners. Radio shows
     * coverImage and wires up the speed dialog and the two seek buttons.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);

        favorButton = view.findViewById(R.id.favor);
        favorButton.attachAccessView();

        ctrlAllContainer = view.findViewById(R.id.ctrl_all);
        rightImageContainer = view.findViewById(R.id.right_image);
        nextContainer = view.findViewById(R.id.pod_next);
        nextButton2 = nextContainer.findViewById(R.id.small_next);
        nextButton2.attachAccessView();
        nextButton2.setActionView(nextContainer);

        preContainer = view.findViewById(R.id.pod_pre);
        preButton2 = preContainer.findViewById(R.id.small_pre);
        preButton2.attachAccessView();
        preButton2.setActionView(preContainer);

        bookCover = view.findViewById(R.id.img_cover_book);
        bookCoverMask = view.findViewById(R.id.img_cover_book_mask);

        speedButton = view.findViewById(R.id.speed);
        speedButton.attachAccessView();

        backwardButton = view.findViewById(R.id.backward);
        backwardButton.attachAccessView();

        forwardButton = view.findViewById(R.id.forward);
        forwardButton.attachAccessView();

        preTitle = view.findViewById(R.id.pre_title);
        nextTitle = view.findViewById(R.id.next_title);

        aiButton = view.findViewById(R.id.btn_ai);
        aiIcon = view.findViewById(R.id.ai_icon);
        aiIcon.attachAccessView();
        aiIcon.setActionView(aiButton);

        refreshLayout.setEnableAutoLoadMore(true);

        aiText = view.findViewById(R.id.ai_text);

        if ("ALBUM_PLAYER_TYPE_BOOK".equals(BasePlayerFragment.playerType)) {
            bookCover.setVisibility(View.VISIBLE);
            bookCoverMask.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            aiButton.setVisibility(View.VISIBLE);
            aiButton.setOnClickListener(this::onAiClick);
            aiIcon.setAccessType(R.string.flow_refresh_access_type_switch_tts);

            backwardButton.setEnabled(false);
            backwardButton.setAlpha(0.3f);

            forwardButton.setEnabled(false);
            forwardButton.setAlpha(0.3f);

            speedButton.setEnabled(false);
            speedButton.setAlpha(0.3f);

            favorButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_book));
        } else {
            bookCover.setVisibility(View.GONE);
            bookCoverMask.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            speedButton.setOnClickListener(this::onSpeedClick);
            // If playback is paused it is resumed before seeking, so a rewind also restarts audio.
            // The forward button follows the same order with fastForward.
            backwardButton.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                FlowBizServiceProvider.getFlowPlayCtrl().fastRewind(15000);
                EventCollector.getInstance().onViewClicked(v);
            });

            forwardButton.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                FlowBizServiceProvider.getFlowPlayCtrl().fastForward(15000);
                EventCollector.getInstance().onViewClicked(v);
            });
            aiIcon.setAccessType(R.string.flow_refresh_access_type_empty);

            favorButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_podcast));
        }

        nextContainer.setOnClickListener(this::onNextClick);

        preContainer.setOnClickListener(this::onPreClick);

        descView.setOnClickListener(this::onAlbumClick);

        rightImageContainer.setOnClickListener(this::onRightImageClick);

        favorButton.setOnClickListener(this::onFavorClick);

        // Books also lock the seek bar, on top of the disabled seek buttons.
        if ("ALBUM_PLAYER_TYPE_BOOK".equals(BasePlayerFragment.playerType)) {
            seekBar.setSeekable(false);
        }

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this::onRefreshStart);
        // One-shot listener. On the first layout it caps descView at half the control area's
        // width, falling back to the measured width while getWidth is still 0; a width of 1200
        // gives a cap of 600. It then shows the description and hands the first full refresh and
        // any open-playlist action to the main thread. It removes itself even when descView has no
        // layout params.
        ctrlAllContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) descView.getLayoutParams();
                if (p != null) {
                    int parentW = ctrlAllContainer.getWidth() == 0 ? ctrlAllContainer.getMeasuredWidth() : ctrlAllContainer.getWidth();
                    p.matchConstraintMaxWidth = parentW / 2;
                    descView.setLayoutParams(p);
                    descView.setVisibility(View.VISIBLE);
                    descArrowView.setVisibility(View.VISIBLE);
                    ctrlAllContainer.requestLayout();
                    FlowHelper.runOnMain(() -> refreshAll());
                }
                ctrlAllContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            private void refreshAll() {
                refreshPlayerState();
                openPlaylistIfRequested();
            }
        });
    }

    /**
     * Phone, pad and car all use the same layout resource.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_player_pod_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_player_pod_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_player_pod_land;
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroy.
     * readPlayerTypeArgs receives savedInstanceState, which is null on first creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        readPlayerTypeArgs(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both open_playlist and close_playlist flip the list, so the result depends on its current
     * state and not on the action name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PlayerHippyFragment.PageEvent event) {
        if (TextUtils.equals(event.getType(), "extraAction")) {
            String action = event.getValue();
            if ("open_playlist".equals(action) || "close_playlist".equals(action)) {
                toggleListShown();
            }
        }
    }

    /**
     * Closes the tone popup and marks both the player and the playlist as not shown while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (tonePopup != null && tonePopup.isShowing()) {
            tonePopup.dismiss();
        }
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shown flags only when this fragment is the current page, with the playlist
        // flag following listShown.
        if (isCurrentPage()) {
            ActivityUtils.setPlayerShow(true);
            ActivityUtils.setPlayListShow(listShown);
        }
    }

    /**
     * Handles string events on the main thread. The player-control event refreshes everything, and
     * the close-speed event dismisses an open speed dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String action) {
        if ("PLAYER_CTRL_EVENT".equals(action)) {
            refreshPlayerState();
        } else if ("PLAYER_CTRL_CLOSE_SPEEDRATIO_EVENT".equals(action)) {
            if (speedDialog != null) {
                speedDialog.dismiss();
            }
        }
    }


}
