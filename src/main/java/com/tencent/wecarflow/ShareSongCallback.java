/*
 * Request callback for a shared-song lookup that keeps the MainActivity and the requested song and
 * album lists. On success it converts the returned songs, builds a pseudo-album titled SHARE_LIST
 * with the first song's cover and plays the list. It then either navigates to the music player or
 * shows a toast, depending on the play code. On error, when AccountProxy treats the code as an
 * invalid account, ForceLoginHelper handles it with a LoginRetryCallback. That callback replays
 * playSongsByIds with the same lists.
 */
package com.tencent.wecarflow;

import androidx.annotation.NonNull;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bizsdk.R;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareSongCallback implements RequestCallback {

    final MainActivity activity;
    /**
     * The raw lists are kept as given so that LoginRetryCallback can pass them back to
     * playSongsByIds after a login.
     */
    final ArrayList songs;
    final ArrayList albums;

    ShareSongCallback(MainActivity activity, ArrayList songs, ArrayList albums) {
        this.activity = activity;
        this.songs = songs;
        this.albums = albums;
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(57, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, activity, songs, albums);
        }
    }

    @Override
    public void onResult(@NonNull Object baseResponseBean) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(57, (short) 4);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 4, this, baseResponseBean);
            return;
        }
        // The cast assumes the response is a SongInfoResponseBean; any other type throws
        // ClassCastException here.
        playSharedSongs((SongInfoResponseBean) baseResponseBean);
    }

    public void playSharedSongs(@NonNull SongInfoResponseBean songInfoResponseBean) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(57, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this, songInfoResponseBean);
            return;
        }
        List<FlowMusicInfo> songs = BeanConverter.baseSongItemBeanListConverter(songInfoResponseBean.getOriginSongList());
        // The converted list must be non-empty: get(0) throws on an empty response before anything
        // is played.
        String coverUrl = songs.get(0).cover;
        FlowMusicAlbumInfo musicAlbumInfo = new FlowMusicAlbumInfo();
        musicAlbumInfo.cover = coverUrl;
        // The id and title are fixed, so every shared list maps to the same pseudo-album.
        musicAlbumInfo.id = new FlowContentID("SHARE_LIST", "");
        musicAlbumInfo.title = "SHARE_LIST";
        int code = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(musicAlbumInfo, songs, songs.size(), 0);
        // Code 1 opens the player page, -2 and -5 show their toasts, and any other code does
        // nothing.
        if (code == 1) {
            Map<String, Object> extraInfo = new HashMap<>();
            // The player page receives the first song's sourceInfo under the key "sourceInfo".
            extraInfo.put("sourceInfo", songs.get(0).musicId.getSourceInfo());
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_music",
                    extraInfo);
        } else if (code == -2) {
            ToastUtils2.showToastRes(R.string.no_copy_rights);
        } else if (code == -5){
            ToastUtils2.showToastRes(R.string.auth_plus_fail);
        }
    }

    @Override
    public void onError(@NonNull ServerErrorMessage errorMessage) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(57, (short) 3);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 3, this, errorMessage);
            return;
        }
        // The forced-login flow starts only when handleAccountInvalid returns true; otherwise the
        // error leads to no further action here.
        if (AccountProxy.getInstance().handleAccountInvalid(errorMessage.getCode(), errorMessage.getServiceId(),
                true, LoginFrom.LOGIN_QQ_MUSIC)) {
            ForceLoginHelper.getInstance().handleAccount(errorMessage.getCode(), errorMessage.getServiceId(),
                    new LoginRetryCallback(this));
        }
    }
}
