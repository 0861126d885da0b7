/*
 * Builds a titled horizontal row of music cards. bindCards shows or hides the title and jump icon,
 * wraps the row click listener, and fills a LinearLayout with singer or common cards separated by
 * fixed-width spacer views. Callers then fetch the cards with getCards and fill them through the
 * FlowMusicCard methods. bindCards must run before getCards returns anything, and each call drops
 * the cards made before. For accessibility, the row reports one item built from its title and jump
 * icon.
 */
package com.tencent.wecarflow.newui.musictab.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.VideoReportHelper;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * T is both a View and a FlowMusicCard, so each card can be added to the container and also filled
 * by callers. The concrete class is picked in bindCards and cast to T, so a caller's T has to
 * match the singerStyle it passes.
 */
public class FlowMusicRecommendCardLine<T extends View & FlowMusicCard> extends FlowAccessConstrainLayout implements
        AccessProvider {

    private View rootView;
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * Holds only the cards, not the spacer views, in left-to-right order, and is refilled by every
     * bindCards call.
     */
    private final List<T> cardList = new ArrayList<>();

    public FlowMusicRecommendCardLine(Context context) {
        this(context, null);
    }

    public FlowMusicRecommendCardLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMusicRecommendCardLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Because the layout is attached to this view, inflate returns this view itself, so
        // rootView and this are the same object. The access refresh comes after inflation so that
        // the children exist when it runs.
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_common_card_line, this);
        super.refreshAccessCommonViews();
    }

    @Override
    public void setAccessListener(AccessListener listener) {
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> infoList = new ArrayList<>();
        FlowTextView title = findViewById(R.id.title);
        // The item text is whatever the title view holds, even when bindCards has hidden it for an
        // empty title.
        infoList.add(new AccessItem(7, title.getText().toString(), null, this,
                findViewById(R.id.imageView), true));
        return infoList;
    }

    @Override
    public boolean isFocusable(int action) {
        return AccessDelegates.checkAccessible(this, action);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return false;
    }

    public void bindCards(String title,
                          boolean hasJumpIcon, int maxCardCount, int cardWidthPx, int cardHeightPx,
                          int gapWidthPx, View.OnClickListener listener, int singerStyle) {
        FlowTextView titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        View jump = findViewById(R.id.imageView);
        jump.setVisibility(hasJumpIcon ? View.VISIBLE : View.GONE);
        // The wrapper reads this field on every click, so a later bindCards call with another
        // listener takes effect without registering again.
        clickListener = listener;
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
        // Rebinding starts from nothing: the old card references and all container children,
        // spacers included, are dropped first.
        cardList.clear();
        LinearLayout cardContainer = findViewById(R.id.card_line_container);
        if (cardContainer.getChildCount() > 0) {
            cardContainer.removeAllViews();
        }
        // Example: maxCardCount 3 gives the children card, gap, card, gap, card, which is five
        // views, and cardList holds three entries. A count of zero or less leaves the row empty.
        for (int i = 0; i < maxCardCount; i++) {
            T card;
            // singerStyle 2 gives FlowSingerCard, and any other value gives
            // FlowMusicTabCommonCard.
            if (singerStyle == 2) {
                card = (T) new FlowSingerCard(context);
            } else {
                card = (T) new FlowMusicTabCommonCard(context);
            }
            cardContainer.addView(card, new ViewGroup.LayoutParams(cardWidthPx, cardHeightPx));
            cardList.add(card);
            if (i < maxCardCount - 1) {
                cardContainer.addView(new View(getContext()), new ViewGroup.LayoutParams(gapWidthPx, cardHeightPx));
            }
        }
        // When neither header view shows, the container's top margin is set to zero so the cards
        // start at the top of the row.
        if (titleView.getVisibility() == View.GONE && jump.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) cardContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            cardContainer.setLayoutParams(layoutParams);
        }
    }

    public List<T> getCards() {
        return cardList;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> result = new ArrayList<>();
        result.add(findViewById(R.id.imageView));
        return result;
    }

    public void setReportData(Map reportDataParam) {
        VideoReportHelper.reportElementDelayed(this.getClass(), rootView, reportDataParam);
    }

    public void setTitle(String title) {
        ((FlowTextView) findViewById(R.id.title)).setText(title);
    }
}
