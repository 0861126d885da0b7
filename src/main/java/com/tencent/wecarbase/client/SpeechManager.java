/*
 * Connects this app to the speech service and forwards calls to it: wakeup scenes, phone calls,
 * the wake-word engine, TTS playback, audio recording and the microphone (record) resource. The
 * action passed to the base class and the package set in getMatchIntent pick out the service. When
 * the connection is made, the binder is wrapped into mSpService; on disconnect, mSpService is
 * cleared. Each public call checks mSpService first, so before connection or after disconnect it
 * returns a fixed default (false, 0, -1 or null) instead of calling the service. Remote failures
 * are caught, logged with printStackTrace and turned into the same defaults.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.tencent.wecarbase.model.PhoneContact;
import com.tencent.wecarbase.speech.AsrScene;
import com.tencent.wecarbase.speech.AudioRecordCallback;
import com.tencent.wecarbase.speech.ISpeechService;
import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarbase.speech.TtsStatusCallback;
import com.tencent.wecarbase.speech.WakeupListener;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.List;

/**
 * 语音管理类
 *
 */
public class SpeechManager extends BaseManager {
    private static final String TAG = SpeechManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and then shared by all callers, so every caller
     * sees the same service binding.
     */
    private static SpeechManager sInstance;
    /**
     * The only link to the remote service and the one piece of state every method reads; null
     * means not bound yet or the connection was lost.
     */
    private ISpeechService mSpService = null;

