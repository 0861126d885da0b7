/*
 * Turns business SDK errors into account handling. The internal code and service id from the error
 * message are passed to AccountProxy.handleAccountInvalid. When a continuation is supplied and the
 * code was handled, ForceLoginHelper gets the same code so the interrupted user action can resume.
 */
package com.tencent.wecarflow.account;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.utils.UserActionContinuable;

public class BizErrorHandler {

    /**
     * Returns false without UI when the exception has no message; isAccountLogin is passed on as
     * showAction.
     */
    public static boolean handleBizError(FlowBizErrorException e, boolean isAccountLogin,
                                         LoginFrom from) {
        FlowBizErrorMsg errorMsg = e.getErrorMessage();

        if (errorMsg == null) {
            return false;
        }

        int errorCode = errorMsg.getCodeInternal();
        int serviceId = errorMsg.getServiceId();
        return AccountProxy.getInstance().handleAccountInvalid(errorCode, serviceId, isAccountLogin, from);
    }

    public static boolean handleBizErrorWithCallback(FlowBizErrorException e, UserActionContinuable
            continuable, LoginFrom from) {
        FlowBizErrorMsg errorMessage = e.getErrorMessage();
        if (errorMessage == null || continuable == null) {
            return false;
        }
        int errCode = errorMessage.getCodeInternal();
        int serviceId = errorMessage.getServiceId();
        // A missing source falls back to LOGIN_QQ_MUSIC, and showAction is always true on this
        // path.
        from = from != null ? from : LoginFrom.LOGIN_QQ_MUSIC;
        boolean intercepted = AccountProxy.getInstance().handleAccountInvalid(errCode, serviceId, true, from) ;
        if (intercepted){
            // Only handled account errors reach ForceLoginHelper; for unrecognised codes the
            // continuation is not used and false is returned.
            notifyBizError(e, continuable);
        }
        return intercepted;
    }

    public static void notifyBizError(FlowBizErrorException e, UserActionContinuable continuable) {
        FlowBizErrorMsg errorMessage = e.getErrorMessage();
        if (errorMessage == null) {
            return;
        }
        if (continuable == null) {
            return;
        }
        int errCode = errorMessage.getCodeInternal();
        int serviceId = errorMessage.getServiceId();
        ForceLoginHelper.getInstance().handleAccount(errCode, serviceId, continuable);
    }
}
