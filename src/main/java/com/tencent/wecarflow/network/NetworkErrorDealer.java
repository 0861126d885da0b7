/*
 * Turns request failures into callback calls and user-facing error text. Each failure is either a
 * Throwable, which is converted through NetworkErrorCode.getErrorMessage, or a code and message
 * taken from a server response. It is passed to one of three callback types: RequestErrorApi,
 * FeedErrorCallback or CategoryErrorCallback. getErrorMsg maps a code to display text by testing
 * 32001 first and then four disjoint code groups: not bound, auth, data and network; any other
 * code goes to a default. Wherever text is chosen, a non-empty toast from the message is preferred
 * over a string resource.
 */
package com.tencent.wecarflow.network;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecar.base.CategoryErrorCallback;
import com.tencent.wecar.base.FeedErrorCallback;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.bean.TabBean;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * description: 网络错误处理
 */
public class NetworkErrorDealer {

    private static final String TAG = "NetworkErrorDealer";

    /**
     * Two-argument form: errorType defaults to 0 and isFormFeeds to false.
     */
    public static <T extends RequestErrorApi> void dealThrowable(Throwable error, T requestErrorApi) {
        dealThrowable(error, requestErrorApi, 0, false);
    }

    /**
     * The code handed to the callback is read from the converted message, so callers never supply
     * it for throwables.
     */
    public static <T extends RequestErrorApi> void dealThrowable(Throwable error, T requestErrorApi, int errorType, boolean isFormFeeds) {
        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(error);
        requestErrorApi.onRequestError(errorMessage.getCode(), errorType, errorMessage, isFormFeeds);
    }

    /**
     * defaultResId goes into the callback's second slot and the converted code into the third,
     * which is the same order dealResponseError uses below.
     */
    public static <T extends FeedErrorCallback> void dealThrowable(TabBean tab, Throwable error, T callback, int defaultResId) {
        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(error);
        callback.onRequestFailed(tab, defaultResId, errorMessage.getCode(), errorMessage);
    }

    /**
     * feeds 需要传入tabBean，区分使用
     * @param callback 错误回调
     * @param requestFailedCode 接口失败code
     */
    public static <T extends FeedErrorCallback> void dealResponseError(TabBean tabBean, int code, int requestFailedCode, T callback,ServerErrorMessage msg) {
        // requestFailedCode takes the slot that the Throwable overload fills with defaultResId,
        // and the server code follows it.
        callback.onRequestFailed(tabBean, requestFailedCode, code,msg);
    }

    /**
     * Category callbacks get only the converted code and message, with no tab, resource id or
     * error type.
     */
    public static <T extends CategoryErrorCallback> void dealThrowable(Throwable error, T requestFailedCallback) {
        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(error);
        requestFailedCallback.onCategoryRequestFailed(errorMessage.getCode(), errorMessage);
    }

    public static <T extends CategoryErrorCallback> void dealResponseError(int code, T requestFailedCallback,ServerErrorMessage msg) {
        requestFailedCallback.onCategoryRequestFailed(code,msg);
    }

    /**
     * Same defaults as the Throwable form: errorType 0 and isFormFeeds false.
     */
    public static <T extends RequestErrorApi> void dealResponseError(int code, T requestErrorApi,ServerErrorMessage msg) {
        dealResponseError(code, requestErrorApi,msg, 0, false);
    }

    public static <T extends RequestErrorApi> void dealResponseError(int code, T requestErrorApi, ServerErrorMessage msg, int errorType, boolean isFormFeeds) {
        requestErrorApi.onRequestError(code, errorType, msg, isFormFeeds);
    }

    /**
     * Copies errcode, errMsg, toast type and toast from the response. Unlike the
     * ServerErrorMessage(BaseResponseBean) constructor, it does not copy the bind service id, so
     * serviceId stays 0.
     */
    public static ServerErrorMessage getResponseErrorMsg(BaseResponseBean baseResponseBean) {
         return new ServerErrorMessage(baseResponseBean.getErrcode(),baseResponseBean.getErrMsg()
                 ,baseResponseBean.getToastType(),baseResponseBean.getToast());
    }

    /**
     * The first match wins. Because the four groups share no code, only the early 32001 test
     * depends on order. For example, 11005 is in the not-bound group, so the result is its toast
     * or account_not_bind. 12000 falls in the data group and gives m_server_req_error when there
     * is no toast. 14001 is in no group, so it reaches the default and becomes the toast or
     * "<m_get_error> : 14001".
     */
    public static String getErrorMsg(int code, ServerErrorMessage msg, int defaultResId) {
        // 依据服务返回的errorCode映射提示语
        if (code == 32001) {
            return ContextHolder2.getContext().getString(R.string.no_content_now);
        } else if (codeIsNotBind(code)) {
            return getCommonErrorMsg(msg, R.string.account_not_bind);
        } else if (codeIsAuthError(code)) {
            return getAuthErrorMsg(defaultResId,msg);
        } else if (codeIsDataError(code)) {
            return getCommonErrorMsg(msg, R.string.m_server_req_error);
        } else if (codeIsNetworkError(code)) {
            // Network codes take their text from NetworkErrorCode alone, and msg and defaultResId
            // are ignored.
            return NetworkErrorCode.getMessageForCode(code);
        } else {
            return getDefaultErrorMsg(code, msg, defaultResId);
        }
    }

