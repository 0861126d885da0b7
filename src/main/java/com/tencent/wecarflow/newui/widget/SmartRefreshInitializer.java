/*
 * Sets process-wide defaults for the SmartRefresh library's vertical and horizontal layouts. Each
 * new layout starts with refresh, load-more, auto load, over-scroll and content translation all
 * turned off, and gets this app's own header and footer. Call this once before any such layout is
 * created, since the library reads these defaults when it builds a layout. A screen that wants
 * paging or pull-to-refresh must enable it on its own layout.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.tencent.wecarflow.adapt.ScreenAdapter2;

public class SmartRefreshInitializer {

    public static void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Only vertical layouts get a footer height, 260 scaled by the screen adapter;
                // horizontal layouts keep the library's default.
                layout.setFooterHeightPx(ScreenAdapter2.getInstance().scaleSize(260));
                layout.setEnableAutoLoadMore(false);
                layout.setEnableRefresh(false);
                layout.setEnableOverScrollBounce(false);
                layout.setEnableHeaderTranslationContent(false);
                layout.setEnableOverScrollDrag(false);
                // Load-more is off by default, so each screen has to turn it on for its own
                // layout.
                layout.setEnableLoadMore(false);
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableFooterTranslationContent(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // The flag passed to the header and footer is false for vertical layouts and true
                // for the horizontal ones below.
                return new FlowSmartRefresherHeader(context, false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new FlowSmartRefresherFooter(context, false);
            }
        });
        // The horizontal defaults match the vertical ones, except that no footer height is set.
        SmartRefreshHorizontal.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableAutoLoadMore(false);
                layout.setEnableRefresh(false);
                layout.setEnableOverScrollBounce(false);
                layout.setEnableHeaderTranslationContent(false);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableLoadMore(false);
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableFooterTranslationContent(false);
            }
        });
        SmartRefreshHorizontal.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new FlowSmartRefresherHeader(context, true);
            }
        });
        SmartRefreshHorizontal.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new FlowSmartRefresherFooter(context, true);
            }
        });
    }
}
