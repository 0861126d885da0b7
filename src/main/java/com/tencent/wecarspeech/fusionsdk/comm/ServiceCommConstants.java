/*
 * Shared string and int constants: service identifiers and the command names exchanged with them.
 * COMMANDS builds each full command name by joining a prefix from CommandPrefix to an action word
 * from ACTION. KEY holds plain key strings that are used as written. Every field of an interface
 * is implicitly public static final. Every value here, concatenations included, is a compile-time
 * constant, so the compiler copies it into each class that reads it. A changed value therefore
 * reaches a user only after that user is rebuilt.
 */
package com.tencent.wecarspeech.fusionsdk.comm;

import androidx.annotation.Keep;

@Keep
public interface ServiceCommConstants {


    // ========================================================================================================
    // 旧fusion 名称
    String FUSION_SERVICE_ACTION="com.tencent.wecarspeech.service.FusionService";
    // 新 fusion名称
    String NEW_FUSION_SDK_ACTION="com.tencent.wecarspeech.fusionsdk.new.FusionSdkService";
    // 简版名称
    String INTRA_SERVICE_NEW_ACTION="com.tencent.wecarspeech.intervrlogic.new.InterVrLogicService";
    // ========================================================================================================


    String KEY_STEP_LOG_PREFIX = "KeyStep_";

    String KEY_ARK_SERVER_PKG = "ArkServerPkg";

    /**
     * The explicit public static final is redundant inside an interface. The three type codes 0, 1
     * and 2 must stay distinct for any code that compares or switches on them.
     */
    public static final int TYPE_SPEECH_CURRENT = 0;

    public static final int TYPE_SPEECH_DINGDANG = 1;

    public static final int TYPE_SPEECH_WECAR = 2;

    /**
     * Plain module identifiers with no prefix scheme, unlike the command names below. The three
     * values differ from each other.
     */
    interface IPCModule {
        String FUSION_SERVICE = "fusion_service";
        String INTRA_SPEECH_SERVICE = "intra_speech_service";
        String FUSION_SDK_SERVICE = "fusion_sdk_service";
    }

    /**
     * Every S_ prefix starts with "sdk." and every C_ prefix with "ws.". Most end with a dot, so
     * joining one to an action gives a dotted name, for example "sdk.tts." + "play" =
     * "sdk.tts.play".
     */
    interface CommandPrefix {
        String S_STATUS_PREFIX = "sdk.status.";
        String S_WAKEUP_PREFIX = "sdk.wakeup.";
        String S_VAD_PREFIX = "sdk.vad.";
        String S_ASR_PREFIX = "sdk.asr.";
        String S_TEXTENGINE_PREFIX = "sdk.textengine.";
        String S_ENGINE_PREFIX = "sdk.engine.";
        String S_RECORDER_PREFIX = "sdk.recorder.";
        String S_TTS_PREFIX = "sdk.tts.";
        String S_VAD_INIT = "sdk.init.";

        String C_RECORDER_PREFIX = "ws.recorder.";
        String C_STATUS_PREFIX = "ws.status.";
        String C_WAKEUP_PREFIX = "ws.wakeup";
        String C_VAD_PREFIX = "ws.vad.";
        String C_ENGIN_PREFIX = "ws.engine.";
        String C_TEXTENGINE_PREFIX = "ws.textengine.";
        String C_TTS_PREIFX = "ws.tts.";
    }

    /**
     * Bare action words with no prefix. Some repeat across groups, for example "settool" is both
     * ACTION_SET_VAD and ACTION_SET_TTS. A word only becomes unique once COMMANDS joins it to a
     * prefix.
     */
    interface ACTION {
        //识别结果type
        String ACTION_ASR_RESULT_TYPE_PRE_RESULT = "pre";
        String ACTION_ASR_RESULT_TYPE_FINAL_RESULT = "final";
        String ACTION_STATUS_NOTIFY = "vrStatusNotify";
        String ACTION_STATUS_REGIST = "vrStatusRegist";
        String ACTION_WAKEUP_RESULT = "wakeupResult";
        String ACTION_WAKEUP_SETTOOL = "wakeupSettool";
        String ACTION_BLOCK_WAKEUP = "wakeupBlockwakeup";
        String ACTION_STOP_BLOCK = "wakeupStopblock";
        String ACTION_ENGINE_STATUS = "status";
        String ACTION_WAKEUP_INIT = "wakeupInit";
        String ACTION_CONNECT_SERVER = "connserver";
        String ACTION_DD_INIT_SUCCESS = "initsuccess";

