/*
 * Sets up a built-in client under id 0000: init stores the ClientManager, registers an AppInfo for
 * it, then registers a Common module offering choose and input at version 1.0.0. init must run
 * before registerCommonFunc, since that method uses clientManager.
 */
package com.tencent.wecarintraspeech.intervrlogic.commonproxy;

import com.tencent.wecarintraspeech.intervrlogic.client.AppInfo;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonClientProxyManager {


    public ClientManager clientManager;

    /**
     * Registers the common atomic functions under client "0000".
     */
    public final void registerCommonFunc(){
        List<String> commonFuncList = new ArrayList<>();
        commonFuncList.add("choose");
        commonFuncList.add("input");
        clientManager.registerAtomicFunc("0000","Common", commonFuncList, new IAtomicInvoke() {
            @Override
            public void onInvoke(String module, String funcName, Map funcParams, boolean isBoldFont) {
                // The condition reduces to funcName equal to input; choose reaches no branch and
                // does nothing.
                if (!funcName.equals("choose") && funcName.equals("input")) {
                    AppLogger.logDebug("CommonClientProxyManager", "get input function, do nothing");
                }
            }

            @Override
            public void onActionInvoke(String action, IAtomicInvoke.IAtomicInvokeListener listener) {

            }
        },"1.0.0");
    }

    public void init(ClientManager clientManager) {
        this.clientManager = clientManager;
        AppInfo bootInfo = new AppInfo("commonProxy","com.tencent.wecarintraspeech");
        // Registration comes first, and registerCommonFunc then uses the same 0000 id.
        this.clientManager.registerClient("0000", bootInfo);
        registerCommonFunc();
    }
}
