/*
 * Left chart card that shows a module title, the first three album titles with rank prefixes, and
 * up to four covers. All child views are found once after inflation; bindAlbums fills them, and
 * the parent calls adjustGridWidth with its computed card width. For accessibility, it exposes one
 * item built from the title and hands focus checks, node actions and listener registration to
 * AccessDelegates.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FlowPodcastTabPageHotChartsView extends FlowAccessConstrainLayout implements AccessProvider {

    private TextView titleView;
    private TextView firstTitleView, secondTitleView, thirdTitleView;
    private ImageView firstCover, secondCover, thirdCover, fourthCover;
    private FlowPodcastItem item;
    private ViewGroup middleLayout;
    private ViewGroup rightGridInner;
    private ViewGroup rightGridLayout;

    public FlowPodcastTabPageHotChartsView(@NonNull Context context) {
        super(context);
        inflateViews(context);
    }

    public FlowPodcastTabPageHotChartsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public FlowPodcastTabPageHotChartsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    private void inflateViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_podcast_tab_hotcharts_view, this);
        rightGridInner = findViewById(R.id.rightGridInnerLayout);
        // The inner grid is rotated once here and is never changed afterwards.
        rightGridInner.setRotation(18);
        this.rightGridLayout = findViewById(R.id.rightGridLayout);
        middleLayout = findViewById(R.id.middleLayout);
        titleView = findViewById(R.id.titleTv);
        firstTitleView = findViewById(R.id.tv1);
        secondTitleView = findViewById(R.id.tv2);
        thirdTitleView = findViewById(R.id.tv3);
        firstCover = findViewById(R.id.imageView1);
        secondCover = findViewById(R.id.imageView2);
        thirdCover = findViewById(R.id.imageView3);
        fourthCover = findViewById(R.id.imageView4);
        // Runs after every lookup, so all view fields are set by then.
        super.refreshAccessCommonViews();
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> list = new ArrayList<>();
        // Built on each call, so the item carries whatever title text was bound last.
        list.add(new AccessItem(7, titleView.getText().toString(), null, -1, false, this, this, "", true));
        return list;
    }

    /**
     * i is the card width from the parent. Only screens under 1800 px wide are adjusted; wider
     * ones keep the XML sizes. The grid gets what remains after the title (width plus margins) and
     * the middle block (minimum width plus margins). Example: i = 880, title 200 + 20 + 20 = 240,
     * middle 200 + 20 = 220, so the grid gets 420.
     */
    public void adjustGridWidth(int i) {
        int realWidth = ScreenUtils2.getScreenWidth();

        if (realWidth < 1800) {
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)titleView.getLayoutParams();
            int firstWidth = titleParams.width + titleParams.getMarginStart() + titleParams.getMarginEnd();

            ViewGroup.MarginLayoutParams thirdParams = (ViewGroup.MarginLayoutParams)middleLayout.getLayoutParams();
            int thirdWidth = thirdParams.getMarginStart() + thirdParams.getMarginEnd() + middleLayout.getMinimumWidth();

            // 再设置第二块区域的宽
            int secondWidth = i - firstWidth - thirdWidth;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.rightGridLayout.getLayoutParams();
            params.width = secondWidth;

            rightGridLayout.setLayoutParams(params);
            // 第三块也设置为最小宽度
            thirdParams.width = middleLayout.getMinimumWidth();
            middleLayout.setLayoutParams(thirdParams);
        }
    }

    public void bindAlbums(Fragment fragment, FlowPodcastItem item) {
        this.item = item;
        List<FlowPodcastAlbumInfo> itemAlbums = item.albums;
        titleView.setText(item.moduleInfo.title);
        // With fewer than three albums, no title or cover is changed, so the views keep whatever
        // they showed before. The fourth cover loads only when a fourth album exists.
        if (itemAlbums != null && itemAlbums.size() >= 3){
            firstTitleView.setText("1 " +itemAlbums.get(0).title);
            FlowUIUtils.loadImage(fragment, itemAlbums.get(0).cover, firstCover);
            secondTitleView.setText("2 " +itemAlbums.get(1).title);
            FlowUIUtils.loadImage(fragment, itemAlbums.get(1).cover, secondCover);
            thirdTitleView.setText("3 " +itemAlbums.get(2).title);
            FlowUIUtils.loadImage(fragment, itemAlbums.get(2).cover, thirdCover);
            if (itemAlbums.size()>=4) {
                FlowUIUtils.loadImage(fragment, itemAlbums.get(3).cover, fourthCover);
            }
        }
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        list.add(titleView);
        return list;
    }

    @Override
    public boolean isFocusable(int action) {
        return AccessDelegates.checkAccessible(this, action);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, action, arguments);
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        AccessDelegates.registerListener(this, listener);
    }
}
