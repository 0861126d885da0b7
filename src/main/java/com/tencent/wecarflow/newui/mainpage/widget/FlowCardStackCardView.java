/*
 * Holds the animation targets for one card of a stacked card layout and adapts them to the screen
 * width. At construction the XML attributes yield three AnimatorNode targets with status 0, 1 and
 * 2, whose positions adjustNode rescales; linkNodes then chains clones of them into a cycle headed
 * by currentNode. FlowCardStackLayout reads getCurrentNode to place the card, calls advanceNode
 * once per animation step, and calls scaleLayoutParams to shrink the card's size once.
 * getScaleFactor drives both position and size scaling and splits screens into three width bands:
 * up to 1440, up to 2028, and wider.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowCardStackCardView extends CardView {

    private int cardType;
    /**
     * FlowCardStackLayout sorts cards by this value in descending order, so the card with the
     * highest value gets index 0 and the lowest elevation.
     */
    private int layerDepth;
    private boolean autoResize;
    private boolean autoRePosition;
    /**
     * The three unlinked nodes read from attributes, one per status; empty when the view is built
     * without attributes.
     */
    private final List<AnimatorNode> nodes = new ArrayList<>();
    /**
     * Position in the four-step cycle built by linkNodes; stays null when nodes is empty.
     */
    private AnimatorNode currentNode;
    /**
     * Makes scaleLayoutParams scale at most once, so repeated layout passes do not shrink the card
     * again.
     */
    private boolean sizeApplied;
    /**
     * Status whose node getCurrentByStatus returns; set only from attributes and independent of
     * currentNode.
     */
    private int currentStatus;
    /**
     * Size before scaleLayoutParams ran; -1 until then.
     */
    private int originWidth = -1, originHeight = -1;

    public FlowCardStackCardView(@NonNull Context context) {
        this(context, null);
    }

    public FlowCardStackCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowCardStackCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because linkNodes clones the nodes that readAttributes
        // creates.
        readAttributes(context, attrs);
        linkNodes();
    }

    private AnimatorNode findNodeByStatus(int status) {
        if (nodes.isEmpty()) {
            return null;
        }
        for (AnimatorNode node : nodes) {
            if (node.status == status) {
                return node;
            }
        }
        return null;
    }

    /**
     * Builds the cycle start, end1, start, end2, back to start, so every other step returns to
     * status 0 and the two end states alternate. Status 0 needs two separate copies because one
     * node can hold only one next link.
     */
    private void linkNodes() {
        if (nodes.isEmpty()) {
            return;
        }
        AnimatorNode startNode = findNodeByStatus(0).clone();
        // The cycle begins at the first status 0 copy, so the first advanceNode moves to status 1.
        currentNode = startNode;
        AnimatorNode anotherStartNode = findNodeByStatus(0).clone();
        AnimatorNode end1Node = findNodeByStatus(1).clone();
        AnimatorNode end2Node = findNodeByStatus(2).clone();

        startNode.next = end1Node;
        end1Node.next = anotherStartNode;
        anotherStartNode.next = end2Node;
        end2Node.next = startNode;
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowCardStackCard);
        layerDepth = ta.getInteger(R.styleable.FlowCardStackCard_layerDepth, 1);
        cardType = ta.getInt(R.styleable.FlowCardStackCard_cardType, 0);
        autoResize = ta.getBoolean(R.styleable.FlowCardStackCard_autoResize, false);
        currentStatus = ta.getInt(R.styleable.FlowCardStackCard_currentStatus, 0);
        // autoRePosition must be known before the nodes below are built, because adjustNode
        // consults it.
        autoRePosition = ta.getBoolean(R.styleable.FlowCardStackCard_autoRePosition, true);

        AnimatorNode nodeStart = new AnimatorNode();
        // Dimensions arrive in pixels and are truncated to int; angles are read as floats and also
        // truncated, so 12.7 becomes 12.
        int startX = (int) ta.getDimension(R.styleable.FlowCardStackCard_startX, 0);
        int startY = (int) ta.getDimension(R.styleable.FlowCardStackCard_startY, 0);
        int angleStart = (int) ta.getFloat(R.styleable.FlowCardStackCard_startAngle, 0f);
        nodeStart.endX = startX;
        nodeStart.endY = startY;
        nodeStart.endAngle = angleStart;
        nodeStart.status = 0;
        nodes.add(adjustNode(nodeStart));

        AnimatorNode nodeEnd1 = new AnimatorNode();
        int enX1 = (int) ta.getDimension(R.styleable.FlowCardStackCard_endX1, 0);
        int enY1 = (int) ta.getDimension(R.styleable.FlowCardStackCard_endY1, 0);
        int angleEnd1 = (int) ta.getFloat(R.styleable.FlowCardStackCard_endAngle1, 0f);
        nodeEnd1.endX = enX1;
        nodeEnd1.endY = enY1;
        nodeEnd1.endAngle = angleEnd1;
        nodeEnd1.status = 1;
        nodes.add(adjustNode(nodeEnd1));

        AnimatorNode nodeEnd2 = new AnimatorNode();
        int enX2 = (int) ta.getDimension(R.styleable.FlowCardStackCard_endX2, 0);
        int enY2 = (int) ta.getDimension(R.styleable.FlowCardStackCard_endY2, 0);
        int angleEnd2 = (int) ta.getFloat(R.styleable.FlowCardStackCard_endAngle2, 0f);
        nodeEnd2.endX = enX2;
        nodeEnd2.endY = enY2;
        nodeEnd2.endAngle = angleEnd2;
        nodeEnd2.status = 2;
        nodes.add(adjustNode(nodeEnd2));

        ta.recycle();
    }

    /**
     * 适配位置信息
     *
     * @param x x边距
     * @param y y边距
     * @return 适配坐标
     */
    private Point adjustPosition(int x, int y) {
        int newX = x;
        int newY = y;
        if (isAutoRePosition()) {
            int w = ScreenUtils2.getScreenWidth();
            // In this band x is scaled by the factor and y is scaled around an offset of
            // dimenToPx(48). If that offset were 48 and the factor 0.8, y = 148 would become 0.8 *
            // 100 + 48 = 128, so the offset itself is kept.
            if (w <= 1440) {
                // x轴缩放
                float scaleFactor = getScaleFactor();
                newX = (int) (newX * scaleFactor);

                // y轴缩放
                float minY = newY - dimenToPx(48);
                newY = (int) (scaleFactor * minY + dimenToPx(48));
            } else if (w <= 2028) {
                // In the middle band both coordinates are divided by density. x then gets the
                // factor added, multiplied by density when density is below 1 and divided by it
                // otherwise. With density 2 and x = 400, newXF is 200 and newX is 200 plus half
                // the factor.
                float scale = getContext().getResources().getDisplayMetrics().density;
                float scaleFactor = getScaleFactor();
                newY = (int) (newY / scale);
                float newXF = (int) (newX / scale);
                if (scale < 1.0f) {
                    newX = (int) (newXF + scaleFactor * scale);
                } else {
                    newX = (int) (newXF + scaleFactor / scale);
                }
            } else {
                // Above 2028, x is first shifted right by a quarter of the width difference
                // between dimenToPx(1860) and dimenToPx(1272), then scaled; y is scaled around the
                // same 48 offset as in the first band.
                float newWF = dimenToPx(1860);
                float oldW = dimenToPx(1272);
                float diffW = (newWF / 2f) - (oldW / 2f);
                newX = (int) ((newX + diffW / 2f) * getScaleFactor());

                float minY = newY - dimenToPx(48);
                newY = (int) (getScaleFactor() * minY + dimenToPx(48));
            }
        }
        return new Point(newX, newY);
    }

    /**
     * 位置信息、间距信息适配
     *
     * @param adjustNode 适配前位置信息
     * @return 适配后位置信息
     */
    private AnimatorNode adjustNode(AnimatorNode adjustNode) {
        // In edit mode the raw attribute positions are kept and ScreenUtils2 is not called. The
        // node is changed in place and returned, so readAttributes can add it in one step.
        if (isInEditMode() || adjustNode == null) {
            return adjustNode;
        }
        if (isAutoRePosition()) {
            Point point = adjustPosition(adjustNode.endX, adjustNode.endY);
            adjustNode.endX = point.x;
            adjustNode.endY = point.y;
        }
        return adjustNode;
    }

    private int dimenToPx(int dimen) {
        return FlowUIUtils.scalePx(dimen);
    }

    /**
     * 间距适配计算因子
     *
     * @return 计算因子
     */
    public float getScaleFactor() {
        // dimenToPx(120) and dimenToPx(48) are subtracted from the screen width before halving. If
        // dimenToPx returned its input, w = 1440 gives (1440 - 168) / 2 / 636 = 1.0 and w = 1280
        // gives about 0.874, a ratio against a 1272 design width.
        int w = ScreenUtils2.getScreenWidth();
        if (w <= 1440) {
            return (w - dimenToPx(120) - dimenToPx(48)) / 2f / (dimenToPx(1272) / 2f);
        } else if (w <= 2028) {
            // Unlike the other bands, this result is a pixel offset rather than a ratio. Under the
            // same assumption, w = 1920 gives (1752 / 2 - 636) / 2 = 120.
            return ((w - dimenToPx(120) - dimenToPx(48)) / 2f - dimenToPx(1272) / 2f) / 2f;
        }
        // Ratio against an 1860 design width: w = 2560 gives 2392 / 1860, about 1.29.
        return (w - dimenToPx(120) - dimenToPx(48)) / 2f / (dimenToPx(1860) / 2f);
    }

    /**
     * Cycle position used by FlowCardStackLayout for placement and animation; null for a card
     * built without attributes.
     */
    public AnimatorNode getCurrentNode() {
        return currentNode;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * 获取指定动画状态的属性信息
     *
     * @return 动画属性
     */
    public AnimatorNode getCurrentByStatus() {
        if (nodes.isEmpty()) {
            return null;
        }
        for (AnimatorNode node : nodes) {
            // Searches the unlinked list, not the cycle, so the result depends only on the
            // currentStatus attribute and ignores advanceNode.
            if (node.status == currentStatus) {
                return node;
            }
        }
        return null;
    }

    public int getLayerDepth() {
        return layerDepth;
    }

    /**
     * Returns -1, -1 until scaleLayoutParams has applied scaling.
     */
    public int[] getOriginSize() {
        return new int[]{originWidth, originHeight};
    }

    public boolean isAutoRePosition() {
        return autoRePosition;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    /**
     * 获取下一个状态
     *
     * @return 下一个动画内容
     */
    public AnimatorNode advanceNode() {
        // Moves one link around the cycle; four calls return to the starting node.
        currentNode = currentNode.next;
        return currentNode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode()) {
            LogUtils.info("FlowCardStackCardView", "onMeasure() layerDepth: " + layerDepth + " , cardType: " + cardType + ", widthMeasureSpec: " + widthMeasureSpec + ", heightMeasureSpec: " + heightMeasureSpec + ", w: " + getWidth() + ", h: " + getHeight());
        }
    }

    /**
     * 尺寸按比例统一缩小
     *
     * @param params LayoutParams
     */
    public void scaleLayoutParams(ViewGroup.LayoutParams params) {
        // Skipped when resizing is off or already done, so the params are scaled only once per
        // view.
        if (!isAutoResize() || sizeApplied) {
            return;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        float factor = getScaleFactor();
        int w = ScreenUtils2.getScreenWidth();
        // The unscaled size is saved for getOriginSize before the params are overwritten.
        originWidth = params.width;
        originHeight = params.height;
        // The outer bands multiply by the ratio from getScaleFactor. The middle band divides by
        // density and does not use the factor, which in that band is an offset: with density 2, a
        // width of 600 becomes 300.
        if (w <= 1440) {
            params.width = (int) (params.width * factor);
            params.height = (int) (params.height * factor);
        } else if (w <= 2028) {
            params.width = (int) (params.width / density);
            params.height = (int) (params.height / density);
        } else {
            params.width = (int) (params.width * factor);
            params.height = (int) (params.height * factor);
        }
        sizeApplied = true;
        // setLayoutParams requests a new layout, so the parent's onLayout runs again; sizeApplied
        // stops that pass from scaling twice.
        setLayoutParams(params);
    }

    public void setAutoRePosition(boolean autoRePosition) {
        this.autoRePosition = autoRePosition;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setLayerDepth(int newLayer) {
        this.layerDepth = newLayer;
    }

    /**
     * One target state. status tags the step, endX and endY are the left and top in the parent
     * that the card is laid out or translated to, endAngle is the rotation in degrees, and next
     * links the cycle.
     */
    public static class AnimatorNode {
        public int status;
        public int endX;
        public int endY;
        public float endAngle;

        public AnimatorNode next;

        @NonNull
        @Override
        protected AnimatorNode clone() {
            // Copies every field except next, so the clone starts unlinked and linkNodes wires it.
            AnimatorNode node = new AnimatorNode();
            node.status = this.status;
            node.endY = this.endY;
            node.endX = this.endX;
            node.endAngle = this.endAngle;
            return node;
        }

        @Override
        public String toString() {
            return "AnimatorNode{" +
                    "status=" + status +
                    ", endX=" + endX +
                    ", endY=" + endY +
                    ", endAngle=" + endAngle +
                    '}';
        }
    }
}