        String ACTION_WAKEUP_INIT_ENGINE_FROM_SYS = "wakeupInitEngineFromSys";
        String ACTION_WAKEUP_UPDATEKWS_ENGINE_FROM_SYS = "wakeupUpdatekwsEngineFromSys";
        String ACTION_WAKEUP_UPDATEKWS = "wakeupUpdatekws";
        String ACTION_WAKEUP_ENGINE_FROM_SYS_SETTOOL = "wakeupSettoolFromSys";
        String ACTION_WAKEUP_RESULT_FROM_ENGINE = "wakeupResultFromSys";

        /**
         * Words such as "reset" and "release" are generic. Here they are joined only to
         * "sdk.vad.", giving "sdk.vad.reset" and "sdk.vad.release".
         */
        String ACTION_VAD_INIT = "initvad";
        String ACTION_VAD_RELEASE = "release";
        String ACTION_VAD_RESET = "reset";
        String ACTION_VAD_START = "startvad";
        String ACTION_SET_VAD = "settool";

        String ACTION_ASR_INIT = "asrInit";
        String ACTION_ASR_RELEASE = "asrRelease";
        String ACTION_ASR_RESULT = "asrResult";
        String ACTION_ASR_START = "asrStart";
        String ACTION_ASR_STOP = "asrStop";
        String ACTION_ASR_SETTOOL = "asrSettool";

        /**
         * These words already contain a dot, so a joined command has extra segments, for example
         * "ws.engine." + "semantic.result" = "ws.engine.semantic.result".
         */
        String ACTION_SEMANTIC_INIT = "semantic.init";
        String ACTION_SEMANTIC_RELEASE = "semantic.release";
        String ACTION_SEMANTIC_SETTOOL = "semantic.settool";
        String ACTION_SEMANTIC_RESULT = "semantic.result";

        String ACTION_START_ASR = "startasr";
        String ACTION_STOP_ASR = "stopasr";
        String ACTION_ENABLE_STARTASR = "enablestartasr";

        String ACTION_SET_RECORDER = "recorderSettool";
        String ACTION_RECORDER_IS_NEED_REDUCE = "recorderNeedreduce";
        String ACTION_RECORDER_IS_MULTI_MODE = "recorderMultimode";
        String ACTION_RECORDER_GET_CHANNEL_NUM = "recorderChannelnum";
        String ACTION_RECORDER_GET_BUFFER_SIZE = "recorderBuffersize";
        String ACTION_RECORDER_GET_RUNNING_STATUS = "recorderRunningstatus";
        String ACTION_RECORDER_FOCUS_CHANGE = "recorderFocuschange";
        String ACTION_RECORDER_REQUESTFOCUS = "recorderReqfocus";
        String ACTION_RECORDER_RELEASEFOCUS = "recorderRelFocus";
        String ACTION_RECORDER_INIT = "recorderInit";
        String ACTION_RECORDER_START = "recorderStart";
        String ACTION_RECORDER_STOP = "recorderStop";
        String ACTION_RECORDER_GET_TIME_BUFFER = "recorderTimebuffer";
        String ACTION_RECORDER_STATUS = "recorderStatus";

        String ACTION_SYSTEM_WAKEUP_REGISTER = "wakeupSystemRegister";
        String ACTION_WAKEUP_THIRD_WAKEUPWORDS_NOTIFY = "wakeupThirdNotify";

