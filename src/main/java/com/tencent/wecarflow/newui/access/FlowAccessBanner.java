/*
 * A carousel banner of recommended albums that also acts as a single access provider node.
 * addAccessView puts a FlowAccessCommonView overlay into the banner's own parent. On the first
 * window attach, a posted pass sizes that overlay to match the banner, using rules that depend on
 * the parent's layout type, so addAccessView has to run before that pass. Access clients read one
 * item built from the current text and text list. Performing it replays the banner click for the
 * album last stored through setClickedAlbum.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendContentAlbumInfo;
import com.tencent.wecarflow.newui.mainpage.widget.FlowRecommendAlbumBannerAdapter;
import com.tencent.wecarflow.utils.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class FlowAccessBanner
        extends Banner<FlowRecommendContentAlbumInfo, FlowRecommendAlbumBannerAdapter>
        implements AccessProvider {
    private static final String TAG = "FlowAccessBanner";
    private final Context context;
    /**
     * refreshAccessText appends to this list, and nothing in this class removes entries.
     */
    private final List<String> accessTexts = new ArrayList<>();
    private String accessText;
    private FlowAccessCommonView accessCommonView;
    /**
     * Together with albumInfo, this is what performNodeAction passes to the banner listener. It is
     * 0 and null until setClickedAlbum is called.
     */
    private int position;
    private FlowRecommendContentAlbumInfo albumInfo;
    private OnBannerListener<FlowRecommendContentAlbumInfo> bannerListener;
    /**
     * Makes the sizing post happen once, even if the view is detached and attached again.
     */
    private boolean attached = false;
    private AccessListener accessCallback;

    public FlowAccessBanner(Context context) {
        this(context, null);
    }

    public FlowAccessBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Whether this node may take focus for a content type is decided by AccessDelegates.
     */
    @Override
    public boolean isFocusable(int contentType) {
        return AccessDelegates.checkAccessible(this, contentType);
    }

    /**
     * Makes the overlay cover the banner. In a ConstraintLayout it copies the banner's current
     * bounds as size and margins anchored to the parent's start and top: a banner at (40, 120)
     * sized 600x300 gives a 600x300 overlay at the same spot. In a FrameLayout or
     * SmartRefreshLayout the overlay fills the parent. Any other parent is only logged.
     */
    private void modifyAccessViewSize() {
        if (accessCommonView == null) {
            LogUtils.error(TAG, "get empty mAccessCommonView.");
            return;
        }
        // A null parent fails every instanceof test and ends in the unsupported-layout branch.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup instanceof ConstraintLayout) {
            int left = getLeft();
            int top = getTop();
            int width = getWidth();
            int height = getHeight();
            LogUtils.info(
                    TAG,
                    "modifyAccessViewSize, width:"
                            + width
                            + " ,height:"
                            + height
                            + ",left:"
                            + left
                            + ", top:"
                            + top);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            accessCommonView.setLayoutParams(lp);
        } else if (viewGroup instanceof FrameLayout) {
            LogUtils.info(TAG, "addAccessCommonView for FrameLayout.");
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            accessCommonView.setLayoutParams(lp);
        } else if (viewGroup instanceof SmartRefreshLayout) {
            LogUtils.info(TAG, "addAccessCommonView for SmartRefreshLayout.");
            SmartRefreshLayout.LayoutParams lp =
                    new SmartRefreshLayout.LayoutParams(
                            SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                            SmartRefreshLayout.LayoutParams.MATCH_PARENT);
            accessCommonView.setLayoutParams(lp);
        } else {
            LogUtils.error(TAG, "addAccessCommonView for not support layout.");
        }
    }

    @Override
    public void setAccessListener(AccessProvider.AccessListener l) {
        accessCallback = l;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessInfoList = new ArrayList<>();
        // A new single-item list is built on each call from the current text and list, with this
        // banner as the target view.
        AccessItem accessItem =
                new AccessItem(7, accessText, accessTexts, null, this, null, true);
        accessInfoList.add(accessItem);
        return accessInfoList;
    }

    /**
     * Each call creates and adds a new overlay. Only the latest one is kept in accessCommonView,
     * which is the one that gets sized.
     */
    protected void addAccessCommonView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            accessCommonView = new FlowAccessCommonView(context, this);
            viewGroup.addView(accessCommonView);
        } else {
            LogUtils.error(TAG, "parent is null.");
        }
    }

    public void addAccessView() {
        addAccessCommonView();
    }

    /**
     * Any action id fires the same click, and the method returns true even when no listener is
     * set.
     */
    @Override
    public boolean performNodeAction(int actionId, Bundle data) {
        if (bannerListener != null) {
            bannerListener.OnBannerClick(albumInfo, position);
        }
        return true;
    }

    public void setClickedAlbum(FlowRecommendContentAlbumInfo albumInfo, int position) {
        this.albumInfo = albumInfo;
        this.position = position;
    }

    public void refreshAccessText(String accessText, List<String> accessTextList) {
        LogUtils.info(TAG, " in refreshAccessText：" + accessText);
        this.accessText = accessText;
        // A null list keeps the existing entries. The listener is notified either way.
        if (accessTextList != null) {
            this.accessTexts.addAll(accessTextList);
        }
        if (accessCallback != null) {
            accessCallback.onAccessChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            // A zero delay still moves the sizing to a later main-thread message. The layout pass
            // that follows attach can then set the banner's bounds first, and sizing before that
            // would copy zero values.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    modifyAccessViewSize();
                }
            }, 0);
        }
    }

    /**
     * The listener is registered with Banner for touch clicks and kept locally, so
     * performNodeAction can fire the same callback.
     */
    public void setAccessOnBannerListener(OnBannerListener<FlowRecommendContentAlbumInfo> l) {
        bannerListener = l;
        super.setOnBannerListener(l);
    }
}
