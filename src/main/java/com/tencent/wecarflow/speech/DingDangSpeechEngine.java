/*
 * Connects a media player to the speech client SDK in both directions. init starts the SDK,
 * registers the client and registers the system skills; once the client reports ready, the app
 * domains and the atomic ability are registered. Recognised speech reaches sreCallback through
 * SREventForwarder and is dropped until the user protocol is agreed. It then holds the task and is
 * routed by intent string to the MediaControlListener through mainHandler, so controller calls run
 * on the main looper. Player callbacks go back out as Bundles notified under named subjects, and
 * TTS callbacks update the shared playing flag and release the held task when speech stops.
 */
package com.tencent.wecarflow.speech;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.taes.util.GsonUtils;
import com.tencent.wecarflow.atomicability.FavoriteBean;
import com.tencent.wecarflow.atomicability.LyricLine;
import com.tencent.wecarflow.atomicability.MediaInfo;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.speech.interfaces.MediaControlListener;
import com.tencent.wecarflow.speech.interfaces.PlayerCallback;
import com.tencent.wecarflow.speech.interfaces.VisionControlListener;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.impl.IClientState;
import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISREventCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.IVisionBubbleStatusListener;
import com.tencent.wecarspeech.clientsdk.interfaces.IWakeupCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.SessionInterruptListener;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticData;
import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticHelper;
import com.tencent.wecarspeech.commonability.IAtomicModuleCommon;
import com.tencent.wecarspeech.vframework.UiViewInfo;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DingDangSpeechEngine implements PlayerCallback {

    private static final String TAG = "_MUSIC_DingdangSpeechEngine";
    /**
     * Null until initClientSdk's registerClient call. The UI-view, state, task and domain methods
     * check it and do nothing while it is null.
     */
    ISpeechClient speechClient;
    /**
     * Package-visible so DingDangActiveListener can remove it from speechClient when the client
     * goes quiet.
     */
    ISpeechActiveListener activeListener;

    private Application application;
    /**
     * Created in registerAtomicAbilities once the client is ready and null before that. While it
     * is null, the SR gate lets events through and onClientReady does not push the agreed state.
     */
    private DingdangAtomicAbilityImpl atomicAbility;
    private String appId;
    /**
     * Counts SDK init retries after onInitFailed. Because the check is retryCount < 1, init is
     * re-attempted at most once.
     */
    private int retryCount = 0;
    /**
     * Last id passed to holdTask. updatePlayingState releases it when TTS stops, but only if the
     * id is positive.
     */
    private long taskId;
    protected MediaControlListener mediaController;
    /**
     * Written by DingDangTTSCallback: true on begin and resume, false on pause, interrupt,
     * complete, end and error.
     */
    protected boolean playing = false;
    /**
     * Null until setVisionControl is called. The bubble listener registered in onClientReady calls
     * it directly, so it must be set before the client shows or hides a bubble.
     */
    protected VisionControlListener visionControl;

    /**
     * Handles wake-up words that name a play mode. The word is compared with three string
     * resources, and a match posts the mode switch and a playstyle report to the main looper; any
     * other word is ignored. taskId is captured for the controller, while indication and doa are
     * only logged.
     */
    private final IWakeupCallback wakeupCallback = new IWakeupCallback() {
        @Override
        public void onWakeup(final long taskId, String indication, String word, final int doa) {
            LogUtils.info(TAG, "receive speeck wakeup event taskid is: " + taskId + "  indication: "
                    + indication
                    + "  word: " + word + " doa: " + doa);
            // getString resolves the resource for the current configuration, and equals makes the
            // match exact and case-sensitive against that text.
            if (application.getString(R.string.m_single_mode).equals(word)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copying the field to a local means the null check and the call use the
                        // same object, even if setMediaController swaps it in between.
                        MediaControlListener mediaControlListener = mediaController;
                        if (mediaControlListener != null) {
                            mediaControlListener.switchToRepeatMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "1", "", "");
                    }
                });
            } else if (application.getString(R.string.m_sequence_mode).equals(word)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaControlListener mediaControlListener = mediaController;
                        if (mediaControlListener != null) {
                            mediaControlListener.switchToSequentialMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "0", "", "");
                    }
                });
            } else if (application.getString(R.string.m_random_mode).equals(word)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaControlListener mediaControlListener = mediaController;
                        if (mediaControlListener != null) {
                            mediaControlListener.switchToShuffleMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "1", "", "");
                    }
                });
            }
        }
    };

    /**
     * Shared TTS callback used by playTts. It only updates the playing flag, the held task and the
     * player; no caller listener is involved.
     */
    private final IPlayStateCallback ttsCallback = new DingDangTTSCallback();

    /**
     * Receives the SDK init outcome. initSpeechClient passes this same instance to
     * SpeechClientMgr.init, both on the first attempt and on the retry.
     */
    private final OnClientReadyCallback clientReadyCallback = new OnClientReadyCallback() {
        public void onInitFailed(int errCode, String msg) {
            LogUtils.info(TAG, "onInitFailed errCode = " + errCode + " msg = " + msg);
            // Starting from 0, the first failure raises the count to 1 and sends message 0
            // (initSpeechClient) after 1000 ms. A second failure only logs.
            if (retryCount < 1) {
                retryCount++;
                mainHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        // Domains are registered first, then the atomic ability. registerAtomicAbilities calls
        // registerCallback on mediaController directly, so setMediaController must run before the
        // client becomes ready.
        public void onClientReady() {
            LogUtils.info(TAG, "onClientReady");
            registerAppDomains();
            registerAtomicAbilities();

            // Show and hide events go straight to visionControl.toggleVision with true or false.
            speechClient.setVisionBubbleStatusListener(
                    new IVisionBubbleStatusListener() {
                        @Override
                        public void onShowVisionBubble() {
                            visionControl.toggleVision(true);
                        }

                        @Override
                        public void onHideVisionBubble() {
                            visionControl.toggleVision(false);
                        }
                    });
            // 21 is the bubble status reported while the vision bubble is shown
            VisionManager.getInstance().setVisionBubbleStatus(speechClient.getVisionBubbleStatus()
                    == 21);
            // The agreed state is pushed only when the ability exists and already reports the
            // protocol as agreed. Otherwise it is left for a later setState(5) call.
            if(atomicAbility != null && atomicAbility.isAgreedUserProtocol()) {
                setState(5);
            }
        }

        @Override
        public void onClientDisconnect() {
            LogUtils.info(TAG, "onClientDisconnect");
        }
    };

    /**
     * Runs on the main looper. Message 0 re-runs SDK init for the retry, and message 1 pushes
     * pending UI view changes to the client. The UI methods drop any pending message 1 before
     * sending a new one 300 ms later, so a burst of edits ends in a single updateUiViewInfo call.
     */
    @SuppressLint("HandlerLeak")
    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initSpeechClient();
                    break;
                case 1:
                    if (speechClient != null) {
                        LogUtils.info(TAG, "mSpeechClient.updateUiViewInfo");
                        speechClient.updateUiViewInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapts one SREventListener to the SDK's ISREventCallback. Every skill is built with its own
     * forwarder, which applies the protocol gate and parses the raw string before calling the
     * listener.
     */
    private class SREventForwarder {

        SREventForwarder(SREventListener l) {
            listener = l;
        }

        SREventListener listener;

        /**
         * One callback object per forwarder, bound to the listener given to the constructor.
         */
        ISREventCallback sreEventCallback = new ISREventCallback() {
            @Override
            public void onSREvent(final long taskid, String s, int i) {
                LogUtils.info(TAG, "mSRECallback s = " + s);
                // Events are dropped while the ability exists and says the protocol is not agreed.
                // While atomicAbility is still null, events pass through.
                if (atomicAbility != null && !atomicAbility.isAgreedUserProtocol()) {
                    LogUtils.error(TAG, "isAgreedUserProtocol false");
                    return;
                }
                // A parse result of null drops the event without a log. Otherwise the domain and
                // intent are read from it, and the unparsed string is passed on as the semantic.
                SemanticData data = SemanticHelper.parse(s);
                if (data != null) {
                    final String domain = data.getDomain();
                    final String intent = data.getIntent();
                    final String semantic = s;
                    // Called on whatever thread the SDK delivers on. sreCallback posts its actions
                    // to mainHandler itself.
                    listener.onSREvent(taskid, domain, intent, semantic);
                }
            }
        };
    }

    /**
     * Starts SDK initialisation; the outcome arrives later on clientReadyCallback. Also the target
     * of handler message 0 for the retry.
     */
    private void initSpeechClient() {
        SpeechClientMgr.getInstance().init(application, clientReadyCallback, true);
    }

    @SuppressLint("WrongConstant")
    private void initClientSdk(String cpId, String uuid) {
        LogUtils.info(TAG, "initClientSDK appName: " + cpId);
        // elapsedRealtime is monotonic, so these timing deltas are not affected by wall-clock
        // changes; the values are only logged.
        long current = SystemClock.elapsedRealtime();
        LogUtils.info(TAG, "time-consuming initClientSDK beginning: " + current);
        initSpeechClient();
        LogUtils.info(TAG, "time-consuming initClientSDK init: " + (SystemClock.elapsedRealtime() - current));
        current = SystemClock.elapsedRealtime();
        // registerSystemSkills dereferences speechClient, so it has to come after this assignment.
        speechClient =
                SpeechClientMgr.getInstance().registerClient(application, appId, cpId, uuid, 6L, true);
        registerSystemSkills();
        LogUtils.info(TAG, "time-consuming initClientSDK registerClient: " + (SystemClock.elapsedRealtime() - current));
    }

    /**
     * Compares the platform name case-insensitively. The result is negated to form the second
     * argument of onPause and onPlay.
     */
    private boolean isBanyaCar() {
        return "banya".equalsIgnoreCase(PackageUtils2.getPlatformName(ContextHolder2.getContext()));
    }

    /**
     * Answers protocol invocations from the atomic module by clearing the request Bundle and
     * reusing it as the reply. getCurrentListByFile wins whenever it is present; getCurrentList
     * alone gets the play list inline as JSON. Any other request gets null back.
     */
    private IAtomicModuleCommon.IProtocolInvokeHandler protocolInvokeHandler = new IAtomicModuleCommon.IProtocolInvokeHandler() {
        @Override
        public Bundle onProtocolInvoke(Bundle data) {
            com.tencent.wecarspeech.clientsdk.utils.log.LogUtils
                    .d(TAG, "onProtocolInvoke, data:" + data);

            if (data.containsKey("getCurrentList") && !data.containsKey("getCurrentListByFile")) {
                // With no controller, the reply is the emptied Bundle with no list and no result
                // entry.
                data.clear();
                if (mediaController != null) {
                    data.putString("getCurrentList",
                            GsonUtils.toJson(mediaController.getPlayListItems()));
                    // The result entry is added only when a controller supplied the list.
                    data.putString("result", "success");
                }
                LogUtils.info(TAG, "onMediaInfoChange onProtocolInvoke: " + data);
                return data;
            }

            if (data.containsKey("getCurrentListByFile")) {
                data.clear();
                if (mediaController != null) {
                    // The list JSON is written to a file whose name ends in the current
                    // millisecond count, so each request gets its own name. The reply carries
                    // whatever string writeToFile returns.
                    data.putString("getCurrentListByFile", FileUtils2
                            .writeToFile(GsonUtils.toJson(mediaController.getPlayListItems()),
                                    "getCurrentListByFile" + System.currentTimeMillis()));
                    data.putString("result", "success");
                }
                LogUtils.info(TAG, "onMediaInfoChange onProtocolInvoke: " + data);
                return data;
            }
            return null;
        }
    };

    /**
     * Creates the atomic ability around the current mediaController and visionControl and
     * registers it under appId. It then subscribes this engine as the player's callback and
     * declares the subjects and the protocol handler on the shared atomic module.
     */
    private void registerAtomicAbilities() {
        LogUtils.info(TAG, "registerAtomicFunc version: " + PackageUtils2.getVersionName());
        //设置过程实现版本信息
        WeCarFlowApiManager.getInstance().setAbilityVersion("1.0.2.06");
        // A new ability is built each time the client reports ready. setVisionControl later
        // updates whichever instance is current.
        atomicAbility = new DingdangAtomicAbilityImpl(ContextHolder2.getContext(), mediaController,
                visionControl);
        WeCarFlowApiManager.getInstance().registerAtomicAbility(appId, atomicAbility);

        // From here on, player events arrive through this class's PlayerCallback methods and are
        // republished as subjects.
        mediaController.registerCallback(this);
        // Sixteen subject names. Each one matches a notifySubject call in the player callbacks
        // below, for example playState in onPlayStatusChange.
        List<String> subjectList = new ArrayList<>();
        subjectList.add("mediaInfo");
        subjectList.add("playState");
        subjectList.add("progressChange");
        subjectList.add("bufferingStatus");
        subjectList.add("audioSessionId");
        subjectList.add("audioFocusChange");
        subjectList.add("lyricChange");
        subjectList.add("netRequest");
        subjectList.add("activeState");
        subjectList.add("favorChangeState");
        subjectList.add("modeChange");

        subjectList.add("soundEffectChange");
        subjectList.add("onLoginStatusChange");
        subjectList.add("onServiceBindStatusChange");

        subjectList.add("onQqExpired");
        subjectList.add("onWxExpired");

        WeCarFlowApiManager.getInstance().getAtomicModule().setSubjectList(subjectList);
        WeCarFlowApiManager.getInstance().getAtomicModule().setProtocolInvokerHandler(protocolInvokeHandler);
    }

    /**
     * Six app domains, all routed to the same sreCallback. registerDomain decides which intents
     * each domain exposes.
     */
    private void registerAppDomains() {
        registerDomain("fm", sreCallback);
        registerDomain("music", sreCallback);
        registerDomain("news", sreCallback);
        registerDomain("kaishu", sreCallback);
        registerDomain("globalctrl", sreCallback);
        registerDomain("playctrl-1232124005713330176", sreCallback);
    }

    @SuppressLint("WrongConstant")
    private void registerSystemSkills() {
        LogUtils.info(TAG, "registerSystemSkill SystemEventReceiver");
        Skill musicPlaySkill = new Skill("play",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill musicPlayChorus = new Skill("play_chorus",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill musicPlayFavorite = new Skill("play_favorite",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill musicOpenFavorite = new Skill("open_favorite",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill musicCloseFavorite = new Skill("close_favorite",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill musicPlayAlbum = new Skill("play_album",
                new SREventForwarder(sreCallback).sreEventCallback);
        
        Skill musicSearchSkill = new Skill("search",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill appOpenSkill = new Skill("open_app",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill appCloseSkill = new Skill("close_app",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill fmPlaySkill = new Skill("play",
                new SREventForwarder(sreCallback).sreEventCallback);

        Skill novelPlaySkill = new Skill("play",
                new SREventForwarder(sreCallback).sreEventCallback);

        speechClient.registerSystemSkill("music", musicPlaySkill);
        speechClient.registerSystemSkill("music", musicPlayChorus);
        speechClient.registerSystemSkill("music", musicPlayFavorite);
        speechClient.registerSystemSkill("music", musicOpenFavorite);
        speechClient.registerSystemSkill("music", musicCloseFavorite);
        speechClient.registerSystemSkill("music", musicPlayAlbum);
        speechClient.registerSystemSkill("news", musicSearchSkill);
        speechClient.registerSystemSkill("smart_car_control", appOpenSkill);
        speechClient.registerSystemSkill("smart_car_control", appCloseSkill);
        speechClient.registerAppSkill("smart_car_control", appCloseSkill);
        speechClient.registerSystemSkill("fm", fmPlaySkill);
        speechClient.registerSystemSkill("kaishu", novelPlaySkill);
        speechClient.registerAppSkill("smart_car_control", appOpenSkill);
        speechClient.registerAppSkill("smart_car_control", appCloseSkill);
    }

    /**
     * Central intent router. It first records and holds the task, then handles transport intents
     * in the switch, then offers the same intent to the play-style, favorite and media
     * dispatchers. Intents match by exact string, and an unknown intent reaches no branch at all.
     * Even then, the EventBus post at the end still runs.
     */
    private final SREventListener sreCallback = new SREventListener() {
        public void onSREvent(final long taskId, final String domain, final String intent,
                final String semantic) {
            LogUtils.info(TAG, "onSrEvent taskid: " + taskId + "  domain: " + domain + "  intent: "
                    + intent + "  sematic: " + semantic);

            // Done before any branch, so every event, matched or not, becomes the task that
            // updatePlayingState may later release.
            holdTask(taskId);
            switch (intent) {
                case "previous":
                case "prev":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing controller only skips the action; the usage report below
                            // is still sent.
                            if (mediaController != null) {
                                mediaController.onPre(taskId);
                            }
                            EventProxy.speechUserAction("v_last", "", "100903", "", intent,
                                    taskId + "");
                        }
                    });
                    break;

                case "change":
                case "next":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaController != null) {
                                mediaController.onNext(taskId);
                            }
                            EventProxy
                                    .speechUserAction("v_next", "", "100904", "", intent,
                                            taskId + "");
                        }
                    });
                    break;

                case "exit":
                case "stop":
                    // in the global control domains a stop request closes the app
                    if ("globalctrl".equals(domain) ||
                            "playctrl-1232124005713330176".equals(domain)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info(TAG, " close app : ");
                                if (mediaController != null) {
                                    mediaController.closeApp(taskId);
                                }
                                EventProxy.speechUserAction("close_app", "", "100217", "",
                                        semantic, taskId + "");
                            }
                        });
                    } else {
                        // In every other domain, stop and exit behave as pause. The second
                        // argument is false on the banya platform and true elsewhere.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaController != null) {
                                    mediaController.onPause(taskId, !isBanyaCar());
                                }
                                EventProxy
                                        .speechUserAction("v_end_play", "", "100902", "", intent,
                                                taskId + "");
                            }
                        });
                    }
                    break;
                case "query_cur_play":
                case "search_cur_song":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mediaController != null) {
                                // Both query intents end up in speakCurrentSong on the controller.
                                mediaController.speakCurrentSong(taskId);
                            }
                            EventProxy.speechUserAction("search_cur_song", "",
                                    "100215", "", intent, taskId + "");

                        }
                    });
                    break;
                case "resume":
                    // Resume is the only transport action that is delayed (by 300 ms) rather than
                    // posted at once.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaController != null) {
                                // Uses the same platform flag as the pause branches.
                                mediaController.onPlay(taskId, !isBanyaCar());
                            }
                            EventProxy
                                    .speechUserAction("v_resume_play", "", "100907", "", intent,
                                            taskId + "");
                        }
                    }, 300);

                    break;
                case "pause":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaController != null) {
                                mediaController.onPause(taskId, !isBanyaCar());
                            }
                            EventProxy
                                    .speechUserAction("v_end_play", "", "100902", "", intent,
                                            taskId + "");
                        }
                    });
                    break;

                default:
                    break;
            }

            // These three run for every event after the switch. Their intent sets do not overlap
            // with it or with each other, so one event triggers at most one controller action.
            dispatchPlayStyleEvent(taskId, domain, intent, semantic);
            dispatchFavoriteEvent(taskId, domain, intent, semantic);
            dispatchMediaEvent(taskId, domain, intent, semantic);
            // Posts a "PLAYER_CTRL_EVENT" through the EventBus after every SR event,
            // whether or not an intent matched.
            EventBus.getDefault().post("PLAYER_CTRL_EVENT");
        }
    };

    /**
     * Adds one view bean, then debounces the refresh. Any pending message 1 is removed and a new
     * one is sent 300 ms later, so three adds within 300 ms produce one updateUiViewInfo. Does
     * nothing before the client exists.
     */
    public void addUiViewInfo(UiViewInfo uiViewInfo) {
        if (speechClient != null) {
            LogUtils.info(TAG, "mSpeechClient.addUiInfoBean");
            speechClient.addUiViewBean(uiViewInfo);
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Batch form of addUiViewInfo; the list is handed to the client as given, with the same
     * debounced refresh.
     */
    public void addUiViewInfos(final List<UiViewInfo> uiViewInfoBeans) {
        if (speechClient != null) {
            LogUtils.info(TAG, "mSpeechClient.addUiInfoBeans");
            speechClient.addUiViewBeans(uiViewInfoBeans);
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Maps codes 1, 2 and 5 to the client's front, playing and agreed states and clears that
     * state. Any other code is ignored, as is any call before the client exists. setState uses the
     * same codes.
     */
    public void clearState(int state) {
        if (state == 1) {
            LogUtils.info(TAG, "  clearState STATE_FRONT");
            if (speechClient != null) {
                speechClient.clearState(IClientState.STATE_FRONT);
            }
        } else if (state == 2) {
            LogUtils.info(TAG, "  clearState STATE_PLAYING");
            if (speechClient != null) {
                speechClient.clearState(IClientState.STATE_PLAYING);
            }
        } else if (state == 5) {
            LogUtils.info(TAG, "  clearState STATE_AGREED");
            if (speechClient != null) {
                speechClient.clearState(IClientState.STATE_AGREED);
            }
        }
    }

    public MediaControlListener getMediaController() {
        return mediaController;
    }

    public VisionControlListener getVisionControl() {
        return visionControl;
    }

    /**
     * Reads speechClient directly, so it may only be called after init has created the client.
     * Status 21 counts as shown, as in onClientReady.
     */
    public boolean isVisionBubbleShown() {
        return 21 == speechClient.getVisionBubbleStatus();
    }

    /**
     * Records taskId for updatePlayingState, then asks the client to hold it with an interrupt
     * listener that only logs. The id is stored before the remote call, so it is kept even when
     * holding throws; remote and not-initialised errors are logged and swallowed.
     */
    public void holdTask(long taskId) {
        try {
            this.taskId = taskId;
            LogUtils.info(TAG, "holdtask and taskid: " + taskId);
            if (speechClient != null) {
                speechClient.holdTask(taskId, true, new SessionInterruptListener() {
                    @Override
                    public void onSessionInterrupt() {
                        LogUtils.info(TAG, "onSessionInterrupt");
                    }
                });
            }
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "RemoteException " + e);
        } catch (ClientNotInitException e) {
            LogUtils.warn(TAG, "ClientNotInitException " + e);
        }
    }

    /**
     * Must be called before the other methods. Both fields are set before initClientSdk because
     * the SDK init and registerClient read them.
     */
    public void init(Application application, String appId, String cpId, String uuid) {
        this.application = application;
        this.appId = appId;
        initClientSdk(cpId, uuid);
    }

    /**
     * Called by the TTS callbacks after the playing flag changes. When speech has stopped and a
     * positive id is held, the task is released. The player is then refreshed while speaking and
     * reset otherwise.
     */
    protected void updatePlayingState() {
        // Example: after holdTask(42) and onPlayEnd, playing is false and taskId is 42, so
        // releaseTask(42) runs. With taskId still 0, nothing is released.
        if (!playing && taskId > 0) {
            releaseTask(taskId);
        }
        MediaControlListener mediaControlListener = mediaController;
        if (mediaControlListener != null) {
            if (playing) {
                mediaControlListener.refreshPlayer();
            } else {
                mediaControlListener.resetPlayer();
            }
        }
    }

    /**
     * Speaks text for a task through the shared ttsCallback. A non-positive task id is ignored
     * entirely. Empty or null text releases the task instead of speaking. Any exception from the
     * client call is logged and dropped.
     */
    public void playTts(final long taskID, String text) {
        if (taskID > 0) {
            if (TextUtils.isEmpty(text)) {
                releaseTask(taskID);
            } else {
                try {
                    LogUtils.warn(TAG, "playTTS by SpeechClient" + text + ", taskID: " + taskID);
                    speechClient.playTTS(text, taskID, ttsCallback);
                } catch (Exception e) {
                    LogUtils.warn(TAG, "RemoteException " + e);
                }
            }
        }
    }

    /**
     * Same rules as playTts, but the caller's listener also hears begin, progress, interruption,
     * end and error, after the engine's own state update.
     */
    public void playTtsWithListener(final long taskID, String text, final ITTSStatusListener listener) {
        if (taskID > 0) {
            if (TextUtils.isEmpty(text)) {
                releaseTask(taskID);
            } else {
                try {
                    LogUtils.warn(TAG, "playTTS with listener by SpeechClient" + text + ", taskID: " + taskID);
                    // A fresh DingDangTTSCallback per call. Each override calls super first, so
                    // the playing flag and task release are updated before the listener is told.
                    speechClient.playTTS(text, taskID, new DingDangTTSCallback() {


                        @Override
                        public void onPlayBegin() {
                            super.onPlayBegin();
                            if (listener != null) {
                                listener.onPlayBegin();
                            }
                        }

                        @Override
                        public void onPlayPause() {
                            super.onPlayPause();
                        }

                        @Override
                        public void onPlayResume() {
                            super.onPlayResume();
                        }

                        @Override
                        public void onProgress(int currentOffset, int totalLength) {
                            super.onProgress(currentOffset, totalLength);
                            if (listener != null) {
                                listener.onProgressReturn(currentOffset, totalLength);
                            }
                        }

                        @Override
                        public void onPlayInterrupted(int reason) {
                            super.onPlayInterrupted(reason);
                            if (listener != null) {
                                listener.onPlayInterrupted();
                            }
                        }

                        @Override
                        public void onPlayCompleted() {
                            super.onPlayCompleted();
                        }

                        // The caller's onPlayCompleted is driven by the SDK's onPlayEnd. The SDK's
                        // onPlayCompleted only updates engine state.
                        @Override
                        public void onPlayEnd() {
                            super.onPlayEnd();
                            if (listener != null) {
                                listener.onPlayCompleted();
                            }
                        }

                        @Override
                        public void onPlayError() {
                            super.onPlayError();
                            if (listener != null) {
                                // Errors reach the listener with code 0 and an empty message; no
                                // SDK detail is passed on.
                                listener.onError(0, "");
                            }
                        }

                        @Override
                        public void onStatusChange(int tts_status, int end_code) throws RemoteException {
                            super.onStatusChange(tts_status, end_code);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.warn(TAG, "RemoteException " + e);
                }
            }
        }
    }

    /**
     * Builds a Domain whose skills depend on domainName, each wrapped in its own forwarder to l,
     * and registers it if the client exists. A name not listed below gets an empty skill set but
     * is still registered.
     */
    public void registerDomain(String domainName, SREventListener l) {
        Domain domain = new Domain(domainName);
        HashSet<Skill> skillHashSet = new HashSet<>();
        // music covers transport, favorites, play modes, play list open and close, and the play
        // variants. Its query intent is search_cur_song.
        if (domainName.equals("music")) {
            Skill musicChangeSkill = new Skill("change",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicNextSkill = new Skill("next",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPrevSkill = new Skill("prev",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPreviousSkill = new Skill("previous",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPlaySkill = new Skill("resume",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPauseSkill = new Skill("pause",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicStopSkill = new Skill("stop",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicQuerySkill = new Skill("search_cur_song",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicOpenList = new Skill("open_play_list",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCloseList = new Skill("close_play_list",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd3 = new Skill(
                    "add_to_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd4 = new Skill(
                    "add_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd5 = new Skill(
                    "add_to_favovite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove = new Skill(
                    "delete_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove2 = new Skill(
                    "cancel_favourite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove3 = new Skill(
                    "cancel_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlSingleCycle = new Skill(
                    "ctrl_single_cycle",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlSequential = new Skill(
                    "ctrl_sequential",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlShuffle = new Skill(
                    "ctrl_shuffle",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicPlay = new Skill(
                    "play",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicPlayChorus = new Skill(
                    "play_chorus",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicPlayFavor = new Skill(
                    "play_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicOpenFavor = new Skill(
                    "open_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCloseFavor = new Skill(
                    "close_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicPlayAlbum = new Skill(
                    "play_album",
                    new SREventForwarder(l).sreEventCallback);

            skillHashSet.add(musicOpenList);
            skillHashSet.add(musicCloseList);

            skillHashSet.add(musicStopSkill);

            skillHashSet.add(musicQuerySkill);

            skillHashSet.add(musicChangeSkill);
            skillHashSet.add(musicNextSkill);
            skillHashSet.add(musicPrevSkill);
            skillHashSet.add(musicPreviousSkill);

            skillHashSet.add(musicPlaySkill);
            skillHashSet.add(musicPauseSkill);
            skillHashSet.add(musicCollectAdd3);
            skillHashSet.add(musicCollectAdd4);
            skillHashSet.add(musicCollectAdd5);
            skillHashSet.add(musicCollectRemove);
            skillHashSet.add(musicCollectRemove2);
            skillHashSet.add(musicCollectRemove3);

            skillHashSet.add(musicCtrlSingleCycle);
            skillHashSet.add(musicCtrlSequential);
            skillHashSet.add(musicCtrlShuffle);

            skillHashSet.add(musicPlay);
            skillHashSet.add(musicPlayChorus);
            skillHashSet.add(musicPlayFavor);
            skillHashSet.add(musicOpenFavor);
            skillHashSet.add(musicCloseFavor);
            skillHashSet.add(musicPlayAlbum);
        } else if (domainName.equals("news")) {
            Skill newsSearch = new Skill("search",
                    new SREventForwarder(l).sreEventCallback);
            skillHashSet.add(newsSearch);
        } else if (domainName.equals("kaishu")) {
            Skill kaishuPlay = new Skill("play",
                    new SREventForwarder(l).sreEventCallback);
            skillHashSet.add(kaishuPlay);
        } else if (domainName.equals("globalctrl")) {
            Skill musicChangeSkill = new Skill("change",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicNextSkill = new Skill("next",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPrevSkill = new Skill("prev",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPreviousSkill = new Skill("previous",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPlaySkill = new Skill("resume",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicPauseSkill = new Skill("pause",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicStopSkill = new Skill("stop",
                    new SREventForwarder(l).sreEventCallback);
            Skill musicQuerySkill = new Skill("query_cur_play",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd3 = new Skill(
                    "add_to_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd4 = new Skill(
                    "add_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectAdd5 = new Skill(
                    "add_to_favovite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove = new Skill(
                    "delete_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove2 = new Skill(
                    "cancel_favourite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCollectRemove3 = new Skill(
                    "cancel_favorite",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlSingleCycle = new Skill(
                    "ctrl_single_cycle",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlSequential = new Skill(
                    "ctrl_sequential",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicCtrlShuffle = new Skill(
                    "ctrl_shuffle",
                    new SREventForwarder(l).sreEventCallback);

            Skill musicQuery = new Skill(
                    "search_cur_song",
                    new SREventForwarder(l).sreEventCallback);

            skillHashSet.add(musicChangeSkill);
            skillHashSet.add(musicNextSkill);
            skillHashSet.add(musicPrevSkill);
            skillHashSet.add(musicPreviousSkill);
            skillHashSet.add(musicPlaySkill);
            skillHashSet.add(musicPauseSkill);
            skillHashSet.add(musicStopSkill);
            skillHashSet.add(musicQuerySkill);

            skillHashSet.add(musicCollectAdd3);
            skillHashSet.add(musicCollectAdd4);
            skillHashSet.add(musicCollectAdd5);
            skillHashSet.add(musicCollectRemove);
            skillHashSet.add(musicCollectRemove2);
            skillHashSet.add(musicCollectRemove3);

            skillHashSet.add(musicQuery);

            skillHashSet.add(musicCtrlSingleCycle);
            skillHashSet.add(musicCtrlSequential);
            skillHashSet.add(musicCtrlShuffle);


        } else if ("fm".equals(domainName)) {
            Skill fmChangeSkill = new Skill("change",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmNextSkill = new Skill("next",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmPrevSkill = new Skill("prev",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmPreviousSkill = new Skill("previous",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmQuerySkill = new Skill("query_cur_play",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmPlaySkill = new Skill("resume",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmPauseSkill = new Skill("pause",
                    new SREventForwarder(l).sreEventCallback);
            Skill fmStopSkill = new Skill("stop",
                    new SREventForwarder(l).sreEventCallback);

            Skill fmPlay = new Skill(
                    "play",
                    new SREventForwarder(l).sreEventCallback);

            skillHashSet.add(fmChangeSkill);
            skillHashSet.add(fmNextSkill);
            skillHashSet.add(fmPrevSkill);
            skillHashSet.add(fmPreviousSkill);
            skillHashSet.add(fmQuerySkill);
            skillHashSet.add(fmPlaySkill);
            skillHashSet.add(fmPauseSkill);
            skillHashSet.add(fmStopSkill);
            skillHashSet.add(fmPlay);


        } else if ("playctrl-1232124005713330176".equals(domainName)) {
            // This domain exposes only exit, which sreCallback treats as closing the app because
            // the domain matches.
            Skill musicExitSkill = new Skill("exit",
                    new SREventForwarder(l).sreEventCallback);
            skillHashSet.add(musicExitSkill);
        }

        domain.setSkills(skillHashSet);
        // Before the client exists, registration is skipped and the domain is not kept for later.
        if (speechClient != null) {
            speechClient.registerAppDomain(domain);
        }
    }

    /**
     * Releases a task on the client; does nothing before the client exists.
     */
    public void releaseTask(long taskID) {
        LogUtils.info(TAG, "releaseTask taskid: " + taskID);
        if (speechClient != null) {
            speechClient.releaseTask(taskID);
        }
    }

    /**
     * Removes all view beans, resets page info to empty strings, then schedules the debounced
     * refresh.
     */
    public void clearUiViewInfos() {
        if (speechClient != null) {
            LogUtils.info(TAG, "mSpeechClient.removeAllUiViewBeans");
            speechClient.removeAllUiViewBeans();
            speechClient.updateUiPageInfo("", "");
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }

    }

    /**
     * Subject payload keys must match what atomic-module subscribers read.
     */
    @Override
    public void onPlayStatusChange(String callbackMethod, int playStatus, boolean byUser, int audioFocus) {
        // Builds one Bundle per change and publishes it under the playState subject declared in
        // registerAtomicAbilities.
        LogUtils.info(TAG, "onPlayStatusChange, playStatus:" + playStatus
                + ", byUser: " + byUser + ", audio focus: " + audioFocus
                + ", callbackMethod: " + callbackMethod);

        Bundle data = new Bundle();
        data.putString("callbackMethod", callbackMethod);
        data.putInt("playState", playStatus);
        data.putBoolean("byUser", byUser);
        data.putInt("audioFocus", audioFocus);
        WeCarFlowApiManager.getInstance().getAtomicModule()
                .notifySubject("playState", data);
    }

    @Override
    public void onMediaInfoChanged(String callbackMethod, MediaInfo mediaInfo) {
        // mediaInfo is serialised only when present. For a null item, subscribers get only
        // callbackMethod, and the log prints null.
        Bundle data = new Bundle();
        if (mediaInfo != null) {
            data.putString("mediaInfo", GsonUtils.toJson(mediaInfo));
        }
        data.putString("callbackMethod", callbackMethod);
        LogUtils.info(TAG, "onMediaInfoChange: " + data.getString("mediaInfo")
                +",method :"
                +callbackMethod);
        WeCarFlowApiManager.getInstance().getAtomicModule()
                .notifySubject("mediaInfo", data);
    }

    @Override
    public void onNetRequest(boolean hasAuth) {
        // From here on, each callback publishes a fresh Bundle under its subject, usually with one
        // entry keyed by the subject name. Sound effect and the two expiry subjects carry an empty
        // Bundle, and service bind uses serviceId and bindStatus.
        Bundle data = new Bundle();
        data.putBoolean("netRequest", hasAuth);
        WeCarFlowApiManager.getInstance().getAtomicModule()
                .notifySubject("netRequest", data);
    }

    @Override
    public void onAudioFocusChange(int audioFocus) {
        Bundle data = new Bundle();
        data.putInt("audioFocusChange", audioFocus);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("audioFocusChange", data);
    }

    @Override
    public void onSoundEffectChange() {
        Bundle data = new Bundle();
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("soundEffectChange", data);
    }

    @Override
    public void onLyricChange(LyricLine line) {
        Bundle data = new Bundle();
        // The lyric line goes out as a JSON string rather than as a parcelable.
        data.putString("lyricChange", GsonUtils.toJson(line));
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("lyricChange", data);
    }

    @Override
    public void onProgressUpdate(long progress, long total, String mediaType) {
        Bundle data = new Bundle();
        // Progress is packed into one JSON string with three fields, e.g. progress 30000 and total
        // 180000 become media_progress_current and media_progress_total. If a put fails, the error
        // is logged and whatever was already added is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media_progress_current", progress);
            jsonObject.put("media_progress_total", total);
            jsonObject.put("media_type", mediaType);
        } catch (Exception e) {
            LogUtils.i(TAG, "onProgressChange put error:" + e.getMessage(), e);
        }
        data.putString("progressChange", jsonObject.toString());
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("progressChange", data);
    }

    @Override
    public void onAudioSessionIdChange(int sessionId) {
        Bundle data = new Bundle();
        data.putInt("audioSessionId", sessionId);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("audioSessionId", data);
    }

    @Override
    public void onModeChanged(int mode) {
        Bundle data = new Bundle();
        data.putInt("modeChange", mode);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("modeChange", data);
    }

    @Override
    public void onLoginStatusChange(int loginState) {
        Bundle data = new Bundle();
        data.putInt("onLoginStatusChange", loginState);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("onLoginStatusChange", data);
    }

    @Override
    public void onServiceBindStatusChange(int serviceId, boolean success) {
        Bundle data = new Bundle();
        data.putInt("serviceId", serviceId);
        data.putBoolean("bindStatus", success);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("onServiceBindStatusChange", data);
    }

    @Override
    public void onActiveStateChange(String state) {
        Bundle data = new Bundle();
        data.putString("activeState", state);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("activeState", data);
    }

    @Override
    public void onWxExpired() {
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("onWxExpired", new Bundle());
    }

    @Override
    public void onBufferingStatusChange(String status) {
        Bundle data = new Bundle();
        data.putString("bufferingStatus", status);
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("bufferingStatus", data);
    }

    @Override
    public void onQqExpired() {
        WeCarFlowApiManager.getInstance().getAtomicModule().notifySubject("onQqExpired", new Bundle());
    }

    @Override
    public void onFavorChange(boolean favored, String ids) {
        Bundle data = new Bundle();
        // Favor state goes out as a JSON FavoriteBean, serialised with the speech SDK's GsonUtils
        // rather than the one the other callbacks use.
        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.favored = favored;
        favoriteBean.ids = ids;

        LogUtils.info(TAG, "onFavorChange: isFavored =" + favored + " ids =" + ids);
        data.putString("favorChangeState", com.tencent.wecarspeech.clientsdk.utils.GsonUtils.toJson(favoriteBean));
        WeCarFlowApiManager.getInstance().getAtomicModule()
                .notifySubject("favorChangeState", data);
    }


    /**
     * Maps the three ctrl_* intents to repeat, sequential and shuffle modes on the main looper;
     * any other intent does nothing here. The shuffle report carries the full semantic string
     * where the other two carry the intent.
     */
    private void dispatchPlayStyleEvent(final long taskId, final String domain, final String intent,
            final String semantic) {
        switch (intent) {
            case "ctrl_single_cycle":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.switchToRepeatMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "1", intent,
                                        taskId + "");
                    }
                });
                break;
            case "ctrl_sequential":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.switchToSequentialMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "0", intent,
                                        taskId + "");
                    }
                });
                break;

            case "ctrl_shuffle":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.switchToShuffleMode(taskId);
                        }
                        EventProxy
                                .speechUserAction("playstyle", "", "100801", "1", semantic,
                                        taskId + "");
                    }
                });

                break;
            default:
                break;
        }
    }


    /**
     * Handles play, open, close and search intents. play, play_chorus, play_radio, play_album and
     * search all call playBySemantic with the raw semantic string, so they differ only in the
     * report sent.
     */
    private void dispatchMediaEvent(final long taskId, final String domain, final String intent,
            final String semantic) {
        switch (intent) {
            case "play":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playBySemantic(taskId, semantic);
                        }
                        LogUtils.info(TAG, "SKILL_PLAY" + "  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("play", "", "100219", "", intent, taskId + "");

                    }
                });

                break;
            case "play_chorus":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playBySemantic(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_PLAY_CHORUS" + "  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("play_chorus", "", "100222", "", intent,
                                        taskId + "");
                    }
                });

                break;

            // play_favorite goes to playFavorite with the semantic rather than to playBySemantic.
            case "play_favorite":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playFavorite(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_PLAY_FAVOR  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("play_favorite", "", "100221", "", intent,
                                        taskId + "");

                    }
                });

                break;


            case "play_radio":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playBySemantic(taskId, semantic);
                        }
                        LogUtils.info(TAG, "SKILL_PLAY_RADIO" + "  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("play_radio", "", "100219", "", intent,
                                        taskId + "");

                    }
                });

                break;

            // open_app passes the semantic to the controller, whereas close_app needs only the
            // task id.
            case "open_app":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.openApp(taskId, semantic);
                        }
                        EventProxy.speechUserAction("open_app", "", "100216", "", semantic,
                                taskId + "");
                    }
                });
                break;

            // Same action and report as stop or exit in the global control domains.
            case "close_app":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.info(TAG, " close app : ");
                        if (mediaController != null) {
                            mediaController.closeApp(taskId);
                        }
                        EventProxy.speechUserAction("close_app", "", "100217", "", semantic,
                                taskId + "");
                    }
                });
                break;
            case "play_album":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playBySemantic(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_PLAY_ALBUM  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("play_album", "", "100218", "", intent,
                                        taskId + "");
                    }
                });

                break;

            case "open_favorite":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.openFavorite(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_OPEN_FAVOR  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("open_favorite", "", "100220", "", intent,
                                        taskId + "");

                    }
                });

                break;
            // Both list intents call operatePlayList, true to open and false to close.
            case "open_play_list":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.operatePlayList(taskId, true);
                        }
                        EventProxy
                                .speechUserAction("playlist_show", "", "100702", "1", intent,
                                        taskId + "");
                    }
                });

                break;
            case "close_play_list":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.operatePlayList(taskId, false);
                        }
                        EventProxy
                                .speechUserAction("playlist_show", "", "100702", "0", intent,
                                        taskId + "");

                    }
                });

                break;
            // search is registered on the news domain and is played through playBySemantic like
            // the play intents.
            case "search":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.playBySemantic(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_NEWS_SEARCH  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("search_news", "", "101001", "", intent,
                                        taskId + "");
                    }
                });

                break;
            // close_favorite passes the semantic to closeFavorite. Its report shares event code
            // 100220 with open_favorite.
            case "close_favorite":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.closeFavorite(taskId, semantic);
                        }
                        LogUtils.info(TAG, " SKILL_CLOSE_FAVOR  taskId = " + taskId
                                + " semantic = "
                                + semantic);
                        EventProxy
                                .speechUserAction("close_favorite", "", "100220", "", intent,
                                        taskId + "");

                    }
                });

                break;


            default:
                break;

        }
    }

    /**
     * Three spellings each for add and remove map to addFavorite and cancelFavorite. add also
     * passes the domain name, e.g. music or globalctrl.
     */
    private void dispatchFavoriteEvent(final long taskId, final String domain, final String intent,
            final String semantic) {
        switch (intent) {
            case "add_favorite":
            case "add_to_favovite":
            case "add_to_favorite":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.addFavorite(taskId, domain);
                        }
                        EventProxy
                                .speechUserAction("collect", "", "100701", "1", intent,
                                        taskId + "");
                    }
                });

                break;
            case "delete_favorite":
            case "cancel_favorite":
            case "cancel_favourite":
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController != null) {
                            mediaController.cancelFavorite(taskId);
                        }
                        EventProxy
                                .speechUserAction("collect", "", "100701", "0", intent,
                                        taskId + "");
                    }
                });
                break;


            default:
                break;

        }
    }

    /**
     * TTS callback that drives the playing flag. Begin, interrupt, complete, end and error set the
     * flag and call updatePlayingState. Pause and resume only set the flag, so they neither
     * release the task nor touch the player. Public and non-final so playTtsWithListener can
     * extend it.
     */
    public class DingDangTTSCallback extends IPlayStateCallback {
        @Override
        public void onPlayBegin() {
            LogUtils.info(TAG, "onPlayBegin");
            playing = true;
            updatePlayingState();
        }

        @Override
        public void onPlayPause() {
            LogUtils.info(TAG, "onPlayPause");
            playing = false;
        }

        @Override
        public void onPlayResume() {
            LogUtils.info(TAG, "onPlayResume");
            playing = true;
        }

        @Override
        public void onPlayInterrupted(int arg0) {
            LogUtils.info(TAG, "onPlayInterrupted");
            playing = false;
            updatePlayingState();
        }

        @Override
        public void onPlayCompleted() {
            LogUtils.info(TAG, "onPlayCompleted");
            playing = false;
            updatePlayingState();
        }

        @Override
        public void onPlayEnd() {
            LogUtils.info(TAG, "onPlayEnd");
            playing = false;
            updatePlayingState();
        }

        @Override
        public void onPlayError() {
            LogUtils.info(TAG, "onPlayError");
            playing = false;
            updatePlayingState();
        }

        @Override
        public void onProgress(int currentOffset, int totalLength) {
            LogUtils.info(TAG, "onProgress");
        }

        public void onStatusChange(int tts_status, int end_code) throws RemoteException {
            LogUtils.info(TAG, "onStatusChange");
        }
    }

    /**
     * Replaces the client's whole bean set: clears it, refreshes once at once, installs the new
     * list, then schedules the debounced refresh 300 ms later.
     */
    public void updateUiViewInfos(List<UiViewInfo> uiViewInfoBeans) {
        if (speechClient != null) {
            speechClient.removeAllUiViewBeans();
            speechClient.updateUiViewInfo();
            speechClient.setUiViewBeans(uiViewInfoBeans);
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Removes one bean by view id, then schedules the debounced refresh.
     */
    public void removeUiViewInfo(String viewId) {
        if (speechClient != null) {
            LogUtils.info(TAG, "mSpeechClient.removeUiViewBean");
            speechClient.removeUiViewBean(viewId);
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }
    }


    /**
     * Batch form of removeUiViewInfo with the same debounced refresh.
     */
    public void removeUiViewInfos(List<String> viewIds) {
        if (speechClient != null) {
            LogUtils.info(TAG, "mSpeechClient.removeUiViewBeans");
            speechClient.removeUiViewBeans(viewIds);
            mainHandler.removeMessages(1);
            Message message = mainHandler.obtainMessage();
            message.what = 1;
            mainHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Passed straight to the client; ignored before the client exists.
     */
    public void setSemanticContext(SemanticContext semanticContext) {
        if (speechClient != null) {
            speechClient.setSemanticContext(semanticContext);
        }
    }

    /**
     * Counterpart of clearState with the same codes: 1 front, 2 playing, 5 agreed. Other codes,
     * and calls before the client exists, are ignored. onClientReady calls it with 5 when the
     * protocol is already agreed.
     */
    public void setState(int state) {
        if (state == 1) {
            LogUtils.info(TAG, "  setState STATE_FRONT");
            if (speechClient != null) {
                speechClient.setState(IClientState.STATE_FRONT);
            }
        } else if (state == 2) {
            LogUtils.info(TAG, "  setState STATE_PLAYING");
            if (speechClient != null) {
                speechClient.setState(IClientState.STATE_PLAYING);
            }
        } else if (state == 5) {
            LogUtils.info(TAG, "  setState STATE_AGREED");
            if (speechClient != null) {
                speechClient.setState(IClientState.STATE_AGREED);
            }
        }

    }

    /**
     * A later change affects intent routing, which reads this field each time. It does not reach
     * the atomic ability, which was built with the previous controller.
     */
    public void setMediaController(MediaControlListener mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * Unlike setMediaController, a later change is also passed to the existing atomic ability, if
     * one has been created.
     */
    public void setVisionControl(VisionControlListener visionControl) {
        this.visionControl = visionControl;
        if (atomicAbility != null) {
            atomicAbility.setSpeechVisionControlListener(visionControl);
        }
    }

}
