/*
 * Builds a singer album song list fragment, packing the album id, play-all flag, source, opener,
 * title and cover into its argument bundle.
 */
package com.tencent.wecarflow.newui.detailpage.music.singeralbum;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

public class SingerAlbumSonglistFragment extends AlbumSonglistFragment<FlowDetailSingerAlbumSonglistVM> {

    public static SingerAlbumSonglistFragment newInstance(String contentId, Integer playAll, String
            sourceInfo, String from, String title, String cover) {
        // A content id of "0" shows a toast and returns a null fragment instead of a page, so
        // callers must handle null.
        if ("0".equals(contentId)) {
            ToastUtils2.showToastRes(R.string.no_album_for_content);
            return null;
        }
        Bundle args = new Bundle();
        args.putString("albumId", contentId);
        // Only an Integer equal to 1 turns play-all on; null or any other value gives false.
        args.putBoolean("playAllOnStart", playAll != null && playAll == 1);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", from);
        args.putString("title", title);
        args.putString("image", cover);
        SingerAlbumSonglistFragment fragment = new SingerAlbumSonglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        reportHelper.bind(this, viewModel);
    }

}