        /**
         * The on* event words are joined in COMMANDS only to "ws.tts.". The request words from
         * ACTION_TTS_INIT down to ACTION_TTS_SPEED are joined only to "sdk.tts.".
         */
        String ACTION_TTS_ONERROR = "onError";
        String ACTION_TTS_ONINIT = "onInit";
        String ACTION_TTS_ONPLAYCOMPLETED = "onPlayCompleted";
        String ACTION_TTS_ONPLAYERROR = "onPlayError";
        String ACTION_TTS_ONPLAYINTERRUPTED = "onPlayInterrupted";
        String ACTION_TTS_ONPLAYSTART = "onPlayStart";
        String ACTION_TTS_ONPROGRESSRETURN = "onProgressReturn";

        String ACTION_TTS_INIT = "init";
        String ACTION_TTS_DISPOSE = "dispose";
        String ACTION_TTS_PLAY = "play";
        String ACTION_TTS_STOP = "stop";
        String ACTION_TTS_PAUSE = "pause";
        String ACTION_TTS_RESUME = "resume";
        String ACTION_TTS_GETCOMPLETEDELAY = "completedelay";
        String ACTION_SET_TTS = "settool";
        String ACTION_TTS_SPEAKER = "setspeaker";
        String ACTION_TTS_SPEED = "setspeed";
        String ACTION_CLEAR_TTS = "cleartool";

        // 文本调试请求
        String ACTION_TEXT_INIT = "text.init";

        //TEXT_指令部分
        String ACTION_TEXT_SEMANTIC = "text.semantic";
        /**
         * Text-engine words start with "text.", so C_TEXTENGINE_TRIGGLE_UITEXT resolves to
         * "ws.textengine.text.triggle.uitext".
         */
        String ACTION_TEXT_TRIGGLE_UITEXT = "text.triggle.uitext";
        String ACTION_TEXT_SEMANTIC_CLEAR_SESSION = "text.clear.session";
        String ACTION_TEXT_SEMANTIC_INTERRUPT_SESSION = "text.interrupt.session";

        //TEXT_ SDK结果部分
        String ACTION_TEXT_SEMANTIC_RESULT = "text.semantic.result";
        String ACTION_TEXT_UPDATE_UITEXT = "text.update.uitext";
        String ACTION_TEXT_CONTEXT_INFO = "text.tencent.context.info";

        String ACTION_TEXT_SET_TEST_ENVIRONMENT = "text.tencent.env.test";
        String ACTION_TEXT_ANALYSE_TEXT = "text.analyse.text";
        String ACTION_TEXT_EXECUTE_ACTION = "text.execute.action";// 执行action命令的命令
        String ACTION_TEXT_VISION_TYPE = "text.tencent.vision.type";// 设置使用的识别引擎类型
        String ACTION_TEXT_VISION_GENERALIZATIONAL = "text.tencent.vision.generalizational";
        String ACTION_TEXT_VIEW_ACTION = "text.onview.action";

        String ACTION_SPEECH_INIT = "speech.init";
    }

    /**
     * Plain key strings. Nothing in this interface joins them to a prefix, so their values are
     * used exactly as written.
     */
    interface KEY {
        String KEY_VR_STATUS = "vrStatus";
        String KEY_WAKEUP = "wakeup";
        String KEY_KEYWORDS = "keywords";
        String KEY_STATUS = "status";

        String KEY_SEMANTIC = "semantic";
        String KEY_EXTRA = "extra";
        String KEY_SESSIONID = "sessionId";

        String KEY_IS_ONLINE = "isOnline";

        String KEY_RESULT = "result";
        String KEY_RESULT_TYPE = "resultType";

        String KEY_IS_TENCENT = "isTencent";

    }

    /**
     * Each name is resolved by the compiler to one literal, for example S_TTS_PLAY is
     * "sdk.tts.play" and C_TTS_ONINIT is "ws.tts.onInit". Editing a prefix or an action word
     * changes every command built from it.
     */
    interface COMMANDS {

        /**
         * The same action word under two prefixes gives "sdk.status.vrStatusNotify" and
         * "ws.status.vrStatusNotify". Only the prefix tells them apart.
         */
        String S_ON_STATUS_NOTIFY = CommandPrefix.S_STATUS_PREFIX + ACTION.ACTION_STATUS_NOTIFY;
        String C_ON_STATUS_NOTIFY = CommandPrefix.C_STATUS_PREFIX + ACTION.ACTION_STATUS_NOTIFY;

