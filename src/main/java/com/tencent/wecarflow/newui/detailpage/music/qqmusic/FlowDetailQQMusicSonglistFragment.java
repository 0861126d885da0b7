/*
 * Builds the QQ Music song list detail screen and wires up its like control. newInstance stores
 * the caller's values in an arguments Bundle, and readArguments copies the favorable flag into the
 * view model. initViews then observes the view model's favorite status and global button-enabled
 * state, and binds the report helper.
 */
package com.tencent.wecarflow.newui.detailpage.music.qqmusic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.AlbumSonglistFragment;

public class FlowDetailQQMusicSonglistFragment extends AlbumSonglistFragment<FlowDetailQQMusicSonglistVM> {

    public static FlowDetailQQMusicSonglistFragment newInstance(String musicId, Integer playAllOnOpen, boolean favorable, String sourceInfo, String openFrom, String title, String image) {
        Bundle args = new Bundle();
        args.putString("albumId", musicId);
        args.putBoolean("favorable", favorable);
        // Only an Integer equal to 1 enables play-all; null and every other value store false.
        args.putBoolean("playAllOnStart", playAllOnOpen != null && 1 == playAllOnOpen);
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        args.putString("title", title);
        args.putString("image", image);
        FlowDetailQQMusicSonglistFragment fragment = new FlowDetailQQMusicSonglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // Defaults to false when the Bundle has no favorable key.
        viewModel.mFavorable = args.getBoolean("favorable", false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Both observers use the view's lifecycle owner, so LiveData stops delivering to them once
        // the fragment's view is destroyed.
        viewModel.mFavorStatus.observe(getViewLifecycleOwner(), this::updateLikeState);
        viewModel.mGlobalButtonEnabled.observe(getViewLifecycleOwner(), this::updateButtonState);
        reportHelper.bind(this, viewModel);
    }

    private void updateButtonState(Boolean enabled) {
        // The flag is inverted: enabled true clears the disabled state.
        setLikeDisabled(!enabled);
    }
}
