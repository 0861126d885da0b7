/*
 * Builds a song-list detail fragment for a recommendation list from launch arguments, then binds
 * the report helper to this fragment and its view model after the base fragment has built its
 * views.
 */
package com.tencent.wecarflow.newui.detailpage.music.funrec;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

public class FlowDetailFunRecFragment extends AlbumSonglistFragment<FlowDetailFunRecSonglistVM> {
    public static FlowDetailFunRecFragment newInstance(
            String id, Integer autoPlay, String source, String openFrom, String title, String image){
        Bundle bundle = new Bundle();
        bundle.putString("albumId",id);
        // A null autoPlay counts as off, and only the value 1 turns on play-all-on-start, so 0 or
        // 2 both give false.
        bundle.putBoolean("playAllOnStart",autoPlay != null && autoPlay == 1);
        bundle.putString("sourceInfo",source);
        bundle.putString("openFrom",openFrom);
        bundle.putString("title",title);
        bundle.putString("image",image);
        FlowDetailFunRecFragment fragment = new FlowDetailFunRecFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view,
                             @Nullable Bundle savedInstanceState) {
        super.initViews(view,savedInstanceState);
        reportHelper.bind(this, viewModel);
    }
}
