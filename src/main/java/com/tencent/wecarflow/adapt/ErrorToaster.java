/*
 * Shows a toast for a server error code after logging the code and message. A few codes map to
 * fixed strings. One group uses getErrorText, which prefers the server's toast message over its
 * plain message. Codes 31000 to 31007 show the server's toast message, with a fixed fallback when
 * no message object is given. Any other code shows the server's toast message or, without one, an
 * account error or generic error string chosen by ServerErrorCode.errorCodeHandlerAccount. Every
 * string is resolved through ContextHolder2.
 */
package com.tencent.wecarflow.adapt;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * 消息弹窗
 */

public class ErrorToaster {

    /**
     * With no message object this returns the generic server error string. If toastMsg is empty it
     * returns msg, even when msg is empty as well; otherwise it returns toastMsg.
     */
    private static String getErrorText(int code, ServerErrorMessage serverErrorMessage) {
        String errorText = null;
        if (serverErrorMessage == null) {
            errorText = ContextHolder2.getContext().getString(R.string.m_server_get_error);
        } else {
            if (TextUtils.isEmpty(serverErrorMessage.getToastMsg())) {
                errorText = serverErrorMessage.getMsg();
            } else {
                errorText = serverErrorMessage.getToastMsg();
            }
        }
        return errorText;
    }


    public static void showErrorToast(String logTag, Context context, int code, ServerErrorMessage serverErrorMessage) {
        // String concatenation uses the message's toString, or prints "null" when it is absent.
        LogUtils.info(logTag, "toastFailedMessage code: " + code + ", msg: " + serverErrorMessage);

        // 弹出提示Toast
        switch (code) {
            // Both codes show the same not-bound text and ignore any server message.
            case 11010:
            case 20004:// 账号未绑定
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.account_not_bind));
                break;
            // These codes take their text from the server message through getErrorText.
            case 10000:
            case 10001:
            case 10002:
            case 11000:
            case 11001:
            case 11002:
            case 12000:
            case 12001:
            case 13000:
            case 13001:
            case 13002:
            case 14000:
            case 20002:
                ToastUtils2.showToast(getErrorText(code, serverErrorMessage));
                break;
            case 20013:
                ToastUtils2.showToastRes(R.string.no_content_to_play);
                break;
            case 30001:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.do_not_operate_frequently));
                break;
            // Codes 32001, 20011 and 20003 all show the same string.
            case 32001:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.you_have_no_thing_listens));
                break;
            case 20011:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.you_have_no_thing_listens));
                break;
            case 20007: // 已经是播放列表中的第一个
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_head));
                break;
            case 20008: // 已经是播放列表中的最后一个
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                break;
            case 20010: // 列表无内容
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.details_empty_list));
                break;
            case 20003:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.you_have_no_thing_listens));
                break;

            // 收藏失败
            case 22000:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.m_like_failure));
                break;

            // 取消收藏失败
            case 22001:
                ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.m_unlike_failure));
                break;

            case 31000:
            case 31001:
            case 31002:
            case 31003:
            case 31004:
            case 31005:
            case 31006:
                // The toast message is shown as is, with no fallback to msg, unlike getErrorText.
                if (serverErrorMessage == null) {
                    ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.exception_no_network));
                } else {
                    ToastUtils2.showToast(serverErrorMessage.getToastMsg());
                }

                break;
            case 31007:
                // Same pattern as the 31000 group, but the fallback is the generic server error
                // string.
                if (serverErrorMessage == null) {
                    ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.m_server_get_error));
                } else {
                    ToastUtils2.showToast(serverErrorMessage.getToastMsg());
                }

                break;
            default:
                // Only this branch catches exceptions; when one is thrown it is logged and no
                // toast appears.
                try {
                    if (serverErrorMessage != null) {
                        ToastUtils2.showToast(serverErrorMessage.getToastMsg());
                    } else {
                        // Without a server message, codes that ServerErrorCode classes as account
                        // errors get the account text and all others get the generic text.
                        if (ServerErrorCode.errorCodeHandlerAccount(code)) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.account_error));
                        } else {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.m_get_error));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, " error = " + e.getMessage());
                }
                break;
        }
    }
}
