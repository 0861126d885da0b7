/*
 * Calls the account service over HTTP POST to fetch a phone-authorization QR code and to query the
 * phone authorization state. Both public methods start from buildBaseJson's shared device and app
 * fields, add their own fields, then go through post and parseResponse. Those two turn transport,
 * HTTP status, body-read and JSON-parse failures into PhoneAuthException. The public methods catch
 * it and return a model holding its error code, business code and message, so callers always get a
 * non-null result and check its error fields instead of catching.
 */
package com.tencent.taes.account.dialog.phoneauth;

import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.local.DeviceInfoHelper;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.PhoneAuthQRCode;
import com.tencent.taes.remote.api.account.bean.PhoneAuthState;
import com.tencent.taes.remote.api.account.bean.TDFBaseModel;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthNetUtils {

    private static final String TAG = "PhoneAuthNetUtils";
    /**
     * One request client is shared by all calls made through this instance.
     */
    private final TaaHttpRequest httpRequest = new TaaHttpRequest();

    @NonNull
    public PhoneAuthQRCode getPhoneAuthQrCode(String wecarId, String carId) {
        JSONObject json = buildBaseJson();
        try {
            json.put("wecarId", wecarId);
            // carId is sent under the key packageName.
            json.put("packageName", carId);
            Map<String, String> deviceIdMap = DeviceInfoHelper.collectDeviceIds(ContextHolder.getContext());
            // Device id entries are merged flat into the body; because JSONObject.put replaces
            // values, a key equal to a base field overwrites that base value.
            for (Map.Entry<String, String> item : deviceIdMap.entrySet()) {
                json.put(item.getKey(), item.getValue());
            }
        } catch (JSONException e) {
            // On a JSON error the request is still sent with whatever fields were already put.
            Log.e(TAG, "buildJSONObject", e);
        }
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/getMpPhoneAuthQrcode";
        try {
            return post(url, json, PhoneAuthQRCode.class);
        } catch (PhoneAuthException phoneAuthException) {
            Log.e(TAG, "getPhoneAuthQRCode error", phoneAuthException);
            // Turns the exception into a model instead of rethrowing, keeping the @NonNull return.
            PhoneAuthQRCode qrCode = new PhoneAuthQRCode();
            qrCode.setErrorCode(phoneAuthException.getErr());
            qrCode.setBizCode(phoneAuthException.getBizCode());
            qrCode.setInfo(phoneAuthException.getMessage());
            return qrCode;
        }
    }

    @NonNull
    public PhoneAuthState getPhoneAuthState(String wecarId, String carId, String sceneId) {
        JSONObject json = buildBaseJson();
        try {
            json.put("wecarId", wecarId);
            json.put("packageName", carId);
            // Unlike the QR code request, no device id map is added here, only sceneId.
            json.put("sceneId", sceneId);
        } catch (JSONException e) {
            Log.e(TAG, "buildJSONObject", e);
        }

        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/getLoginUserPhoneState";
        try {
            return post(url, json, PhoneAuthState.class);
        } catch (PhoneAuthException phoneAuthException) {
            Log.e(TAG, "getPhoneAuthState error", phoneAuthException);
            PhoneAuthState queryPhoneAuthStateResult = new PhoneAuthState();
            queryPhoneAuthStateResult.setErrorCode(phoneAuthException.getErr());
            queryPhoneAuthStateResult.setBizCode(phoneAuthException.getBizCode());
            queryPhoneAuthStateResult.setInfo(phoneAuthException.getMessage());
            return queryPhoneAuthStateResult;
        }
    }

    @NonNull
    private <T extends BaseModel> T post(String url, JSONObject json, Class<T> modelClass) throws PhoneAuthException {
        // Logs the URL and the full request body.
        Log.e(TAG, "post:" + url + ", requestBody:" + json);
        try {
            Response response = httpRequest.getPostResponse(url, json.toString());
            return parseResponse(url, response, modelClass);
        } catch (IOException ioException) {
            Log.e(TAG, "post fail:" + url, ioException);
            // Any IOException while executing the call becomes requestExecuteIOException, carrying
            // the URL and the original message.
            throw PhoneAuthException.requestExecuteIOException("url=" + url + ", msg=" + ioException.getMessage());
        }
    }

    @NonNull
    private <T extends BaseModel> T parseResponse(String url, Response response, Class<T> modelClass) throws PhoneAuthException {
        // A non-2xx status fails before the body is touched.
        if (!response.isSuccessful()) {
            throw PhoneAuthException.httpResponseNotSuccessful("url=" + url + ", response code=" + response.code() + ", message=" + response.message());
        }

        if (response.body() == null) {
            throw PhoneAuthException.httpResponseBodyNull("url=" + url);
        }

        String bodyStr;
        try {
            // OkHttp response bodies can be read only once, so the text is kept in bodyStr for
            // both logging and parsing.
            bodyStr = response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "parseResult  body().string() ", e);
            throw PhoneAuthException.httpResponseReadIOException("url=" + url + ", " + e.getMessage());
        }
        Log.d(TAG, "parseResult:" + url + ", response:" + bodyStr);
        TDFBaseModel<T> tdfBaseModel;
        try {
            // Parses the envelope with modelClass as its type argument, e.g. PhoneAuthState.class
            // yields TDFBaseModel<PhoneAuthState>.
            tdfBaseModel = GsonUtils.fromJson(bodyStr
                    , new GsonUtils.ParameterizedTypeImpl(TDFBaseModel.class, new Class[]{modelClass}));
        } catch (Exception e) {
            Log.e(TAG, "parseResult GsonUtils.fromJson error: json=" + bodyStr, e);
            throw PhoneAuthException.httpResponseParseError("url=" + url + ", bodyStr=" + bodyStr + ", msg=" + e.getMessage());
        }
        // A null envelope or inner model counts as a parse error, so the method never returns
        // null.
        if (tdfBaseModel == null || tdfBaseModel.getBaseModel() == null) {
            throw PhoneAuthException.httpResponseParseError("url=" + url + ", bodyStr=" + bodyStr + ", parsed model is null");
        }

        return tdfBaseModel.getBaseModel();
    }

    @NonNull
    private JSONObject buildBaseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("serviceVersion", "12");
            // The timestamp is in milliseconds, taken when the body is built.
            json.put("time", System.currentTimeMillis());
            json.put("macAddress", PrivacyAttrManager.getInstance().getMacNum(ContextHolder.getContext()));
            json.put("channel", TAESPalHelper.getInstance().getChannelString());
            json.put("tuuid", TAESPalHelper.getInstance().getTuuid());
            json.put("deviceId", TAESPalHelper.getInstance().getDeviceId());
            json.put("vehicleId", TAESPalHelper.getInstance().getVin());
            json.put("appVersion", PackageUtils.getAppVersionName(ContextHolder.getContext()));
            json.put("appVersionCode", PackageUtils.getAppVersionCode(ContextHolder.getContext()));
            json.put("taesVersion", TAESFrameworkManager.getInstance().getTAESVersion());
        } catch (JSONException e) {
            Log.e(TAG, "buildJSONObject", e);
        }
        return json;
    }
}
