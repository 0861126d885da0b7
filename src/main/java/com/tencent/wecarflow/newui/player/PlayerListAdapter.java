/*
 * Binds the current play queue into player list rows, and a tap on a row starts playback at that
 * row. The host passes a media list to setMediaList. Each bind turns one bean into a
 * PlayerItemData through buildItemData, then marks the row whose id matches the playing media when
 * the album type also matches. The album type is cached in albumType, seeded from the playing
 * album at construction and refreshed by refreshAlbumType. It steers both index numbering and the
 * dimming done in updateItemState. Every row view created is also kept in listItems so
 * setPlayingState can reach all of them.
 */
package com.tencent.wecarflow.newui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.newui.player.widget.PlayerVideoReport;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter<T extends FlowBaseViewModel> extends InflatingAdapter {

    private final T host;
    private final Fragment fragment;
    /**
     * Holds every FlowPlayerListItem inflated by onCreateViewHolder; entries are only added here,
     * so recycled rows stay in the list too.
     */
    private final List<FlowPlayerListItem> listItems;
    /**
     * Cached type of the playing album; stays 1 until refreshAlbumType sees an album with a
     * different type.
     */
    private int albumType = 1;
    /**
     * Kept by reference, not copied; null counts as an empty list in getItemCount and
     * getCurrentPlayingPosition.
     */
    private List<BaseMediaBean> mediaList;

    public PlayerListAdapter(@NonNull RecyclerView view, @NonNull Fragment fragment, @NonNull final T host) {
        super(view);
        this.fragment = fragment;
        this.host = host;
        this.listItems = new ArrayList<>();
        refreshAlbumType();
    }

    /**
     * 根据节目状态更新列表数据
     * */
    private void updateItemState(PlayerItemData itemData, PlayerItemHolder itemHolder){
        // Dimming and the margin change apply only while the cached album type is 3; for any other
        // type the row is left as bound.
        if (albumType != 3) {
            return;
        }
        // selected is false only for broadcast items that are neither on air nor finished, so
        // those rows are disabled and drawn at 30% opacity.
        if (!itemData.selected) {
            itemHolder.itemView.setEnabled(false);
            itemHolder.itemView.setAlpha(0.3f);
        } else {
            itemHolder.itemView.setEnabled(true);
            itemHolder.itemView.setAlpha(1f);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemHolder.descView.getLayoutParams();
        int marginRight = FlowUIUtils.scalePx(150);
        // The margin is widened only while it still equals the scaled 150, so repeated binds add
        // it once: a margin of m becomes 2m, and the next check no longer matches.
        if (layoutParams.rightMargin == marginRight) {
            layoutParams.rightMargin = layoutParams.rightMargin + marginRight;
            itemHolder.descView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        if (mediaList == null) {
            return 0;
        }
        return mediaList.size();
    }

    /**
     * 将状态同步到所有已创建的列表条目
     */
    public void setPlayingState(boolean visible) {
        for (FlowPlayerListItem item : listItems) {
            item.setHidden(visible);
        }
    }

    /**
     * 查找当前播放条目在列表中的索引值
     */
    public int getCurrentPlayingPosition() {
        // Falls back to 0 when there is no list, nothing is playing, or no bean id equals the
        // playing media id.
        if (mediaList == null) {
            return 0;
        }
        FlowMediaBasicInfo currentPlayingInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentPlayingInfo == null) {
            return 0;
        }
        int position = 0;
        for (BaseMediaBean itemBean : mediaList) {
            // Walks the list in order and returns the position of the first bean whose item id
            // equals the playing media id.
            if (currentPlayingInfo.getId().getId().equals(itemBean.getItemId())) {
                return position;
            }
            position++;
        }
        return 0;
    }

    /**
     * 生成列表数据体
     */
    PlayerItemData buildItemData(BaseMediaBean itemBean, int position) {
        // Each branch fills the title, author, duration text, display index and media id; selected
        // stays true unless the broadcast branch clears it.
        PlayerItemData itemData = new PlayerItemData();
        if (itemBean instanceof BaseSongItemBean) {
            BaseSongItemBean songItemBean = (BaseSongItemBean) itemBean;
            itemData.title = songItemBean.getSong_name();
            itemData.singer = songItemBean.getSinger_name();
            itemData.duration = CommonUtils2.formatDurationHms((int) songItemBean.getSongPlayTime());
            // Songs are numbered by list position, so position 0 shows "1".
            itemData.index = String.valueOf(position+1);
            itemData.mediaId = songItemBean.getSong_id();
        } else if (itemBean instanceof RadioMediaBean) {
            RadioMediaBean playerItemBean = (RadioMediaBean) itemBean;
            itemData.title = playerItemBean.getItemTitle();
            itemData.singer = playerItemBean.getItemAuthor();
            itemData.duration = CommonUtils2.formatDurationHms((int) playerItemBean.getItemDuration());
            // Radio items use list position plus one only for album type 6; otherwise they show
            // the index carried by the bean itself.
            if (albumType == 6){
                itemData.index = String.valueOf(position+1);
            }else {
                itemData.index = String.valueOf(playerItemBean.getItemIndex());
            }
            itemData.mediaId = playerItemBean.getItemId();
        } else if (itemBean instanceof BaseBookItemBean) {
            BaseBookItemBean bookItemBean = (BaseBookItemBean) itemBean;
            itemData.title = bookItemBean.getItemTitle();
            itemData.singer = bookItemBean.getItemAuthor();
            // Book duration is derived from the word count divided by 4.33 and truncated, e.g.
            // 1000 words gives 230 before formatting.
            itemData.duration = CommonUtils2.formatDurationHms((int) (bookItemBean.getWordCount() / 4.33f));
            itemData.index = String.valueOf(bookItemBean.getItemIndex());
            itemData.mediaId = bookItemBean.getItemId();
        } else if (itemBean instanceof BroadcastMediaBean){
            BroadcastMediaBean broadcast = (BroadcastMediaBean) itemBean;
            itemData.title = broadcast.getItemTitle();
            itemData.singer = broadcast.getItemAuthor();
            itemData.index = String.valueOf(position+1);
            itemData.mediaId = broadcast.getItemId();
            Bundle extra = broadcast.getExtras();
            String startTime = extra.getString("start_time");
            String endTime = extra.getString("end_time");
            // For broadcasts the duration slot shows the start and end times read from the bean's
            // extras, placed into a format string.
            itemData.duration = String.format(ContextHolder2.getContext().getString(R.string.broadcast_program_duration), startTime, endTime);

            //节目时间判断
            int broadcastState = 0;
            BroadcastHelper helper = new BroadcastHelper();
            // On air is checked before finished; an item matching neither keeps state 0 and is
            // marked unselected.
            if (helper.isOnAir(broadcast)) {
                broadcastState = 1;
            } else if (helper.isFinished(broadcast)) {
                broadcastState = 2;
            }
            if (broadcastState == 0) {
                itemData.selected = false;
            }
        } else {
            itemData.title = itemBean.getItemTitle();
            itemData.singer = itemBean.getItemAuthor();
            // The duration text stays null when the bean reports 0 or less, which makes
            // onBindViewHolder hide the time view.
            if (itemBean.getItemDuration() > 0) {
                itemData.duration = CommonUtils2.formatDurationHms((int) itemBean.getItemDuration());
            }
            itemData.index = String.valueOf(position+1);
            itemData.mediaId = itemBean.getItemId();
        }
        return itemData;
    }

    /**
     * 同步专辑类型, 类型有变化时返回true
     */
    public boolean refreshAlbumType() {
        // Returns false without touching albumType when nothing is playing or the type is
        // unchanged, so a true result means the cached type was replaced.
        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (albumInfo == null) {
            return false;
        }
        if (albumType == albumInfo.type) {
            return false;
        }
        albumType = albumInfo.type;
        return true;
    }

    public void setMediaList(List<BaseMediaBean> data) {
        mediaList = data;
        // Redraws every row because the whole list reference is swapped.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseMediaBean itemBean = mediaList.get(position);
        PlayerItemData itemData = buildItemData(itemBean, position);
        PlayerItemHolder itemHolder = (PlayerItemHolder) holder;
        itemHolder.titleView.setText(itemData.title);

        //节目时间显示
        if (!TextUtils.isEmpty(itemData.duration)) {
            itemHolder.timeView.setVisibility(View.VISIBLE);
            itemHolder.timeView.setText(itemData.duration);
        } else {
            // INVISIBLE rather than GONE keeps the time view's space, so the row layout does not
            // shift between items with and without a time.
            itemHolder.timeView.setVisibility(View.INVISIBLE);
        }

        itemHolder.descView.setText(itemData.singer);
        itemHolder.indexView.setText(itemData.index);

        // Playing-state styling, dimming and report setup run only when both an album and a media
        // item are currently playing.
        FlowPlayingAlbumInfo pInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (pInfo != null) {
            FlowMediaBasicInfo mInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            if (mInfo != null) {
                //当前正在播放的列表item的显示逻辑
                if (pInfo.type == albumType
                        && mInfo.getId().getId().equals(itemData.mediaId)) {
                    // The matching row shows the wave icon in place of its index while playback
                    // runs and shows the index again when paused; the highlight background stays
                    // in both cases.
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        itemHolder.indexView.setVisibility(View.INVISIBLE);
                        itemHolder.playingIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.indexView.setVisibility(View.VISIBLE);
                        itemHolder.playingIcon.setVisibility(View.INVISIBLE);
                    }
                    itemHolder.itemBg.setVisibility(View.VISIBLE);
                } else {
                    // Non-matching rows are reset explicitly because a holder may have shown the
                    // playing item at an earlier position.
                    itemHolder.indexView.setVisibility(View.VISIBLE);
                    itemHolder.playingIcon.setVisibility(View.INVISIBLE);
                    itemHolder.itemBg.setVisibility(View.GONE);
                }
                //根据节目播放状态调整列表展示
                updateItemState(itemData, itemHolder);
                // Registers the row view and its bean with the player report helper.
                PlayerVideoReport.initPlayerElements(PlayerListAdapter.class, holder.itemView, mediaList.get(position));
            }
        }
        // Reports each bind to the event collector with its position and item id.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flow_player_access_item, parent, false);
        // Each created row's list item is remembered so setPlayingState reaches every row created
        // so far.
        FlowPlayerListItem listItem = view.findViewById(R.id.player_list_item);
        this.listItems.add(listItem);
        return new PlayerItemHolder(view);
    }

    /**
     * Per-bind value holder filled by buildItemData; selected defaults to true, so only the
     * broadcast branch can clear it.
     */
    public static class PlayerItemData {
        public String index;
        public String title;
        public String singer;
        public String duration;
        public String mediaId;
        public boolean selected = true;
    }

    /**
     * Looks up the row's child views once and wires the tap handler when the holder is created.
     */
    public class PlayerItemHolder extends RecyclerView.ViewHolder {
        public ViewGroup itemBg;
        public FlowTextView titleView;
        public FlowTextView descView;
        public FlowTextView timeView;
        public FlowTextView indexView;
        public WaveAnimView playingIcon;

        public PlayerItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // Uses the holder's binding position at tap time, so the played index is the
                    // row's current adapter position rather than the one at bind time.
                    PlayListManager.getInstance().playIndex(getBindingAdapterPosition());
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            itemBg = itemView.findViewById(R.id.item_bg);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            timeView = itemView.findViewById(R.id.time);
            indexView = itemView.findViewById(R.id.index);
            playingIcon = itemView.findViewById(R.id.playing_icon);
        }
    }
}
