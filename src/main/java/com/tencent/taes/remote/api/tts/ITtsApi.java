/*
 * Declares TTS controls on AbstractApi: engine init state, the current speaker, speaker choice, an
 * added speaker path and push speaker info. Playback listeners are typed as the larklite
 * IPlayingListener, which this package's own IPlayingListener extends, so either kind fits.
 */
package com.tencent.taes.remote.api.tts;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;

/** The TTS component's API: speaker choice and playback state. */
public interface ITtsApi extends AbstractApi {

    boolean isInited();

    String getTtsSpeaker();

    /** Chooses the speaker by model name, shown under its nickname. */
    void setChooseTts(String modelName, String nickName);

    /** Adds a folder where downloaded speakers are found; the result is the engine's code. */
    int setAppendTtsSpeakerPath(String path);

    void setTtsSpeakerInfoForPush(String speakerName, String speakerId);

    void addPlayingListener(IPlayingListener listener);

    void removePlayingListener(IPlayingListener listener);
}
