/*
 * Base for the account REST helpers. asyncPost sends a JSON body through a shared TaaHttpRequest,
 * and parseResponse checks and decodes the reply into a typed model. Replies are read as a
 * TDFBaseModel envelope, and only its inner model, of the class the caller passes, reaches
 * ModelCallback.onResult. HTTP failures, unreadable or missing bodies and parse problems each
 * become a distinct AccountException code delivered through onError.
 */
package com.tencent.taes.account.net;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.TDFBaseModel;
import com.tencent.taes.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class BaseNetUtils {
    /**
     * Static, and created by the first instance of any subclass, so all subclasses send through
     * this one TaaHttpRequest.
     */
    private static TaaHttpRequest httpRequest;
    public   BaseNetUtils(){
        if(httpRequest==null){
            httpRequest = new TaaHttpRequest();
        }
    }

    /**
     * requestBody must be non-null, because it is serialized with toString. If getPostResponse
     * throws IOException synchronously, onError is called before this method returns, so callers
     * cannot assume the callback always arrives later.
     */
    protected <T extends BaseModel> void asyncPost(String url, JSONObject requestBody, final Class<T> clz, final ModelCallback<T> callback) {
        AccountLogger.info("BaseNetUtils", "asyncPost:" + url+", requestBody:" + requestBody);
        try {
            httpRequest.getPostResponse(url, requestBody.toString(), new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    AccountLogger.errorWithThrowable("BaseNetUtils", "asyncPost fail:"+url,e);
                    callback.onError(new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION, "url=" + url + ", msg="+e.getMessage()));
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    try {
                        T baseModel = parseResponse(url, response, clz);
                        callback.onResult(baseModel);
                    } catch (AccountException e) {
                        AccountLogger.errorWithThrowable("BaseNetUtils", "asyncPost fail:"+url,e);
                        callback.onError(e);
                    }
                }
            });

        } catch (IOException e) {
            AccountLogger.errorWithThrowable("BaseNetUtils", "asyncPost url="+url, e);
            callback.onError(new AccountException(AccountErrorCodes.REQUEST_EXECUTE_IO_EXCEPTION, "url=" + url + ", msg="+e.getMessage()));
        }
    }

    /**
     * Checks run in order: HTTP status, body presence, body read, Gson decode, then a non-null
     * envelope and inner model. The first step that fails throws its own AccountErrorCodes value.
     * For example, an envelope whose inner model is absent ends as RESPONSE_PARSE_ERROR, never as
     * a null result.
     */
    protected <T extends BaseModel> T parseResponse(String url, Response response, Class<T> clz) throws AccountException {
        if (!response.isSuccessful()) {
            throw new AccountException(AccountErrorCodes.RESPONSE_NOT_SUCCESSFUL, "url=" + url + ", response code=" + response.code() + ", message=" + response.message());
        }
        T baseModel = null;
        String bodyStr = null;
        if (response.body() != null) {
            try {
                bodyStr=response.body().string();
            }catch (IOException e){
                AccountLogger.errorWithThrowable("BaseNetUtils", "parseResult  body().string() ", e);
                throw new AccountException(AccountErrorCodes.RESPONSE_READ_BODY_IO_EXCEPTION, "url=" + url+", "+e.getMessage());
            }
        }else{
            throw new AccountException(AccountErrorCodes.RESPONSE_BODY_NULL, "url=" + url);
        }
        AccountLogger.info("BaseNetUtils", "parseResult:"+url + ", response:" + bodyStr);
        TDFBaseModel<T> model = null;
        try {
             // ParameterizedTypeImpl builds the type TDFBaseModel<clz> at runtime, which Gson
             // needs because T is erased. Any exception during parsing, not only malformed JSON,
             // is mapped to RESPONSE_PARSE_ERROR.
             model =  GsonUtils.fromJson(bodyStr, new GsonUtils.ParameterizedTypeImpl(TDFBaseModel.class, new Class[] {clz}));
        }catch (Exception e){
            AccountLogger.errorWithThrowable("BaseNetUtils", "parseResult GsonUtils.fromJson error: json="+bodyStr,e);
            throw new AccountException(AccountErrorCodes.RESPONSE_PARSE_ERROR, "url=" + url+", bodyStr="+bodyStr+", msg="+e.getMessage());
        }
        if(model==null || model.getBaseModel()==null){
            throw new AccountException(AccountErrorCodes.RESPONSE_PARSE_ERROR, "url=" + url+", bodyStr="+bodyStr+", parsed model is null");
        }
        baseModel= model.getBaseModel();
        return baseModel;
    }
}
