/*
 * Reports installed-app version information to the stat service as a signed JSON POST that returns
 * nothing to the caller. uploadAppInfo builds the body from PackageUtils and hands it to
 * postWithRetry. postWithRetry adds nonce, session key and signature from AccountManager and
 * enqueues the request on a shared OkHttpClient. If the reply is an auth rejection carrying a new
 * session key, handleAuthResponse stores the fresh nonce and key, and postWithRetry re-signs and
 * resends with one fewer attempt left. Every failure, including running out of attempts, is only
 * logged.
 */
package com.tencent.taes.account.net;

import android.content.Context;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.PackageUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNetUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static: set by the first instance and shared by every later one.
     */
    private static OkHttpClient httpClient ;
    public CommonNetUtils(){
        if(httpClient == null){
            httpClient= TaaHttpRequest.getSimpleClient();
        }
    }
    /**
     * Returns false only when "err" equals API_CLIENT_AUTH_FAILED.err and "sKey" is present, after
     * saving the returned nonce and sKey. A non-JSON body, or a missing "nonce" next to "sKey",
     * throws JSONOBJECT_EXCEPTION.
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

    /**
     * 收集app安装情况信息
     */
    public void uploadAppInfo(Context context, String wecarId, String[] packageNames){
        String url =getBaseUrl()+"/stat/reportVerBatch";
        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception, from collecting package info to building the body, is caught below
            // and only logged, so the caller never learns that an upload failed. wecarId is sent
            // as given, with no emptiness check.
            JSONArray jsonArray = PackageUtils.getPackagesAndTAIInfo(context, packageNames);
            AccountLogger.error("CommonNetUtils", "uploadAppInfo jsonArray=" + jsonArray);
            jsonObject.put("ver", "4");
            jsonObject.put("appInfos", jsonArray);
            jsonObject.put("wecarid", wecarId);
            // 3 is the total number of sends allowed; postWithRetry stops when the count reaches
            // 0.
            postWithRetry(url, "/stat/reportVerBatch", jsonObject.toString(), 3);
        }catch (Exception e){
            AccountLogger.errorWithThrowable("CommonNetUtils", "uploadAppInfo,url="+url+",request="+jsonObject, e);
        }
    }

    /**
     * maxRetryNum is the number of sends still allowed. Trace from 3: the first send fails auth
     * and recurses with 2, then 1, and the call with 0 throws API_AUTH_RETRY_ALL_FAILED, which the
     * outer catch logs, so at most three requests go out.
     */
    private void postWithRetry(String url,String path,String request, int maxRetryNum){
        try {
            if(maxRetryNum==0){
                throw new AccountException(AccountErrorCodes.API_AUTH_RETRY_ALL_FAILED, "重试3次，接口均鉴权失败. url="+url);
            }
            // The signed copy is rebuilt from the original request string each time. A retry
            // therefore carries the nonce and sKey stored by handleAuthResponse, not the rejected
            // ones.
            JSONObject request1 = new JSONObject(request);
            request1.put("nonce", AccountManager.getInstance().getNonce());
            request1.put("sKey", AccountManager.getInstance().getSessionKey());
            request1.put("sig", SignHelper.generateSigForHttpPost(path, request1));
            RequestBody body = RequestBody.create(JSON_TYPE, request1.toString());
             final Request postRequestNew = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            AccountLogger.error("CommonNetUtils", "post:" + url+"\nrequest:" + request);
            httpClient.newCall(postRequestNew).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // Network failures are logged and not retried; only an auth rejection leads to
                    // another attempt.
                    AccountLogger.errorWithThrowable("CommonNetUtils", "post:onFailure", e);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    try {
                        if(!response.isSuccessful()){
                            throw new AccountException(AccountErrorCodes.RESPONSE_NOT_SUCCESSFUL, "url=" + url+", response not Successful. response code=" + response.code()+", response message="+response.message());
                        }

                        if (null == response.body()) {
                            throw new AccountException(AccountErrorCodes.RESPONSE_BODY_NULL, "url=" + url+", body is null");
                        }
                        String result = "";
                        try {
                            result = response.body().string();
                        }catch (IOException e){
                            throw new AccountException(AccountErrorCodes.RESPONSE_READ_BODY_IO_EXCEPTION, "url=" + url+", body is null");
                        }
                        AccountLogger.error("CommonNetUtils", "post:" + url+"\nresponse:" + result);

                        // The resend starts from inside the OkHttp response callback. Errors
                        // thrown in this block, including a non-JSON reply, end in the log below
                        // and stop the chain.
                        if(!handleAuthResponse(result)){
                            //重试
                            postWithRetry(url, path, request, (maxRetryNum-1));
                        }
                    } catch (AccountException e) {
                        AccountLogger.errorWithThrowable("CommonNetUtils", "post:onResponse", e);
                    }
                }
            });
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("CommonNetUtils", "post", e);
        }
    }

    /**
     * Values 0, 1 and 2 each select their own base URL, and any other value falls back to the
     * gateway base.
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
