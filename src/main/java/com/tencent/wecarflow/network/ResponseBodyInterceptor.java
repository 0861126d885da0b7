/*
 * OkHttp interceptor that logs every response body. If the body is a JSON object whose "data"
 * member is also an object, it replaces the body with just that object. In all other cases the
 * caller gets the original text in a fresh body.
 */
package com.tencent.wecarflow.network;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBodyInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // An OkHttp body can be read only once, so after string() the response is rebuilt around
        // the captured bytes before anything else uses it.
        String bodyString = response.body().string();
        LogUtils.info("LogI", "  responseBodyString = " + bodyString);
        Response result = response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), bodyString.getBytes(StandardCharsets.UTF_8)))
                .build();

        JSONObject dataObject = null;
        try {

            JSONObject object = new JSONObject(bodyString);
            // getJSONObject throws JSONException when "data" is missing or is not an object. The
            // catch below then leaves result as the full original body.
            dataObject = object.getJSONObject("data");
            LogUtils.info("ResponseBodyInterceptor", "data = " + dataObject);

            if (response.body() != null && dataObject != null) {
                // Keeps the original content type and sends only the serialized "data" object
                // downstream.
                result = response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), dataObject.toString()))
                        .build();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
