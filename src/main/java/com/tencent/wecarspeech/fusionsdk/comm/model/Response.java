/*
 * Response carries an integer result code and an arbitrary result value from one side of an atomic
 * call to the other inside an Android Bundle. The sender builds one with
 * addResponseString2Bundle(int, Object), which serializes it to JSON and stores it under the
 * "atomic_invoke_result" key. The receiver rebuilds it with getResponseFromBundle and then reads
 * the value through one of the typed getters, which convert the parsed value instead of assuming
 * its original Java type. getResponseCodeMsg turns the code into display text.
 */
package com.tencent.wecarspeech.fusionsdk.comm.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.util.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回信息封装类
 */

public class Response implements Serializable {
    private static final String TAG = "Response";
    /**
     * The JSON keys are "resultCode" and "resultValue", not the field names, and both ends of the
     * Bundle exchange depend on them. When the JSON has no resultCode, the code read back is
     * CODE_PACKAGE_NOT_EXIST (-7) rather than 0, because this initializer and the no-arg
     * constructor both set it.
     */
    @SerializedName("resultCode")
    private int mResultCode = CODE_PACKAGE_NOT_EXIST;
    @SerializedName("resultValue")
    private Object mResultValue;

    /**
     * Success is 0 and every failure code is negative, from -1 to -10; a new code also needs an
     * entry in getResponseCodeMsg or it shows as unknown.
     */
    public static final int CODE_SUCCESS = 0;//调用成功
    public static final int CODE_API_IMPLEMENTATION_NOT_ALIVE = -1;//接口没实现
    public static final int CODE_API_NOT_EXIST = -2;//接口不存在
    public static final int CODE_API_PARAMETER_ERROR = -3;//接口参数错误
    public static final int CODE_API_INVOKE_FAILED = -4;//接口调用失败
    public static final int CODE_ARKSERVER_NOT_CONNECTED = -5;//ArkServer未连接
    public static final int CODE_TIME_OUT = -6;//超时
    public static final int CODE_PACKAGE_NOT_EXIST = -7;//不存在
    public static final int CODE_INVOKE_ATOMIC_ABILITY_TIMEOUT = -8;//atomic调用超时时间
    public static final int CODE_INIT_FAILED = -9;//初始化失败
    public static final int CODE_LAUNCH_CLIENT_FAILED = -10;//拉起目标应用失败

    /**
     * Private, so outside code only gets instances through addResponseString2Bundle(int, Object)
     * or through deserialization.
     */
    private Response(int resultCode, Object resultValue) {
        mResultCode = resultCode;
        mResultValue = resultValue;
    }

    /**
     * Used by Gson so that a missing result code keeps the field default.
     */
    private Response() {
        this(CODE_PACKAGE_NOT_EXIST, null);
    }

    /**
     * 添加值到bundile中
     *
     * @param bundle bundle结构
     * @param value  需要添加的值
     */
    public static Bundle addResponseString2Bundle(Bundle bundle,
                                                  String value) {
        // A null bundle is replaced by a new one, so callers must use the returned bundle rather
        // than the argument.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // getResponseFromBundle reads this same key, and writing it again replaces any earlier
        // result in the bundle.
        bundle.putString("atomic_invoke_result", value);
        return bundle;
    }

    /**
     * 获取错误信息文本
     */
    public static String getResponseCodeMsg(Response response) {
        if (response == null) {
            return "Response为null";
        }
        // The code-to-text table is rebuilt on every call.
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(CODE_SUCCESS, "成功");
        sparseArray.append(CODE_API_IMPLEMENTATION_NOT_ALIVE, "原子能力模块未注册");
        sparseArray.append(CODE_API_NOT_EXIST, "原子能力不存在");
        sparseArray.append(CODE_API_PARAMETER_ERROR, "参数错误");
        sparseArray.append(CODE_API_INVOKE_FAILED, "调用失败");
        sparseArray.append(CODE_ARKSERVER_NOT_CONNECTED, "未连接上ArkServer");
        sparseArray.append(CODE_TIME_OUT, "超时");
        sparseArray.append(CODE_PACKAGE_NOT_EXIST, "目标包不存在");
        sparseArray.append(CODE_INVOKE_ATOMIC_ABILITY_TIMEOUT, "原子能力执行超时");
        sparseArray.append(CODE_INIT_FAILED, "相关初始化失败");
        sparseArray.append(CODE_LAUNCH_CLIENT_FAILED, "启动目标应用失败");

        // SparseArray.get returns null for a code with no entry, for example -11, which falls
        // through to the unknown-code text below.
        String msg = sparseArray.get(response.mResultCode);
        if (TextUtils.isEmpty(msg)) {
            msg = "未知";
        }

        return msg;
    }

    /**
     * 获取bundle中的返回值
     */
    public static Response getResponseFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The result is whatever GsonUtils yields for the stored string; a bundle without the key
        // passes null to it.
        Response response = GsonUtils.fromJson(bundle.getString("atomic_invoke_result"), Response.class);
        return response;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Object getResultValue() {
        return mResultValue;
    }

    /**
     * 获取返回值，boolean型
     */
    public boolean getResultValueAsBoolean() throws ClassCastException, NullPointerException {
        // Unboxing throws NullPointerException when the value is null and ClassCastException when
        // it is not a Boolean.
        return (boolean) mResultValue;
    }

    /**
     * 获取返回值，int型
     */
    public int getResultValueAsInt() throws ClassCastException, NullPointerException {
        // Going through Number accepts any numeric type the parse produced; a value of 2.7 is
        // truncated to 2.
        return ((Number) mResultValue).intValue();
    }

    /**
     * 获取返回值，转换成類對象
     */
    public <T> T getResultValueAsClassObject(Class<T> list) throws Exception {
        // A String value is taken as JSON text and parsed as-is; any other value, such as a parsed
        // map, is serialized again and then parsed into the target class.
        String json = null;
        if (mResultValue instanceof String) {
            json = (String) mResultValue;
        } else {
            json = GsonUtils.toJson(mResultValue);
        }
        T obj = GsonUtils.fromJson(json, list);
        return obj;
    }

    /**
     * 获取返回值，转换成List
     */
    public <T> List<T> getResultValueAsList(Class<T> list) throws Exception {
        // Failures yield an empty or partial list instead of an exception: a null or non-list
        // value gives an empty list, and elements converted before a failing one are kept.
        List<T> res = new ArrayList<T>();
        try {
            List<Object> original = (List<Object>) mResultValue;
            for (Object obj : original) {
                // Each element makes its own JSON round trip to become an instance of the target
                // class.
                res.add(GsonUtils.fromJson(GsonUtils.toJson(obj), list));
            }
        } catch (Exception e) {
            Log.e(TAG, "getResultValueAsList, has exception:" + e);
        }
        return res;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mResultCode=" + mResultCode +
                ", mResultValue=" + mResultValue +
                '}';
    }

    /**
     * 使用错误码和返回值构造bundle
     */
    public static Bundle addResponseString2Bundle(int resultCode, Object resultValue) {

        // Passing null makes the overload create a fresh Bundle.
        return addResponseString2Bundle(null,
                GsonUtils.toJson(new Response(resultCode, resultValue)));
    }
}
