/*
 * Shows a podcast module's tags as a row of cover-only cards. bind computes the card layout from
 * the screen width, stores the item and fragment, gives the row the module title and a row click
 * listener, and then fills card i from tag i. Tapping a card opens the sheet page for its tag, and
 * the row click opens the category page for the whole module. No LiveData observers are
 * registered, so the cards change only on bind.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;
import com.tencent.wecarflow.newui.podcasttab.utils.PodcastTabUtils;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonNoTextCardLine;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

public class FlowPodcastCategoryCardsHolder implements PodcastModule {

    private FlowCommonNoTextCardLine cardLine;
    private FlowBaseViewModel viewModel;
    private FlowBaseFragment pageFragment;
    private FlowPodcastItem podcastItem;
    private Context context;
    /**
     * Start of the consecutive accessibility indices given to this row's cards; it begins at 0.
     */
    private int accessBeginIndex;

    public FlowPodcastCategoryCardsHolder(Context context) {
        this.context = context;
        cardLine = new FlowCommonNoTextCardLine(context);
        PodcastTabUtils.setTopMargin(cardLine, context.getResources().getDimensionPixelOffset(R.dimen.flow_podcast_mainpage_module_vertical_margin));
        // Unlike the book row, this module also gets a bottom margin.
        PodcastTabUtils.setBottomMargin(cardLine, context.getResources().getDimensionPixelOffset(R.dimen.flow_space_8_base));
    }

    @Override
    public int getCardCount() {
        return cardLine.getCards().size();
    }

    @Override
    public void setAccessBeginIndex(int startIndex) {
        // Renumbers only when the start changes: a start of 3 with five cards gives 3 through 7,
        // and the field keeps 3.
        if (this.accessBeginIndex != startIndex) {
            this.accessBeginIndex = startIndex;
            for (FlowCommonCard c : cardLine.getCards()) {
                c.setIndex(startIndex++);
            }
        }
    }

    @Override
    public View getView() {
        return cardLine;
    }

    /**
     * Reads podcastItem at click time, so it uses the most recently bound module's source info and
     * title.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()){
                HashMap<String, Object> map = new HashMap<>();
                map.put("sourceInfo", podcastItem.moduleInfo.id.getSourceInfo());
                map.put("title", podcastItem.moduleInfo.title);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_podcast_category", map);
            }
            EventCollector.getInstance().onViewClicked(v);

        }
    };

    private void bindCards() {
        List<FlowCommonCard> cards = cardLine.getCards();
        for (int i = 0; i < cards.size(); i++) {
            // Cards beyond the tag count are hidden; the others are shown again on rebind.
            if (i >= podcastItem.tags.size()) {
                cards.get(i).setVisibility(View.GONE);
            } else {
                FlowCommonCard card = cards.get(i);
                card.setVisibility(View.VISIBLE);
                final FlowPodcastTag tag = podcastItem.tags.get(i);
                // The title and play button are hidden again on every rebind; setTitle below still
                // stores the tag title on the card.
                card.hideTitle();
                card.hidePlayButton();
                // Uses the podcast default cover, not the book cover used by the album row.
                card.setDefaultImage(R.mipmap.flow_podcast_cover_default);
                card.loadCover(pageFragment, tag.cover);
                // Captures this card's final tag; the tag id is sent as albumId, and the tag
                // type's value and source info are sent alongside it. showRank is false and
                // fromPage is an explicit null.
                card.setOnClickCardListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("tagType", tag.type.type);
                            map.put("albumId", tag.id);
                            map.put("title", tag.title);
                            map.put("fromPage", null);
                            map.put("sourceInfo", tag.type.sourceInfo);
                            map.put("showRank", false);
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                                    "qflow_podcast_sheet", map);
                        }
                        EventCollector.getInstance().onViewClicked(v);

                    }
                });
                card.setTitle(tag.title);
            }
        }
    }

    @Override
    public void bind(FlowPodcastItem _item, FlowBaseFragment _pageFragment, FlowPodcastTabPageVM _viewModel) {
        this.viewModel = _viewModel;
        this.pageFragment = _pageFragment;

        // The layout is derived from the full screen width and two spacing dimensions; its three
        // results are passed in order to setContent.
        Triple<Integer, Integer, Integer> cardLayout = FlowUIUtils.calcCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base,
                R.dimen.flow_space_8_base,
                false);

        this.podcastItem = _item;

        cardLine.setContent(_item.moduleInfo.title,
                cardLayout.getFirst(),
                cardLayout.getSecond(),
                cardLayout.getThird(),
                FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base),
                clickListener);

        // Called after podcastItem is assigned, because bindCards reads its tags.
        bindCards();
    }
}
