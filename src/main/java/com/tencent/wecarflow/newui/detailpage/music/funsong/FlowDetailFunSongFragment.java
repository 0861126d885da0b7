/*
 * Shows a fun-song album page that switches between a splash panel and a detail panel, both driven
 * by LiveData on the shared view model. initViews builds the splash view, wires the export and
 * clear buttons to confirmation dialogs, and observes album data, splash requests, safe-driving
 * and QR-code-expiry flags. onCreate adds a driving-state listener, registers a fun-song push
 * listener and pauses the helper's updates, and onDestroy undoes these in reverse order. A push
 * moves to the detail panel, resets reporting, shows loading and asks the view model to refetch.
 * Album results then decide which panel stays visible.
 */
package com.tencent.wecarflow.newui.detailpage.music.funsong;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPush;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.ui.R;

/**
 * 趣歌详情
 */
public class FlowDetailFunSongFragment extends AlbumSonglistFragment<FlowDetailFunSonglistVM> {

    /**
     * playAllOnStart becomes a boolean that is true only for the value 1, so null, 0 or 2 all give
     * false. The image URL is stored under the key "image", not "imageUrl".
     */
    public static FlowDetailFunSongFragment newInstance(String albumId,
                                                        Integer playAllOnStart,
                                                        String sourceInfo,
                                                        String openFrom,
                                                        String title,
                                                        String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putBoolean("playAllOnStart", playAllOnStart != null && playAllOnStart == 1);
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("openFrom", openFrom);
        bundle.putString("title", title);
        bundle.putString("image", imageUrl);
        FlowDetailFunSongFragment fragment = new FlowDetailFunSongFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * View references are filled in initViews, after super.initViews, whose song list already
     * shows loading: showLoading does nothing until they are filled.
     */
    private FlowDetailFunSongSplashView splashView;
    /**
     * There are two loaders, one per panel. initLoadingView creates both and points the inherited
     * loadingView field at the splash one.
     */
    private LoadingView splashLoadingView;
    private LoadingView detailLoadingView;
    private ConstraintLayout splashContainer;
    private View detailContainer;
    private View exportContainer;
    private View clearContainer;
    private View safeDrivingLayout, safeDrivingSplashLayout;
    private View expireLayout, expireSplashLayout;

    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_funsong_cover;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.flow_detail_funsong_list_area;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // The splash view is built in code, stretched to fill its container, and bound to the same
        // view model as the page, so both panels follow the same data.
        splashContainer = (ConstraintLayout) rootView.findViewById(R.id.flow_detail_splash);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        );
        splashView = new FlowDetailFunSongSplashView(splashContainer.getContext());
        splashContainer.addView(splashView, lp);
        splashView.bindViewModel(this, viewModel);

        detailContainer = rootView.findViewById(R.id.flow_detail_container);
        exportContainer = rootView.findViewById(R.id.detail_funsong_export_container);
        safeDrivingSplashLayout = rootView.findViewById(R.id.safe_driving_layout_splash);
        safeDrivingLayout = rootView.findViewById(R.id.safe_driving_layout);
        expireSplashLayout = rootView.findViewById(R.id.expire_layout_splash);
        expireLayout = rootView.findViewById(R.id.expire_layout);

        // The export and clear buttons each open a confirmation dialog first. The actual work runs
        // only from the dialog's left button.
        exportContainer.setOnClickListener(this::onExportClick);
        clearContainer = rootView.findViewById(R.id.detail_funsong_clear_container);
        clearContainer.setOnClickListener(this::onClearClick);

        transitionView.setVisibility(View.GONE);
        View maskView = rootView.findViewById(R.id.mask_bg);
        maskView.setBackgroundColor(SkinResources.getColor(R.color.flow_funsong_bg));

        // The page starts on the splash panel until album data says otherwise. This call also
        // re-emits the cover value once, before any observer below is attached.
        updateSplashVisibility(true);

        reportHelper.bind(this, viewModel);
        // Observers are attached only after every view field above is filled, because each handler
        // touches those views. syncSafeDrivingStatus runs after the safe-driving observer is
        // registered.
        viewModel.mAlbumData.observe(getViewLifecycleOwner(), this::onAlbumDataChanged);
        viewModel.mToSplash.observe(getViewLifecycleOwner(), this::onToSplashChanged);
        viewModel.mSafeDriving.observe(getViewLifecycleOwner(), this::updateSafeDrivingVisibility);
        viewModel.mQrCodeExpire.observe(getViewLifecycleOwner(), this::updateExpireVisibility);

