/*
 * Asks the platform account API for contract 3 and turns its availability into a status code. The
 * result is 0 when the contract is available and 1 when it is not. It is 2 when the API lookup
 * fails or no contract comes back.
 */
package com.tencent.wecarflow.tools.auth;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.wecarflow.utils.LogUtils;

public class FlowAuthChecker {

    /*
    * 0：已授权
    * 1：未授权
    * 2：未知
    * */
    public int checkAuth() {
        return getAuthStatus(TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null));
    }

    /**
     * Takes the lookup result as an argument, so it can be evaluated without calling the
     * framework; a failed result and a missing contract both give 2.
     */
    public int getAuthStatus(APIResult<IAccountApi> result){
        if (result.isSuccess()) {
            LogUtils.info("Flow-FlowAuth", "authContract getRemoteApi success：");
            WeCarContract weCarContract = result.data.getContract(3);
            if (weCarContract != null) {
                boolean isAvailable = weCarContract.isAvailable();
                LogUtils.info("Flow-FlowAuth", "authContract available：" + isAvailable);
                // Inverts availability: an available contract gives 0 and an unavailable one gives
                // 1.
                return !isAvailable ? 1 : 0;
            } else {
                LogUtils.info("Flow-FlowAuth", "authContract WeCarContract is null");
                return 2;
            }
        }else{
            LogUtils.info("Flow-FlowAuth", "authContract getRemoteApi Exception：" + result.codeDescription());
            return 2;
        }
    }
}
