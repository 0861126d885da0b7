/*
 * Callbacks that a player adapter raises to report init, errors, playback start, interruption,
 * completion and text progress.
 */
package com.tencent.wecarbase.tts.player;

public interface IWeCarTTSPlayListener {
    public void onSuccess();
    //出错回调
    public void onError(int errorCode, Object arg);
    //开始播放回调
    public void onPlayBegin();
    //播放被打断回调
    public void onPlayInterrupted();
    //播放完成回调
    public void onPlayCompleted(int errorCode, String pcm);
    //悬窗播放需要的回调,标志播放进度
    public void onProgressReturn(int textIndex, int textLen);
}
