/*
 * Checks and spoken replies for playback commands, all based on the play list's current media
 * item. A positive nNdraId selects a spoken reply through LocalTTSProxy under that id. Otherwise
 * the reply is skipped or given as a toast or an EventBus message. The check methods return false
 * when the command must not proceed, including when nothing is playing.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;

import org.greenrobot.eventbus.EventBus;

public class PlayCheckUtil {
    public static void speakCurrentSong(long nNdraId, Context context) {
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        if (media == null) {
            LogUtils.info("PlayCheckUtil", "currentPlay not found");
            if (nNdraId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, context.getString(R.string.not_found));
            }
            return;
        }
        String text;
        // With an author, the reply names the author and the title, falling back to the container
        // title when the title is empty. Without an author, only the title is used, even if it is
        // empty.
        if (!TextUtils.isEmpty(media.getItemAuthor())) {
            String name = media.getItemTitle();
            if (TextUtils.isEmpty(name)) {
                name = media.getItemContainerTitle();
            }
            text = context.getString(R.string.m_current_song, media.getItemAuthor(), name);
        } else {
            text = context.getString(R.string.m_current_song_no_author, media.getItemTitle());
        }
        if (nNdraId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, text);
        }
    }

    public static boolean checkBroadcastStarted(long nNdraId, Context context) {
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        if (media == null) {
            if (nNdraId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, ContextHolder2.getInstance().getContext().getString(R.string.not_found));
            }
            return false;
        }
        // Returns false for a broadcast item that BroadcastHelper reports as the current
        // broadcast, speaking and toasting broadcast_program_not_start. The toast appears even
        // without a positive speech id.
        if ("broadcast".equals(media.getItemType()) && new BroadcastHelper().isCurrentBroadcast(media)) {
            if (nNdraId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, ContextHolder2.getInstance().getContext().getString(R.string.broadcast_program_not_start));
            }
            ToastUtils2.showToastRes(R.string.broadcast_program_not_start);
            return false;
        }
        return true;
    }

    public static boolean checkCanPrevious(long nNdraId, Context context) {
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        if (media == null) {
            if (nNdraId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, ContextHolder2.getInstance().getContext().getString(R.string.not_found));
            }
            return false;
        }
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // Scene and music-radio albums refuse previous. Without a positive speech id, the refusal
        // is posted as the EventBus string "do_not_support_prev" instead of being spoken.
        if (null != albumBean && (albumBean.getAlbumPlayerType().equals("ALBUM_PLAYER_TYPE_SCENE")
                || albumBean.getAlbumPlayerType().equals("ALBUM_PLAYER_TYPE_MUSIC_RADIO"))) {
            if (nNdraId > 0) {
                String content = context.getResources().getString(R.string.donot_support_prev);
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, content);
            } else {
                EventBus.getDefault().post("do_not_support_prev");
            }
            return false;
        }

        // Broadcast items are refused only at a tail offset of 0. Items whose getType, not
        // getItemType, is scene_radio are always refused.
        if ("broadcast".equals(media.getItemType())) {
            //电台已经放到第一个时不能再上一首
            if (PlayAlbumManager.getInstance().getCurrentTailOffset() == 0) {
                LogUtils.info("PlayCheckUtil", "already the first song");
                String content = context.getResources().getString(R.string.m_already_the_first);
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, content);
                ToastUtils2.showToastRes(R.string.m_already_the_first);
                return false;
            }
        } else if ("scene_radio".equals(media.getType())) {
            //场景电台不支持上一首
            if (nNdraId > 0) {
                String content = context.getResources().getString(R.string.donot_support_prev);
                LocalTTSProxy.getInstance().playTTSBySpeech(nNdraId, content);
            } else {
                EventBus.getDefault().post("do_not_support_prev");
            }
            return false;
        }
        return true;
    }
}
