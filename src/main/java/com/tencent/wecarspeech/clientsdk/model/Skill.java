/*
 * Represents a skill registered by type, with the callback that receives recognition results. The
 * constructors reject an empty type or a null callback through ExceptionCtrlManager, then give
 * each instance a random UUID as its id. Equality and hashing use only the type, so two skills of
 * the same type count as the same skill even though their ids differ. onSREvent forwards results
 * to the callback, or logs when none is set.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.enums.SkillType;
import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.interfaces.ISREventCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.UUID;

/**
 * 技能对象，按技能类型区分，识别结果通过回调返回。
 *
 * <p>特殊的Skill {@link #UNIVERSAL_SKILL} 表示全部技能。</p>
 */
@Keep
public class Skill {
    public static final String TAG = "Skill";

    /**
     * 全能的Skill
     */
    public static final String UNIVERSAL_SKILL = "*ALL*";


    @SerializedName("skillId")
    private String mSkillId;
    @SerializedName("skillType")
    private String mSkillType;
    /**
     * Transient, so Gson leaves the callback out when it serialises a Skill; only skillId and
     * skillType are written.
     */
    private transient ISREventCallback mCallback;

    public Skill(String skillType) {
        this(skillType, null);
    }

    public Skill(String skillType, ISREventCallback callback) {
        // Validation reports through ExceptionCtrlManager; if that call returns, the early return
        // leaves type, callback and id all null.
        if (TextUtils.isEmpty(skillType)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("skill cannot be null"));
            return;
        }

        if (callback == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("callback cannot be null"));
            return;
        }

        this.mSkillType = skillType;
        this.mCallback = callback;
        // A fresh UUID on every construction, so ids are unique per instance and never derived
        // from the type.
        this.mSkillId = UUID.randomUUID().toString();
    }


    /**
     * Uses the enum constant's name as the type string.
     */
    public Skill(SkillType skillType, ISREventCallback callback) {
        this(skillType.name(), callback);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        Skill other = (Skill) obj;
        // Compares types only and ignores mSkillId; a skill whose type is null equals nothing but
        // itself.
        return mSkillType != null && mSkillType.equals(other.mSkillType);
    }

    /**
     * 获取唯一id
     *
     * @return skillId
     */
    public String getSkillId() {
        return mSkillId;
    }

    /**
     * 获取技能类型
     *
     * @return skillType
     */
    public String getSkillType() {
        return mSkillType;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Consistent with equals because it hashes only the type; a null type gives 17 * 31 = 527.
        result = 31 * result + (mSkillType == null ? 0 : mSkillType.hashCode());
        return result;
    }

    /**
     * 语音识别回调
     *
     * @param sessionId 会话id
     * @param result    语音识别结果
     * @param error     错误码
     */
    public void onSREvent(long sessionId, String result, int error) {
        // A null callback is logged rather than thrown, so events for a skill built without one
        // are dropped quietly.
        if (mCallback != null) {
            mCallback.onSREvent(sessionId, result, error);
        } else {
            LogUtils.d(TAG, "onSREvent , callback == null");
        }
    }

    public void setmCallback(ISREventCallback mCallback) {
        this.mCallback = mCallback;
    }
}
