/*
 * Keeps the user's consent flags in one cached PermissionPrivacy object: data collection,
 * personalised recommendation, and the last personalisation choice for the DailyTingTing and
 * SceneRadio pages. The object is loaded once and saved as JSON under a single preference key.
 * Every update method changes that cached object in place and then passes it to update(). update()
 * saves it, reassigns the cache and calls the registered listeners. After construction, reads
 * never touch storage; they return fields of the cached object.
 */
package com.tencent.wecarflow;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.PermissionPrivacy;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SpUtils;

import java.util.LinkedList;
import java.util.List;

public enum PermissionPrivacyManager {
    /**
     * The single enum constant makes the manager a process-wide singleton. Its constructor runs on
     * first access to INSTANCE, so the stored data is read at that moment and never again.
     */
    INSTANCE();
    private static final String TAG = "PermissionPrivacyManager";
    /**
     * Listeners are kept in registration order. add() does not check for duplicates, so a listener
     * registered twice is called twice. update() iterates this list, so a callback must not
     * register or unregister listeners while it runs.
     */
    private List<PermissionPrivacyChangedListener> listeners = new LinkedList<>();
    private static final String SP_KEY_PERMISSION_PRIVACY =  "setting_permission_privacy";
    private static final String SP_FILE_NAME_PERMISSION_PRIVACY =  "setting_permission_privacy";
    /**
     * Never null after construction, because initPermissionPrivacy() falls back to defaults on
     * every failure path.
     */
    private PermissionPrivacy mPrivacy = null;

    private PermissionPrivacyManager() {
        mPrivacy = initPermissionPrivacy();
    }

    /**
     * Builds the first-run state with all four flags true and saves it at once, so the next start
     * finds stored JSON instead of building defaults again.
     */
    private PermissionPrivacy createDefaultPermissionPrivacyAndSave() {
        PermissionPrivacy privacyLocal = new PermissionPrivacy();
        privacyLocal.setDataCollectionStatus(true);
        privacyLocal.setIndividuationStatus(true);

        PermissionPrivacy.DailyTingTingPermissionPrivacy dailyTingTing = new PermissionPrivacy.DailyTingTingPermissionPrivacy();
        dailyTingTing.setLastIndividuationStatus(true);
        privacyLocal.setDailyTingTing(dailyTingTing);

        PermissionPrivacy.SceneRadioPermissionPrivacy sceneRadio =
                new PermissionPrivacy.SceneRadioPermissionPrivacy();
        sceneRadio.setLastIndividuationStatus(true);
        privacyLocal.setSceneRadio(sceneRadio);

        SpUtils.putString(SP_FILE_NAME_PERMISSION_PRIVACY, SP_KEY_PERMISSION_PRIVACY, GsonUtils.convert2String(privacyLocal));
        return privacyLocal;
    }

    /**
     * Falls back to defaults, and overwrites the stored value with them, in three cases: the key
     * is missing or empty, parsing returns null, or parsing throws.
     */
    private PermissionPrivacy initPermissionPrivacy() {
        PermissionPrivacy privacyLocal = null;
        String data = SpUtils.getString(SP_FILE_NAME_PERMISSION_PRIVACY,
                SP_KEY_PERMISSION_PRIVACY, null);
        if (TextUtils.isEmpty(data)) {
            //本地默认值为true
            privacyLocal = createDefaultPermissionPrivacyAndSave();
            return  privacyLocal;
        }
        // Catching Throwable means malformed stored JSON resets every flag to true instead of
        // making the singleton's construction fail.
        try {
            privacyLocal = GsonUtils.convert2Object(data, PermissionPrivacy.class);
            if(privacyLocal == null) {
                privacyLocal = createDefaultPermissionPrivacyAndSave();
            }
        } catch (Throwable e) {
            //本地默认值为true
            privacyLocal = createDefaultPermissionPrivacyAndSave();
        }
        return  privacyLocal;
    }

    public interface PermissionPrivacyChangedListener {
        void onPermissionPrivacyChanged(boolean dataCollectionStatus, boolean individuationStatus);
    }