        String S_WAKEUP_PREFIX = CommandPrefix.S_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_RESULT;
        String C_ON_WAKEUP_RESULT = CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_RESULT;
        String C_ON_ENGINE_FROM_SYS_WAKEUP_RESULT = CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_RESULT_FROM_ENGINE;
        String C_ON_WAKEUP_THRID_WORD_NOTIFY =  CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_THIRD_WAKEUPWORDS_NOTIFY;

        /**
         * These resolve to "sdk.engine.wakeupBlockwakeup" and "sdk.engine.wakeupStopblock".
         */
        String S_ENGINE_BLOCKWAKEUP = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_BLOCK_WAKEUP;
        String S_ENGINE_STOP_BLOCK = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_STOP_BLOCK;

        /**
         * Both use the "sdk.init." prefix, giving "sdk.init.initsuccess" and
         * "sdk.init.connserver".
         */
        String S_SPEECH_INIT_SUCCESS = CommandPrefix.S_VAD_INIT + ACTION.ACTION_DD_INIT_SUCCESS;
        String S_INIT_CONN = CommandPrefix.S_VAD_INIT + ACTION.ACTION_CONNECT_SERVER;

        /**
         * These resolve to "sdk.wakeup.wakeupUpdatekwsEngineFromSys" and, on the next line,
         * "sdk.engine.wakeupUpdatekws".
         */
        String S_ENGINE_ADD_FROM_SYS_UPDATE_KWS = CommandPrefix.S_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_UPDATEKWS_ENGINE_FROM_SYS;
        String S_ENGINE_UPDATE_KWS = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_WAKEUP_UPDATEKWS;
        String S_ENGINE_WAKEUP_INIT = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_WAKEUP_INIT;
        String C_SET_WAKEUP_ENGINE_FROM_SYS_TOOL = CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_ENGINE_FROM_SYS_SETTOOL;
        String C_SET_WAKEUP_TOOL = CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_WAKEUP_SETTOOL;

        /**
         * These resolve to "sdk.vad.initvad", "sdk.vad.startvad", "sdk.vad.reset" and
         * "sdk.vad.release".
         */
        String S_VAD_INIT = CommandPrefix.S_VAD_PREFIX + ACTION.ACTION_VAD_INIT;
        String S_VAD_START = CommandPrefix.S_VAD_PREFIX + ACTION.ACTION_VAD_START;
        String S_VAD_RESET = CommandPrefix.S_VAD_PREFIX + ACTION.ACTION_VAD_RESET;
        String S_VAD_RELEASE = CommandPrefix.S_VAD_PREFIX + ACTION.ACTION_VAD_RELEASE;
        /**
         * This is "ws.vad.settool". It shares its action word with C_SET_TTS_TOOL
         * ("ws.tts.settool"), so only the prefix separates the two.
         */
        String C_SET_VAD_TOOL = CommandPrefix.C_VAD_PREFIX + ACTION.ACTION_SET_VAD;

        /**
         * These resolve to "sdk.engine.semantic.init" and "sdk.engine.semantic.release". The
         * dotted action word adds a segment.
         */
        String S_ENGINE_SEMANTIC_INIT = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_SEMANTIC_INIT;
        String S_ENGINE_SEMANTIC_RELEASE = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_SEMANTIC_RELEASE;
        /**
         * These resolve to "sdk.engine.startasr" and "sdk.engine.stopasr". The next line gives
         * "ws.engine.enablestartasr".
         */
        String S_ENGINE_START_ASR = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_START_ASR;
        String S_ENGINE_STOP_ASR = CommandPrefix.S_ENGINE_PREFIX + ACTION.ACTION_STOP_ASR;
        String C_SET_ENABLE_STARTASR = CommandPrefix.C_ENGIN_PREFIX + ACTION.ACTION_ENABLE_STARTASR;

        String C_ON_WAKEUP_INIT = CommandPrefix.C_ENGIN_PREFIX + ACTION.ACTION_ASR_INIT;
        String C_ON_ASR_INIT = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_INIT;
        String C_ON_ASR_START = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_START;
        String C_ON_ASR_STOP = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_STOP;
        String C_ON_ASR_RESULT = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_RESULT;

