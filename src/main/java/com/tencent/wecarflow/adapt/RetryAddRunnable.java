/*
 * Replays addSongToQueue with every argument stored in the SongInfoCallback. The retry therefore
 * goes through all of its checks again, including the playing-song and list-type checks, and can
 * send a new song-info request.
 */
package com.tencent.wecarflow.adapt;

class RetryAddRunnable implements Runnable {

    final LoginRetryCallback loginRetryCallback;

    RetryAddRunnable(LoginRetryCallback loginRetryCallback) {
        this.loginRetryCallback = loginRetryCallback;
    }

    @Override
    public void run() {
        SongInfoCallback songInfoCallback = loginRetryCallback.songInfoCallback;
        SongAddHelper.addSongToQueue(songInfoCallback.songId, songInfoCallback.sourceInfo,
                songInfoCallback.index, songInfoCallback.isPlayNow,
                songInfoCallback.fragment, songInfoCallback.promise, songInfoCallback.isHippy,
                songInfoCallback.callback, songInfoCallback.promiseCallback);
    }
}
