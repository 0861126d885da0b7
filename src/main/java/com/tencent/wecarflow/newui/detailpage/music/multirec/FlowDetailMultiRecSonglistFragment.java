/*
 * Builds the multi-recommendation song list detail screen. newInstance packs the caller's values
 * into an arguments Bundle, and readArguments later copies the UI type from that Bundle into the
 * view model's mUIType, then binds the report helper to this fragment and its view model.
 */
package com.tencent.wecarflow.newui.detailpage.music.multirec;

import android.os.Bundle;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

public class FlowDetailMultiRecSonglistFragment extends AlbumSonglistFragment<FlowDetailMultiRecSonglistVM> {

    public static FlowDetailMultiRecSonglistFragment newInstance(String musicId, int uiType, int uiSubType, Integer playAllOnOpen, String sourceInfo, String openFrom, String title, String image) {
        Bundle args = new Bundle();
        args.putString("albumId", musicId);
        args.putInt("uiType", uiType);
        args.putInt("uiSubType", uiSubType);
        // The Integer may be null, and only a value of exactly 1 turns on play-all: null, 0 or 2
        // all store false.
        args.putBoolean("playAllOnStart", playAllOnOpen != null && 1 == playAllOnOpen);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        args.putString("title", title);
        args.putString("image", image);
        FlowDetailMultiRecSonglistFragment fragment = new FlowDetailMultiRecSonglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // A missing uiType key falls back to 0, the same value mUIType starts with, so page loads
        // see 0 either way.
        viewModel.mUIType.setValue(args.getInt("uiType", 0));
        reportHelper.bind(this, viewModel);
    }
}