    public void registerPermissionPrivacyChangedListener(PermissionPrivacyChangedListener listener) {
        if(listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry, so a listener that was added twice stays registered
     * once.
     */
    public void unregisterPermissionPrivacyChangedListener(PermissionPrivacyChangedListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取当前数据收集授权情况
     */
    public boolean currentDataCollectionStatus() {
        return getPermissionPrivacy().isDataCollectionStatus();
    }

    /**
     * 获取当前个性化推荐授权情况
     */
    public boolean currentIndividuationStatus() {
        return getPermissionPrivacy().isIndividuationStatus();
    }

    /**
     * 获取上一次每日听听页个性化授权情况
     */
    public boolean lastDailyTingTingPermissionPrivacyStatus() {
        return getPermissionPrivacy().getDailyTingTing().isLastIndividuationStatus();
    }


    /**
     * 获取上一次场景电台页个性化授权情况
     */
    public boolean lastSceneRadioPermissionPrivacyStatus() {
        return getPermissionPrivacy().getSceneRadio().isLastIndividuationStatus();
    }

    /**
     * 获取当前授权信息
     */
    public PermissionPrivacy getPermissionPrivacy() {
        // Returns the live cached object, not a copy. If a caller changes it, later reads see the
        // change, but nothing is saved and no listener runs until update() is called.
        return mPrivacy;
    }

    /**
     * 修改当前每日听听页的个性化推荐授权情况
     */
    public void updateDailyTingTingPermissionPrivacyStatus(boolean status) {
        // The nested page object is changed in place. Listeners still receive only the two
        // top-level flags, so they are called even though neither of those values changed.
        final PermissionPrivacy oldPrivacy = getPermissionPrivacy();
        PermissionPrivacy.DailyTingTingPermissionPrivacy dailyTingTingPermissionPrivacy =
                oldPrivacy.getDailyTingTing();
        dailyTingTingPermissionPrivacy.setLastIndividuationStatus(status);
        update(oldPrivacy);
    }

    /**
     * 更新场景电台页的个性化推荐授权情况
     */
    public void updateSceneRadioPermissionPrivacyStatus(boolean status) {
        final PermissionPrivacy oldPrivacy = getPermissionPrivacy();
        PermissionPrivacy.SceneRadioPermissionPrivacy sceneRadioPermissionPrivacy =
                oldPrivacy.getSceneRadio();
        sceneRadioPermissionPrivacy.setLastIndividuationStatus(status);
        update(oldPrivacy);
    }

    /**
     * 更新授权信息（只更新数据收集授权）
     */
    public void updateDataCollectionStatus(boolean status) {
        final PermissionPrivacy oldPrivacy = getPermissionPrivacy();
        oldPrivacy.setDataCollectionStatus(status);
        update(oldPrivacy);
    }

    /**
     * 更新个性化推荐授权情况
     */
    public void updateIndividuationStatus(boolean status) {
        final PermissionPrivacy oldPrivacy = getPermissionPrivacy();
        oldPrivacy.setIndividuationStatus(status);
        update(oldPrivacy);
    }

    /**
     * 更新数据收集授权和个性化推荐授权情况
     */
    public void updateDataCollectionAndIndividuationStatus(boolean dataCollectionStatus, boolean individuationStatus) {
        // Both flags are set before a single update() call, so each listener gets one callback
        // carrying both new values instead of two separate callbacks.
        final PermissionPrivacy oldPrivacy = getPermissionPrivacy();
        oldPrivacy.setIndividuationStatus(individuationStatus);
        oldPrivacy.setDataCollectionStatus(dataCollectionStatus);
        update(oldPrivacy);
    }

    /**
     * 保存授权信息并通知监听者
     */
    public void update(PermissionPrivacy newPrivacy) {
        LogUtils.info(TAG, "update");
        // A null argument is logged and otherwise ignored: nothing is saved, the cache keeps its
        // old object and no listener runs.
        if(newPrivacy == null) return;
        // The whole object is serialised, so the nested page flags are saved along with the
        // top-level ones. Saving happens before the cache is reassigned and listeners are called,
        // so a listener that reads the manager sees the new state.
        SpUtils.putString(SP_FILE_NAME_PERMISSION_PRIVACY, SP_KEY_PERMISSION_PRIVACY, GsonUtils.convert2String(newPrivacy));
        mPrivacy = newPrivacy;
        for(PermissionPrivacyChangedListener listener: listeners) {
            listener.onPermissionPrivacyChanged(newPrivacy.isDataCollectionStatus(),newPrivacy.isIndividuationStatus());
        }
    }
}
