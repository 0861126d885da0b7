/*
 * Holds one speech-semantics result as Gson binds it from JSON, and answers questions about it
 * through getters that fall back between overlapping fields. When the nested semantic object is
 * present, it supplies domain, intent, query and session completion; otherwise the flat service,
 * operation and text fields are used, and the session counts as complete. Slot queries walk the
 * semantic slot list in order. Select-result and by-name lookups return from the first matching
 * slot, while the find methods gather every slot of one kind into a map keyed by slot type. The
 * data and common_card payloads stay generic, so the caller picks their types at parse time.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SemanticData<T, W> {

    private static final String TAG = "SemanticData";

    @SerializedName("bCloudResult")
    private boolean mIsCloudResult;
    /**
     * 用于判断是否被本地唤醒，true为是，false为否
     */
    @SerializedName("is_wakeup")
    private boolean mIsWakeup = false;
    @SerializedName("text")
    private String mText;
    @SerializedName("tips")
    private String mTips;
    @SerializedName("speak_tips")
    private String mSpeakTips;
    @SerializedName("service")
    private String mService;
    @SerializedName("operation")
    private String mOperation;
    @SerializedName("answer")
    private String mAnswer;
    /**
     * When non-null, this block overrides the flat service, operation and text fields in
     * getDomain, getIntent and getQuery, and it is the only source of slots.
     */
    @SerializedName("semantic")
    private SemanticBean mSemantic;
    @SerializedName("semantic_json")
    private SemanticJson mSemanticJson;
    @SerializedName("data")
    private T mData;
    @SerializedName("common_card")
    private W mCommonCard;


    /**
     * 获得当前会话是否结束
     *
     * @return
     */
    public boolean isSessionComplete() {
        // A flat result with no semantic block always reports the session as finished.
        if (mSemantic != null) {
            return mSemantic.isSessionComplete();
        }

        return true;
    }

    public boolean isWakeup() {
        return mIsWakeup;
    }

    /**
     * 获取本次交互领域
     *
     * @return 一组相互关联的意图的集合
     */
    public String getDomain() {
        if (mSemantic != null) {
            return mSemantic.getDomain();
        }

        return mService;
    }

    /**
     * 获取本次交互意图
     *
     * @return 分为请求类意图和确认类意图
     */
    public String getIntent() {
        if (mSemantic != null) {
            return mSemantic.getIntent();
        }

        return mOperation;
    }

    /**
     * 获取用户query
     *
     * @return 用户query
     */
    public String getQuery() {
        if (mSemantic != null) {
            return mSemantic.getQuery();
        }

        return mText;
    }

    public String getTips() {
        // Falls back to the answer when tips are null or empty; e.g. tips "" and answer "ok" give
        // "ok".
        return TextUtils.isEmpty(mTips) ? mAnswer : mTips;
    }

    public String getSpeakTips() {
        // Chains through getTips, so the effective order is speak_tips, then tips, then answer.
        return TextUtils.isEmpty(mSpeakTips) ? getTips() : mSpeakTips;
    }

    /**
     * Prefers answer, then falls back through getSpeakTips to speak_tips and tips; e.g. answer
     * null, speak_tips null and tips "hi" give "hi". When all three are empty, the empty or null
     * answer value comes back.
     */
    public String getAnswer() {
        String answer = mAnswer;
        if (TextUtils.isEmpty(answer)) {
            answer = getSpeakTips();
        }
        if (TextUtils.isEmpty(answer)) {
            answer = getTips();
        }
        return answer;
    }

    public boolean isCloudResult() {
        return mIsCloudResult;
    }

    public SemanticJson getSemanticJson() {
        return mSemanticJson;
    }

    public T getData() {
        return mData;
    }

    public W getCommonCard() {
        return mCommonCard;
    }

    /**
     * Returns the index from the first slot that carries a select result, or -1 when there is
     * none. A missing slot list is treated as empty.
     */
    public int getSelectResultIndex() {
        // -1 doubles as the not-found value, so a stored index of -1 cannot be told apart from a
        // missing one.
        if (mSemantic == null) {
            return -1;
        } else {
            // No name filter applies here: the first slot carrying any select result wins, and any
            // later select results are ignored.
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.getSelectResult() != null) {
                    return slot.getSelectResult().getIndex();
                }
            }

            LogUtils.d(TAG, "getSelectResultIndex can't find");
        }
        return -1;
    }

    /**
     * Uses the same first-match walk as getSelectResultIndex and returns -1 when nothing is found.
     */
    public int getSelectResultType() {
        if (mSemantic == null) {
            return -1;
        } else {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.getSelectResult() != null) {
                    return slot.getSelectResult().getType();
                }
            }

            LogUtils.d(TAG, "getSelectResultType can't find");
        }
        return -1;
    }

    /**
     * Returns "" rather than null when there is no semantic object or no select result, but passes
     * through whatever value the first select result holds.
     */
    public String getSelectResultValue() {
        if (mSemantic == null) {
            return "";
        } else {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.getSelectResult() != null) {
                    return slot.getSelectResult().getValue();
                }
            }

            LogUtils.d(TAG, "getSelectResultValue can't find");
        }
        return "";
    }

    /**
     * false covers both "no select result" and "a select result whose all-no flag is false"; the
     * caller cannot tell the two apart.
     */
    public boolean getSelectResultAllNo() {
        if (mSemantic == null) {
            return false;
        } else {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.getSelectResult() != null) {
                    return slot.getSelectResult().getAllNo();
                }
            }

            LogUtils.d(TAG, "getSelectResultAllNo can't find");
        }
        return false;
    }

    /**
     * Unlike the scalar variants, this reports not-found as null, so callers must null-check the
     * array.
     */
    public int[] getSelectResultIndexes() {
        if (mSemantic == null) {
            return null;
        } else {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.getSelectResult() != null) {
                    return slot.getSelectResult().getIndexes();
                }
            }

            LogUtils.d(TAG, "getSelectResultIndexes can't find");
        }
        return null;
    }

    /**
     * Builds a new list on each call, empty when the semantic block or its slots are absent.
     * Adding or removing entries leaves the parsed slot list unchanged, although the Slot objects
     * themselves are shared.
     */
    public List<Slot> getSlots() {
        List<Slot> array = new ArrayList<>();
        if (mSemantic != null && mSemantic.getSlots() != null) {
            array.addAll(mSemantic.getSlots());
        }
        return array;
    }

    public Map<String, Slot.Date> findDates() {
        Map<String, Slot.Date> map = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isDate()) {
                    // Keys by slot type, so when two date slots share a type the later one
                    // overwrites the earlier; e.g. two such slots leave a map of size 1.
                    map.put(slot.getType(), slot.getDateValue());
                }
            }
        }
        LogUtils.d(TAG, "findDates size = " + map.size());
        return map;
    }

    /**
     * Uses the same keying and later-wins overwrite rule as findDates, restricted to entity slots.
     */
    public Map<String, Slot.Entity> findEntities() {
        Map<String, Slot.Entity> map = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isEntity()) {
                    map.put(slot.getType(), slot.getEntity());
                }
            }
        }
        LogUtils.d(TAG, "findEntities size = " + map.size());
        return map;
    }

    /**
     * Uses the same keying and overwrite rule as findDates, restricted to location slots.
     */
    public Map<String, Slot.Location> findLocations() {
        Map<String, Slot.Location> map = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isLocation()) {
                    map.put(slot.getType(), slot.getLocation());
                }
            }
        }
        LogUtils.d(TAG, "findLocations size = " + map.size());
        return map;
    }

    /**
     * Uses the same keying and overwrite rule as findDates, restricted to number slots.
     */
    public Map<String, Slot.Number> findNumbers() {
        Map<String, Slot.Number> map = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isNumber()) {
                    map.put(slot.getType(), slot.getNumber());
                }
            }
        }
        LogUtils.d(TAG, "findNumbers size = " + map.size());
        return map;
    }

    /**
     * Uses the same keying and overwrite rule as findDates, restricted to unit slots.
     */
    public Map<String, Slot.Unit> findUnits() {
        Map<String, Slot.Unit> map = new HashMap<>();
        if (mSemantic != null) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.isUnit()) {
                    map.put(slot.getType(), slot.getUnit());
                }
            }
        }
        LogUtils.d(TAG, "findUnits size = " + map.size());
        return map;
    }

    public String getDateByName(String name) {
        LogUtils.d(TAG, "getDateByName name = " + name);
        // An empty or null name or a missing semantic block returns "" without scanning; otherwise
        // the date of the first slot whose hasValue(name) is true is returned.
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getDate();
                }
            }

            LogUtils.d(TAG, "getDateByName can't find");
        }
        return "";
    }

    /**
     * Uses the same first-match walk as getDateByName and returns that slot's city, or "".
     */
    public String getCityByName(String name) {
        LogUtils.d(TAG, "getCityByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getCity();
                }
            }

            LogUtils.d(TAG, "getCityByName can't find");
        }
        return "";
    }

    /**
     * Uses the same first-match walk as getDateByName and returns that slot's integer text, or "".
     */
    public String getIntegerByName(String name) {
        LogUtils.d(TAG, "getIntegerByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getInteger();
                }
            }

            LogUtils.d(TAG, "getDateByName can't find");
        }
        return "";
    }

    /**
     * Uses the same first-match walk as getDateByName and returns that slot's entity text, or "".
     */
    public String getEntityTextByName(String name) {
        LogUtils.d(TAG, "getEntityTextByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getEntityText();
                }
            }

            LogUtils.d(TAG, "getEntityTextByName can't find");
        }
        return "";
    }

    /**
     * Returns null rather than an empty list when the name is empty or no slot matches.
     */
    public List<String> getAllEntityTextByName(String name) {
        LogUtils.d(TAG, "getEntityTextByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getAllEntityText();
                }
            }

            LogUtils.d(TAG, "getEntityTextByName can't find");
        }
        return null;
    }

    /**
     * Uses the same first-match walk as getDateByName and returns the matching slot's original
     * text, or "".
     */
    public String getOriginalTextByName(String name) {
        LogUtils.d(TAG, "getOriginalTextByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getOriginalText();
                }
            }

            LogUtils.d(TAG, "getOriginalTextByName can't find");
        }
        return "";
    }

    /**
     * Not-found is reported as -1; otherwise the matching slot's confirm value is returned as is.
     */
    public int getConfirmByName(String name) {
        LogUtils.d(TAG, "getConfirmByName name = " + name);
        if (mSemantic != null && !TextUtils.isEmpty(name)) {
            for (Slot slot : mSemantic.getSlots()) {
                if (slot.hasValue(name)) {
                    return slot.getConfirm().getValue();
                }
            }

            LogUtils.d(TAG, "getDateByName can't find");
        }
        return -1;
    }

    /**
     * Returns the raw tips, without the answer fallback that getTips applies.
     */
    public String getRealTips() {
        return mTips;
    }

    @Keep
    public static class SemanticJson {

        @SerializedName("status")
        private Status mStatus;

        public Status getStatus() {
            return mStatus;
        }
    }

    @Keep
    public static class Status {

        @SerializedName("code")
        private int mCode;
        @SerializedName("msg")
        private String mMsg;


        public int getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    @Keep
    public static class SemanticBean {

        @SerializedName("domain")
        private String mDomain;
        @SerializedName("intent")
        private String mIntent;
        @SerializedName("query")
        private String mQuery;
        @SerializedName("slots")
        private List<Slot> mSlots;
        /**
         * Gson leaves this false when session_complete is absent, whereas SemanticData treats a
         * missing semantic block as complete.
         */
        @SerializedName("session_complete")
        private boolean mSessionComplete;

        public boolean isSessionComplete() {
            return mSessionComplete;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getIntent() {
            return mIntent;
        }

        public String getQuery() {
            return mQuery;
        }

        public List<Slot> getSlots() {
            // A missing slots array yields a fresh empty list, which lets every loop in
            // SemanticData iterate without a null check; otherwise the stored list itself is
            // returned.
            return mSlots == null ? new ArrayList<Slot>() : mSlots;
        }

    }
}
