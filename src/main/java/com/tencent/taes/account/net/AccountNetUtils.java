/*
 * Sends POST requests to account service endpoints under a common base URL and turns each JSON
 * response into a typed model. Synchronous methods go through post and asynchronous ones through
 * asyncPost; both hand the okhttp Response to parseResponse, which checks status and body, then
 * deserialises a TDFBaseModel envelope parameterised by the target class and returns its inner
 * model. Failures become AccountException built from an AccountErrorCodes value: synchronous
 * callers fold it into the returned model or return null, and asynchronous callers receive it
 * through ModelCallback.onError. A counter kept in the instance thins out logging for the
 * login-status endpoint.
 */
package com.tencent.taes.account.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.bean.CheckResponse;
import com.tencent.taes.account.bean.LoginStatusResponse;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LoginStatus;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.RegisterResult;
import com.tencent.taes.remote.api.account.bean.TDFBaseModel;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AccountNetUtils {
    private TaaHttpRequest httpRequest;
    /**
     * Advanced by shouldLog only for non-empty URLs ending in the login-status path, because the
     * earlier || operands short-circuit for all other URLs.
     */
    private int requestCounter = 0;

    public AccountNetUtils() {
        httpRequest = new TaaHttpRequest();
    }

    /**
     * 获取服务端二维码
     */
    public LoginUser getLoginQrCode(JSONObject requestBody) {
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/getloginqrcode";
        try {
            return post(base_url, requestBody, LoginUser.class);
        } catch (AccountException e) {
            AccountLogger.error("AccountNetUtils", "getLoginQRCode responseBody is null,failed !!! " + e);
            // Failure is reported in-band: the exception's err, bizCode and message are copied
            // into a new LoginUser, so callers must inspect those fields rather than expect an
            // exception or null.
            LoginUser resp = new LoginUser();
            resp.setErrorCode(e.getErr());
            resp.setBizCode(e.getBizCode());
            resp.setInfo(e.getMessage());
            return resp;
        }
    }

    /**
     * 注册车机
     */
    @NonNull
    public RegisterResult registerCar(JSONObject requestBody) {
        AccountLogger.info("AccountNetUtils", "registercar request body: " + requestBody.toString());
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/registcarv3";
        try {
            return post(base_url, requestBody, RegisterResult.class);
        } catch (AccountException e) {
            // As in getLoginQrCode, failure returns a RegisterResult carrying err, bizCode and
            // message, which keeps the @NonNull contract.
            RegisterResult resp = new RegisterResult();
            resp.setErrorCode(e.getErr());
            resp.setBizCode(e.getBizCode());
            resp.setInfo(e.getMessage());
            return resp;
        }
    }

    /**
     * 车机登出
     */
    public void logoutCar(JSONObject requestBody, ModelCallback<BaseModel> modelCallback) {
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/logoutcar";
        asyncPost(base_url, requestBody, BaseModel.class, modelCallback);
    }

    /**
     * 获取微信小程序码,同步请求（阻塞）
     */
    public RefreshAccessCode refreshAccessCodeSync(JSONObject requestBody) {
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/refreshAccessCode";
        try {
            return post(base_url, requestBody, RefreshAccessCode.class);

        } catch (AccountException e) {
            AccountLogger.error("AccountNetUtils", "getAuthQRCodeSync error " + e);
            // Unlike getLoginQrCode and registerCar, failure here yields null, so callers must
            // null-check the result.
            return null;
        }
    }

    /**
     * 接口网关鉴权接口
     */
    public void authApp(JSONObject requestBody, ModelCallback<CheckResponse> modelCallback) {
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/authapp";
        asyncPost(base_url, requestBody, CheckResponse.class, modelCallback);
    }

    /**
     * /accountsvc3/refreshAccessCode
     */
    public void refreshAccessCode(JSONObject requestBody, ModelCallback<RefreshAccessCode> callback) {
        // Hits the same endpoint as refreshAccessCodeSync, but the result arrives through the
        // callback instead of blocking the caller.
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/refreshAccessCode";
        asyncPost(base_url, requestBody, RefreshAccessCode.class, callback);
    }

    /**
     * 车机从服务端同步登录态
     */
    public void getLoginStatus(JSONObject requestBody, ModelCallback<LoginStatus> callback) {
        String base_url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/getLoginStatus";
        // The response is parsed as LoginStatusResponse, and only its loginStatus field is
        // forwarded to the caller; errors are passed through unchanged.
        asyncPost(base_url, requestBody, LoginStatusResponse.class, new ModelCallback<LoginStatusResponse>() {
            @Override
            public void onResult(@NotNull LoginStatusResponse baseModel) {
                callback.onResult(baseModel.loginStatus);
            }

            @Override
            public void onError(AccountException e) {
                callback.onError(e);
            }
        });
    }


    private <T extends BaseModel> void asyncPost(String url, JSONObject requestBody, Class<T> clazz, ModelCallback<T> callback) {
        // shouldLog is evaluated once per request, so the counter advances once and the same
        // decision governs both request and response logging.
        boolean shouldLog = shouldLog(url);
        if (shouldLog) {
            AccountLogger.debug("AccountNetUtils", "asyncPost:" + url + ", requestBody:" + requestBody);
        }
        try {
            // There are two failure paths: an IOException thrown directly by getPostResponse,
            // caught below, and onFailure for a failed call. Both map to
            // REQUEST_EXECUTE_IO_EXCEPTION with the url and message.
            httpRequest.getPostResponse(url, requestBody.toString(), new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    AccountLogger.error("AccountNetUtils", "asyncPost fail:" + url + " e: " + e);
                    callback.onError(new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION,
                        "url=" + url + ", msg=" + e.getMessage()));
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    try {
                        // An AccountException from parseResponse is routed to onError instead of
                        // escaping the okhttp callback.
                        callback.onResult(parseResponse(url, response, clazz, shouldLog));
                    } catch (AccountException e) {
                        AccountLogger.error("AccountNetUtils", "asyncPost fail:" + url + " " + e);
                        callback.onError(e);
                    }
                }
            });
        } catch (IOException e) {
            AccountLogger.error("AccountNetUtils", "asyncPost url=" + url + " " + e);
            callback.onError(new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION, "url=" + url + ", msg=" + e.getMessage()));
        }

    }


    /**
     * Blocking variant: getPostResponse without a callback returns the Response directly, and an
     * IOException is rethrown as AccountException for the public method to handle.
     */
    private <T extends BaseModel> T post(String url, JSONObject requestBody, Class<T> clazz) throws AccountException {
        boolean shouldLog = shouldLog(url);
        if (shouldLog) {
            AccountLogger.debug("AccountNetUtils", "post:" + url + ", requestBody:" + requestBody);
        }
        try {
            Response response = httpRequest.getPostResponse(url, requestBody.toString());
            return parseResponse(url, response, clazz, shouldLog);
        } catch (IOException e) {
            AccountLogger.error("AccountNetUtils", "post fail:" + url + " e:" + e);
            throw new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION,
                "url=" + url + ", msg=" + e.getMessage());
        }

    }

    /**
     * Checks run in this order: non-2xx status, missing body, body read failure, JSON parse
     * failure, then a null envelope or null inner model. Each raises its own error code; for
     * example, HTTP 500 gives RESPONSE_NOT_SUCCESSFUL with code 500 and the status message in the
     * text.
     */
    private <T extends BaseModel> T parseResponse(String url, Response response, Class<T> clazz, boolean shouldLog) throws AccountException {
        if (!response.isSuccessful()) {
            throw new AccountException(AccountErrorCodes.RESPONSE_NOT_SUCCESSFUL,
                "url=" + url + ", response code=" + response.code() + ", message=" + response.message());
        }
        if (response.body() == null) {
            throw new AccountException(AccountErrorCodes.RESPONSE_BODY_NULL, "url=" + url);
        }

        String responseBody;
        try {
            // okhttp's string() consumes the body, so it is read once into responseBody and that
            // copy serves both logging and parsing.
            responseBody = response.body().string();
        } catch (IOException e) {
            AccountLogger.error("AccountNetUtils", "parseResult  body().string()  e:" + e);
            throw new AccountException(AccountErrorCodes.RESPONSE_READ_BODY_IO_EXCEPTION,
                "url=" + url + ", " + e.getMessage());
        }
        if (shouldLog) {
            AccountLogger.debug("AccountNetUtils", "parseResult:" + url + ", response:" + responseBody);
        }
        TDFBaseModel result;
        try {
            // ParameterizedTypeImpl describes TDFBaseModel<clazz>, so the deserialiser builds the
            // inner model as the requested type rather than a bare map.
            result = (TDFBaseModel) GsonUtils.fromJson(responseBody, new GsonUtils.ParameterizedTypeImpl(TDFBaseModel.class, new Class[]{clazz}));
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("AccountNetUtils", "parseResult GsonUtils.fromJson error: json=" + responseBody, e);
            throw new AccountException(AccountErrorCodes.RESPONSE_PARSE_ERROR,
                "url=" + url + ", bodyStr=" + responseBody + ", msg=" + e.getMessage());
        }
        // Input that parses but yields no envelope or no inner model is still a parse error, so
        // callers never receive a null model.
        if (result == null || result.getBaseModel() == null) {
            throw new AccountException(AccountErrorCodes.RESPONSE_PARSE_ERROR,
                "url=" + url + ", bodyStr=" + responseBody + ", parsed model is null");
        }
        // The unchecked cast depends on the parameterised type above having produced an instance
        // of clazz.
        return (T) result.getBaseModel();
    }

    /**
     * Returns true for empty URLs and for every endpoint except login status, which logs only when
     * the pre-increment counter is a multiple of 10. Traced: the first call sees 0 and logs, the
     * next nine see 1 to 9 and stay silent, and the eleventh sees 10 and logs again.
     */
    private boolean shouldLog(String url) {
        //对于登录状态同步接口，不需要打印这么多log，对于这个请求，只打印每十次的出来。
        boolean shouldLog = TextUtils.isEmpty(url) || !url.endsWith("/accountsvc3/getLoginStatus") || (requestCounter++) % 10 == 0;
        return shouldLog;
    }
}
