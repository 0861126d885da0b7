/*
 * Chooses the speech engine's resource directory, energy level and audio stream type once, when
 * the singleton is first created. It also wraps WeCarTTSPlayer in an ITTSProxy that TTSProxy can
 * delegate to. The constructor only gathers settings. setupTTSProxyImpl must then be called with a
 * Context to init the player with those settings and install mProxyImpl into TTSProxy; until then,
 * TTSProxy calls do nothing. Each play through mProxyImpl stores its callback on the one shared
 * WeCarGlobalTTSListener, so a new play replaces the previous play's callback.
 */
package com.tencent.wecarbase.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.WeCarPaths;
import com.tencent.wecarbase.tts.player.WeCarGlobalTTSListener;
import com.tencent.wecarbase.tts.player.WeCarTTSPlayer;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.NetworkUtils;
import com.tencent.wecarbase.utils.Platform;

import java.io.File;

public class TTSProxySetup {
    private final static String TAG = TTSProxySetup.class.getSimpleName();

    /**
     * Starts at 2 and stays 2 when no directory in the fallback list exists.
     */
    private int mTtsEnergy = 2;
    private int mTtsStreamType;
    private String mTtsResDir;
    private WeCarTTSPlayer mPlayer;
    private WeCarGlobalTTSListener mListener;

    /**
     * The holder class defers construction, and all the file checks in the constructor, until
     * getInstance is first called; class initialization guarantees the instance is created once.
     */
    private static class SingletonHolder {
        private static final TTSProxySetup INSTANCE = new TTSProxySetup();
    }

