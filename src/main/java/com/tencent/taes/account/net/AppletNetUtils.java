/*
 * Sends signed JSON POSTs to the /carminiapp endpoints and reports every outcome, success or
 * failure, as a string through IMossCallBack.onResult. Each public method picks a path, and
 * postToPath puts the environment base URL in front of it. postWithRetry then starts doSignedPost
 * with an AppletCallback that carries the attempt index and the limit. doSignedPost adds the wecar
 * id, user id, nonce and session key from AccountManager, signs the body and enqueues it on the
 * shared OkHttpClient; handleAuthResponse stores a fresh nonce and key when the server rejects the
 * signature. When the wecar id is missing, AppletCallback reschedules the whole call after a delay
 * until the retry limit is used up.
 */
package com.tencent.taes.account.net;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.listener.IMossCallBack;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.helper.SignHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppletNetUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static: the first constructed instance assigns it, and all later instances and retries reuse
     * it.
     */
    private static OkHttpClient httpClient ;
    public AppletNetUtils(){
        if(httpClient == null){
            httpClient= TaaHttpRequest.getSimpleClient();
        }
    }


    public void authWecarData(String request, IMossCallBack callBack) {
        postToPath("/carminiapp/authWecarData", request, callBack);
    }

    public void getUserInfo(String request, IMossCallBack callBack) {
        postToPath("/carminiapp/getUserInfo", request, callBack);
    }

    public void getWecarDataAuthStatus(String request, IMossCallBack callBack) {
        postToPath("/carminiapp/getWecarDataAuthStatus", request, callBack);
    }

    public void getBaseCarInfo(String request, IMossCallBack callBack) {
        postToPath("/carminiapp/getBaseCarInfo", request, callBack);
    }

    public void getUserPhone(String request, IMossCallBack callBack) {
        postToPath("/carminiapp/getUserPhone", request, callBack);
    }

    public void checkSession(String request, IMossCallBack callBack){
        postToPath("/carminiapp/checkSession", request, callBack);
    }

    public void getLoginCode(String request, IMossCallBack callBack){
        postToPath("/carminiapp/getLoginCode", request, callBack);
    }

    /**
     * callBack is passed through to AppletCallback untouched. The public methods differ only in
     * path, and that path is also the string that gets signed.
     */
    private void postToPath(String path,String request, @NotNull IMossCallBack callBack) {
        String url =getBaseUrl()+path;
        //4次机会重试
        postWithRetryCount(url, path, request, callBack);
    }

    private void postWithRetryCount(String url,String path,String request, @NotNull IMossCallBack callBack){
        // 3 counts retries after the first attempt, so indices 0 through 3 allow at most four
        // posts.
        int retryMaxNum=3;
        postWithRetry(url, path, request, retryMaxNum, 0, callBack);

    }

    /**
     * retryIndex is 0 on the first attempt. RetryRunnable comes back here with the index raised by
     * one, so each attempt gets a new AppletCallback and is signed again with the current nonce
     * and session key.
     */
    final void postWithRetry(String url,String path,String request, int maxRetryNum, int retryIndex, @NotNull IMossCallBack callBack) {
        AccountLogger.debug("AppletNetUtils", "applet post path="+path+", request="+request+", maxRetryTimes=" + maxRetryNum+", retryTimes="+retryIndex);
        doSignedPost(url, path, request, new AppletCallback(this, callBack, retryIndex, maxRetryNum, url, path, request));
    }

    interface ResponseCallback{
        void onError(AccountException error);
        void onSuccess(String result);
    }

    /**
     * Keeps everything needed to repeat a request, because a retry rebuilds the signed post from
     * the original request string instead of reusing the body that was sent.
     */
    static class AppletCallback implements ResponseCallback {
        final AppletNetUtils netUtils;
        final IMossCallBack back;
        final int retryTimes;
        final int maxRetryTimes;
        final String url;
        final String path;
        final String requestJson;
        AppletCallback(AppletNetUtils netUtils, IMossCallBack back, int retryTimes, int maxRetryTimes, String url, String path, String requestJson){
            this.netUtils = netUtils;
            this.back = back;
            this.retryTimes = retryTimes;
            this.maxRetryTimes = maxRetryTimes;
            this.url = url;
            this.path = path;
            this.requestJson = requestJson;
        }
        @Override
        public void onError(AccountException error) {
            // Only the missing-wecar-id error is retried, after a 1200 delay. Trace with a max of
            // 3: retryTimes 0, 1 and 2 each schedule a retry, and at 3 the check fails and the
            // error goes to the caller. Any other error code is reported at once.
            if(error.getBizCode() == AccountErrorCodes.APPLET_ERR_WECARID_NOT_EXIST.bizCode && retryTimes< maxRetryTimes){
                ThreadPool.runHighTaskDelay(new RetryRunnable(this),1200);
            }else{
                try {
                    if(back!=null) {
                        // Errors arrive through onResult as a JSON string built by AccountManager,
                        // so callers tell failure from success by the content, not by which method
                        // is called. Any exception while building or delivering that string is
                        // logged and dropped.
                        back.onResult(AccountManager.getInstance().buildErrorJsonString(error));
                    }
                } catch (Exception ex) {
                    AccountLogger.errorWithThrowable("AppletNetUtils", "onError", ex);
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            try {
                if(back!=null) {
                    back.onResult(result);
                }
            } catch (RemoteException ex) {
                AccountLogger.errorWithThrowable("AppletNetUtils", "onSuccess", ex);
            }
        }
        static class RetryRunnable implements Runnable{

            final AppletCallback callback;
            RetryRunnable(AppletCallback callback){
                this.callback = callback;
            }
            @Override
            public void run() {
                // Runs on ThreadPool after the delay. Raising retryTimes here is what ends the
                // loop once it reaches maxRetryTimes.
                callback.netUtils.postWithRetry(callback.url, callback.path, callback.requestJson, callback.maxRetryTimes, callback.retryTimes+1, callback.back);
            }
        }
    }

    /**
     * Returns false only when the body has "err" equal to API_CLIENT_AUTH_FAILED.err and also has
     * "sKey"; it then stores the returned nonce and sKey in AccountManager for the next signed
     * post. An auth error without "sKey", or a body with no "err", returns true and is treated as
     * success. A body that is not a JSON object, or a missing or non-numeric "nonce" next to
     * "sKey", throws JSONOBJECT_EXCEPTION.
     */
    private static boolean handleAuthResponse(String resp) throws AccountException{
        try {
            JSONObject jsonObject = new JSONObject(resp);
            if(jsonObject.has("err")){
                //鉴权失败
               if(jsonObject.getInt("err")== AccountErrorCodes.API_CLIENT_AUTH_FAILED.err){
                   if (jsonObject.has("sKey")) {
                       long nonce = jsonObject.getLong("nonce");
                       String sKey = jsonObject.getString("sKey");
                       AccountManager.getInstance().updateNonce(nonce);
                       AccountManager.getInstance().updateSessionKey(sKey);
                       return false;
                   }
               }

            }
            return true;
        }catch (JSONException e){
            throw new AccountException(AccountErrorCodes.JSONOBJECT_EXCEPTION, e.getMessage()+", json string="+resp);
        }
    }

    private void doSignedPost(String url, String path, String request, @NotNull ResponseCallback callback){
        String wecarId = AccountManager.getInstance().getWecarId();
        String userId = AccountManager.getInstance().getTxAccountUserId();
        // Both ids are checked before any JSON work. An empty wecar id produces the one error code
        // that AppletCallback retries.
        if(TextUtils.isEmpty(wecarId)){
            callback.onError(new AccountException(AccountErrorCodes.APPLET_ERR_WECARID_NOT_EXIST));
            return;
        }
        if(TextUtils.isEmpty(userId)){
            callback.onError(new AccountException(AccountErrorCodes.APPLET_ERR_NO_USER_ID));
            return;
        }
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(request);
            jsonObject.put("wecarid", wecarId);
            jsonObject.put("userid", userId);
            jsonObject.put("nonce", AccountManager.getInstance().getNonce());
            jsonObject.put("sKey", AccountManager.getInstance().getSessionKey());
            // sig is added last, so the signature covers the caller's fields plus wecarid, userid,
            // nonce and sKey.
            jsonObject.put("sig", SignHelper.generateSigForHttpPost(path, jsonObject));
        }catch (JSONException e){
            AccountLogger.errorWithThrowable("AppletNetUtils", "JSONException", e);
            callback.onError(new AccountException(AccountErrorCodes.JSONOBJECT_EXCEPTION, e.getMessage()));
            return;
        }
        RequestBody body = RequestBody.create(JSON_TYPE, jsonObject.toString());
        final Request postRequest = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        AccountLogger.debug("AppletNetUtils", "post:" + url+"\nrequest:" + request);
        httpClient.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                AccountLogger.errorWithThrowable("AppletNetUtils", "postInner onFailure", e);
                callback.onError(new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION, e.getMessage()));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // the response is closed before an error is reported
                try (Response closingResponse = response) {
                    // Each failure branch below throws an AccountException, and the catch at the
                    // end passes it to callback.onError.
                    if(!response.isSuccessful()){
                        throw new AccountException(AccountErrorCodes.RESPONSE_NOT_SUCCESSFUL, "url=" + url+", response not Successful. response code=" + response.code()+", response message="+response.message());
                    }

                    if (null != response.body()) {
                        String result = "";
                        try {
                             result = response.body().string();
                        }catch (IOException e){
                            throw new AccountException(AccountErrorCodes.RESPONSE_READ_BODY_IO_EXCEPTION, "url=" + url+", body is null");
                        }
                        AccountLogger.debug("AppletNetUtils", "post:" + url+"\nresponse:" + result);
                        // An auth rejection is reported as API_CLIENT_AUTH_FAILED only after
                        // handleAuthResponse has already stored the new nonce and session key.
                        if(!handleAuthResponse(result)){
                            throw new AccountException(AccountErrorCodes.API_CLIENT_AUTH_FAILED);
                        }
                        callback.onSuccess(result);
                    }else {
                        throw new AccountException(AccountErrorCodes.RESPONSE_BODY_NULL, "url=" + url+", body is null");
                    }
                } catch (AccountException e) {
                    callback.onError(e);
                }

            }
        });
    }

    /**
     * Env values 0, 1 and 2 map to https bases. Any other value falls back to the https gateway
     * base.
     */
    private static String getBaseUrl() {
        switch (CommonAccountRequest.getRequestEnv()) {
            case 0:
                return "https://plat.release.example";
            case 1:
                return "https://proxy.staging.example";
            case 2:
                return "https://proxy.staging.example/predist";
        }
        return "https://gw.gateway.example";
    }
}