        viewModel.syncSafeDrivingStatus();
    }

    @Override
    protected void loadCover(String imageUrl) {
        FlowUIUtils.loadImageKeepDrawable(this, imageUrl, coverImage);
    }

    @Override
    protected void initLoadingView(ViewGroup rootView) {
        // Any base-class use of the inherited loadingView field acts on the splash loader, not the
        // detail one.
        splashLoadingView = createLoadingView(rootView);
        detailLoadingView = createDetailLoadingView(rootView);
        loadingView = splashLoadingView;
    }

    /**
     * A null value is ignored. For true, the splash error is cleared and loading is shown before
     * the switch, so showLoading picks the loader of whichever panel is visible at that moment.
     * For false, the page only switches to the detail panel.
     */
    private void onToSplashChanged(Boolean toSplash) {
        if (toSplash == null) {
            return;
        }

        if (toSplash) {
            splashView.hideError();
            showLoading();
        }
        updateSplashVisibility(toSplash);
    }

    /**
     * A null result forces the splash without touching the loaders. Any other result hides both
     * loaders, and the detail panel shows only when the result has an album with musicAlbumInfo.
     * For example, an error result whose data is null goes back to the splash.
     */
    private void onAlbumDataChanged(FlowResult<FlowMusicAlbum> result) {
        if (result == null) {
            updateSplashVisibility(true);
            return;
        }

        hideLoading();

        FlowMusicAlbum album = result.data;
        if (album == null || album.musicAlbumInfo == null) {
            updateSplashVisibility(true);
        } else {
            updateSplashVisibility(false);
        }
    }

    /**
     * Afterwards exactly one of the two containers is visible.
     */
    private void updateSplashVisibility(boolean forceSplash) {
        if (forceSplash) {
            splashContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        } else {
            splashContainer.setVisibility(View.GONE);
            detailContainer.setVisibility(View.VISIBLE);
        }
        // trigger
        viewModel.mCoverLiveData.setValue(viewModel.mCoverLiveData.getValue());
    }

    /**
     * 导出到自建歌单
     */
    private void onExportClick(View view) {
        // The tracking calls onViewClickedBefore and onViewClicked bracket every path, including
        // the early return when canClickNow rejects a rapid repeat click.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!FlowUIUtils.canClickNow()) {
            EventCollector.getInstance().onViewClicked(view);
            return;
        }
        // The left button confirms and the right button only dismisses. Tapping outside the dialog
        // also cancels it.
        FlowCommonDialog.ConfigBuilder config = new FlowCommonDialog.ConfigBuilder();
        FlowCommonDialog.showDialog(requireActivity(), config
                .setTitle(getString(R.string.export_to_self_built))
                .setContent(getString(R.string.fun_song_export_prompt))
                .setLeftText(getString(R.string.export))
                .setRightText(getString(R.string.common_cancel))
                .setCanceledOnTouchOutside(true)
                .setNeedResize(true)
                .setResizeWidth(600)
                .setContentTextColor(R.color.flow_common_white_60)
                .setTitleTextColor(R.color.flow_common_white_90)
                .setLeftBtnBgEnableColor(R.color.flow_common_white_90)
                .setLeftTextEnableColor(R.color.flow_common_black_90)
                .setRightBtnBgEnableColor(R.color.flow_common_white_20)
                .setRightTextEnableColor(R.color.flow_common_white_90)
                .setContentGravity(Gravity.CENTER)
                .setOnLeftButtonClickListener(dialog -> {
                    onExportConfirmed(dialog);
                })
                .setOnRightButtonClickListener(DialogFragment::dismiss)
                .build());
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * The dialog is dismissed before the export request starts.
     */
    private void onExportConfirmed(DialogFragment dialog) {
        dialog.dismiss();
        viewModel.exportFunSong();
    }

    /**
     * 清空趣歌
     */
    private void onClearClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!FlowUIUtils.canClickNow()) {
            EventCollector.getInstance().onViewClicked(view);
            return;
        }
        FlowCommonDialog.ConfigBuilder config = new FlowCommonDialog.ConfigBuilder();
        FlowCommonDialog.showDialog(requireActivity(), config
                .setTitle(getString(R.string.fun_song_clear_prompt))
                .setLeftText(getString(R.string.clear))
                .setRightText(getString(R.string.common_cancel))
                .setCanceledOnTouchOutside(true)
                .setNeedResize(true)
                .setResizeWidth(600)
                .setContentGravity(Gravity.CENTER)
                .setContentTextColor(R.color.flow_common_white_60)
                .setTitleTextColor(R.color.flow_common_white_90)
                .setLeftBtnBgEnableColor(R.color.flow_taes_logout_button_bg)
                .setLeftTextEnableColor(R.color.flow_logout_button_text)
                .setRightBtnBgEnableColor(R.color.flow_common_white_20)
                .setRightTextEnableColor(R.color.flow_common_white_90)
                .setOnLeftButtonClickListener(dialog -> {
                    onClearConfirmed(dialog);
                })
                .setOnRightButtonClickListener(DialogFragment::dismiss)
                .build());
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Here the clear request starts first and the dialog is dismissed afterwards.
     */
    private void onClearConfirmed(DialogFragment dialog) {
        viewModel.clearFunSong();
        dialog.dismiss();
    }

    /**
     * The banner shows only when the flag is true and the cover LiveData holds a value. For
     * example, safe driving true with no cover yet keeps both banners hidden. The splash and
     * detail copies are toggled together, so the banner is correct whichever panel is showing.
     */
    private void updateSafeDrivingVisibility(Boolean safeDriving) {
        boolean coverLoaded = viewModel.mCoverLiveData.getValue() != null;
        safeDriving = safeDriving & coverLoaded;
        if (safeDriving) {
            safeDrivingSplashLayout.setVisibility(View.VISIBLE);
            safeDrivingLayout.setVisibility(View.VISIBLE);
        } else {
            safeDrivingSplashLayout.setVisibility(View.GONE);
            safeDrivingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same cover gate applies as for safe driving. Click listeners are attached each time the
     * banner shows, and both copies trigger a refetch through getMusicDetailByExpire.
     */
    private void updateExpireVisibility(Boolean expire) {
        boolean coverLoaded = viewModel.mCoverLiveData.getValue() != null;
        expire = expire & coverLoaded;
        if (expire) {
            expireSplashLayout.setVisibility(View.VISIBLE);
            expireLayout.setVisibility(View.VISIBLE);
            expireSplashLayout.setOnClickListener(this::onSplashExpireClick);
            expireLayout.setOnClickListener(this::onExpireClick);
        } else {
            expireSplashLayout.setVisibility(View.GONE);
            expireLayout.setVisibility(View.GONE);
        }
    }

    /**
     * canClickNow drops rapid repeats, while the tracking calls still bracket every click.
     */
    private void onExpireClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (FlowUIUtils.canClickNow()) {
            viewModel.getMusicDetailByExpire();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * This handler behaves the same as the detail-panel handler, for the splash copy of the expire
     * banner.
     */
    private void onSplashExpireClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (FlowUIUtils.canClickNow()) {
            viewModel.getMusicDetailByExpire();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * The registrations here are paired with the removals in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrivingStateObserver.getInstance().addListener(safeDrivingListener);
        FlowBizServiceProvider.getFlowPush().registerFunSongListener(funSongListener);
        FlowDetailFunSongHelper.getInstance().pauseUpdates();
    }

    @Override
    public void onDestroy() {
        FlowDetailFunSongHelper.getInstance().resumeUpdates();
        FlowBizServiceProvider.getFlowPush().unregisterFunSongListener(funSongListener);
        DrivingStateObserver.getInstance().removeListener(safeDrivingListener);
        super.onDestroy();
    }

    /**
     * Each method reference creates a new object, so one instance is kept in a final field. That
     * way the same object is passed to both addListener and removeListener.
     */
    private final DrivingStateObserver.DrivingStateListener safeDrivingListener = this::onSafeDrivingChanged;

    /**
     * postValue can be called from any thread. Any non-zero state counts as safe driving, so a
     * state of 2 gives true.
     */
    private void onSafeDrivingChanged(int state) {
        viewModel.mSafeDriving.postValue(state != 0);
    }

    private final IFlowPush.IFunSongListener funSongListener = this::onFunSongPush;

    /**
     * 推送过来的趣歌信息
     */
    private void onFunSongPush() {
        // If the splash is showing, the page switches to detail first, so that showLoading below
        // picks the detail loader. The report helper's exposure and report state are reset before
        // the new content is fetched.
        if (splashContainer.getVisibility() == View.VISIBLE) {
            updateSplashVisibility(false);
        }
        reportHelper.resetExposure();
        reportHelper.resetReportState();
        showLoading();
        viewModel.getMusicDetailByPush();
    }

    @Override
    public void showLoading() {
        // Nothing shows if neither panel is visible.
        if (splashContainer == null) {
            return;
        }
        // splash优先
        if (splashContainer.getVisibility() == View.VISIBLE
                && splashLoadingView != null) {
            splashLoadingView.setVisibility(View.VISIBLE);
        } else if (detailContainer.getVisibility() == View.VISIBLE
                && detailLoadingView != null) {
            detailLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Both loaders are hidden whichever panel is visible, each only if it has been created.
        if (splashLoadingView != null) {
            splashLoadingView.setVisibility(View.GONE);
        }
        if (detailLoadingView != null) {
            detailLoadingView.setVisibility(View.GONE);
        }
    }
}
