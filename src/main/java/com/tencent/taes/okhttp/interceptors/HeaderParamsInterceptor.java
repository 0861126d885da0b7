/*
 * Stamps each outgoing OkHttp request with identity and signing headers whose values come from
 * static fields that the setters fill. On each intercept it creates a fresh millisecond timestamp,
 * a UUID sequence id and an eight-character nonce. It joins version, sequence id, channel, client
 * id, timestamp and nonce into one semicolon-separated string and sends that string's MD5 digest
 * as X-TAI-ValidSign, next to the plain values. Each header passes through a filter that drops the
 * header when its value holds a non-printable or non-ASCII char. Because the fields are static,
 * all instances share one set of values, and a setter call affects every request built afterwards
 * by any instance.
 */
package com.tencent.taes.okhttp.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.okhttp.log.LogUtils;
import com.tencent.taes.okhttp.utils.EncryptUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderParamsInterceptor implements Interceptor {
    public static final String TAG = "HeaderParamsInterceptor";
    /**
     * Static, so these values are shared by every instance and every request. They start empty,
     * and an empty value is still sent as an empty header because it passes the filter.
     */
    public static String mWecarId = "";
    public static String mVehicleId = "";
    public static String mDeviceId = "";
    public static String mChannel = "";
    public static String mClientId = "";
    /**
     * mAppType is the only field with a non-empty starting value.
     */
    public static String mAppType = "0";

    /**
     * Adds the header only when the value is non-null and every char lies in 32..126. A single
     * other char, such as a tab (9) or any non-ASCII letter, drops the whole header, not just that
     * char. addHeader appends, so a header of the same name already on the request stays and a
     * second one is added.
     */
    private void checkHeaderValue(final Request.Builder builder,
                                  final String key, final String value) {
        if (value == null) {
            return;
        }
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            if (((int) ch > 31) && ((int) ch < 127)) {

            } else {
                return;
            }
        }
        builder.addHeader(key, value);
    }

    /**
     * This is only a debug hint and never stops the request. It checks wecarId, channel, vehicleId
     * and deviceId, but not clientId or appType.
     */
    private void printWarning() {
        if (TextUtils.isEmpty(mWecarId) || TextUtils.isEmpty(mChannel)
                || TextUtils.isEmpty(mVehicleId) || TextUtils.isEmpty(mDeviceId)) {
            LogUtils.d(TAG, "It is better to ensure data integrity!"
                    + " wecarId:" + mWecarId
                    + " channel:" + mChannel
                    + " vehicleId:" + mVehicleId
                    + " deviceId:" + mDeviceId);
        }
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        long timeStamp = System.currentTimeMillis();
        String seqid = UUID.randomUUID().toString();
        // Uses the first eight chars of a random UUID, for example "3f2a9c1b". These are hex
        // digits only, so the nonce always passes the header filter.
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        int textPattern = 1;
        int version = 4;
        // The pair order is fixed by this format. With channel "c1", client "k9", timestamp 1000
        // and nonce "ab12cd34", it yields
        // X-TAI-Version=4;X-TAI-SeqId=<seqid>;X-TAI-ChannelId=c1;X-TAI-ClientId=k9;X-TAI-Timestamp=1000;X-TAI-Nonce=ab12cd34,
        // and that string is hashed.
        String validSign = String.format("X-TAI-Version=%s;X-TAI-SeqId=%s;X-TAI-ChannelId=%s;X-TAI-ClientId=%s;X-TAI-Timestamp=%s;X-TAI-Nonce=%s",
                version, seqid, mChannel, mClientId, timeStamp, nonce);

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        checkHeaderValue(builder, "X-TAI-ChannelId", mChannel);
        checkHeaderValue(builder, "X-TAI-WecarId", mWecarId);
        checkHeaderValue(builder, "X-TAI-VehicleId", mVehicleId);
        checkHeaderValue(builder, "X-TAI-ClientId", mClientId);
        checkHeaderValue(builder, "X-TAI-Version", String.valueOf(version));
        checkHeaderValue(builder, "X-TAI-TextPattern", String.valueOf(textPattern));
        checkHeaderValue(builder, "X-TAI-Timestamp", String.valueOf(timeStamp));
        checkHeaderValue(builder, "X-TAI-SeqId", seqid);
        checkHeaderValue(builder, "X-TAI-Nonce", nonce);
        checkHeaderValue(builder, "X-TAI-AppType", mAppType);
        checkHeaderValue(builder, "X-TAI-ValidSign", EncryptUtils.MD5(validSign));
        request = builder.build();
        // Runs after the request is built, so the hint is logged for every request while any
        // checked field stays empty.
        printWarning();
        return chain.proceed(request);
    }

    /**
     * 设置 appType
     */
    public void setAppType(String appType) {
        // Logs through android.util.Log directly, unlike the other setters, so this line ignores
        // the LogUtils level.
        Log.i(TAG, "mAppType=" + mAppType + ", appType=" + appType);
        // Null or empty input is ignored, so a value can be replaced but never cleared back to
        // empty. An equal value is also skipped. The other setters follow the same rule.
        if (!mAppType.equals(appType) && !TextUtils.isEmpty(appType)) {
            mAppType = appType;
        }
    }

    /**
     * 设置业务渠道
     */
    public void setChannel(String channel) {
        LogUtils.i(TAG, "mChannel=" + mChannel + ", channel=" + channel);
        // Channel is part of the signed string, so changing it changes X-TAI-ValidSign on later
        // requests.
        if (!mChannel.equals(channel) && !TextUtils.isEmpty(channel)) {
            mChannel = channel;
        }
    }

    /**
     * 设置客户端ID
     */
    public void setClientId(String clientId) {
        LogUtils.i(TAG, "mClientId=" + mClientId + ", clientId=" + clientId);
        if (!mClientId.equals(clientId) && !TextUtils.isEmpty(clientId)) {
            mClientId = clientId;
        }
    }

    /**
     * 设备唯一标识id
     */
    public void setDeviceId(String deviceId) {
        LogUtils.i(TAG, "mDeviceId=" + mDeviceId + ", deviceId=" + deviceId);
        if (!mDeviceId.equals(deviceId) && !TextUtils.isEmpty(deviceId)) {
            mDeviceId = deviceId;
        }
    }

    /**
     * 车辆唯一标识id
     */
    public void setVehicleId(String vehicleId) {
        LogUtils.i(TAG, "mVehicleId=" + mVehicleId + ", vehicleId=" + vehicleId);
        if (!mVehicleId.equals(vehicleId) && !TextUtils.isEmpty(vehicleId)) {
            mVehicleId = vehicleId;
        }
    }

    /**
     * 微信用户唯一标识id
     */
    public void setWeCarId(String wecarId) {
        LogUtils.i(TAG, "mWeCarId=" + mWecarId + ", wecarId=" + wecarId);
        if (!mWecarId.equals(wecarId) && !TextUtils.isEmpty(wecarId)) {
            mWecarId = wecarId;
        }
    }
}
