/*
 * Registers a SplashContractImpl as the ISplashContract implementation with TaesManager when init
 * is called; the task object itself passes null to the Task constructor.
 */
package app.splash;

import com.alibaba.android.alpha.Task;
import com.tencent.wecar.splash.interfaces.ISplashContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class SplashTask extends Task {

    public static void init(){
        LogUtils.info("FlowSplashTask","init: ");
        ISplashContract iSplashContract = new SplashContractImpl();
        TaesManager.getInstance().registerApi(ISplashContract.class,iSplashContract);
    }

    protected SplashTask() {
        super(null);
    }

}
