/*
 * Builds the QQ Music recommendation detail page. newInstance packs its parameters into the
 * argument bundle, and readArguments hands recType to the view model's mAlbumType after the base
 * class has read the shared arguments.
 */
package com.tencent.wecarflow.newui.detailpage.music.qqmusicrec;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

public class QQMusicRecFragment extends AlbumSonglistFragment<FlowDetailQQMusicRecSonglistVM> {

    public static QQMusicRecFragment newInstance(
            String albumId, String recType, Integer playAllOnStart, String sourceInfo,
            String openFrom, String title, String image) {
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("recType", recType);
        // Only an explicit 1 enables play-all; null, 0 or any other value stores false.
        args.putBoolean("playAllOnStart", playAllOnStart != null && playAllOnStart == 1);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        args.putString("title", title);
        args.putString("image", image);
        QQMusicRecFragment qqMusicRecFragment = new QQMusicRecFragment();
        qqMusicRecFragment.setArguments(args);
        return qqMusicRecFragment;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // reportHelper is bound to this fragment and its view model once the base views exist.
        reportHelper.bind(this, viewModel);
    }

    @Override
    protected void readArguments(Bundle arg) {
        super.readArguments(arg);

        // A missing recType becomes an empty string rather than null.
        String albumType = arg.getString("recType", "");
        viewModel.mAlbumType.setValue(albumType);
    }
}
