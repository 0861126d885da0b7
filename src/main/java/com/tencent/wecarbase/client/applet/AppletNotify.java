package com.tencent.wecarbase.client.applet;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.client.SpeechManager;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.common.TtsHelper;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.helper.AsrHelper;
import com.tencent.wecarbase.speech.WakeupListener;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewListener;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.MainThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppletNotify {

    private final String TAG = getClass().getSimpleName();
    private final long MAX_PASS_TIME = 120;
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile AppletNotify sInstance;
    private AsrHelper mAsrHelper;
    private static final String SCENE_ID = "scene_popup_view";
    private static final String POSITIVE_SEMANTIC = "positive_semantic";
    private static final String NEGATIVE_SEMANTIC = "negative_semantic";

    public static AppletNotify getInstance() {
        if (sInstance == null) {
            synchronized (AppletNotify.class) {
                if (sInstance == null) {
                    sInstance = new AppletNotify();
                }
            }
        }
        return sInstance;
    }

    public void init() {

    }

    /**
     * Reads content.event_time, content.tips_message (tips, tts, next_action) and
     * content.mini_program (url, icon_url). A missing key makes the JSON getters throw, which the
     * outer catch prints, so no popup is shown.
     */
    public void handleMessage(JSONObject message) {

        try {
            JSONObject content = message.getJSONObject("content");
            LogUtils.d(TAG, "content = " + content.toString());
            // event_time is in seconds, so the current time is divided down to seconds before the
            // difference is taken. The difference is only logged and never blocks the popup.
            Long event_time = content.getLong("event_time");
            long currentTimeMillis = System.currentTimeMillis();
            currentTimeMillis /= 1000; // 秒级
            LogUtils.d(TAG, "pass time = " + Math.abs(currentTimeMillis - event_time));
            JSONObject tips_message = content.getJSONObject("tips_message");
            String tips = tips_message.getString("tips");
            // An empty tips string ends handling before any speech setup, TTS or popup.
            if (tips.equals("")) {
                return;
            }
            String tts = tips_message.getString("tts");
            String next_action = tips_message.getString("next_action");
            JSONObject mini_program = content.getJSONObject("mini_program");
            final String url = mini_program.getString("url");
            String icon_url = mini_program.getString("icon_url");

            // Final so the attach callback can use it later. It stays empty if the speech classes
            // cannot be loaded.
            final HashMap<String, List<String>> wakeupGroup = new HashMap<>();
            // NoClassDefFoundError is caught so that, when speech classes cannot be loaded, the
            // popup still appears and only the voice answer is lost; mAsrHelper may then stay
            // null.
            try {
                SpeechManager.getInstance().init(AppContext.getContext().getApplicationContext());
                if (null == mAsrHelper) {
                    mAsrHelper = new AsrHelper();
                }
                ArrayList<String> nextActionWordList = new ArrayList<>();
                // Only the positive group is filled, so the next_action text is the one word that
                // triggers a positive answer by voice.
                nextActionWordList.add(next_action);
                wakeupGroup.put(POSITIVE_SEMANTIC, nextActionWordList);
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "NoClassDefFoundError:" + e.getMessage());
            }

            // The prompt is spoken before the popup is shown. next_action doubles as the popup's
            // hint text and a null timeout is passed through.
            TtsHelper.speak(tts);
            showPopupView(tips, tts, next_action, null, icon_url, new PopupViewListener() {
                @Override
                public void onPositiveSelection(boolean isTouch) {
                    LogUtils.d(TAG, "onPositiveSelection isTouch " + isTouch);
                    PopupViewManager.getInstance().dismissPopupWindows();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("moss://")) {
                            TaiAppletEntry.startAppletService(null, null, url);
                        }
                    }
                }

                @Override
                public void onNegativeSelection(boolean isTouch) {
                    LogUtils.d(TAG, "onNegativeSelection isTouch " + isTouch);
                    PopupViewManager.getInstance().dismissPopupWindows();
                }

                @Override
                public void onPopupViewDismiss() {
                    LogUtils.d(TAG, "onPopupViewDismiss");
                }

                @Override
                public void onAttachedToWindow() {
                    //开启语音识别场景
                    //可以在非主线程调用SDK
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Null when the speech classes failed to load; then no voice scene
                                // starts and only touch works.
                                if (mAsrHelper != null) {
                                    mAsrHelper.setWakeupGroup(wakeupGroup);
                                    mAsrHelper.startWakeupScene(SCENE_ID, new WakeupListener() {

                                        @Override
                                        public void onWakeupAsr(String input, String semanticsTag) {
                                            LogUtils.d(TAG, "onWakeupAsr, keyword = " + input + ", semanticsTag = " + semanticsTag);
                                            int val = -1;
                                            // The case label is tested first and equals then
                                            // confirms the tag, so only positive_semantic yields
                                            // 0. Every other tag, including unknown ones, falls to
                                            // default and does nothing.
                                            switch (semanticsTag.hashCode()) {
                                                case -1515901620:
                                                    if (semanticsTag.equals(POSITIVE_SEMANTIC)) {
                                                        val = 0;
                                                    }
                                                    break;
                                            }
                                            switch (val) {
                                                case 0:
                                                    LogUtils.d(TAG, "START_FLIGHT_AI_PUSH");
                                                    TtsHelper.speak("好的，为您打开小程序");
                                                    // The scene was started from a worker thread, so the
                                                    // dismissal is routed to the main thread where popup
                                                    // windows are managed.
                                                    MainThreadUtils.runOnMainThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            PopupViewManager.getInstance().dismissPopupWindows();
                                                        }
                                                    });
                                                    if (!TextUtils.isEmpty(url)) {
                                                        if (url.startsWith("moss://")) {
                                                            TaiAppletEntry.startAppletService(null, null, url);
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }
                            } catch (NoClassDefFoundError e) {
                                Log.e(TAG, "NoClassDefFoundError:" + e.getMessage());
                            }
                        }
                    });
                    LogUtils.d(TAG, "onAttachedToWindow ");
                }

                @Override
                public void onDetachedFromWindow() {
                    LogUtils.d(TAG, "onDetachedFromWindow ");
                    // Stopping the scene on detach ends voice listening however the popup was
                    // closed, whether by touch, by voice or on its own.
                    try {
                        //关闭语音识别场景
                        if (mAsrHelper != null) {
                            mAsrHelper.stopWakeupScene();
                        }
                    } catch (NoClassDefFoundError e) {
                        Log.e(TAG, "NoClassDefFoundError:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin pass-through to PopupViewManager's auto-closing popup, with every argument forwarded
     * unchanged.
     */
    public void showPopupView(String tips, String tts, String hintText, Integer timeoutMS, String iconUrl, PopupViewListener listener) {
        PopupViewManager.getInstance().showPopupWebAppAutoClose(tips, tts,
                hintText, timeoutMS, iconUrl,
                listener);
    }
}
