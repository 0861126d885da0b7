/*
 * Shows a podcast module's albums as a row of book-style cards that is built once in the
 * constructor and filled again on each bind. bind stores the item, fragment and view model,
 * registers the play-state and skin observers on the fragment's view lifecycle, lays out the row
 * with the module title, and then fills each card from the album at the same index. Tapping a card
 * opens that album's detail page, its play button starts quick play through the view model, and
 * the row click opens the module's second page. The playing observer and bindCards both pair card
 * i with albums[i].
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;
import com.tencent.wecarflow.newui.podcasttab.utils.PodcastTabUtils;
import com.tencent.wecarflow.newui.widget.FlowBookCardLine;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

public class FlowPodcastBookCardsHolder implements PodcastModule {

    /**
     * The row is both the view this module returns and the source of its cards, so the card count
     * comes from FlowBookCardLine, not from the album count.
     */
    private FlowBookCardLine cardLine;
    private Context context;
    private FlowBaseViewModel viewModel;
    private FlowBaseFragment pageFragment;
    private FlowPodcastItem podcastItem;

    public FlowPodcastBookCardsHolder(Context context) {
        this.context = context;
        cardLine = new FlowBookCardLine(context);
        PodcastTabUtils.setTopMargin(cardLine, context.getResources().getDimensionPixelOffset(R.dimen.flow_podcast_mainpage_module_vertical_margin));
    }

    /**
     * First accessibility index given to this module's cards; it starts at 0, so a first call with
     * 0 renumbers nothing.
     */
    private int accessBeginIndex;

    @Override
    public int getCardCount() {
        return cardLine.getCards().size();
    }

    @Override
    public void setAccessBeginIndex(int startIndex) {
        // Cards are renumbered only when the start changes, and they get consecutive values: a
        // start of 5 with four cards gives 5, 6, 7, 8. Only the local copy is advanced, so the
        // field keeps the start.
        if (accessBeginIndex != startIndex) {
            accessBeginIndex = startIndex;
            for (FlowCommonCard c : cardLine.getCards()) {
                c.setIndex(startIndex++);
            }
        }
    }

    @Override
    public View getView() {
        return cardLine;
    }

    private final Observer<Boolean> playingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isPlaying) {
            // When playback stops, every card is cleared, including hidden ones.
            if (!isPlaying) {
                List<FlowCommonCard> cards = cardLine.getCards();
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).setPlaying(false);
                }
            } else {
                // When the current album cannot be looked up, the cards keep their previous flags.
                FlowPlayingAlbumInfo playingAlbum = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                if (playingAlbum != null) {
                    List<FlowCommonCard> cards = cardLine.getCards();
                    List<FlowPodcastAlbumInfo> songs = podcastItem.albums;
                    for (int i = 0; i < cards.size(); i++) {
                        // Cards past the album count are left alone, and a card is marked only
                        // when its album id equals the playing id. Example: albums [A, B, C] with
                        // B playing and four cards: card 1 is marked, cards 0 and 2 are cleared,
                        // and card 3 is untouched.
                        if (i < songs.size()){
                            if (songs.get(i).id.equals(playingAlbum.id)) {
                                cards.get(i).setPlaying(true);
                            } else {
                                cards.get(i).setPlaying(false);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Every click is reported to EventCollector before and after, even when canClickNow drops it.
     * Only the module's second page is opened.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()){
                PodcastTabUtils.openSecondPage(podcastItem);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    private void bindCards() {
        List<FlowCommonCard> cards = cardLine.getCards();
        for (int i = 0; i < cards.size(); i++) {
            // Cards past the album count are hidden; cards that have an album are shown again, so
            // rebinding with more albums brings back cards hidden earlier.
            if (i >= podcastItem.albums.size()) {
                cards.get(i).setVisibility(View.GONE);
            } else {
                FlowCommonCard card = cards.get(i);
                card.setVisibility(View.VISIBLE);
                final FlowPodcastAlbumInfo album = podcastItem.albums.get(i);
                card.setTitle(album.title);
                card.setDefaultImage(R.mipmap.flow_book_cover_default);
                card.setDesc(album.author);
                card.loadCover(pageFragment, album.cover);

                // The skin observer repeats these same two steps, the default image and the text
                // colours, after a theme change.
                cards.get(i).applyTextColors();

                // The listener captures this card's final album, so each card sends its own album
                // id, source info, title and cover to the booklist detail route. action and
                // openFrom are passed as explicit null entries.
                card.setOnClickCardListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()){
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("albumId", album.id.getId());
                            map.put("action", null);
                            map.put("sourceInfo", album.id.getSourceInfo());
                            map.put("openFrom", null);
                            map.put("title", album.title);
                            map.put("image", album.cover);
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                                    "qflow_detail_booklist", map);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });

                // Builds a quick-play bean from this card's album and hands it to the view model
                // with a null second argument.
                card.setOnClickPlayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()){
                            QuickPlayFeedItem quickPlayFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(album);
                            viewModel.quickPlay(quickPlayFeedItem, null);
                        }
                        EventCollector.getInstance().onViewClicked(v);

                    }
                });
                // The playing flag is set from current playback, so a rebind during playback marks
                // the right card without waiting for the observer.
                card.setPlaying(PodcastTabUtils.isCurrentAlbumPlaying(album.id));
            }
        }
    }

    /**
     * Reapplies the default image and the text colours on every card, hidden ones included; loaded
     * covers are not requested again.
     */
    private final Observer<Resources> skinChangedObserver = new Observer<Resources>(){
        @Override
        public void onChanged(Resources resources) {
            List<FlowCommonCard> cards = cardLine.getCards();
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setDefaultImage(R.mipmap.flow_book_cover_default);
                cards.get(i).applyTextColors();
            }
        }
    };

    @Override
    public void bind(FlowPodcastItem _item, FlowBaseFragment _pageFragment, FlowPodcastTabPageVM _viewModel) {
        this.viewModel = _viewModel;
        this.pageFragment = _pageFragment;
        this.podcastItem = _item;

        // Removing before observing keeps repeated binds from piling up registrations. It also
        // avoids LiveData rejecting the same observer under a new lifecycle owner when the
        // fragment's view is recreated.
        viewModel.mOnPlayLiveData.removeObserver(playingObserver);
        viewModel.mOnPlayLiveData.observe(pageFragment.getViewLifecycleOwner(), playingObserver);
        viewModel.mSkinChanged.removeObserver(skinChangedObserver);
        viewModel.mSkinChanged.observe(pageFragment.getViewLifecycleOwner(), skinChangedObserver);

        // The three spacing values are passed in order to setContent, together with a fixed gap
        // taken from the 8-base dimension.
        Triple<Integer, Integer, Integer> cardLayout = cardLine.computeSpacing();
        this.podcastItem = _item;

        cardLine.setContent(_item.moduleInfo.title,
                cardLayout.getFirst(),
                cardLayout.getSecond(),
                cardLayout.getThird(),
                FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base),
                cardClickListener);

        // Runs last because it reads podcastItem and pageFragment, which are set above.
        bindCards();
    }
}
