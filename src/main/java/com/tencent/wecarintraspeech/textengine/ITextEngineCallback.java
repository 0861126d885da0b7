/*
 * Declares the hooks a text engine calls back into: reading context, requesting semantics, running
 * commands and actions, sending replies and progress, and controlling the session and network
 * setting. requestSemantic is handed a TextResultCallback and executeAction an ErrorCallback for
 * their outcomes. Implementations must also meet the ICall and IDispatcher.ConnectionListener
 * contracts.
 */
package com.tencent.wecarintraspeech.textengine;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.common.ICall;

public interface ITextEngineCallback extends ICall, IDispatcher.ConnectionListener {
    String getContextInfo();

    int requestSemantic(long semanticId, String input, int mode, String encoding, TextResultCallback callback);

    int executeCommand(String command, String param);

    void sendReply(long semanticId, String content);

    void notifyProgress(int current, int total);

    int executeAction(String execAction, ErrorCallback errorCallback);

    void clearSession();

    void setVisionGeneralizational(boolean enable);

    void appendSessionInput(String input);

    void interruptSession();

    void setNetEnvironment(String network);
}
