/*
 * Converts errors between the network layer's ServerErrorMessage and the business SDK's
 * FlowBizErrorException and FlowBizErrorMsg, and picks the error text shown to users.
 */
package com.tencent.wecarflow;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.ContextHolder2;

public class BizErrorConverter {
    public static FlowBizErrorMsg toFlowMsg(@NonNull ServerErrorMessage msg) {
        return RequestObserverHelper.internalMsgToFlowMsg(msg);
    }

    /**
     * Null in gives null out; without an attached message the exception's own code and message are
     * used, otherwise the attached message is copied field by field.
     */
    public static ServerErrorMessage toServerMessage(FlowBizErrorException exception) {
        if (exception == null) {
           return null;
        }
        FlowBizErrorMsg flowBizErrorMsg = exception.getErrorMessage();
        return flowBizErrorMsg == null ?
                new ServerErrorMessage(exception.getErrorCode(), exception.getMessage()) :
                msgToServerMessage(flowBizErrorMsg);
    }

    public static ServerErrorMessage msgToServerMessage(FlowBizErrorMsg msg) {
        if (msg == null) {
            return null;
        }
        return new ServerErrorMessage(msg.getCodeInternal(), msg.getMsg(), msg.getToast_type(), msg.getToast());
    }

    /**
     * msg must be non-null, since its code is read directly before conversion.
     */
    public static FlowBizErrorException toBizException(ServerErrorMessage msg) {
        return new FlowBizErrorException(msg.getCode(), toFlowMsg(msg));
    }

    /**
     * A non-empty toast on the attached message wins; otherwise NetworkErrorDealer picks text from
     * the code and message, with defaultInt as the fallback string resource. A null exception or
     * null message returns that resource's string directly.
     */
    public static String getErrorText(FlowBizErrorException exception, int defaultInt) {
        if (exception == null) {
            return ContextHolder2.getContext().getString(defaultInt);
        }

        FlowBizErrorMsg msg = exception.getErrorMessage();
        if (msg == null) {
            return ContextHolder2.getContext().getString(defaultInt);
        }

        ServerErrorMessage serverErrorMessage = new ServerErrorMessage(msg.getCodeInternal(), msg.getMsg(), msg.getToast_type(), msg.getToast());
        return TextUtils.isEmpty(msg.getToast()) ? NetworkErrorDealer.getErrorMsg(serverErrorMessage.getCode(), serverErrorMessage, defaultInt) : msg.getToast();
    }
}