    private SpeechManager() {
        // Action string used to find the service; getMatchIntent pairs it with the speech package.
        super("com.tencent.wecarspeech.SPEECH_SERVICE");
    } // 禁止被实例化

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static SpeechManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始唤醒,通知wecarspeech唤醒话术
     *
     */
    public boolean startWakeupScene(AsrScene scene, WakeupListener wakeupListener) {
        // Logged before the null check, so the log also shows calls made while unbound.
        LogUtils.d(TAG, "startWakeupScene, service = " + mSpService);
        boolean ret = false;

        try {
            if (mSpService != null) {
                // getStackTrace()[0] is getStackTrace itself and [1] is this method, so [2] is the
                // method that called it; each -in/-out pair records the thread id and that
                // caller's name. Every method below uses the same pattern.
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                mSpService.startWakeupAsrScene(scene, wakeupListener);
                // true only means the remote call returned without throwing, not that the service
                // accepted the scene.
                ret = true;
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
            // The failure path also logs -out, so each -in line still has a matching -out.
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 停止唤醒,通知wecarspeech语音组件
     *
     */
    public boolean stopWakeupScene(AsrScene scene) {
        LogUtils.d(TAG, "stopWakeupScene, service = " + mSpService);
        boolean ret = false;

        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                // The scene passed here is handed to the service to identify which wakeup scene to
                // stop.
                mSpService.stopWakeupAsrScene(scene);
                ret = true;
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 打电话通知
     */
    public int callPhone(List<PhoneContact> callList) {
        // Stays 0 when unbound or when the remote call throws; otherwise it is whatever the
        // service returns.
        int ret = 0;

        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                ret = mSpService.callPhone(callList);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        LogUtils.d(TAG, "callPhone, ret = " + ret);
        return ret;
    }

    /**
     * 获取语音状态是否占用录音资源
     *
     */
    public int getSpeechRecordStatus() {
        // -1 means unbound or the call failed, 1 means the service reported the record resource as
        // in use, and 0 means it is free.
        int result = -1;
        // Only RemoteException and NullPointerException are caught here, so any other runtime
        // exception reaches the caller, unlike the methods that catch Exception.
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                result = mSpService.getRecordStatus() ? 1 : 0;
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (RemoteException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        } catch (NullPointerException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 暂停语音占用录音资源
     *
     */

    public int applyRecordStatus() {
         // -1 when unbound or failed; otherwise the service's boolean maps true to 0 and false to
         // 1. For example, applyRecordStatus() returning true gives 0. This is the reverse of
         // getSpeechRecordStatus, where true gives 1.
         int result = -1;
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                result = mSpService.applyRecordStatus() ? 0 : 1;
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (RemoteException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        } catch (NullPointerException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 释放语音占用录音资源
     *
     */
    public int releaseRecordStatus() {
        // Same mapping as applyRecordStatus: -1 for unbound or failure, 0 for true, 1 for false.
        int result = -1;
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                result = mSpService.releaseRecordStatus() ? 0 : 1;
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (RemoteException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        } catch (NullPointerException e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 开启唤醒词
     */
    public void enableMvw() {
        // Returns nothing, so an unbound service or a failed call is invisible to the caller;
        // isMvwEnable can be used to check the result.
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                mSpService.enableMvw();
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }

    }

    /**
     * 禁用唤醒词
     */
    public void disableMvw() {
        LogUtils.d(TAG, "disableMvw, service = " + mSpService);

        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                mSpService.disableMvw();
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
    }

    /**
     * 唤醒词引擎是否开启
     */
    public boolean isMvwEnable() {
        LogUtils.d(TAG, "isMvwEnable, service = " + mSpService);
        // false covers both a disabled engine and an unbound service, so the caller cannot tell
        // the two apart.
        boolean ret = false;

        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                ret = mSpService.isMvwEnable();
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        } catch (Exception e) {
           LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }

        return ret;
    }

    @Keep
    public int playTts(String text) {
        // Passes a null callback, so the caller gets no playback status notifications.
        return playTts(text, null);
    }

    /**
     * 传递TTS给语音服务进行播报
     */
    @Keep
    public int playTts(String text, TtsStatusCallback ttsStatusCallback) {
        // Stays 0 when unbound or when the call throws; otherwise it is the id the service
        // assigned, which is the value stopPlay expects.
        int ttsId = 0;
        // Catches Throwable, so even Errors raised during the remote call are swallowed and turn
        // into the default.
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                ttsId = mSpService.playTts(text, ttsStatusCallback);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
                return ttsId;
            }

        } catch (Throwable e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return ttsId;
    }

    /**
     * 停止TTS播报
     */
    @Keep
    public int stopPlay(int id) {
        // 0 is returned both for an unbound service or failure and for whatever 0 the service
        // itself may return.
        int result = 0;
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                result = mSpService.stopPlay(id);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
                return result;
            }
        } catch (Throwable e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 控制语音开始录制音频
     */
    public String startAudioRecord(RecordParam param, AudioRecordCallback audioRecordCallback) {
        // null when unbound or on failure; callers must check it before passing it to
        // stopAudioRecord or cancelAudioRecord.
        String sessionId = null;
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                sessionId = mSpService.startAudioRecord(param, audioRecordCallback);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
                return sessionId;
            }
        } catch (Throwable e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
        return  sessionId;
    }

    /**
     * 控制语音停止录制音频
     */
    public void stopAudioRecord(String sessionId) {
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                // sessionId should be the value returned by startAudioRecord for the recording to
                // stop.
                mSpService.stopAudioRecord(sessionId);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        }catch (Throwable e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
    }

    /**
     * Sends the cancel request for the recording identified by sessionId, with the same null guard
     * and Throwable handling as stopAudioRecord.
     */
    public void cancelAudioRecord(String sessionId) {
        try {
            if (mSpService != null) {
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -in");
                mSpService.cancelAudioRecord(sessionId);
                LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            }
        }catch (Throwable e) {
            LogUtils.ff(TAG, "tid:" + Process.myTid() + "fun:" + Thread.currentThread().getStackTrace()[2].getMethodName() + " -out");
            e.printStackTrace();
        }
    }

    /**
     * Holds no resources beyond mSpService, which onServiceDisconnected already clears.
     */
    @Override
    protected void dispose() {

    }

    @Override
    protected Intent getMatchIntent(Context ctx, String action) {
        // Restricting the intent to the speech package means only a service in that package can
        // match the action.
        Intent launchIntent = new Intent(action);
        launchIntent.setPackage("com.tencent.wecarspeech");
        return launchIntent;
    }

    @Override
    protected void onServiceConnectedOk(IBinder service) {
        // asInterface wraps the raw binder in a proxy, and all later calls go through it.
        mSpService = ISpeechService.Stub.asInterface(service);
        LogUtils.d(TAG, "onServiceConnected ok");
    }

    @Override
    protected void onServiceDisconnected(ComponentName component) {
        // Once cleared, every method falls back to its default instead of calling a dead binder.
        mSpService = null;
        LogUtils.d(TAG, "onServiceDisconnected ok");
    }

}
