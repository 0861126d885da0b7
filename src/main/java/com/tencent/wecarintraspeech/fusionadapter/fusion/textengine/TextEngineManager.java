/*
 * Bridges the fusion SDK's server dispatcher and a locally registered text engine callback.
 * Incoming commands reach onCommand, which strips a fixed prefix from the type, decodes the
 * payload and forwards it to the callback. Replies are a 4-byte big-endian int, other bytes or an
 * empty array. Results and errors go back out through the dispatcher as commands to the package
 * that sent the latest command. Until registerCallback stores a callback, nearly every forwarding
 * method does nothing or returns -1, null, false or an init-failure bundle; only the network
 * environment is buffered for later replay, while recording calls go straight to the dispatcher.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.textengine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.textengine.ErrorCallback;
import com.tencent.wecarintraspeech.textengine.ITextEngineCallback;
import com.tencent.wecarintraspeech.textengine.TextEngineCallbackRegistrar;
import com.tencent.wecarintraspeech.textengine.TextResultCallback;
import com.tencent.wecarintraspeech.textengine.SemanticResult;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordParam;
import com.tencent.wecarspeech.fusionsdk.sdk.text.AudioRecordResult;
import com.tencent.wecarspeech.fusionsdk.sdk.text.OnTriggleTextModel;
import com.tencent.wecarspeech.fusionsdk.sdk.text.OnViewActionModel;
import com.tencent.wecarspeech.fusionsdk.sdk.text.SemanticDispatchModel;
import com.tencent.wecarspeech.fusionsdk.sdk.text.SemanticProcessedResult;
import com.tencent.wecarspeech.fusionsdk.sdk.text.TaiSemanticModel;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IRecordCallback;

import java.nio.ByteBuffer;

public class TextEngineManager implements ITextEngineHandler, TextEngineCallbackRegistrar, TextResultCallback, ITextEngineCallback, ITextEngineInvoke, ErrorCallback {

    private static final String TAG = "TextEngineManager";

    /**
     * Receiver of every forwarded request; it is null until registerCallback runs, so each
     * forwarding method checks it first.
     */
    public ITextEngineCallback textEngineCallback;

    /**
     * Invoked when a text.init command arrives; it may stay null, in which case init only sets the
     * flag.
     */
    public InitCallback initCallback;

    /**
     * Package of the most recent onCommand caller; every outbound command and recording call
     * targets it, so before any command arrives they are addressed to a null package.
     */
    public String packageName = null;

    /**
     * Fetched from ServiceRegistry in the constructor; if the registry returns null, the
     * constructor throws when adding the listener.
     */
    public IServerDispatcher serverDispatcher;

    // Network environment kept until a text engine callback is registered
    public boolean pendingNetEnvironment = false;
    /**
     * Buffered environment, replayed only while pendingNetEnvironment is set; "prod" is just the
     * starting value.
     */
    public String netEnvironment = "prod";

    /**
     * Set by text.init and never cleared in this class; read through isFusionSDKInit.
     */
    public boolean fusionSdkInit = false;

    public TextEngineManager() {
        serverDispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        // Connection events from the dispatcher reach onConnect and onDisConnect, which relay them
        // only once a callback is registered.
        serverDispatcher.addConnectionListener(this);
    }

    @Override
    public byte[] onCommand(String pkgName, String type, byte[] data) {
        AppLogger.logDebug(TAG, "onTextSemantic: packageName = " + pkgName + " command = " + type);
        // Overwritten on each command, so replies and later outbound commands follow whichever
        // package spoke last.
        packageName = pkgName;
        // Drops the first 14 characters of the command, so "ws.textengine.text.semantic" becomes
        // "text.semantic"; a type shorter than 14 characters throws here.
        String reqType = type.substring(14);
        switch (reqType) {
            case "text.semantic": {
                // Null data is parsed as empty text; if no model can be built, the case breaks out
                // to the empty reply.
                SemanticDispatchModel semanticModel = SemanticDispatchModel.generate(new String(data != null ? data : new byte[0]));
                if (semanticModel != null) {
                    int requestId = requestSemantic(semanticModel.getSessionId(), semanticModel.getSemantic(), semanticModel.getDisplayId(), semanticModel.getExtra(), this);
                    // The callback's request id, or -1 with no callback, is returned as 4
                    // big-endian bytes, e.g. id 5 becomes {0,0,0,5}.
                    return ByteBuffer.allocate(4).putInt(requestId).array();
                }
                break;
            }
            case "text.execute.action": {
                SemanticProcessedResult.ExecuteAction executeAction = SemanticProcessedResult.ExecuteAction.generate(new String(data != null ? data : new byte[0]));
                if (executeAction != null) {
                    // Relays the action text for that semantic id; the caller still gets an empty
                    // array back.
                    sendReply(executeAction.semanticId, executeAction.action);
                }
                break;
            }
            case "text.tencent.context.info": {
                String contextInfo = getContextInfo();
                // With no callback or a null context, the reply is an empty array rather than
                // null.
                if (contextInfo != null) {
                    return contextInfo.getBytes();
                }
                break;
            }
            case "text.onview.action": {
                OnViewActionModel model = OnViewActionModel.generate(new String(data != null ? data : new byte[0]));
                if (model != null) {
                    // Forwards the UI action type and index as progress; an unparseable payload is
                    // ignored.
                    notifyProgress(model.getActionType(), model.getActionIndex());
                }
                break;
            }
            case "text.triggle.uitext": {
                // A missing or empty payload answers -1 without reaching the callback.
                if (data == null || data.length == 0) {
                    return ByteBuffer.allocate(4).putInt(-1).array();
                }
                OnTriggleTextModel textModel = OnTriggleTextModel.generate(new String(data));
                // A payload that fails to parse also yields -1, as does having no callback; e.g.
                // status 0 becomes {0,0,0,0}.
                int status = textModel != null ? executeCommand(textModel.getText(), textModel.getExtraMsg()) : -1;
                return ByteBuffer.allocate(4).putInt(status).array();
            }
            case "text.tencent.env.test": {
                String netEnv = new String(data != null ? data : new byte[0]);
                AppLogger.logDebug(TAG, "setNetEnv = " + netEnv);
                // Buffered for registerCallback when no callback exists yet.
                setNetEnvironment(netEnv);
                break;
            }
            case "text.tencent.vision.type": {
                // Null data selects "DEFAULT", while empty data passes an empty string.
                String visionType = data != null ? new String(data) : "DEFAULT";
                appendSessionInput(visionType);
                break;
            }
            case "text.init":
                // The flag is set before notifying, so isFusionSDKInit already returns true inside
                // onInit.
                fusionSdkInit = true;
                if (initCallback != null) {
                    initCallback.onInit();
                }
                break;
            case "text.clear.session":
                clearSession();
                break;
            case "text.interrupt.session":
                interruptSession();
                break;
            case "text.tencent.vision.generalizational":
                String visionGeneralizational = data != null ? new String(data) : "";
                // Only the exact text "true" enables it; null, empty or "TRUE" give false, since
                // the comparison is case-sensitive.
                boolean visual = TextUtils.equals(visionGeneralizational, "true");
                setVisionGeneralizational(visual);
                break;
            case "text.analyse.text":
                String text = new String(data != null ? data : new byte[0]);
                // Empty or missing text gets an empty array instead of a status.
                if (!TextUtils.isEmpty(text)) {
                    // Passing this manager as the ErrorCallback routes failures back out through
                    // onError.
                    int status = executeAction(text, this);
                    return ByteBuffer.allocate(4).putInt(status).array();
                }
                break;
        }
        // Unknown types, and cases that break out, reply with a zero-length array.
        return new byte[0];
    }

    @Override
    public void onConnect(String pkgName) {
        if (textEngineCallback != null) {
            textEngineCallback.onConnect(pkgName);
        }
    }

    @Override
    public void onDisConnect(String pkgName) {
        if (textEngineCallback != null) {
            textEngineCallback.onDisConnect(pkgName);
        }
    }

    @Override
    public void onResult(long semanticId, @NonNull SemanticResult result) {
        AppLogger.logDebug(TAG, "onTextSemanticResult: semanticId = " + semanticId);
        serverDispatcher.sendCommand(packageName, "sdk.textengine.text.semantic.result", result.toString().getBytes(), null);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        AppLogger.logDebug(TAG, "onTencentSemantic: semantic = " + errorMsg);
        // Errors are wrapped in a TaiSemanticModel and sent under the plain semantic command, a
        // different command from the one onResult uses.
        TaiSemanticModel semanticModel = new TaiSemanticModel(errorCode, errorMsg);
        serverDispatcher.sendCommand(packageName, "sdk.textengine.text.semantic", semanticModel.toString().getBytes(), null);
    }

    @Override
    public void registerCallback(@NonNull ITextEngineCallback textEngineCallback) {
        AppLogger.logDebug(TAG, "setTextEngineCall");
        this.textEngineCallback = textEngineCallback;
        // The pending flag stays set after replay, so a later registration replays this same
        // buffered value again.
        if (pendingNetEnvironment) {
            setNetEnvironment(netEnvironment);
        }
    }

    @Override
    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    @Override
    public boolean isFusionSDKInit() {
        return fusionSdkInit;
    }

    @Override
    public void setNetEnvironment(String env) {
        // With a callback present the value goes straight through and is not stored; without one
        // it is buffered, replacing any earlier buffered value.
        if (textEngineCallback != null) {
            textEngineCallback.setNetEnvironment(env);
        } else {
            pendingNetEnvironment = true;
            netEnvironment = env;
        }
    }

    /**
     * Like the other void forwarders below, this does nothing when no callback is registered.
     */
    @Override
    public void sendReply(long semanticId, String text) {
        AppLogger.logDebug(TAG, "executeAction: action = " + text);
        if (textEngineCallback != null) {
            textEngineCallback.sendReply(semanticId, text);
        }
    }

    @Override
    public void clearSession() {
        if (textEngineCallback != null) {
            textEngineCallback.clearSession();
        }
    }

    @Override
    public void interruptSession() {
        if (textEngineCallback != null) {
            textEngineCallback.interruptSession();
        }
    }

    @Override
    public String getContextInfo() {
        if (textEngineCallback != null) {
            return textEngineCallback.getContextInfo();
        }
        return null;
    }

    @Override
    public int requestSemantic(long sessionId, String semantic, int displayId, String extra, TextResultCallback callback) {
        if (textEngineCallback != null) {
            return textEngineCallback.requestSemantic(sessionId, semantic, displayId, extra, callback);
        }
        return -1;
    }

    @Override
    public void appendSessionInput(String visionType) {
        AppLogger.logDebug(TAG, "setVisionTextType = " + visionType);
        if (textEngineCallback != null) {
            textEngineCallback.appendSessionInput(visionType);
        }
    }

    @Override
    public void notifyProgress(int actionType, int actionIndex) {
        AppLogger.logDebug(TAG, "onViewAction: action = " + actionType + " ,actionIndex:" + actionIndex);
        if (textEngineCallback != null) {
            textEngineCallback.notifyProgress(actionType, actionIndex);
        }
    }

    @Override
    public void setVisionGeneralizational(boolean generalizational) {
        AppLogger.logDebug(TAG, "setVisionGeneralizational = " + generalizational);
        if (textEngineCallback != null) {
            textEngineCallback.setVisionGeneralizational(generalizational);
        }
    }

    @Override
    public int executeCommand(String text, String extraMsg) {
        if (textEngineCallback != null) {
            return textEngineCallback.executeCommand(text, extraMsg);
        }
        return -1;
    }

    @Override
    public int executeAction(String text, ErrorCallback callback) {
        if (textEngineCallback != null) {
            return textEngineCallback.executeAction(text, callback);
        }
        return -1;
    }

    /**
     * The two-argument forms delegate with a null package name.
     */
    @Override
    public boolean isImplAtomicModule(String businessName, boolean processRemoteCall) {
        return isImplAtomicModule(null, businessName, processRemoteCall);
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String businessName, boolean processRemoteCall) {
        return getAtomicModule(null, businessName, processRemoteCall);
    }

    @Override
    public boolean isImplAtomicModule(String pkgName, String businessName, boolean processRemoteCall) {
        if (textEngineCallback != null) {
            return textEngineCallback.isImplAtomicModule(pkgName, businessName, processRemoteCall);
        }
        return false;
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String pkgName, String businessName, boolean processRemoteCall) {
        if (textEngineCallback != null) {
            return textEngineCallback.getAtomicModule(pkgName, businessName, processRemoteCall);
        }
        return null;
    }

    @Override
    public Bundle invoke(Bundle pkg) {
        if (textEngineCallback != null) {
            return textEngineCallback.invoke(pkg);
        } else {
            AppLogger.logWarning(TAG, "invoke, mTextEngineCall is null.");
            return Response.addResponseString2Bundle(Response.CODE_INIT_FAILED, null);
        }
    }

    @Override
    public void invoke(Bundle pkg, IAtomicInvokeCallBack callBack) {
        if (textEngineCallback != null) {
            textEngineCallback.invoke(pkg, callBack);
        } else {
            AppLogger.logWarning(TAG, "mTextEngineCall is null.");
            callBack.onResponse(Response.addResponseString2Bundle(Response.CODE_INIT_FAILED, null));
        }
    }

    @Override
    public void updateContextInfo(String contextInfo) {
        AppLogger.logDebug(TAG, "updateContextInfo: contextInfo = " + contextInfo);
        // Null is sent as an empty payload, so the command still goes out, addressed to
        // packageName.
        if (contextInfo == null) {
            contextInfo = "";
        }
        serverDispatcher.sendCommand(packageName, "sdk.textengine.text.tencent.context.info", contextInfo.getBytes(), null);
    }

    @Override
    public void updateUiTextInfo(String uiTextInfo) {
        AppLogger.logDebug(TAG, "updateUiTextInfo: uiTextInfo = " + uiTextInfo);
        if (uiTextInfo == null) {
            uiTextInfo = "";
        }
        // Sent under its own update.uitext command, separate from context info.
        serverDispatcher.sendCommand(packageName, "sdk.textengine.text.update.uitext", uiTextInfo.getBytes(), null);
    }

    @Override
    public AudioRecordResult startAudioRecordSync(AudioRecordParam param, IRecordCallback callback) {
        AppLogger.logDebug(TAG, "startAudioRecordSync");
        return serverDispatcher.startAudioRecordSync(packageName, param, callback);
    }

    @Override
    public void stopAudioRecord(String format) {
        AppLogger.logDebug(TAG, "stopAudioRecord");
        serverDispatcher.stopAudioRecord(packageName, format);
    }

    @Override
    public void cancelAudioRecord(String format) {
        AppLogger.logDebug(TAG, "cancelAudioRecord");
        serverDispatcher.cancelAudioRecord(packageName, format);
    }

    @Override
    public boolean getRecordStatus() {
        AppLogger.logDebug(TAG, "getRecordStatus");
        return serverDispatcher.getRecordStatus(packageName);
    }

    @Override
    public boolean applyRecordStatus() {
        AppLogger.logDebug(TAG, "applyRecordStatus");
        return serverDispatcher.applyRecordStatus(packageName);
    }

    @Override
    public boolean releaseRecordStatus() {
        AppLogger.logDebug(TAG, "releaseRecordStatus");
        return serverDispatcher.releaseRecordStatus(packageName);
    }
}
