/*
 * Holds echo-cancellation and noise-reduction settings and converts them to and from a flat JSON
 * object under six fixed keys. Each scheme code in mType is an algorithm base plus a region: for
 * example, TYPE_DOUBLE_TENCENT 22 is ECNR_TENCENT 20 plus REGION_DOUBLE 2, and isTencentEcnr
 * relies on this by checking the tens digit. The fields are volatile, so each one is seen across
 * threads, but a group of setter calls is not applied atomically.
 */
package com.tencent.wecarintraspeech.server.ecnradapter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: Ecnr适配器使用的回声消除配置
 */
@Keep
public class EcnrConfig implements IJsonBean {
    // 不进行回声消除
    public static final int TYPE_SINGLE_NOECNR = 41;
    // 双区域，自定义回声消除算法
    public static final int TYPE_DOUBLE_CUSTOM = 32;
    // 单区域，自定义回声消除算法
    public static final int TYPE_SINGLE_CUSTOM = 31;
    // 双区域，腾讯回声消除算法
    public static final int TYPE_DOUBLE_TENCENT = 22;
    // 单区域，腾讯回声消除算法
    public static final int TYPE_SINGLE_TENCENT = 21;
    // 双区域，系统内置回声消除算法
    public static final int TYPE_DOUBLE_SYSTEM = 12;
    // 单区域，系统内置回声消除算法
    public static final int TYPE_SINGLE_SYSTEM = 11;
    // 未进行算法初始化
    public static final int TYPE_UNKNOWN = -1;

    // 单区域回声消除
    public static final int REGION_SINGLE = 1;
    // 双区域回声消除
    public static final int REGION_DOUBLE = 2;

    // 不进行回声消除
    public static final int ECNR_NOECNR = 40;

    // 使用系统的回声消除
    public static final int ECNR_SYSTEM = 10;

    // 腾讯的回声消除算法
    public static final int ECNR_TENCENT = 20;

    // 自定义回声消除算法
    public static final int ECNR_CUSTOM = 30;

    /**
     * 回声消除等级
     */
    public static final int AEC_LEVEL_NO_AEC = 0;
    /**
     * Levels are numbered in order, from AEC_LEVEL_NO_AEC 0 up to AEC_LEVEL_GOOD_AEC 3.
     */
    public static final int AEC_LEVEL_WEAK_AEC = 1;
    public static final int AEC_LEVEL_NORMAL_AEC = 2;
    public static final int AEC_LEVEL_GOOD_AEC = 3;

    /**
     * 回声消除加噪声抑制的方案号
     */
    private volatile int mType;

    /**
     * 噪声抑制模式
     */
    private volatile int mNoiseReduceMode;

    /**
     * 回声消除的区域，默认双区域
     */
    private volatile int mRegion = REGION_DOUBLE;

    /**
     * 是否支持dsp降噪
     */
    private volatile boolean mIsDspReducer = false;

    /**
     * 参考通道数量
     */
    private volatile int mRefNum;

    /**
     * 回声消除等级
     */
    private volatile int mAecLevel;

    private static final String KEY_NOISE_REDUCE_MODE = "noiseReduceMode";

    private static final String KEY_REGION = "region";

    private static final String KEY_AEC_LEVEL = "aecLevel";

    private static final String KEY_TYPE = "type";

    private static final String KEY_REF_NUM = "refNum";

    private static final String KEY_DSP_REDUCER = "dspReducer";

    /**
     * Returns null only for null or empty input. Any JSONException, whether from malformed text or
     * a missing key, still returns the object built so far.
     */
    public static EcnrConfig parseFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        EcnrConfig ecnrConfig = null;
        try {
            ecnrConfig = new EcnrConfig();
            JSONObject jsonObject = new JSONObject(json);
            // Keys are read in this order, and the first failure stops the rest. With "refNum"
            // missing, region, type and noise mode are set while refNum, aecLevel and dspReducer
            // keep 0, 0 and false. Malformed text leaves every default, including REGION_DOUBLE.
            ecnrConfig.setRegion(jsonObject.getInt(KEY_REGION));
            ecnrConfig.setType(jsonObject.getInt(KEY_TYPE));
            ecnrConfig.setNoiseReduceMode(jsonObject.getInt(KEY_NOISE_REDUCE_MODE));
            ecnrConfig.setRefNum(jsonObject.getInt(KEY_REF_NUM));
            ecnrConfig.setAecLevel(jsonObject.getInt(KEY_AEC_LEVEL));
            ecnrConfig.setDspReducer(jsonObject.getBoolean(KEY_DSP_REDUCER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ecnrConfig;
    }

    public Integer getAecLevel() {
        return mAecLevel;
    }

    public Integer getNoiseReduceMode() {
        return mNoiseReduceMode;
    }

    public int getRefNum() {
        return mRefNum;
    }

    public int getRegion() {
        return mRegion;
    }

    public int getType() {
        return mType;
    }

    public boolean isDspReducer() {
        return mIsDspReducer;
    }

    public boolean isTencentEcnr() {
        // Integer division keeps the tens digit: 21 and 22 give 2 and return true, while 31 gives
        // 3 and TYPE_UNKNOWN -1 gives 0, both returning false.
        return mType / 10 == 2;
    }

    public void setAecLevel(Integer aecLevel) {
        mAecLevel = aecLevel;
    }

    public void setDspReducer(boolean dspReducer) {
        mIsDspReducer = dspReducer;
    }

    public void setNoiseReduceMode(Integer noiseReduceMode) {
        mNoiseReduceMode = noiseReduceMode;
    }

    public void setRefNum(int refNum) {
        mRefNum = refNum;
    }

    public void setRegion(int region) {
        mRegion = region;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toJsonString() {
        // Writes the same six keys that parseFromJson reads, so the output parses back to the same
        // field values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, mType);
            jsonObject.put(KEY_NOISE_REDUCE_MODE, mNoiseReduceMode);
            jsonObject.put(KEY_REGION, mRegion);
            jsonObject.put(KEY_REF_NUM, mRefNum);
            jsonObject.put(KEY_AEC_LEVEL, mAecLevel);
            jsonObject.put(KEY_DSP_REDUCER, mIsDspReducer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Prefixes Object's hashCode, which this class does not override, to tell instances apart
        // in logs; noise mode and the dsp flag are not printed.
        return hashCode() +
                " mType : " + mType +
                ", mRegion : " + mRegion +
                " , mRefNum : " + mRefNum +
                " , mAecLevel : " + mAecLevel;
    }

    /**
     * The other fields keep their defaults: type 0, REGION_DOUBLE, refNum 0 and dspReducer false.
     */
    public EcnrConfig(int noiseReduceMode, int aecLevel) {
        mNoiseReduceMode = noiseReduceMode;
        mAecLevel = aecLevel;
    }

    public EcnrConfig() {
    }
}
