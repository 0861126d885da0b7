package com.tencent.wecarflow.content;

import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * Reacts to the result of playing a song by id for SongSearchHandler. Error code -3 shows a toast
 * saying it switched to the next track and opens the song-name search again. -1 shows only a
 * toast, and any other code does nothing. On success it opens the song-name search.
 */
class SongPlayResultCallback implements ContentManager.PlayResultCallback {
        final SongSearchHandler handler;

        SongPlayResultCallback(SongSearchHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onPlayFailed(int errCode) {
            if (errCode == -3) {
                ToastUtils2.showToast("由于会员等原因无法播放，已为您自动切换到下一曲！");
                handler.contentManager
                        .launchSearchSongByName("search_by_song_name");
            } else if (errCode == -1) {
                ToastUtils2.showToast("由于会员等原因，无法播放该歌曲。");
            }
        }

        @Override
        public void onSuccess() {
            // On success it opens the song-name search with the same argument that the -3 failure
            // path uses.
            handler.contentManager
                    .launchSearchSongByName("search_by_song_name");
        }
    }
