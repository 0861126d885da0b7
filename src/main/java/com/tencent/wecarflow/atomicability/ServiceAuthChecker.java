/*
 * Runs a chain of authorization checks that share one errorCode, with each later check acting only
 * while it is still 0. checkProtocol overwrites it with 0 or -1001, so it should come first.
 * checkLoginState then checks login and token, and checkBind checks service binding. checkBind
 * queries bindings asynchronously and reports through its IntResultListener, so getErrorCode read
 * right after the chain may not yet hold the bind result.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;

class ServiceAuthChecker {
    /**
     * 0 means every check so far passed and is also the initial value; a negative code marks the
     * failing check.
     */
    private int errorCode;

    public ServiceAuthChecker() {
    }

    /**
     * 连贯式调用
     */
    public ServiceAuthChecker checkProtocol() {
        boolean isAgreeProtocol = FlowAtomicAbilityHolder.getInstance().getAbility().isAgreedUserProtocol();
        errorCode = isAgreeProtocol ? 0 : -1001;
        return this;
    }

    public ServiceAuthChecker checkBind(int serviceType, FlowAtomicAbility.IntResultListener callback) {
        // Skipped when an earlier check failed or serviceType is -1; the callback then gets the
        // current code at once, on the caller's thread.
        if (errorCode == 0 && serviceType != -1) {
            BindingManager.getInstance().getBindingServices(false, new BindingManager.ServicesFailureCallback() {
                @Override
                public void onServicesFailed() {
                    errorCode = makeErrorCode(-1003, serviceType);
                    if (null != callback) {
                        callback.onResult(errorCode);
                    }
                }

                @Override
                public void onServicesLoaded(GetBindServiceV2Response response) {
                    int newServiceType = serviceType;
                    // When the response lacks service 3, type 3 is checked as type 0; otherwise
                    // type 3 always passes.
                    if (!BindingManager.getInstance().hasService3(response.getService()) && newServiceType == 3) {
                        newServiceType = 0;
                    }
                    boolean isBound = BindingManager.getInstance().isServiceBoundWithStatus(response.getService(), newServiceType, ServiceBindConstant.IqtBindStatus.BIND);
                    boolean newType = newServiceType == 3;
                    errorCode = (isBound || newType) ? 0 : makeErrorCode(-1003, newServiceType);
                    //过期
                    if (!isBound && BindingManager.getInstance().isServiceBoundWithStatus(response.getService(), newServiceType, ServiceBindConstant.IqtBindStatus.EXPIRED)) {
                        // An expired binding replaces the unbound code, e.g. type 1 gives -1005 -
                        // 100 = -1105.
                        errorCode = newType ? 0 : makeErrorCode(-1005, newServiceType);
                    }
                    if (null != callback) {
                        callback.onResult(errorCode);
                    }
                }
            });
        } else { //已出错或无需检查服务时直接返回当前结果
            if (null != callback) {
                callback.onResult(errorCode);
            }
        }
        return this;
    }

    public ServiceAuthChecker checkLoginState(boolean needLogin) {
        if (errorCode == 0 && needLogin) {
            boolean isLogged = AccountProxy.getInstance().isLoggedIn();
            // -1002 when logged out; -1004 when logged in but the token is expired.
            errorCode = isLogged ? 0 : -1002;
            if (errorCode == 0) {
                boolean tokenExpired = AccountProxy.getInstance().isExpired();
                errorCode = tokenExpired ? -1004 : 0;
            }
        }
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 由基础错误码和服务类型拼接错误码
     */
    public int makeErrorCode(int baseValue, int type) {
        // E.g. base -1003 with type 2 gives -1003 - 200 = -1203.
        return baseValue - type * 100;
    }
}
