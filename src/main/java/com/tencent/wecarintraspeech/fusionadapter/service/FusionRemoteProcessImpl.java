/*
 * Routes commands that client SDK packages send over IPC to the matching speech components.
 * procRemote picks a handler from the command prefix. Wakeup commands are parsed from JSON into
 * WakeupResult objects and delivered to the ISdkWakeupEngine or ISystemWakeupEngine found in
 * ServiceRegistry, or they register system wakeup words through a WakeupRelay published in
 * SharedServiceLocator. Recorder, status and text engine commands go to RecorderSetting,
 * StatusListener and ITextEngineHandler. Setup commands send "sdk.init.connserver" back to the
 * calling package and record it as the engine's remote package. Lookups happen on every call, so
 * components registered later are picked up.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import android.os.Process;

import com.tencent.wecarintraspeech.fusionadapter.sdkwakeup.ISdkWakeupEngine;
import com.tencent.wecarintraspeech.fusionadapter.sdkwakeup.ISystemWakeupEngine;
import com.tencent.wecarintraspeech.fusionadapter.wakeup.IWakeupHandler;
import com.tencent.wecarintraspeech.fusionadapter.wakeup.WakeupRelay;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineHandler;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.GetDataCallback;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.WakeupResult;

import java.nio.ByteBuffer;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import speech.fusion.framework.SharedServiceLocator;
import speech.fusion.framework.api.module.recorder.RecorderSetting;
import speech.fusion.framework.api.module.status.StatusListener;
import speech.fusion.framework.api.module.wakeup.SystemWakeupWordManager;
import speech.fusion.framework.api.module.wakeup.engine.WakeupWord2;

/**
 * @Description sdk发送的消息传递处理
 */

public class FusionRemoteProcessImpl implements IRemoteProcess{

    /**
     * Refreshed from ServiceRegistry on every procRemote call; the other methods look the
     * dispatcher up themselves.
     */
    public IServerDispatcher serverDispatcher;
    /**
     * Created once, on the first system word registration, and kept for the life of this object.
     */
    public IWakeupHandler wakeupManager;


    /**
     * sdk发送的消息传递处理
     * @param pkg
     * @param command
     * @param data
     * @return
     */
    @Override
    public byte[] procRemote(String pkg, String command, byte[] data) {
        serverDispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        // Prints true when no dispatcher is registered, because it logs the null test itself.
        AppLogger.logDebugNoTag("FusionRemoteProcess  iServerDispatcher get :" + (serverDispatcher == null));
        AppLogger.logDebugNoTag("FusionRemoteProcess  current process id :" + Process.myPid());

        String WAKEUP_HEAD = "ws.wakeup";
        String RECORDER_HEAD = "ws.recorder.";
        String TEXTENGINE_HEAD = "ws.textengine.";
        String STATUS_HEAD = "ws.status.";
        // Each prefix is stripped exactly as written before dispatch; for example,
        // "ws.recorder.recorderSettool" becomes "recorderSettool". A command matching no prefix
        // falls through to the empty reply.
        if (command.startsWith(WAKEUP_HEAD)) {
            command = command.substring(WAKEUP_HEAD.length());
            handleWakeupCommand(pkg, command, data);
        } else if (command.startsWith(RECORDER_HEAD)) {
            command = command.substring(RECORDER_HEAD.length());
            handleRecorderCommand(pkg, command, data);
        } else if (command.startsWith(TEXTENGINE_HEAD)) {
            // Only this branch returns a reply to the caller, and it passes the full command,
            // prefix included, to the text engine handler.
            ITextEngineHandler textEngineHandler = ServiceRegistry.getService(ITextEngineHandler.class);
            if (textEngineHandler != null) {
                return textEngineHandler.onCommand(pkg, command, data);
            }
        } else if (command.startsWith(STATUS_HEAD)) {
            command = command.substring(STATUS_HEAD.length());
            handleStatusCommand(pkg, command, data);
        }

        // The wakeup, recorder and status results are not used here, so for those commands the
        // caller always gets an empty array.
        return new byte[0];
    }

    /**
     * 处理唤醒
     * @param pkg
     * @param command
     * @param data
     * @return
     */
    public final byte[] handleWakeupCommand(String pkg, String command, byte[] data) {
        if ("wakeupSettool".equals(command)) { 	//第三方唤醒设置
            connectServer(pkg);
        } else if ("wakeupResult".equals(command)) { //第三方唤醒事件
            // Without a registered third-party engine, the event is dropped.
            ISdkWakeupEngine engine = ServiceRegistry.getService(ISdkWakeupEngine.class);
            if (engine == null) {
                return new byte[0];
            }
            try {
                // The payload is decoded with the platform default charset and must be a JSON
                // object. Only keywords and extra are read, and optString yields empty strings for
                // missing keys, so the other WakeupResult fields keep their defaults.
                String jsonString = new String(data);
                JSONObject jsonObject = new JSONObject(jsonString);
                String result = jsonObject.optString("keywords");
                String extra = jsonObject.optString("extra");
                WakeupResult wakeupResult = new WakeupResult();
                wakeupResult.kws = result;
                wakeupResult.extraMsg = extra;
                engine.onWakeup(wakeupResult);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.logErrorWithThrowable("FusionRemoteProcess", "exception:" + e.getMessage(), e);
            }
        } else if ("wakeupThirdNotify".equals(command)) { //第三方唤醒事件
            AppLogger.logDebug("FusionRemoteProcess", "third wakeup word event");
        } else if ("wakeupSystemRegister".equals(command)) { //注册系统唤醒词
            registerSystemWakeupWords(data, pkg);
        } else if ("wakeupSettoolFromSys".equals(command)) {	//系统唤醒设置
            notifySystemWakeupSetTool(pkg);
        } else if ("wakeupResultFromSys".equals(command)) { //系统唤醒事件
            ISystemWakeupEngine engine = ServiceRegistry.getService(ISystemWakeupEngine.class);
            if (engine == null) {
                return new byte[0];
            }
            try {
                String jsonString = new String(data);
                JSONObject jsonObject = new JSONObject(jsonString);
                String result = jsonObject.optString("result");
                // The result field holds a nested JSON object encoded as a string, so it is parsed
                // a second time. If it is missing or invalid, the JSONException is logged and no
                // event is delivered.
                JSONObject jsonObjectResult = new JSONObject(result);
                WakeupResult wakeupResult = new WakeupResult();
                wakeupResult.channel = jsonObjectResult.optInt("channel");
                wakeupResult.type = jsonObjectResult.optInt("type");
                wakeupResult.kws = jsonObjectResult.optString("kws");
                wakeupResult.startTime = jsonObjectResult.optLong("startTime");
                wakeupResult.extraMsg = jsonObjectResult.optString("extraMsg");
                // The score is read from the key threshold and narrowed from double to float.
                wakeupResult.score = (float) jsonObjectResult.optDouble("threshold");
                engine.onWakeup(wakeupResult);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.logErrorWithThrowable("FusionRemoteProcess", "exception:" + e.getMessage(), e);
            }
        }
        // Echoes the input bytes, except for the empty array returned when the needed engine is
        // missing.
        return data;
    }

