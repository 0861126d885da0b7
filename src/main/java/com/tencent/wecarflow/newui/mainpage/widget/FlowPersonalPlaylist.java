/*
 * Shows one row of album cards from a personal playlist module, with a tap opening the album's
 * song list and a tap on a card's play button starting quick play. The constructor sizes the card
 * row from the screen width, records how many cards fit, and numbers and wires every card.
 * bindData draws titles, covers and playing markers for the albums that fit and hides unused
 * cards, while attach re-marks only the playing state whenever the view model reports a play
 * event. onClick matches the tapped view against each card and its play button to pick the album
 * by position.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;

import kotlin.Triple;

public class FlowPersonalPlaylist extends ConstraintLayout
        implements FlowCard,View.OnClickListener {
    private FlowBaseFragment host;
    private FlowRecommendVM viewModel;
    private FlowCommonCardLine cardLine;
    private FlowRecommendItem currentItem;
    /**
     * Holds -1 only until initViews replaces it with the number of cards that fit the screen
     * width.
     */
    private int cardCount = -1;
    //本卡片的起始序号
    int cardIndexBase = 5;
    public FlowPersonalPlaylist(@NonNull Context context) {
        this(context, null);
    }

    public FlowPersonalPlaylist(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPersonalPlaylist(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, since bindCards reads cardLine, which is assigned there.
        initViews();
        bindCards();
    }

    private boolean isItemValid(FlowRecommendItem item, FlowBaseFragment host) {
        // Unlike the scene row, there is no minimum album count here; an empty list is valid and
        // leaves every card hidden.
        return !(host == null ||
                item == null ||
                item.viewType != FlowRecommendItem.ItemViewType.PERSONAL_PLAYLIST ||
                item.modules.isEmpty() ||
                item.modules.get(0).albums == null);
    }

    private void bindCards() {
        for (int i = 0; i < cardLine.getCards().size(); ++i) {
            FlowCommonCard card = cardLine.getCards().get(i);
            // Cards are numbered from cardIndexBase, e.g. base 5 with three cards gives 5, 6 and
            // 7.
            card.setIndex(cardIndexBase + i);
            card.setDefaultImage(R.mipmap.flow_music_cover_default);
            // The card and its play button share this listener; onClick tells them apart by the
            // view it receives.
            card.setOnClickCardListener(this);
            card.setOnClickPlayListener(this);

        }
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_persona_playlist, this, true);
        cardLine = findViewById(R.id.cardLine);
        // 先将卡片的数量以及layout参数都设置好
        Triple<Integer, Integer, Integer> layout = FlowUIUtils.calcDefaultCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
        // The card count, width and height from calcDefaultCardLayout decide how many cards the
        // line creates.
        cardLine.setContentWithImage("", false, layout.getFirst(), layout.getSecond(), layout.getThird(),
                FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base),null);

        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        int topMargin = FlowUIUtils.scalePx(96);
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);

        // The first value of the layout triple is the card count, so getCardCount reports how many
        // cards fit the current screen.
        cardCount = layout.getFirst();
    }

    private void bindAlbums(FlowRecommendItem item, Fragment fragment,boolean playOnly) {
        // The title is reset on play-only refreshes as well, unlike the image fields below.
        cardLine.setTitle(item.modules.get(0).moduleInfo.title);
        FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();

        String currentId = currentPlayingAlbumInfo != null ? currentPlayingAlbumInfo.id.getId() : null;
        for (int i = 0; i < cardLine.getCards().size(); ++i) {
            FlowCommonCard card = cardLine.getCards().get(i);
            // Only the first min(cards, albums) positions get data, e.g. 5 cards and 3 albums fill
            // cards 0 to 2.
            if (i < item.modules.get(0).albums.size()) {
                FlowRecommendContentAlbumInfo album = item.modules.get(0).albums.get(i);
                card.setVisibility(VISIBLE);

                if(!playOnly){
                    card.setTitle(album.title);
                    card.setDefaultImage(R.mipmap.flow_music_cover_default);
                    card.loadCover(fragment, album.cover);
                }
                // TextUtils.equals accepts a null id, so with nothing loaded every card is marked
                // not playing.
                card.setPlaying(isPlaying && TextUtils.equals(currentId, album.id.getId()));
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so the row keeps its
                // spacing.
                card.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void attach(FlowBaseFragment host, FlowRecommendVM viewModel) {
        // Attach is accepted once; later calls throw, which keeps a single play observer per card.
        if (this.host == null) {
            this.host = host;
            this.viewModel = viewModel;
            viewModel.mOnPlayLiveData.observe(host.getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // Play events before a valid bind are ignored; afterwards they only update the
                    // playing markers.
                    if(isItemValid(currentItem,FlowPersonalPlaylist.this.host)){
                        bindAlbums(currentItem, FlowPersonalPlaylist.this.host,true);
                    }
                }
            });
        } else {
            throw new RuntimeException("the host already exist！");
        }
    }

    @Override
    public int getCardCount() {
        return cardCount;
    }

    @Override
    public void bindData(FlowRecommendItem item, FlowBaseFragment host) {
        // Item identity decides whether to rebind, so the same instance is not reloaded.
        if (isItemValid(item, host) && item != currentItem) {
            this.currentItem = item;
            bindAlbums(item, host,false);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAccessBeginIndex(int accessBeginIndex) {
        // Renumbers only when the base changes, e.g. moving from 5 to 9 turns indices 5, 6, 7 into
        // 9, 10, 11.
        if(cardIndexBase != accessBeginIndex){
            cardIndexBase = accessBeginIndex;
            for(int i = 0;i < cardLine.getCards().size();++i){
                FlowCommonCard card = cardLine.getCards().get(i);
                card.setIndex(cardIndexBase + i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The early return still reports the click, so the EventCollector calls stay paired.
        if (!FlowUIUtils.canClickNow() || currentItem == null) {
            EventCollector.getInstance().onViewClicked(v);
            return;
        }
        for (int i = 0; i < cardLine.getCards().size(); ++i) {
            FlowCommonCard card = cardLine.getCards().get(i);
            FlowRecommendContentAlbumInfo albumInfo =
                    currentItem.modules.get(0).albums.get(i);
            // A tap on the card body opens the song list page, and a tap on its play button starts
            // quick play; the loop stops at the first match.
            if (card == v) {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("albumId", albumInfo.id.getId());
                maps.put("sourceInfo",albumInfo.id.getSourceInfo());
                maps.put("title", albumInfo.title);
                // The detail page receives the album id, source info, title, cover and a favorable
                // flag set to true.
                maps.put("favorable",true);
                maps.put("image",albumInfo.cover);

                FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                        "qflow_detail_songlist", maps);
                break;
            } else if ( card.getCardPlay() == v) {
                // The quick play bean is built from the same album and marked as music before the
                // view model plays it.
                QuickPlayFeedItem bean = FlowBeanUtils.buildFlowPersonalPlaylistQuickPlayBean(albumInfo);
                bean.setType("music");
                viewModel.quickPlay(bean, null);
                break;
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
