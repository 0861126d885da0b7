/*
 * Builds a podcast book detail page on top of the shared podcast detail fragment. newInstance
 * packs the album id, title, cover URL, source fields and a fixed page id and "from" value into
 * arguments. The overrides supply the book cover layout, its image view id and a default cover
 * placeholder, and the sort button is hidden once the base views are set up.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.ui.R;

public class FlowPodcastBookDetailFragment extends AbstractPodcastDetailFragment<FlowPodcastBookDetailPageVM> {

    public static FlowPodcastBookDetailFragment newInstance(String albumId, Integer playAll, String sourceInfo, String openFrom, String name, String iconUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("albumId", albumId);
        arguments.putInt("from", 8);
        // Only an explicit 1 turns on play-all at start; null or any other value stores false.
        arguments.putBoolean("playAllOnStart", playAll != null && playAll.equals(1));
        arguments.putString("pageId", "qflow_contentlist_book");
        arguments.putString("sourceInfo", sourceInfo);
        arguments.putString("openFrom", openFrom);
        arguments.putString("title", name);
        arguments.putString("image", iconUrl);
        FlowPodcastBookDetailFragment f = new FlowPodcastBookDetailFragment();
        f.setArguments(arguments);
        return f;
    }

    private View sortButtonView;

    @Override
    protected int getCoverViewId() {
        return R.id.imageView;
    }

    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_book_cover;
    }

    @Override
    protected int getPlaceholderId() {
        return R.mipmap.flow_book_cover_default;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        sortButtonView = view.findViewById(R.id.sortButton);
        // Runs after super.initViews; hiding the sort button means this page offers no sort
        // toggle.
        sortButtonView.setVisibility(View.GONE);
    }
}