        /**
         * These resolve to "ws.tts.settool" and "ws.tts.cleartool".
         */
        String C_SET_TTS_TOOL = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_SET_TTS;
        String C_CLRAR_TTS_TOOL = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_CLEAR_TTS;

        String C_SET_ASR_TOOL = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_SETTOOL;

        String C_ON_ASR_RELEASE = CommandPrefix.S_ASR_PREFIX + ACTION.ACTION_ASR_RELEASE;

        /**
         * TTS requests all share "sdk.tts.", for example S_TTS_DELAY is "sdk.tts.completedelay"
         * and S_TTS_SPEAKER is "sdk.tts.setspeaker".
         */
        String S_TTS_INIT = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_INIT;
        String S_TTS_DISPOSE = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_DISPOSE;
        String S_TTS_PLAY = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_PLAY;
        String S_TTS_STOP = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_STOP;
        String S_TTS_PAUSE = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_PAUSE;
        String S_TTS_RESUME = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_RESUME;
        String S_TTS_DELAY = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_GETCOMPLETEDELAY;
        String S_TTS_SPEAKER = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_SPEAKER;
        String S_TTS_SPEED = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_TTS_SPEED;

        /**
         * TTS events keep the camel case of their action words, for example
         * "ws.tts.onPlayCompleted" and "ws.tts.onProgressReturn". A match on these names must
         * respect case.
         */
        String C_TTS_ONERROR = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONERROR;
        String C_TTS_ONINIT = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONINIT;
        String C_TTS_ONPLAYCOMPLETED = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONPLAYCOMPLETED;
        String C_TTS_ONPLAYERROR = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONPLAYERROR;
        String C_TTS_ONPLAYINTERRUPTED = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONPLAYINTERRUPTED;
        String C_TTS_ONPLAYSTART = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONPLAYSTART;
        String C_TTS_ONPROGRESSRETURN = CommandPrefix.C_TTS_PREIFX + ACTION.ACTION_TTS_ONPROGRESSRETURN;

        /**
         * These resolve to "ws.engine.semantic.result" and "ws.engine.semantic.settool".
         */
        String C_ON_SEMANTIC_RESULT = CommandPrefix.C_ENGIN_PREFIX + ACTION.ACTION_SEMANTIC_RESULT;
        String C_SET_SEMANTIC_TOOL = CommandPrefix.C_ENGIN_PREFIX + ACTION.ACTION_SEMANTIC_SETTOOL;
        // S_RECORDER
        String S_RECORDER_GET_CHANNEL_NUM = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_GET_CHANNEL_NUM;
        /**
         * The recorder action words repeat "recorder" after the prefix, for example
         * "sdk.recorder.recorderBuffersize" and "sdk.recorder.recorderTimebuffer".
         */
        String S_RECORDER_GET_BUFFER_SIZE = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_GET_BUFFER_SIZE;
        String S_RECORDER_GET_TIME_BUFFER = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_GET_TIME_BUFFER;
        String S_RECORDER_IS_MULTI_MODE = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_IS_MULTI_MODE;
        String S_RECORDER_IS_NEED_REDUCE = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_IS_NEED_REDUCE;

        // C_RECORDER
        String C_SET_RECORDER_TOOL = CommandPrefix.C_RECORDER_PREFIX + ACTION.ACTION_SET_RECORDER;
        /**
         * These resolve to "ws.recorder.recorderFocuschange" and "ws.recorder.recorderStatus".
         */
        String C_RECORDER_FOCUS_CHANGE = CommandPrefix.C_RECORDER_PREFIX + ACTION.ACTION_RECORDER_FOCUS_CHANGE;
        String C_ON_RECORDER_STATUS = CommandPrefix.C_RECORDER_PREFIX + ACTION.ACTION_RECORDER_STATUS;

