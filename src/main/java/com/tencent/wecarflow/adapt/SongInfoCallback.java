/*
 * Completes an add started by SongAddHelper once the song's info arrives. It keeps every argument
 * of the original addSongToQueue call so that an account error can replay the whole add through
 * LoginRetryCallback. onResult uses the first song in the response and, depending on its
 * playability fields, opens the VIP payment page, adds it as the next song and reports the result,
 * or shows the server's unplayable message.
 */
package com.tencent.wecarflow.adapt;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.jetbrains.annotations.NotNull;

class SongInfoCallback implements RequestCallback<SongInfoResponseBean> {
    final Fragment fragment;
    final String pageId;
    final String songId;
    final String sourceInfo;
    final int index;
    final boolean isPlayNow;
    final Promise promise;
    final boolean isHippy;
    final SongAddHelper.AddCallback callback;
    final SongAddHelper.PromiseAddCallback promiseCallback;

    SongInfoCallback(Fragment fragment, String pageId, String songId, String sourceInfo, int index, boolean isPlayNow,
                              Promise promise, boolean isHippy, SongAddHelper.AddCallback callback, SongAddHelper.PromiseAddCallback promiseCallback) {
        this.fragment = fragment;
        this.pageId = pageId;
        this.songId = songId;
        this.sourceInfo = sourceInfo;
        this.index = index;
        this.isPlayNow = isPlayNow;
        this.promise = promise;
        this.isHippy = isHippy;
        this.callback = callback;
        this.promiseCallback = promiseCallback;
    }

    @Override
    public void onResult(@NotNull SongInfoResponseBean bean) {
        // Only the first entry of the original song list is used, matching the single id that was
        // requested.
        if (bean.getSonglist() != null) {
            BaseSongItemBean songItemBean = bean.getOriginSongList().get(0);
            // With no trial URL and unplayable code 2, nothing is added; the payment page opens
            // only while the fragment is attached to an activity.
            if (TextUtils.isEmpty(songItemBean.getSong_play_url_try()) && songItemBean.getUnplayableCodeBaseSongItemBean() == 2) {
                if (fragment.getActivity() != null) {
                    VipPayNavigator.openVipPayFrom(fragment.getActivity(), "from_search_result_fragment", false);
                }
            } else if (songItemBean.getUnplayableCodeBaseSongItemBean() == 0 || songItemBean.getUnplayableCodeBaseSongItemBean() == 2 || TextUtils.isEmpty(songItemBean.getUnplayableMsg())) {

                boolean result = PlayListManager.getInstance().addNextSong(songItemBean);
                ToastUtils2.showToast(result ? "已添加到下一首播放" : "添加失败");
                if (result) {
                    SongAddHelper.reportAddSuccess(pageId, songItemBean.getItemId(), songItemBean.getItemTitle(), songItemBean.getSourceInfo());
                } else {
                    SongAddHelper.reportAddFailed(pageId, songItemBean.getItemId(), songItemBean.getItemTitle(), songItemBean.getSourceInfo());
                }
            } else {
                // Any other code that has a message shows that message, with no report.
                ToastUtils2.showToast(songItemBean.getUnplayableMsg());
            }
        }
    }

    @Override
    public void onError(@NotNull ServerErrorMessage message) {
        // When the account handler treats the error as an invalid account, ForceLoginHelper
        // receives a LoginRetryCallback wrapping this callback, which replays the add after login.
        if (AccountProxy.getInstance().handleAccountInvalid(message.getCode(), message.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC)) {
            ForceLoginHelper.getInstance().handleAccount(message.getCode(), message.getServiceId(), new LoginRetryCallback(this));
        }
        // The failure toast appears for every error, including one that starts a login retry.
        ToastUtils2.showToast("添加失败");
    }
}
