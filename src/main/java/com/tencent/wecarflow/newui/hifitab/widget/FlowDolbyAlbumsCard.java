/*
 * Renders one album card: a title, a subtitle and a row of cover images. There are three covers on
 * screens up to 1920 wide and four on wider ones. updateModule stores the module and fills the
 * texts and as many covers as there are albums, tagging each cover with its album info. A click on
 * the card opens the module's sheet page, and a click on a cover opens that album's or song list's
 * detail page; the target depends on the module name. The card also reports its views for tracking
 * and offers its title to the access layer.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.newui.widget.FlowImageLineLayout;
import com.tencent.wecarflow.newui.widget.FlowRoundedImageView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowDolbyAlbumsCard<VM extends FlowHiFiTabVM> extends FlowAccessConstrainLayout implements View.OnClickListener,
        AccessProvider {

    private View rootView;
    private View cardView;
    private FlowImageLineLayout songListLayout;
    private FlowTextView titleView;
    private FlowTextView descView;
    private List<ImageView> coverViews = new ArrayList<>();
    private int columnCount = 3;
    private FlowHiFiModule module;
    private Map<String, Object> trackParams = new HashMap<>();
    private VM vm;

    public FlowDolbyAlbumsCard(@NonNull Context context) {
        this(context, null);
    }

    public FlowDolbyAlbumsCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowDolbyAlbumsCard(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each cover is inflated without attaching and then added to songListLayout, so the covers sit
     * in that layout rather than in the card itself. Every cover shares this card as its click
     * listener, and onClick tells the covers apart from the card by reference.
     */
    private void addListItems() {
        for (int i = 0; i < columnCount; i++) {
            FlowRoundedImageView item = (FlowRoundedImageView) LayoutInflater.from(getContext()).inflate(
                    R.layout.flow_hifi_tab_dolby_albums_list_item, this, false);
            coverViews.add(item);
            songListLayout.addView(item);
            item.setOnClickListener(this);
            FlowHiFiReportHelper.reportElementDelayed(this.getClass(), item, null);
        }
    }

    private void initView(Context context) {
        cardView = LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_albums_card,
                this, true);
        rootView = findViewById(R.id.root);
        songListLayout = findViewById(R.id.albumSongLisLayout);
        titleView = findViewById(R.id.albumNameTv);
        descView = findViewById(R.id.albumDescTv);
        // The column count must be set before addListItems, which inflates exactly that many
        // covers once. Later binds never add or remove covers.
        if (ScreenUtils2.getScreenWidth() <= 1920) {
            columnCount = 3;
        } else {
            columnCount = 4;
        }
        addListItems();
        setOnClickListener(this);
        FlowHiFiReportHelper.reportElementDelayed(this.getClass(), cardView, null);
        super.refreshAccessCommonViews();
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // Builds a single entry from the title's current text on each call, so it follows the last
        // bound module.
        List<AccessItem> accessItemList = new ArrayList<>();
        accessItemList.add(new AccessItem(7,
                titleView.getText().toString(), null, this, titleView, true));
        return accessItemList;
    }

    @Override
    public boolean performNodeAction(int action, Bundle args) {
        // No node action is handled here, and false is returned for every action.
        return false;
    }

    @Override
    public void setAccessListener(AccessProvider.AccessListener listener) {

    }

    @Override
    public boolean isFocusable(int nodeCode) {
        return AccessDelegates.checkAccessible(this, nodeCode);
    }

    public void bindModule(FlowHiFiModule module, Fragment host) {
        // A null module, or one without albums, leaves the texts and covers from the previous bind
        // in place. Past this check, moduleInfo must be non-null.
        if (module == null || module.albums == null || module.albums.isEmpty()) {
            return;
        }
        titleView.setText(module.moduleInfo.title);
        descView.setText(module.moduleInfo.subTitle);
        FlowHiFiReportHelper.reportElementParamsDelayed(this.getClass(), cardView, module, null);
        // Only as many covers as there are albums are bound; covers past the album count are left
        // as they are.
        for (int i = 0; i < coverViews.size() && i < module.albums.size(); i++) {
            ImageView cover = coverViews.get(i);
            // The tag carries the album info that onClick reads back to build the detail page's
            // parameters.
            cover.setTag(module.albums.get(i));
            FlowUIUtils.loadImage(host, module.albums.get(i).cover, cover);
            FlowHiFiReportHelper.reportElementParamsDelayed(this.getClass(), cover,
                    module.albums.get(i), null);
        }
    }

    public void updateModule(FlowHiFiModule module, Fragment host) {
        // The module is stored even when bindModule returns early. onClick reads
        // module.moduleInfo, so clicks assume a module with moduleInfo was set here.
        this.module = module;
        bindModule(module, host);
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredViewList = new ArrayList<>();
        coveredViewList.add(titleView);
        return coveredViewList;
    }

    @Override
    public void onClick(View v) {
        // The collector's before and after calls bracket every click, including clicks that
        // canClickNow turns away.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (FlowUIUtils.canClickNow() && v != null) {
            Map<String, Object> params = null;
            // The card itself was tapped, so its module's id, source and title go to the music
            // sheet page with a type chosen by the module name. A name matching neither enum value
            // sends no type.
            if (v == this) {
                params = new HashMap<>();
                params.put("albumId", module.moduleInfo.id.getId());
                params.put("sourceInfo", module.moduleInfo.id.getSourceInfo());
                params.put("title", module.moduleInfo.title);
                if (module.moduleInfo.name.equals(
                        FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_PLAYLIST.toString())) {
                    params.put("type", "HiFi_SongList");
                } else if (module.moduleInfo.name.equals(
                        FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_ALBUMS.toString())) {
                    params.put("type", "HiFi_Albums");
                }

                FlowRouter.getInstance()
                        .navigate(ContextHolder2.getContext(), "qflow_music_sheet", params);

            } else if (v.getTag() != null && v.getTag() instanceof FlowHiFiContentAlbumInfo) {

                // Covers are told apart by their tag. A cover whose tag is not album info, such as
                // one never bound, does nothing.
                FlowHiFiContentAlbumInfo albumInfo = (FlowHiFiContentAlbumInfo) v.getTag();
                if (module.moduleInfo.name.equals(
                        FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_PLAYLIST.toString())) {
                    params = new HashMap<>();
                    params.put("albumId", albumInfo.id.getId());
                    // Only song-list details get favorable set to true; album details carry no
                    // such entry.
                    params.put("favorable", true);
                    params.put("sourceInfo", albumInfo.id.getSourceInfo());
                    params.put("title", albumInfo.title);
                    params.put("image", albumInfo.cover);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                            "qflow_detail_songlist", params);
                } else if (module.moduleInfo.name.equals(
                        FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_ALBUMS.toString())) {
                    params = new HashMap<>();
                    params.put("albumId", albumInfo.id.getId());
                    params.put("sourceInfo", albumInfo.id.getSourceInfo());
                    params.put("title", albumInfo.title);
                    params.put("image", albumInfo.cover);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                            "qflow_detail_album", params);
                }
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void setVm(VM vm) {
        this.vm = vm;
    }
}
