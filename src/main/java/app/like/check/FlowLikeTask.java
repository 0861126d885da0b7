/*
 * Startup task whose static init registers a LikeContractImpl as the ILikeContract API in
 * TaesManager, so later getApi lookups find it.
 */
package app.like.check;

import taes.manager.TaesManager;
import com.alibaba.android.alpha.Task;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.utils.LogUtils;

public class FlowLikeTask extends Task {

    public static void init() {
        LogUtils.info("FlowLikeTask", "init: ");
        TaesManager.getInstance().registerApi(ILikeContract.class, new LikeContractImpl());
    }

    protected FlowLikeTask() {
        super(null);
    }
}
