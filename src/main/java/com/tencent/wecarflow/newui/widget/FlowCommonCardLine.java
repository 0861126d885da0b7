/*
 * Shows a row of cards under an optional title and image, inside an accessibility-aware constraint
 * layout. Construction runs init, which computes the default spacing once, inflates the row layout
 * into this view and builds the default number of cards through setContent. Later updateContent
 * calls rebuild the cards, unless the requested count equals the default and that many cards
 * already exist. A supplied click listener is wrapped so that event collection runs around each
 * click, and accessibility exposes the title text as one item tied to the image view.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.common.DimenUtils;
import com.tencent.wecarflow.utils.ContextHolder;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

public class FlowCommonCardLine extends FlowAccessConstrainLayout implements AccessProvider {
    protected Context viewContext;

    private View contentView;
    /**
     * Holds only the cards from the last rebuild, in order, without the spacer views; getCards
     * hands out this same list, so callers see later rebuilds.
     */
    private final List<FlowCommonCard> cards = new ArrayList<>();
    private View.OnClickListener clickListener;
    /**
     * Set once in init; its first value decides in updateContent whether existing cards are kept.
     */
    private Triple<Integer, Integer, Integer> spacing;

    public FlowCommonCardLine(Context context) {
        this(context, null);
    }

    /**
     * The listener is discarded, so nothing is ever notified.
     */
    @Override
    public void setAccessListener(AccessProvider.AccessListener listener) {

    }

    @Override
    public boolean isFocusable(int screenReaderFocusMode) {
        return AccessDelegates.checkAccessible(this, screenReaderFocusMode);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Reports every node action as unhandled.
        return false;
    }

    public FlowCommonCardLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowCommonCardLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A subclass override of createCard runs from here, during this constructor and before the
        // subclass's own fields are initialised.
        init(context);
    }

    private void init(Context context) {
        // Must be set before setContent, because createCard builds cards with viewContext.
        viewContext = context;
        // Must run before setContent, because updateContent reads spacing.getFirst().
        spacing = computeSpacing();
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls on this view find the title, image and container.
        contentView = LayoutInflater.from(context).inflate(R.layout.flow_common_card_line, this);
        // Starts with an empty title, a visible image and title, no listener, and the 8-base
        // dimension as the gap between cards.
        setContent("", spacing.getFirst(), spacing.getSecond(), spacing.getThird(),
                DimenUtils.getDimen(R.dimen.flow_space_8_base), null);
        super.addAccessCommonViews();
    }

    @Override public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItemList = new ArrayList<>();
        FlowTextView textView = (FlowTextView) this.findViewById(R.id.title);
        // A single item carries the current title text and points at the image view.
        accessItemList.add(new AccessItem(7, textView.getText().toString(), null, this, this.findViewById(R.id.imageView), true));
        return accessItemList;
    }


    public Triple<Integer, Integer, Integer> computeSpacing() {
        // Spacing comes from the application context rather than this view's context; the first value is
        // the default card count, then card width and height.
        Triple<Integer, Integer, Integer> defSpacing = DimenUtils.calculateCardLine(ContextHolder.getContext(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
        return defSpacing;
    }

    protected FlowCommonCard createCard(Context context) {
        // The context argument is ignored; cards always use viewContext.
        return new FlowCommonCard(viewContext);
    }

    public void setContent( String title , int spanCount, int spanWidth, int spanHeight, int widthOffset ,View.OnClickListener listener){
        updateContent(title, true, true, spanCount, spanWidth, spanHeight, widthOffset, listener);
    }

    public void setContentWithImage( String title, boolean hasImage, int spanCount, int spanWidth, int spanHeight, int widthOffset ,View.OnClickListener listener){
        updateContent(title, hasImage, true, spanCount, spanWidth, spanHeight, widthOffset, listener);
    }

    public void updateContent(String title, boolean hasImage, boolean hasTitle, int spanCount, int spanWidth,
                              int spanHeight, int widthOffset, @Nullable View.OnClickListener listener) {
        FlowTextView titleView = this.findViewById(R.id.title);
        View image = this.findViewById(R.id.imageView);
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        clickListener = listener;
        // The wrapper reads clickListener when a click happens, so a later call with null keeps
        // the wrapper, which then only records the events.
        if(listener != null){
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (clickListener != null){
                        clickListener.onClick(v);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        // Cards already built for the default count are reused
        if (cards.size() > 0 && cards.size() == spanCount && spanCount == spacing.getFirst()) {
            return;
        }
        // With a default of 3, a second call with 3 returns early and keeps the old card sizes
        // even if spanWidth changed; a call with 4 rebuilds.
        cards.clear();
        LinearLayout container = findViewById(R.id.card_line_container);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Spacers go only between cards: spanCount 3 gives card, spacer, card, spacer, card;
        // spanCount 0 leaves the container empty.
        for (int i = 0; i < spanCount; i++) {
            FlowCommonCard card = this.createCard(viewContext);
            container.addView(card, new ViewGroup.LayoutParams(spanWidth, spanHeight));
            cards.add(card);
            if (i < spanCount - 1) {
                container.addView(new View(getContext()), new ViewGroup.LayoutParams(widthOffset, spanHeight));
            }
        }
    }

    public List<FlowCommonCard> getCards() {
        return cards;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> ViewList = new ArrayList<View>();
        // Only the image view is reported as covered.
        ViewList.add(findViewById(R.id.imageView));
        return ViewList;
    }
    public void setReportData(Map data) {
        // contentView is this view itself, since inflate returns the root it attached to.
        VideoReportHelper.reportElementDelayed(this.getClass(), contentView, data);
    }

    public void setTitle(String title) {
        FlowTextView titleView = this.findViewById(R.id.title);
        // Changes only the text; the title's visibility stays as updateContent last set it.
        titleView.setText(title);
    }
}