    public final void registerSystemWakeupWords(byte[] data, String pkg) {
        if (data == null) {
            return;
        }

        // Decoded with the platform default charset; the text is expected to be a JSON array of
        // objects that WakeupWord2 can read.
        String jsonString = new String(data);
        // The relay is bound to the package from the first registration only, and later calls from
        // other packages reuse it. It is published before parsing, so even an empty word list
        // leaves it registered.
        if (wakeupManager == null) {
            wakeupManager = new WakeupRelay();
            wakeupManager.setRemotePkg(pkg);
            SharedServiceLocator.register(SystemWakeupWordManager.class, wakeupManager);
        }

        HashSet<String> wakeupWords = parseWakeupWords(jsonString);
        // An empty result, including one from a malformed array, leaves the relay's words
        // untouched.
        if (wakeupWords == null || wakeupWords.size() == 0) {
            return;
        }

        wakeupManager.updateWakeupWords(wakeupWords);
    }

    public final void notifySystemWakeupSetTool(final String pkg) {
        AppLogger.logDebug("FusionRemoteProcess", "wakeupFromSysSetTool package = " + pkg);
        ISystemWakeupEngine engine = ServiceRegistry.getService(ISystemWakeupEngine.class);
        // Unlike connectServer, this records the remote package before the connect command is
        // sent, and the response is ignored.
        if (engine != null) {
            engine.setRemotePkg(pkg);
        }
        ServiceRegistry.getService(IServerDispatcher.class).sendCommand(pkg, "sdk.init.connserver", null, new GetDataCallback() {
            @Override
            public void onGetDataResponse(byte[] data) {
            }
        });
    }

    public final void connectServer(String pkg) {
        ServiceRegistry.getService(IServerDispatcher.class).sendCommand(pkg, "sdk.init.connserver", null, new GetDataCallback() {
            @Override
            public void onGetDataResponse(byte[] data) {
                // The third-party engine learns its remote package only once the client answers
                // the connect command. If the engine is not registered by then, the package is not
                // recorded.
                ISdkWakeupEngine engine = ServiceRegistry.getService(ISdkWakeupEngine.class);
                if(engine != null){
                    engine.setRemotePkg(pkg);
                }
            }
        });
    }

    /**
     * Collects the word field of each array element into a set, so a repeated word appears once.
     * If parsing fails midway, the words read before the failure are still returned; if the text
     * is not an array at all, the set is empty.
     */
    public final HashSet<String> parseWakeupWords(String jsonString)
    {
        HashSet<String> keywords = new HashSet<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WakeupWord2 wakeupWord = new WakeupWord2(jsonObject);
                keywords.add(wakeupWord.word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keywords;
    }

    /**
     * 处理录音
     * @param pkg
     * @param command
     * @param data
     * @return
     */
    public final byte[] handleRecorderCommand(String pkg, String command, byte[] data)
    {
        // Only recorderSettool has an effect, enabling the recorder when one is registered; other
        // recorder commands are ignored.
        if ("recorderSettool".equals(command)) {
            RecorderSetting recorder = SharedServiceLocator.getService(RecorderSetting.class);
            if(recorder != null) {
                recorder.setEnabled(true);
            }
        }
        return new byte[0];
    }

    /**
     * 处理端状态
     * @param pkg
     * @param command
     * @param data
     */
    public final void handleStatusCommand(String pkg, String command, byte[] data) {
        StatusListener statusInfo = SharedServiceLocator.getService(StatusListener.class);
        if (null == data || null == statusInfo) {
            return;
        }
        // Reads the first four bytes as a big-endian int, so data must hold at least four bytes.
        // For example, 00 00 00 0B gives 11 and calls onActive. Codes other than 11, 12, 21 and 22
        // are only logged.
        int status = ByteBuffer.wrap(data).getInt(); // 将字节数组转为int型

        if (status == 11) {
            statusInfo.onActive();
        } else if (status == 12) {
            statusInfo.onQuiet();
        } else if (status == 21) {
            statusInfo.onShowVisionBubble();
        } else if (status == 22) {
            statusInfo.onHideVisionBubble();
        } else {
            AppLogger.logDebug("FusionRemoteProcess", "procStatusRemote status = " + status);
        }
    }
}
