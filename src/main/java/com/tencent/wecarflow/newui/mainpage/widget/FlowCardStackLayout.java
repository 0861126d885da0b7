/*
 * Lays out its FlowCardStackCardView children as an overlapping stack and steps them through their
 * animation cycles. Each layout pass collects the card children, sorts them with the highest
 * layerDepth first, and gives later cards higher elevation. Cards at status 0 are placed at their
 * node position, and the others keep their bounds. startCardAnimation advances every card one or
 * two steps with ViewPropertyAnimator translations and calls the OnRefreshListener at a point that
 * depends on the first card's status. The animating flag is set there and cleared when the last
 * card's animation ends; it blocks overlapping requests and freezes layout.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlowCardStackLayout extends ViewGroup {

    /**
     * Filled only by collectCards during onLayout, so startCardAnimation refuses until the first
     * layout pass.
     */
    private final List<FlowCardStackCardView> cards = new ArrayList<>();
    /**
     * True from the start of a card animation until its final listener runs; while set, onLayout
     * leaves card bounds alone.
     */
    private boolean animating = false;

    public FlowCardStackLayout(Context context) {
        this(context, null);
    }

    public FlowCardStackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowCardStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the list from the current children on each call; non-card children are skipped and
     * are never laid out by this layout.
     */
    private List<FlowCardStackCardView> collectCards() {
        if (getChildCount() > 0) {
            int count = getChildCount();
            cards.clear();
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                if (v instanceof FlowCardStackCardView) {
                    FlowCardStackCardView card = (FlowCardStackCardView) v;
                    cards.add(card);
                }
            }
            sortByLayerDepth();
        }
        return cards;
    }

    /**
     * 根据动画状态摆放卡片位置
     *
     * @return 摆放结果
     */
    private boolean layoutCardsByStatus() {
        if (cards.isEmpty()) {
            return false;
        }
        for (int i = 0; i < cards.size(); i++) {
            FlowCardStackCardView card = cards.get(i);
            scaleCard(card);
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            // Sizes are read from LayoutParams after scaleCard, so they already include any
            // scaling.
            int width = lp.width;
            int height = lp.height;
            // Uses the currentStatus attribute node rather than the cycle position, so the editor
            // can show any status. A card without nodes ends the pass with false and leaves later
            // cards unplaced.
            FlowCardStackCardView.AnimatorNode animatorNode = card.getCurrentByStatus();
            if (animatorNode == null) {
                return false;
            }
            int targetX = animatorNode.endX;
            int targetY = animatorNode.endY;
            card.setRotation(animatorNode.endAngle);
            layoutView(card, targetX, targetY, width, height);
        }
        return true;
    }

    /**
     * 尺寸缩放
     *
     * @param card 卡片视图
     */
    private void scaleCard(FlowCardStackCardView card) {
        if (isInEditMode() || card == null || !card.isAutoResize()) {
            return;
        }
        // Callers run this before reading LayoutParams, so the scaled size is used in the same
        // pass.
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        card.scaleLayoutParams(lp);
    }

    /**
     * 动画监听回调
     *
     * @param animators 动画列表
     * @param listener  监听实例
     */
    private void startAnimators(List<ViewPropertyAnimator> animators, AnimatorListenerAdapter listener) {
        if (animators == null || animators.isEmpty()) {
            return;
        }
        for (int i = 0; i < animators.size(); i++) {
            ViewPropertyAnimator animator = animators.get(i);
            // Only the last animator gets the listener, so the listener reports the end of the
            // last card's animation only.
            if (i == (animators.size() - 1)) {
                animator.setListener(listener);
            }
            animator.start();
        }
    }

    private void layoutView(View view, int l, int t, int width, int height) {
        view.layout(l, t, l + width, t + height);
    }

    /**
     * Z轴重新排序
     */
    private void reattachCards() {
        if (cards.isEmpty()) {
            return;
        }
        // Detaching and reattaching at index i makes the child order, and so the drawing order,
        // match the sorted list: index 0 is drawn first, beneath the rest.
        for (int i = 0; i < cards.size(); i++) {
            FlowCardStackCardView card = cards.get(i);
            detachViewFromParent(card);
            attachViewToParent(card, i, card.getLayoutParams());
        }
    }

    /**
     * 按Z轴重新排布
     */
    private void sortByLayerDepth() {
        Collections.sort(cards, new Comparator<FlowCardStackCardView>() {
            @Override
            public int compare(FlowCardStackCardView o1, FlowCardStackCardView o2) {
                // Descending order: depths 1, 3 and 2 are sorted into 3, 2, 1.
                return (o2.getLayerDepth() - o1.getLayerDepth());
            }
        });
    }

    /**
     * 卡片进出动画
     *
     * @param listener 动画监听器
     */
    private void animateCardsToTargets(AnimatorListenerAdapter listener) {
        if (cards.isEmpty()) {
            return;
        }
        List<ViewPropertyAnimator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            FlowCardStackCardView card = cards.get(i);

            // 站在当前卡片的角度看，就是当前状态
            // 需要动画到 next 状态
            FlowCardStackCardView.AnimatorNode node = card.advanceNode();
            int width = card.getWidth();
            int height = card.getHeight();
            int rw = card.getRight() - card.getLeft();
            int rh = card.getBottom() - card.getTop();
            LogUtils.info("FlowCardStackLayout", String.format("width: %d, height: %d, widthRL: %d, heightBT: %d", width, height, rw, rh));
            // Translation is measured from the laid-out left and top. A card laid out at x = 100
            // heading for endX = 40 gets translationX -60, and its layout bounds stay where they
            // are while it moves.
            int targetTransX = node.endX - card.getLeft();
            int targetTransY = node.endY - card.getTop();
            // Steps back to status 0 take 100 ms; steps out to status 1 or 2 take 300 ms.
            ViewPropertyAnimator propertyAnimator = card.animate().translationX(targetTransX)
                    .translationY(targetTransY)
                    .rotation(node.endAngle)
                    .setDuration(node.status == 0 ? 100 : 300);
            animators.add(propertyAnimator);
        }
        startAnimators(animators, listener);
    }

    /**
     * 动画结束后进行刷新数据
     *
     * @param action   动作监听器
     * @param listener 刷新监听器
     */
    private void animateThenRefresh(AnimatorListenerAdapter action, OnRefreshListener listener) {
        // animating is cleared here because the caller has already set it.
        if (this.cards.isEmpty()) {
            animating = false;
            return;
        }
        FlowCardStackCardView card = this.cards.get(0);

        // 这里站在card0的角度看，如果 card0 的状态是 0，立即刷新数据，然后三个卡片同时动画。
        // 如果不是0，需等待动画结束后刷新
        if (card.getCurrentNode().status == 0) {
            if (listener != null) {
                listener.onRefresh();
            }
            animateCardsToTargets(action);
        } else {
            // The first step returns the cards to status 0, and the chained step moves them on to
            // the other end state, so one call advances two nodes.
            animateCardsToTargets(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    animateCardsToTargets(action);
                }
            });
        }
    }

    /**
     * 发起动画动作
     *
     * @param playNext true 执行动画
     * @param listener 动画监听回调
     * @return true 允许动画执行
     */
    public synchronized boolean startCardAnimation(boolean playNext, OnRefreshListener listener) {
        // Returns false without refreshing while an animation is running or before any cards have
        // been collected.
        if (animating || cards.isEmpty()) {
            return false;
        }
        FlowCardStackCardView card = cards.get(0);
        FlowCardStackCardView.AnimatorNode node = card.getCurrentNode();
        animating = true;
        // When playNext is false and the first card is at status 1 or 2, the cards stay put and
        // only the refresh runs; true is still returned.
        if (playNext || node.status == 0) {
            animateThenRefresh(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag lets the next request through and lets onLayout manage
                    // bounds again.
                    animating = false;
                    invalidate();
                }
            }, listener);
        } else {
            if (listener != null) {
                listener.onRefresh();
            }
            animating = false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 1) {
            return;
        }
        // The list is rebuilt on every pass, so added or removed cards and changed layerDepth
        // values take effect here.
        collectCards();
        if (isInEditMode()) {
            // In edit mode cards are placed by their currentStatus attribute and restacked; if any
            // card lacks a node, placement falls through to the normal loop.
            if (layoutCardsByStatus()) {
                reattachCards();
                return;
            }
        }

        // 1. 缩小尺寸
        // 2. 设置Elevation
        // 3. 设置角度
        // 4. 放置位置
        for (int i = 0; i < cards.size(); i++) {
            FlowCardStackCardView card = cards.get(i);
            scaleCard(card);
            // Elevation rises with list index, so the card with the highest layerDepth lies
            // lowest: 0, 10 and 20 for three cards.
            card.setCardElevation(i * 10);
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            int width = lp.width;
            int height = lp.height;
            FlowCardStackCardView.AnimatorNode animatorNode = card.getCurrentNode();

            int targetX = animatorNode.endX;
            int targetY = animatorNode.endY;
            // Translations are relative to layout bounds, so keeping the bounds unchanged here
            // keeps an already translated card from shifting.
            if (animating || animatorNode.status != 0) {
                // 动画运行中不进行布局操作
                // 状态 > 0 已经进行过动画了，不重复进行位置布局
                card.setRotation(card.getRotation());
                layoutView(card, card.getLeft(), card.getTop(), card.getWidth(), card.getHeight());
                continue;
            }
            card.setRotation(animatorNode.endAngle);
            layoutView(card, targetX, targetY, width, height);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
