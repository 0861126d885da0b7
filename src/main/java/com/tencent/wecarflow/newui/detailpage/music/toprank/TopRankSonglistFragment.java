/*
 * Builds a top-rank song list fragment, storing the id, play-all flag, source, opener, title and
 * cover in its arguments.
 */
package com.tencent.wecarflow.newui.detailpage.music.toprank;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

public class TopRankSonglistFragment extends AlbumSonglistFragment<FlowDetailTopRankSonglistVM> {

    public static TopRankSonglistFragment newInstance(String contentId, Integer playAll, String
            sourceInfo, String from, String title, String cover) {
        // Unlike the singer album factory, this accepts any content id, including "0", and always
        // returns a fragment.
        Bundle args = new Bundle();
        args.putString("albumId", contentId);
        // Play-all is set only when playAll is exactly 1; null gives false.
        args.putBoolean("playAllOnStart", playAll != null && playAll == 1);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", from);
        args.putString("title", title);
        args.putString("image", cover);
        TopRankSonglistFragment fragment = new TopRankSonglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        reportHelper.bind(this, viewModel);
    }

}