    /**
     * Gives the toast when it is present. Otherwise it gives the m_get_error text with the code
     * appended; with null msg and code 7 that is "<m_get_error> : 7".
     */
    private static String getDefaultErrorMsg(int code, ServerErrorMessage msg, int defaultResId) {
        try {
            if (msg != null) {
                if (TextUtils.isEmpty(msg.getToastMsg())) {
                    return ContextHolder2.getContext().getString(R.string.m_get_error) + " : " + code;
                } else {
                    return msg.getToastMsg();
                }
            } else {
                return ContextHolder2.getContext().getString(R.string.m_get_error) + " : " + code;
            }
        } catch (Exception e) {//防止取错误码抛异常了
            LogUtils.error(TAG, " toast error = " + Log.getStackTraceString(e));
            // A defaultResId of 0 means no resource was supplied, so the generic net_error text is
            // used instead.
            if (defaultResId == 0) {
                return ContextHolder2.getContext().getString(R.string.net_error);
            } else {
                return ContextHolder2.getContext().getString(defaultResId);
            }
        }
    }

    /**
     * Both a null msg and an empty toast fall back to the given resource, so the result is always
     * some text.
     */
    private static String getCommonErrorMsg(ServerErrorMessage msg, int defaultResId) {
        if (msg == null) {
            return ContextHolder2.getContext().getString(defaultResId);
        } else {//防止msg没有toast
            if (TextUtils.isEmpty(msg.getToastMsg())) {
                return ContextHolder2.getContext().getString(defaultResId);
            } else {
                return msg.getToastMsg();
            }
        }
    }

    /**
     * With a non-null msg the toast is returned when it is not empty; otherwise defaultResId is
     * used.
     */
    private static String getAuthErrorMsg(int defaultResId, ServerErrorMessage msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getToastMsg())) {
            return msg.getToastMsg();
        } else {
            // A 0 resource id is treated as "none given" here too and replaced by net_error.
            if (defaultResId == 0) {
                return ContextHolder2.getContext().getString(R.string.net_error);
            } else {
                return ContextHolder2.getContext().getString(defaultResId);
            }
        }
    }

    /**
     * Codes 31000 to 31007 inclusive, all eight of them, count as client network errors.
     */
    private static boolean codeIsNetworkError(int code) {
        return code == 31001
                || code == 31002
                || code == 31003
                || code == 31004
                || code == 31006
                || code == 31005
                || code == 31000
                || code == 31007;
    }

    private static boolean codeIsDataError(int code) {
        return code == ServerErrorCode.SERVER_INNER_DATA_ERROR
                || code == ServerErrorCode.SERVER_OUTER_DATA_ERROR
                || code == ServerErrorCode.SERVER_CPSP_DATA_EMPTY
                || code == ServerErrorCode.SERVER_INNER_NETWORK_ERROR
                || code == ServerErrorCode.SERVER_OUTER_NETWORK_ERROR
                || code == ServerErrorCode.SERVER_FEEDS_BOX_EXPIRED
                || code == ServerErrorCode.SERVER_INNER_LOGIC_ERROR;
    }

    private static boolean codeIsAuthError(int code) {
        return code == ServerErrorCode.AUTH_INVALID_VERSION
                || code == ServerErrorCode.AUTH_INVALID_SIGN
                || code == ServerErrorCode.AUTH_INVALID_PARAM
                || code == ServerErrorCode.AUTH_INVALID_WECARID
                || code == ServerErrorCode.AUTH_INVALID_USERID
                || code == ServerErrorCode.AUTH_INVALID_APPID;
    }

    /**
     * Holds 20004 plus seven account codes. ServerErrorCode.errorCodeHandlerAccount differs: it
     * includes WXREAD_ILLEGAL (11009) but not 20004.
     */
    private static boolean codeIsNotBind(int code) {
        return code == 20004
                || code == ServerErrorCode.USER_NOT_LOGIN//11004
                || code == ServerErrorCode.QQMUSIC_WX_EXPIRED//11006
                || code == ServerErrorCode.QQMUSIC_QQ_EXPIRED//11005
                || code == ServerErrorCode.WXREADER_NOT_REGISTERED//11007
                || code == ServerErrorCode.ACCOUNT_SERVICE_NOT_BIND//11003
                || code == ServerErrorCode.WXREAD_EXPIRED//11008
                || code == ServerErrorCode.SERVICE_BIND_EXPIRED;//11010
    }

    /**
     * A null message uses defaultResId directly, and a non-empty toast is returned as is. Only an
     * empty toast sends the message's own code through getErrorMsg; for example, code 32001 with
     * no toast yields no_content_now.
     */
    public static String getErrorText(ServerErrorMessage requestErrorApi, int defaultResId) {
        if (requestErrorApi == null) {
            return ContextHolder2.getContext().getString(defaultResId);
        } else {
            if (TextUtils.isEmpty(requestErrorApi.getToastMsg())) {//防止 msg为空了
                return NetworkErrorDealer.getErrorMsg(requestErrorApi.getCode(),requestErrorApi,defaultResId);
            }else {
                return requestErrorApi.getToastMsg();
            }
        }
    }
}
