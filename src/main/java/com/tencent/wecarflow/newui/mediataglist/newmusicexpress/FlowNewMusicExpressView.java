/*
 * Shows the paged track list of one tab, driven by FlowNewMusicExpressVM. bindTypeInfo must be
 * called before anything else: it creates the view model, binds observers to the presenter's view
 * lifecycle, wires the list callbacks and starts the first load. Each successful page is appended
 * to songList. Playback changes redraw the playing row, which is tracked in playingIndex, and
 * refresh the play-all button. A logout closes the page unless the session has only expired.
 */
package com.tencent.wecarflow.newui.mediataglist.newmusicexpress;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.MusicItemFactory;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.ExtendedPageListener;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowSongItemList;
import com.tencent.wecarflow.newui.widget.FlowStaticPlayButton;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowNewMusicExpressView extends FlowBaseListView {

    private FlowNewMusicExpressVM viewModel;
    private FlowSongItemList songList;
    private FlowStaticPlayButton playButton;
    /**
     * -1 means no row in the list is marked as playing.
     */
    private final AtomicInteger playingIndex = new AtomicInteger(-1); // 当前正在播放的内容元素

    public FlowNewMusicExpressView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowNewMusicExpressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowNewMusicExpressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * presenter must already be assigned, because its view lifecycle owns these observers.
     */
    private void bindObservers() {
        viewModel.listResult.observe(presenter.getViewLifecycleOwner(), this::onListResult);
        viewModel.mOnPlayLiveData.observe(presenter.getViewLifecycleOwner(), this::onPlayingChanged);
        viewModel.loginState.observe(presenter.getViewLifecycleOwner(), this::onLoginStateChanged);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.flow_new_music_express_view, this);
        errorView = (FlowErrorView) root.findViewById(R.id.flow_error_view);
        songList = (FlowSongItemList) root.findViewById(R.id.flow_new_music_express_list);
        songList.setupRefresh();
        playButton = (FlowStaticPlayButton) root.findViewById(R.id.flow_new_music_playAll);
    }

    /**
     * Retry resets the view between the click-tracking calls.
     */
    private void onRetryClick(View it) {
        EventCollector.getInstance().onViewClickedBefore(it);
        resetView();
        EventCollector.getInstance().onViewClicked(it);
    }

    private void onListResult(FlowResult<List<FlowMusicInfo>> result) {
        onRefreshStart();
        // The refresh indicator is finished for every result, whether it succeeds or fails.
        songList.finishRefreshing();
        if (result.error != null) {
            // End of list only shows a toast and leaves the loaded rows in place.
            if (result.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (result.silent) {
                hideContent();
                showError(viewModel, result.error, this::onRetryClick);
            }
        } else {
            showContent();
            List<MusicItemData> itemList = new ArrayList<>();
            for (FlowMusicInfo item : result.data) {
                itemList.add(MusicItemFactory.fromMusicInfo(item));
            }
            // Appending works because a success result holds only the new page, so no rows are
            // duplicated.
            songList.appendSongs(itemList);
        }
    }

    /**
     * Redraws the row that was marked before, then finds and redraws the row of the track now
     * playing.
     */
    private void onPlayingChanged(Boolean isPlaying) {
        // 更新播放卡片显示或暂停按钮状态
        int previousIndex = playingIndex.get();
        if (-1 != previousIndex) {
            songList.notifyItemChanged(previousIndex);
        }
        FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (info == null) {
            return;
        }
        int index = -1;
        List<FlowMusicInfo> list = viewModel.musicList;
        // There is no break, so if an id appears twice, the last match wins; with ids [a, b, a]
        // and a playing, the index is 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).musicId.getId().equals(info.getId().getId())) {
                index = i;
            }
        }
        // 更新UI
        if (-1 != index) {
            songList.notifyItemChanged(index);
            playingIndex.set(index);
        } else {
            playingIndex.set(-1);
        }
        updatePlayButton();
    }

    /**
     * Closes the page on logout unless the account is marked expired.
     */
    private void onLoginStateChanged(Boolean isLogin) {
        FragmentActivity activity = presenter.getActivity();
        // setValue applies at once on the main thread, so getValue below is not null when
        // unboxed.
        if (viewModel.expireState.getValue() == null) {
            viewModel.expireState.setValue(false);
        }
        if (!isLogin && activity != null && !presenter.isDetached() && (!viewModel.expireState.getValue())) {
            // 退出登录，关闭页面（没过期才执行这里的逻辑）
            ToastUtils2.showToastRes(R.string.account_logout_tip);
            RouterPageStackHelper.removePageByTag(activity, presenter.getTag());
        }
    }

    private void onPlayAllClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Position 0 only passes the bounds check, because play-all starts the list with index -1
        // in the view model.
        viewModel.playItem(0, true);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void updatePlayButton() {
        // 音乐正在播放的时候设置播放状态
        boolean isPlaying;
        // Matches the playing album by id alone, while the view model also compares the album's
        // source.
        boolean bIsSameAlbum = TextUtils.equals(viewModel.albumInfo.id.getId(), PlayAlbumManager.getInstance().getAlbumId());
        if (bIsSameAlbum) {
            isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        } else {
            isPlaying = false;
        }
        playButton.setIsPlaying(isPlaying);
    }

    private void hideContent() {
        playButton.setVisibility(View.INVISIBLE);
        songList.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        errorView.setVisibility(View.GONE);
        songList.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        updatePlayButton();
    }

    /**
     * After the first page this stays true even on errors, since error results carry the non-empty
     * musicList, including the 20008 end result.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        if (viewModel.listResult.getValue() == null) {
            return false;
        }
        return viewModel.listResult.getValue().data.size() > 0;
    }

    /**
     * Must be the first call after construction, because every other method uses viewModel and
     * presenter.
     */
    public void bindTypeInfo(FlowTypeInfo typeInfo, FlowBaseFragment fragment) {
        presenter = fragment;
        viewModel = new FlowNewMusicExpressVM(typeInfo);
        setTagName(typeInfo.title);
        bindObservers();
        songList.setFragment(presenter);
        songList.setAction(new ExtendedPageListener() {
            @Override
            public void onReset() {
                // Each paging or reset request loads the next page from the current offset.
                viewModel.loadNextPage();
            }

            @Override
            public void onItemSelected(int adapterPosition) {
                playingIndex.set(adapterPosition);
            }

            @Override
            public void onItemChanged(int adapterPosition) {
                viewModel.playItem(adapterPosition, false);
            }

            @Override
            public void onItemStateChanged(int position, boolean isChecked) {
                // do nothing
            }

            @Override
            public void onItemRemoved(int adapterPosition) {
                // Positions beyond the loaded songs are ignored before a song is queued as the
                // next one.
                if (viewModel.musicList.size() <= adapterPosition) {
                    return;
                }
                viewModel.onNextSongs(adapterPosition, presenter);//点击了下一首歌
            }

        });
        playButton.setOnClickListener(this::onPlayAllClick);
        getListData();
    }

    /**
     * Loads from the current offset, which is 0 on the first call from bindTypeInfo.
     */
    @Override
    protected void getListData() {
        viewModel.loadNextPage();
    }
}
