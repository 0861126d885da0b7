/*
 * Drives a detail page for a mixed-flow album. newInstance packs the arguments, including whether
 * fine location permission was granted at creation, and readArguments copies them into the view
 * model. initViews binds the views and subscribes to view-model LiveData, so play state, album
 * data, permission and button-enable changes redraw the play button, title and cover, date badge
 * and location prompt. The badge is built from the album's updateTime as a month abbreviation plus
 * two digit images. A bind-status listener is registered in onCreate and removed in onDestroy, and
 * lets a VIP change reach the view model.
 */
package com.tencent.wecarflow.newui.detailpage.mixedflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailFragment;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionAlertDialogFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Objects;

public class FlowDetailMixedflowFragment extends FlowBaseDetailFragment<FlowDetailMixedflowVM> {

    /**
     * Indexed by month minus one, so month 3 gives "MAR" and is shown as "MAR.".
     */
    private static final String[] MONTH_ABBRS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
            "SEP", "OCT", "NOV", "DEC"};

    /**
     * These views are assigned in initViews, and the observers registered there are what read
     * them.
     */
    @NonNull
    private View locationPermissionArea;
    @NonNull
    private ImageView tensDigitView, onesDigitView;
    @NonNull
    private TextView monthView;
    @NonNull
    private FlowDetailMixedflowListView songListView;

    /**
     * The permission check runs once, here, and is stored as a snapshot in the arguments. onResume
     * asks the view model to recheck later. Throws if ContextHolder2 has no context yet.
     */
    public static FlowDetailMixedflowFragment newInstance(@NonNull String albumId, @NonNull String mixedType,
                                                          @Nullable Integer playAll,
                                                          @Nullable String sourceInfo,
                                                          @Nullable String openFrom,
                                                          @NonNull String title,
                                                          @NonNull String image) {
        Context context = ContextHolder2.getContext();
        Objects.requireNonNull(context);
        boolean flag = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("mixedType", mixedType);
        // The null check comes first because playAll == 1 unboxes the Integer. Null, 0 or 2 all
        // give false, and only 1 gives true.
        bundle.putBoolean("playAllOnStart", (playAll != null && playAll == 1));
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("openFrom", openFrom);
        bundle.putString("title", title);
        bundle.putString("image", image);
        bundle.putBoolean("hasLocationPermission",flag);
        FlowDetailMixedflowFragment flowDetailMixedflowFragment = new FlowDetailMixedflowFragment();
        flowDetailMixedflowFragment.setArguments(bundle);
        return flowDetailMixedflowFragment;
    }

    /**
     * Tens-digit images for 0 to 3, which is enough because updateDayImage rejects days above 31.
     */
    private static final @DrawableRes
    int[] LEFT_DIGIT_ICONS = {
            R.mipmap.flow_mixedflow_left_0, R.mipmap.flow_mixedflow_left_1,
            R.mipmap.flow_mixedflow_left_2, R.mipmap.flow_mixedflow_left_3
    };
    /**
     * Ones-digit images for 0 to 9.
     */
    private static final @DrawableRes
    int[] RIGHT_DIGIT_ICONS = {
            R.mipmap.flow_mixedflow_right_0, R.mipmap.flow_mixedflow_right_1,
            R.mipmap.flow_mixedflow_right_2, R.mipmap.flow_mixedflow_right_3, R.mipmap.flow_mixedflow_right_4,
            R.mipmap.flow_mixedflow_right_5, R.mipmap.flow_mixedflow_right_6, R.mipmap.flow_mixedflow_right_7,
            R.mipmap.flow_mixedflow_right_8, R.mipmap.flow_mixedflow_right_9
    };

    @Override
    protected void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        locationPermissionArea = rootView.findViewById(R.id.detail_location_permission_area);
        tensDigitView = rootView.findViewById(R.id.tens_digit);
        onesDigitView = rootView.findViewById(R.id.ones_digit);
        monthView = rootView.findViewById(R.id.month_abb);

        songListView = rootView.findViewById(R.id.song_list_view);
        songListView.bindViewModel(this, viewModel);

        // The like card is hidden on this page, so only play is offered.
        likeCard.setVisibility(View.GONE);
        playCard.setOnClickListener(this::onPlayClick);

        // Bound to the view lifecycle owner, so these observers detach when the view is destroyed
        // and are added again on recreation.
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), this::onPlayStateChanged);
        viewModel.mAlbumData.observe(getViewLifecycleOwner(), this::onAlbumDataChanged);
        viewModel.mHasPermission.observe(getViewLifecycleOwner(), this::onPermissionChanged);
        viewModel.mGlobalButtonEnabled.observe(getViewLifecycleOwner(), this::onGlobalButtonEnabledChanged);

        // Sets the button from the current player state before any LiveData has delivered a value.
        updatePlayButton();
    }

    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_mixedflow_cover;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.flow_detail_mixedflow_list_area;
    }

    @Override
    protected int getPlaceholderId() {
        return R.mipmap.flow_music_cover_default;
    }

    @Override
    protected void readArguments(@NonNull Bundle arguments) {
        super.readArguments(arguments);
        // Missing keys fall back to an empty string and to false.
        viewModel.mAlbumId.setValue(arguments.getString("albumId", ""));
        viewModel.mMixedType.setValue(arguments.getString("mixedType", ""));
        viewModel.mHasPermission.setValue(arguments.getBoolean("hasLocationPermission", false));
        // mPlayAllOnStart is a plain field, not LiveData, so no observer reacts to it.
        viewModel.mPlayAllOnStart = arguments.getBoolean("playAllOnStart", false);
    }

    /**
     * The click is passed on only when FlowUIUtils.canClickNow() allows it and playDisabled is
     * clear. It asks the view model to play from index 0 with play-all set. The EventCollector
     * calls bracket the work on both sides.
     */
    private void onPlayClick(@NonNull View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        {
            if (FlowUIUtils.canClickNow() && !playDisabled) {
                viewModel.playSongs(0, true);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission can change while the page is in the background, so it is rechecked on every
        // resume. Any change flows back through mHasPermission to onPermissionChanged.
        viewModel.handlePermissionChange();
    }

    /**
     * The boolean is not used. The button state is recomputed from the play control and the album.
     */
    private void onPlayStateChanged(@Nullable Boolean isPlaying) {
        updatePlayButton();
    }

    private void onAlbumDataChanged(@Nullable FlowResult<FlowMixedflowAlbum> albumResult) {
        // A null result leaves the loading state as it is. Any non-null result hides loading, even
        // one whose data turns out to be missing.
        if (albumResult == null) return;
        hideLoading();
        final FlowMixedflowAlbum data = albumResult.data;
        if (data == null || data.albumInfo == null) return;
        final FlowMusicAlbumInfo albumInfo = data.albumInfo;
        // Written only when the value differs, which avoids re-notifying title and cover observers
        // with the same value.
        if (!TextUtils.equals(viewModel.mTitleLiveData.getValue(), albumInfo.title)) {
            viewModel.mTitleLiveData.setValue(albumInfo.title);
        }
        if (!TextUtils.equals(viewModel.mCoverLiveData.getValue(), albumInfo.cover)) {
            viewModel.mCoverLiveData.setValue(albumInfo.cover);
        }

        // updatePlayButton compares the playing album with viewModel.mAlbum, so new album data can
        // flip the button.
        updatePlayButton();

        // Indices 1 and 2 of the returned array are used as month and day. For example, month 3
        // and day 27 show "MAR." with digit images 2 and 7.
        final int[] monthAndDay = CommonUtils2.getDateParts(data.albumInfo.updateTime);
        updateMonthText(monthAndDay[1]);
        updateDayImage(monthAndDay[2]);
    }

    private void onPermissionChanged(@Nullable Boolean hasPermission) {
        setLocationAreaVisible(!hasPermission);
    }

    private void onGlobalButtonEnabledChanged(@Nullable Boolean aBoolean) {
        setPlayDisabled(!aBoolean);
    }

    /**
     * The click listener is attached only when the area is shown. Hiding the area leaves any
     * earlier listener in place on a GONE view.
     */
    private void setLocationAreaVisible(boolean needRequestLocation) {
        locationPermissionArea.setVisibility(needRequestLocation ? View.VISIBLE : View.GONE);
        if (!needRequestLocation) return;

        locationPermissionArea.setOnClickListener(this::onLocationAreaClick);
    }

    private void onLocationAreaClick(@NonNull View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        {
            if (FlowUIUtils.canClickNow()) {
                new PermissionAlertDialogFragment(2).
                        showDialog(requireActivity().getSupportFragmentManager());
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeBindListener in onDestroy, so the bind service keeps no reference to
        // this fragment after it is destroyed.
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipChangeListener);
    }

    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipChangeListener);
        super.onDestroy();
    }

    private void updatePlayButton() {
        // The album counts as playing only when all four hold: the player is playing, a current
        // album exists, its itemType is "mixed", and its id matches this album's id.
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        boolean isAlbumPlaying = false;
        final FlowMixedflowAlbum fullAlbumData = viewModel.mAlbum;
        if (fullAlbumData != null) {
            final FlowMusicAlbumInfo albumInfo = fullAlbumData.albumInfo;
            if (albumInfo != null) {
                FlowPlayingAlbumInfo currentAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                        .getCurrentPlayingAlbumInfo();
                isAlbumPlaying = isPlaying && currentAlbumInfo != null &&
                        TextUtils.equals(currentAlbumInfo.itemType, "mixed") &&
                        TextUtils.equals(currentAlbumInfo.id.getId(), albumInfo.id.getId());
            }
        }
        // Switches text, icon and access text together between pause and play, so all three always
        // describe the same action.
        if (isAlbumPlaying) {
            playText.setText(getString(R.string.details_pause));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_pause_icon));
            int accessStr = R.string.flow_refresh_access_type_pause;
            playCard.changeAccessText(getString(accessStr), getAccessTexts(accessStr));
        } else {
            playText.setText(getString(R.string.details_play));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_play_icon));
            int accessStr = R.string.flow_refresh_access_type_play;
            playCard.changeAccessText(getString(accessStr), getAccessTexts(accessStr));
        }
    }

    private void updateDayImage(int day) {
        // Valid days run from 0 to 31, which keeps the tens digit within the four LEFT_DIGIT_ICONS
        // entries.
        if (day < 0 || day > 31) {
            LogUtils.error("FlowDetailMixedflowFragment", "updateDay: invalid day: " + day);
            return;
        }
        // Despite the names, left holds the ones digit and right the tens digit. For day 27, left
        // is 7 and right is 2, so onesDigitView gets right_7 and tensDigitView gets left_2. Day 5
        // shows left_0 then right_5.
        int left = day % 10;
        int right = day / 10;
        onesDigitView.setImageResource(RIGHT_DIGIT_ICONS[left]);
        tensDigitView.setImageResource(LEFT_DIGIT_ICONS[right]);
    }

    @SuppressLint("SetTextI18n")
    private void updateMonthText(int month) {
        // Accepts 1 to 12 only. Anything else is logged and leaves the previous text.
        if (month < 1 || month > MONTH_ABBRS.length) {
            LogUtils.error("FlowDetailMixedflowFragment", "updateMonth: invalid month: " + month);
            return;
        }
        monthView.setText(MONTH_ABBRS[month - 1] + ".");
    }

    /**
     * A change is acted on only when info is non-null and isVip is set. It then calls the view
     * model's onVipResetCurrentList. Every other change is only logged.
     */
    private final EmptyBindStatusListener vipChangeListener = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(@Nullable FlowMusicVipInfo info) {
            // 如果开通VIP成功 且 当前存在vip歌曲 ，重试
            if (info != null && info.isVip) {
                viewModel.onVipResetCurrentList();
            } else {
                LogUtils.info("FlowDetailMixedflowFragment", "musicVipInfo is null nor vip");
            }
        }
    };
}
