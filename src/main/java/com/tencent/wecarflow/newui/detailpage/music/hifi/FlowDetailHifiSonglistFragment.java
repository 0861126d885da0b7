/*
 * Hi-fi song-list detail page, built as a thin subclass of the album song-list fragment. It packs
 * its launch arguments into a Bundle and, after the base views are built, binds the report helper
 * to this fragment and its view model.
 */
package com.tencent.wecarflow.newui.detailpage.music.hifi;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

/**
 * hifi歌单详情
 */
public class FlowDetailHifiSonglistFragment extends AlbumSonglistFragment<FlowDetailHifiSonglistVM> {

    /**
     * It uses the same argument keys as the fun-song page. playAllOnStart is stored as true only
     * for the value 1, and the image URL goes under "image".
     */
    public static FlowDetailHifiSonglistFragment newInstance(String albumId,
                                                             Integer playAllOnStart,
                                                             String sourceInfo,
                                                             String openFrom,
                                                             String title,
                                                             String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putBoolean("playAllOnStart", playAllOnStart != null && playAllOnStart == 1);
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("openFrom", openFrom);
        bundle.putString("title", title);
        bundle.putString("image", imageUrl);
        FlowDetailHifiSonglistFragment fragment = new FlowDetailHifiSonglistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // This runs after super.initViews, so it sees the state that the base setup leaves in
        // place.
        reportHelper.bind(this, viewModel);
    }
}