    public static TTSProxySetup getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TTSProxySetup() {
        if (Platform.getPlatform() == Platform.LIUQI_HUAYANG || Platform.isGuangQi() || Platform.isGuangQiNew()) {
            mTtsStreamType = 3;
        } else {
            mTtsStreamType = NetworkUtils.getStreamType();
        }
        boolean exists;
        try {
            // Any exception from the check is treated as the data being absent.
            exists = TtsDataChecker.exists(WeCarPaths.TTS_ENGINE_RES_DIR, WeCarPaths.TTS_SPEECH_RES_DIR);
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        LogUtils.ff(TAG, "Speech data existence check = " + exists);
        // 判断语音资源文件、引擎资源文件是否存在
        if (exists) {
            mTtsResDir = WeCarPaths.TTS_SPEECH_RES_DIR;
            mTtsEnergy = 2;
        } else {
            if (Platform.getPlatform() == Platform.LIUQI_HUAYANG) {
                mTtsResDir = WeCarPaths.HUAYANG_TTS_RES_DIR;
            } else if (Platform.isGuangQi() || Platform.isGuangQiNew()) {
                mTtsResDir = "/system/speechData/tts/";
            } else {
                mTtsResDir = WeCarPaths.DEFAULT_TTS_RES_DIR;
            }
            // If no fallback exists either, mTtsResDir keeps the platform default even though it
            // was not found.
            if (!isDirExists(mTtsResDir)) {
                LogUtils.ff(TAG, "TTS path not exist: " + mTtsResDir);
                if ((new File(WeCarPaths.TTS_SPEECH_RES_DIR)).exists()) {
                    mTtsResDir = WeCarPaths.TTS_SPEECH_RES_DIR;
                    mTtsEnergy = 2;
                } else if ((new File(WeCarPaths.DEFAULT_TTS_RES_DIR)).exists()) {
                    mTtsResDir = WeCarPaths.DEFAULT_TTS_RES_DIR;
                    mTtsEnergy = 2;
                } else if ((new File(WeCarPaths.STANDARD_TTS_RES_DIR)).exists()) {
                    mTtsResDir = WeCarPaths.STANDARD_TTS_RES_DIR;
                    mTtsEnergy = 0;
                } else if ((new File("/system/speechData/tts/")).exists()) {
                    mTtsResDir = "/system/speechData/tts/";
                    mTtsEnergy = 0;
                } else if ((new File(WeCarPaths.HUAYANG_TTS_RES_DIR)).exists()) {
                    mTtsResDir = WeCarPaths.HUAYANG_TTS_RES_DIR;
                    mTtsEnergy = 2;
                }
            }
        }

        final StringBuilder sb = new StringBuilder("{");
        sb.append("mTtsEnergy=").append(mTtsEnergy);
        sb.append(", mTtsStreamType=").append(mTtsStreamType);
        sb.append(", mTtsResDir='").append(mTtsResDir).append('\'');
        sb.append('}');
        LogUtils.ff(TAG, "Init Params: " + sb.toString());

        mPlayer = WeCarTTSPlayer.getInstance();
        mListener = new WeCarGlobalTTSListener();
        // Any energy other than 2 calls setIsBtts(false) on the listener.
        if (mTtsEnergy != 2) {//直接用标准版
            mListener.setIsBtts(false);
        }
    }

    /**
     * Must run before speech works. Calling it again re-inits the player with the current settings
     * and reinstalls the same proxy.
     */
    public void setupTTSProxyImpl(Context context) {
        mPlayer.init(context, mListener, mTtsEnergy, mTtsStreamType, mTtsResDir);
        TTSProxy.getInstance().setTTSPlayer(mProxyImpl);
    }

    /**
     * Strips one trailing slash before the existence check; null or empty input returns false.
     */
    private static boolean isDirExists(String dir) {
        String tmp = dir;
        if (TextUtils.isEmpty(dir)) {
            return false;
        } else {
            if (tmp.endsWith("/")) {
                tmp = tmp.substring(0, tmp.length() - 1);
            }
            File file = new File(tmp);
            return file.exists();
        }
    }

    /**
     * Overrides the stream type chosen in the constructor; the new value stays for later calls of
     * the one-argument overload.
     */
    public void setupTTSProxyImpl(Context context, int streamType) {
        mTtsStreamType = streamType;
        setupTTSProxyImpl(context);
    }

    private ITTSProxy mProxyImpl = new ITTSProxy() {

        @Override
        public void play(String text, ITTSPlayListener callback) {
            Log.d(TAG, "Play text original");
            if (mPlayer != null) {
                // A null callback is replaced with a listener whose methods do nothing and whose
                // onPlayBegin returns false, so mListener always gets a non-null listener.
                if (callback == null) {
                    callback = new ITTSPlayListener() {
                        @Override
                        public boolean onPlayBegin() {
                            return false;
                        }

                        @Override
                        public void onPlayCompleted(int level, String message) {

                        }

                        @Override
                        public void onPlayInterrupted() {

                        }

                        @Override
                        public void onProgressReturn(int cur, int total) {

                        }

                        @Override
                        public void onError(int errorId, Object error) {

                        }
                    };
                }
                // Set before play is called, replacing whatever callback an earlier play left on
                // the shared listener.
                mListener.setTTSPlayListener(callback);
                mPlayer.play(text);
            }
        }

        @Override
        public void play(String text, String utteranceId, ITTSPlayListener callback) {
            Log.d(TAG, "Play text original");
            if (mPlayer != null) {
                if (callback == null) {
                    callback = new ITTSPlayListener() {
                        @Override
                        public boolean onPlayBegin() {
                            return false;
                        }

                        @Override
                        public void onPlayCompleted(int level, String message) {

                        }

                        @Override
                        public void onPlayInterrupted() {

                        }

                        @Override
                        public void onProgressReturn(int cur, int total) {

                        }

                        @Override
                        public void onError(int errorId, Object error) {

                        }
                    };
                }
                mListener.setTTSPlayListener(callback);
                mPlayer.play(text, utteranceId);
            }
        }

        // pause, resume, stop and setSpeechSpeed go straight to the player and leave the
        // listener's callback unchanged.
        @Override
        public void pause() {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }

        @Override
        public void resume() {
            if (mPlayer != null) {
                mPlayer.resume();
            }
        }

        @Override
        public void stop() {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }

        @Override
        public void setSpeechSpeed(int level) {
            if (mPlayer != null) {
                mPlayer.setSpeechSpeed(level);
            }
        }
    };

}
