/*
 * Gives an image view a voice-command overlay for accessibility. Its command phrases come from an
 * access type and a media name, read from XML attributes or set later, plus an access text;
 * buildAccessTexts rebuilds them after each change, and each setter then tells the registered
 * listener. getAccessInfoList wraps the phrases in one AccessItem that acts on the view given to
 * setActionView, or else on this view. attachAccessView adds a FlowAccessCommonView to the parent.
 * After the first window attach, a posted task sizes that overlay to this view's bounds.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowCommonAccessImageView extends AppCompatImageView implements AccessProvider {
    private static final String TAG = "FlowCommonAccessImageView";

    private final Context context;
    private FlowAccessCommonView accessView;
    /**
     * Starts empty and only setAccessText changes it; it supplies the extra phrases for the
     * previous/next types and for the default case.
     */
    private String accessText = "";
    private String accessType;
    /**
     * Starts as "" but readAttributes may replace it with null when the XML attribute is absent;
     * every read goes through TextUtils.isEmpty, which treats null and "" alike.
     */
    private String accessMedia = "";
    /**
     * Set on the first attach and never cleared, so the overlay sizing task is posted at most once
     * per instance, even if the view is detached and attached again.
     */
    private boolean attached = false;
    /**
     * When null, getAccessInfoList uses this view as the action target.
     */
    private View actionView;

    public FlowCommonAccessImageView(Context context) {
        this(context, null);
    }

    public FlowCommonAccessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet setattrs) {
        // With no AttributeSet (the one-argument constructor), the type stays null and the media
        // stays "", yet buildAccessTexts still runs, so accessTexts is never null after
        // construction.
        if (setattrs != null) {
            TypedArray a = context.obtainStyledAttributes(setattrs, R.styleable.FlowCommonAccessImageView);
            accessType = a.getString(R.styleable.FlowCommonAccessImageView_accessType);
            accessMedia = a.getString(R.styleable.FlowCommonAccessImageView_accessMedia);
            a.recycle();
        }
        buildAccessTexts();
    }

    /**
     * Depends on accessView having been created by attachAccessView before the posted task runs;
     * if it was not, this only logs an error and the overlay is never sized.
     */
    private void modifyAccessViewSize() {
        if (accessView == null) {
            LogUtils.error(TAG, "get empty mAccessCommonView.");
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof ConstraintLayout) {
            // In a ConstraintLayout the overlay is pinned to the parent's start and top and offset
            // by this view's left and top, so it covers exactly this image. For example, left 40,
            // top 100 and a 64x64 size give a 64x64 overlay with margins 40 and 100; the variable
            // named rightMargin holds the top value.
            int leftMargin = this.getLeft();
            int rightMargin = this.getTop();
            int width = this.getWidth();
            int height = this.getHeight();
            LogUtils.info(TAG, "modifyAccessViewSize, width:" + width + " ,height:" + height + ",left:" + leftMargin + ", top:" + rightMargin);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = rightMargin;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            accessView.setLayoutParams(layoutParams);
        } else if (parent instanceof FrameLayout) {
            LogUtils.info(TAG, "addAccessCommonView for FrameLayout.");
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            accessView.setLayoutParams(layoutParams);
        } else if (parent instanceof SmartRefreshLayout) {
            LogUtils.info(TAG, "addAccessCommonView for SmartRefreshLayout.");

            SmartRefreshLayout.LayoutParams layoutParams =
                    new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT);
            accessView.setLayoutParams(layoutParams);
        } else {
            // For any other parent type the overlay keeps the layout params it was given by
            // addView.
            LogUtils.error(TAG, "addAccessCommonView for not support layout.");
        }
    }

    private List<String> accessTexts;
    private AccessListener listener;

    /**
     * A fresh list is built on every call, so a phrase from an earlier type, text or media never
     * lingers. The type picks the fixed phrases, and accessMedia or accessText add optional ones.
     * For example, type 播放 with media 歌单 gives 开始播放, 全部播放, 播放全部 and 播放歌单.
     */
    private void buildAccessTexts() {
        accessTexts = new ArrayList<>();
        String text = "";
        if (!TextUtils.isEmpty(accessType)) {
            switch (accessType) {
                case "收藏":
                    // Without a media name, 收藏 yields no phrase at all, leaving the list empty.
                    if (!TextUtils.isEmpty(accessMedia)) {
                        text = "收藏";
                        accessTexts.add(text + accessMedia);
                    }
                    break;
                case "播放":
                    accessTexts.add("开始播放");
                    accessTexts.add("全部播放");
                    accessTexts.add("播放全部");
                    if (!TextUtils.isEmpty(accessMedia)) {
                        accessTexts.add("播放" + accessMedia);
                    }
                    break;
                case "暂停":
                    text = "暂停";
                    accessTexts.add("暂停播放");
                    if (!TextUtils.isEmpty(accessMedia)) {
                        accessTexts.add(text + accessMedia);
                    }
                    break;
                case "音质":
                    text = "打开";
                    accessTexts.add(text + "音质");
                    break;
                case "歌手":
                    text = "打开";
                    accessTexts.add(text + "歌手");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add(text + accessText);
                    }
                    break;
                case "筛选":
                    text = "打开";
                    accessTexts.add(text + "筛选");
                    break;
                case "音色切换":
                    text = "打开";
                    accessTexts.add(text + "音色切换");
                    break;
                case "上一个":
                    accessTexts.add("切换上一个");
                    accessTexts.add("播放上一个");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "下一个":
                    accessTexts.add("切换下一个");
                    accessTexts.add("播放下一个");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "播放列表":
                    accessTexts.add("打开播放列表");
                    break;
                case "上一集":
                    accessTexts.add("切换上一集");
                    accessTexts.add("播放上一集");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "下一集":
                    accessTexts.add("切换下一集");
                    accessTexts.add("播放下一集");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "上一首":
                    accessTexts.add("切换上一首");
                    accessTexts.add("播放上一首");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "下一首":
                    accessTexts.add("切换下一首");
                    accessTexts.add("播放下一首");
                    if (!TextUtils.isEmpty(accessText)) {
                        accessTexts.add(accessText);
                        accessTexts.add("播放" + accessText);
                    }
                    break;
                case "快进":
                    accessTexts.add("快进15秒");
                    break;
                case "快退":
                    accessTexts.add("快退15秒");
                    break;
                case "倍速":
                    text = "打开";
                    accessTexts.add(text + "倍速");
                    break;
                default:
                    // For an unrecognised type, an access text such as 设置 yields 设置 and 打开设置; with
                    // no access text the list stays empty.
                    if (!TextUtils.isEmpty(accessText)) {
                        text = "打开";
                        accessTexts.add(accessText);
                        accessTexts.add(text + accessText);
                    }
                    break;
            }
        } else if (!TextUtils.isEmpty(accessText)) {
            text = "打开";
            accessTexts.add(accessText);
            accessTexts.add(text + accessText);
        }
    }

    /**
     * @return 返回辅助对象的无障碍信息
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        // Type 0 matches no case in AccessItem.buildActions, so the item's actions are this exact
        // accessTexts list object when it is non-empty, or an empty list otherwise. Because
        // buildAccessTexts later swaps in a new list, items built earlier keep the old phrases;
        // this is why the setters notify the listener.
        AccessItem accessItem = new AccessItem(0, accessType, accessTexts,
                actionView == null ? this : actionView, this, null, true);
        accessItems.add(accessItem);
        return accessItems;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        this.listener = listener;
    }

    /**
     * 添加 AccessView
     */
    protected void addAccessView() {
        // Must run once this view has a parent; otherwise only an error is logged and accessView
        // stays null. The overlay is added as the parent's last child.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            accessView = new FlowAccessCommonView(context, this);
            parent.addView(accessView);
        } else {
            LogUtils.error(TAG, "parent is null.");
        }
    }

    /**
     * 对外提供辅助AccessView
     */
    public void attachAccessView() {
        addAccessView();
    }

    /**
     * 设置AccessMedia
     */
    public void setAccessMedia(String accessMedia) {
        this.accessMedia = accessMedia;
        LogUtils.info(TAG, " in refreshAccessMedia：" + accessMedia);
        // The phrases are rebuilt before the listener is notified, so a listener that calls
        // getAccessInfoList sees the new media.
        buildAccessTexts();
        if (listener != null) {
            listener.onAccessChanged();
        }
    }

    /**
     * 设置AccessText
     */
    public void setAccessText(String accessText) {
        this.accessText = accessText;
        LogUtils.info(TAG, " in refreshAccessText：" + accessText);
        buildAccessTexts();
        if (listener != null) {
            listener.onAccessChanged();
        }
    }

    /**
     * 设置AccessType
     */
    public void setAccessType(int resType) {
        // Takes a string resource id, not the type text; the resolved string must match one of the
        // case labels in buildAccessTexts to get that type's phrases.
        String type = context.getString(resType);
        this.accessType = type;
        LogUtils.info(TAG, " in refreshAccessType：" + accessType);
        buildAccessTexts();
        if (listener != null) {
            listener.onAccessChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            // Posting to the main looper, even with zero delay, defers sizing to a later message,
            // so getLeft and getWidth read the bounds from layout rather than the zeros of a view
            // that has not been laid out.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    modifyAccessViewSize();
                }
            }, 0);
        }
    }

    @Override
    public boolean isFocusable(int virtualId) {
        // Both accessibility callbacks hand this provider and the virtual id to AccessDelegates,
        // which produces the result.
        return AccessDelegates.checkAccessible(this, virtualId);
    }

    @Override
    public boolean performNodeAction(int virtualId, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, virtualId, arguments);
    }

    public void setActionView(View view) {
        this.actionView = view;
    }

}
