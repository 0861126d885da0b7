package com.tencent.wecarspeech.fusionsdk.sdk.tts;

/**
 * Brief 文字转语音播放接口      <br>
 */
public interface ITts {

    /**
     * 初始化
     * @param playerCallBack 播报回调
     */
    void init(PlayerCallBack playerCallBack, int currType);

    /**
     * 播放文字
     * @param text 要播放的文字
     * @param playId 播报id
     */
    void play(String text, int playId);

    /**
     * 暂停播放音频
     * @param playId 播报id
     */
    void pause(int playId);

    /**
     * 恢复播放音频
     * @param playId 播报id
     */
    void resume(int playId);

    /**
     * 停止播放音频
     * @param playId 播报id
     */
    void stop(int playId, int errorCode);

    /**
     * 销毁播放引擎
     */
    void dispose();

    /**
     * 播放速度
     */
    enum Speed {
        /**
         * Declared from slowest to fastest. Reordering changes the ordinal values.
         */
        SLOWEST, SLOW, NORMAL, FAST, FASTEST
    }

    /**
     * 播放发音人
     */
    enum Speaker {
        DEFAULT, DAJI, LIBAI, DOOBY_WY, DOOBY_FYR
    }

    /**
     * 设置语速
     */
    void setTTSSpeed(Speed speed);

    /**
     * 设置发音人
     */
    void setTtsSpeaker(Speaker speaker);

    /**
     * Each callback carries the playId given to play, pause, resume or stop, so one listener can
     * tell several playbacks apart.
     */
    interface PlayerCallBack{
        int ERROR_INIT_ERROR = -1;    // 初始化失败

        /**
         * 初始化完成回调
         */
        void onInit();

        /**
         * 异常error code
         */
        void onError(int errorCode);

        /**
         * 播报开始
         * @param playId 播放id
         */
        void onPlayStart(int playId);

        /**
         * 播报完成
         * @param playId 播放id
         */
        void onPlayCompleted(int playId);

        /**
         * 播放被中断，可以通过errorCode判断打断原因。
         * @param playId 播放id
         */
        void onPlayInterrupted(int playId, int errorCode);

        /**
         * 播放错误
         * @param playId 播放id
         */
        void onPlayError(int playId, int errorCode);

        /**
         * 播放进度
         * @param id 播放id
         * @param position 显示进度每次回调返回的间隔
         * @param length 回调进度的总长
         */
        void onProgressReturn(int id, int position, int length);
    }
}
