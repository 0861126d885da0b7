package com.tencent.tai.pal.client;

import android.media.AudioAttributes;
import android.media.AudioManager;

import androidx.annotation.RequiresApi;

import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.audio.IAudio;

/**
 * 设备的音频功能
 *
 * @see IAudio
 */
public interface PALAudioManager extends IAudio, IPCInterface {

    /**
     * 设置指定流的音量
     *
     * @param streamType 流类型
     * @param index      音量
     * @return 结果
     */
    int setStreamVolume(int streamType, int index);

    /**
     * 指定流的音量
     *
     * @param streamType 流类型
     * @param index      音量
     * @param flags      标记，具体参考 AudioManager
     * @return 结果
     */
    int setStreamVolume(int streamType, int index, int flags);

    /**
     * 调整基础音量
     *
     * @param direction 音量调节方向{@link android.media.AudioManager#ADJUST_RAISE}、{@link android.media.AudioManager#ADJUST_LOWER}
     * @param flags     标志位 {@link android.media.AudioManager#FLAG_SHOW_UI}、{@link android.media.AudioManager#FLAG_PLAY_SOUND}
     * @return 音量变化值
     */
    int adjustVolume(int direction, int flags);

    /**
     * 调整音量
     *
     * @param streamType 流类型
     * @param direction  音量调节方向
     * @param flags      标志位 {@link android.media.AudioManager#FLAG_SHOW_UI}、{@link android.media.AudioManager#FLAG_PLAY_SOUND}
     * @return 音量变化值
     */
    int adjustStreamVolume(int streamType, int direction, int flags);

    /**
     * 全局通道调节音量
     *
     * @param direction  音量调节方向 {@link android.media.AudioManager#ADJUST_RAISE}、{@link android.media.AudioManager#ADJUST_LOWER}
     * @param flags      标志位 {@link android.media.AudioManager#FLAG_SHOW_UI}、{@link android.media.AudioManager#FLAG_PLAY_SOUND}
     * @param streamType 流类型 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     * @return 音量变化值
     */
    int adjustAllVolume(int direction, int flags, int streamType);

    /**
     * 获取指定通道的最大音量
     *
     * @param streamType 流类型
     * @return 最大音量
     */
    int getStreamMaxVolume(int streamType);

    /**
     * 音频事件
     */
    @Deprecated
    void onAudioEvent(int what, int info);

    /**
     * 注册音频状态变化回调
     *
     * @param listener 实现接口
     */
    void registerStreamVolumeListener(StreamVolumeListener listener);

    /**
     * 取消音频状态变化回调
     *
     * @param listener 实现接口
     */
    void unregisterStreamVolumeListener(StreamVolumeListener listener);

    /**
     * 申请audioFocus
     *
     * @param focusChangeListener 焦点变化监听器
     * @param streamType          请求的 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     * @param durationHint        申请时长 详情 {@link android.media.AudioManager#AUDIOFOCUS_GAIN}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK}
     * @return 申请结果
     */
    int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint);

    /**
     * 申请audioFocus
     *
     * @param focusChangeListener 焦点变化监听器
     * @param streamType          请求的 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     * @param durationHint        申请时长 详情 {@link android.media.AudioManager#AUDIOFOCUS_GAIN}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK}
     * @param clientId            客户端id
     * @return 申请结果
     */
    int requestAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId);

    /**
     * 申请micFocus
     *
     * @param focusChangeListener 焦点变化监听器
     * @param streamType          请求的 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     * @param durationHint        申请时长 详情 {@link android.media.AudioManager#AUDIOFOCUS_GAIN}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK}
     * @return 申请结果
     */
    int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint);

    /**
     * 申请micFocus
     *
     * @param focusChangeListener 焦点变化监听器
     * @param streamType          请求的 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     * @param durationHint        申请时长 详情 {@link android.media.AudioManager#AUDIOFOCUS_GAIN}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT}、{@link android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK}
     * @param clientId            客户端id
     * @return 申请结果
     */
    int requestMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint, String clientId);

    /**
     * 释放audioFocus
     *
     * @param focusChangeListener 监听
     * @return 释放结果
     */
    int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener);

    /**
     * 释放micFocus
     *
     * @param focusChangeListener 监听
     * @return 释放结果
     */
    int abandonMicFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener);

    /**
     * 通道当前音量大小
     *
     * @param streamType 流类型
     * @return 当前音量值
     */
    int getStreamVolume(int streamType);

    /**
     * 返回流的静音状态
     *
     * @param streamType 流类型
     * @return 是否静音
     */
    boolean isStreamMute(int streamType);

    /**
     * 转化成流类型
     *
     * @param usage     {@link android.media.AudioAttributes#USAGE_ALARM}、{@link android.media.AudioAttributes#USAGE_MEDIA}、{@link android.media.AudioAttributes#USAGE_ASSISTANCE_ACCESSIBILITY}、{@link android.media.AudioAttributes#USAGE_NOTIFICATION}
     * @return 流类型 {@link android.media.AudioManager#STREAM_ALARM}、{@link android.media.AudioManager#STREAM_MUSIC}、{@link android.media.AudioManager#STREAM_RING}、{@link android.media.AudioManager#STREAM_NOTIFICATION}
     */
    int getStreamType(int usage);

    /**
     * Reports whether callers should describe audio with AudioAttributes rather than a stream
     * type; getAudioAttributes requires API 21.
     */
    boolean shouldUseAudioAttributes();

    /**
     * 当前通道播放类型
     *
     * @return 通道类型
     */
    int getCurrentActiveStream();

    /**
     * 获取AudioAttributes
     *
     * @param streamType 流类型
     * @param clientId   客户端id
     * @return AudioAttributes 属性
     */
    @RequiresApi(api = 21)
    AudioAttributes getAudioAttributes(int streamType, String clientId);

    /**
     * 音频变化监听
     */
    interface StreamVolumeListener extends INoProguardInterface {

        /**
         * 音量变化事件
         *
         * @param streamType 流类型
         * @param index      音量
         */
        void onStreamVolumeChanged(int streamType, int index);

        /**
         * 静音状态变化事件
         *
         * @param streamType 流类型
         * @param isMuted    是否静音
         */
        void onStreamMuteStateChanged(int streamType, boolean isMuted);
    }
}