        /**
         * These resolve to "sdk.recorder.recorderReqfocus", "sdk.recorder.recorderRelFocus" and
         * "sdk.recorder.recorderRunningstatus", followed by init, start and stop in the same form.
         */
        String S_RECORDER_REQUEST_FOCUS = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_REQUESTFOCUS;
        String S_RECORDER_RELEASE_FOCUS = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_RELEASEFOCUS;
        String S_RECORDER_GET_RUNNING_STATUS = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_GET_RUNNING_STATUS;
        String S_RECORDER_INIT = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_INIT;
        String S_RECORDER_START = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_START;
        String S_RECORDER_STOP = CommandPrefix.S_RECORDER_PREFIX + ACTION.ACTION_RECORDER_STOP;

        String C_SET_WAKEUP_WORDS = CommandPrefix.C_WAKEUP_PREFIX + ACTION.ACTION_SYSTEM_WAKEUP_REGISTER;

        /**
         * This resolves to "ws.textengine.text.init". The other C_TEXTENGINE names follow the same
         * pattern.
         */
        String C_TEXTENGINE_INIT = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_INIT;
        String C_TEXTENGINE_SEMANTIC = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC;
        String C_TEXTENGINE_SEMANTIC_CLEAR_SESSION = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC_CLEAR_SESSION;
        String C_TEXTENGINE_SEMANTIC_INTERRUPT_SESSION = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC_INTERRUPT_SESSION;
        String C_TEXTENGINE_TRIGGLE_UITEXT = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_TRIGGLE_UITEXT;
        String C_TEXTENGINE_SEMANTIC_RESULT = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC_RESULT;
        String C_TEXTENGINE_CONTEXT_INFO = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_CONTEXT_INFO;
        /**
         * Some S_ and C_ text-engine names share an action word and differ only in prefix. For
         * example, the semantic result is "sdk.textengine.text.semantic.result" here and
         * "ws.textengine.text.semantic.result" in C_TEXTENGINE_SEMANTIC_RESULT.
         */
        String S_TEXTENGINE_SEMANTIC_RESULT = CommandPrefix.S_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC_RESULT;
        String S_TEXTENGINE_UPDATE_UITEXT = CommandPrefix.S_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_UPDATE_UITEXT;
        String S_TEXTENGINE_CONTEXT_INFO = CommandPrefix.S_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_CONTEXT_INFO;
        String S_TEXTENGINE_TENCENT_SEMANTIC = CommandPrefix.S_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SEMANTIC;
        String C_TEXTENGINE_EXECUTE_ACTION = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_EXECUTE_ACTION;
        String C_TEXTENGINE_SET_TEST_ENVIRONMENT = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_SET_TEST_ENVIRONMENT;
        String C_TEXTENGINE_ANALYSE_TEXT = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_ANALYSE_TEXT;
        String C_TEXTENGINE_VISION_TYPE = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_VISION_TYPE;
        String C_TEXTENGINE_VISION_GENERALIZATIONAL =
                CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_VISION_GENERALIZATIONAL;
        String C_TEXTENGINE_ONVIEW_ACTION = CommandPrefix.C_TEXTENGINE_PREFIX + ACTION.ACTION_TEXT_VIEW_ACTION;

        /**
         * This resolves to "ws.engine.status".
         */
        String C_UPDATE_ENGINE_STATUS = CommandPrefix.C_ENGIN_PREFIX+ACTION.ACTION_ENGINE_STATUS;

        /**
         * This resolves to "ws.engine.speech.init".
         */
        String C_INIT_SPEECH=CommandPrefix.C_ENGIN_PREFIX+ACTION.ACTION_SPEECH_INIT;

        /**
         * This is written as a literal, but it equals CommandPrefix.S_ENGINE_PREFIX +
         * ACTION.ACTION_WAKEUP_INIT_ENGINE_FROM_SYS. If either part changes, this literal does not
         * follow and the two stop matching.
         */
        String ACTION_WAKEUP_INIT_ENGINE_FROM_SYS = "sdk.engine.wakeupInitEngineFromSys";

        String C_ON_STATUS_REGIST = CommandPrefix.S_TTS_PREFIX + ACTION.ACTION_STATUS_REGIST;

    }


}
