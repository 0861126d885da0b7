/*
 * Keeps a client's wake-up scenes in memory and lets callers add or remove scenes and their
 * wake-up events. It holds one optional current scene, a system scene and an app scene that exist
 * from construction, and a concurrent set of sub and high-priority scenes. Lookups by id search
 * the sub set first, then the current scene, then the app scene, then the system scene. Bad input
 * is reported through ExceptionCtrlManager.throwException, after which each method returns "",
 * false or nothing in case that call returns. An exclusive sub scene disables the current scene
 * while it is registered, and unregisterSubWakeupScene re-enables it.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSceneException;
import com.tencent.wecarspeech.clientsdk.model.SubWakeupScene;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SceneContainer {
    /**
     * Null until registerWakeupScene succeeds. Only one such scene can be held at a time.
     */
    private volatile WakeUpScene mSceneWakeup; //唤醒语场景
    /**
     * Created eagerly so getSceneById can call getSceneId on the system and app scenes without
     * null checks.
     */
    private volatile WakeUpScene mSystemWakeup = new WakeUpScene();
    private volatile WakeUpScene mAppWakeup = new WakeUpScene();
    //高优先级场景与子唤醒场景
    private volatile Set<SubWakeupScene> mSubSceneWakeupSet = Collections.newSetFromMap(new ConcurrentHashMap<SubWakeupScene, Boolean>());

    protected SceneContainer() {
    }


    protected WakeUpScene getAppWakeup() {
        return mAppWakeup;
    }

    /**
     * 根据场景ID查找场景
     */
    public WakeUpScene getSceneById(String sceneId) {
        // The first match wins in the order sub set, current scene, app scene, system scene. For
        // example, a sub scene sharing an id with the app scene hides the app scene from every
        // register and unregister call that takes a sceneId.
        for (WakeUpScene wakeUpScene : mSubSceneWakeupSet) {
            if (wakeUpScene.getSceneId().equals(sceneId)) {
                return wakeUpScene;
            }
        }
        if (mSceneWakeup != null) {
            // Copied into a local so the null check and the id comparison use the same object,
            // even if another thread clears the volatile field in between.
            WakeUpScene wakeupScene = mSceneWakeup;
            if (wakeupScene.getSceneId().equals(sceneId)) {
                return wakeupScene;
            }
        }
        if (mAppWakeup.getSceneId().equals(sceneId)) {
            return mAppWakeup;
        }
        if (mSystemWakeup.getSceneId().equals(sceneId)) {
            return mSystemWakeup;
        }
        return null;
    }

    protected WakeUpScene getSceneWakeup() {
        return mSceneWakeup;
    }

    /**
     * Returns the live set, not a copy, so changes made by callers alter what getSceneById and the
     * unregister methods see.
     */
    public Set<SubWakeupScene> getSubSceneWakeupSet() {
        return mSubSceneWakeupSet;
    }

    public WakeUpScene getSystemWakeup() {
        return mSystemWakeup;
    }

    /**
     * 注册自定义应用唤醒事件
     */
    public void registerAppWakeupEvent(@NonNull WakeUpEvent event) {
        if (event == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("event cannot be null"));
            return;
        }
        mAppWakeup.addWakeupEvent(event);
    }

    /**
     * 注册高优先级场景
     *
     * @return 返回一个场景ID
     */
    public String registerHighPriorityScene(@NonNull SubWakeupScene subWakeupScene) {
        // Unlike registerSubWakeupScene, this checks no super scene and never disables the current
        // scene, even for an exclusive entry.
        if (subWakeupScene == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("subWakeupScene cannot be null"));
            return "";
        }
        mSubSceneWakeupSet.add(subWakeupScene);
        return subWakeupScene.getSceneId();
    }

    /**
     * 注册场景唤醒事件
     */
    public boolean registerSceneWakeupEvent(@NonNull String sceneId, @NonNull WakeUpEvent wakeupEvent) {
        WakeUpScene wakeUpScene = getSceneById(sceneId);
        if (wakeUpScene == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("scene : " + sceneId + " does not exist"));
            return false;
        }

        wakeUpScene.addWakeupEvent(wakeupEvent);
        return true;
    }

    /**
     * 注册子唤醒场景，若当前场景不存在，注册会失败
     *
     * @return 返回子唤醒场景ID
     */
    public String registerSubWakeupScene(@NonNull SubWakeupScene subSceneWakeupSet) {
        if (subSceneWakeupSet == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("subWakeupScene cannot be null"));
            return "";
        }

        // The sub scene is accepted only if its super-scene id equals the current scene's id. If
        // it is exclusive, the current scene is disabled until unregisterSubWakeupScene removes
        // it.
        if (mSceneWakeup != null && mSceneWakeup.getSceneId().equals(subSceneWakeupSet.getSuperSceneId())) {
            mSubSceneWakeupSet.add(subSceneWakeupSet);
            if (subSceneWakeupSet.isExclusive()) {
                mSceneWakeup.disable();
            }
        } else {
            ExceptionCtrlManager.getInstance().throwException(new IllegalSceneException("super scene has already been unregistered!"));
            return "";
        }

        return subSceneWakeupSet.getSceneId();
    }

    /**
     * 注册系统唤醒事件
     */
    public void registerSysWakeupEvent(@NonNull WakeUpEvent wakeupEvent) {
        if (wakeupEvent == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("event cannot be null"));
            return;
        }
        mSystemWakeup.addWakeupEvent(wakeupEvent);
    }

    /**
     * 注册唤醒场景
     * 一个client采取单场景唤醒注册
     */
    public String registerWakeupScene(@NonNull WakeUpScene wakeUpScene) {
        // The existing-scene check runs before the null check, so passing null while a scene is
        // registered reports the "unregister former scene" error instead.
        if (mSceneWakeup != null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalSceneException("you should unregister former scene!"));
            return "";
        }

        if (wakeUpScene == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("scene cannot be null"));
            return "";
        } else {
            mSceneWakeup = wakeUpScene;
            return wakeUpScene.getSceneId();
        }
    }

    /**
     * 取消注册一个高优先级场景
     */
    public void unRegisterHighPriorityScene(@NonNull String subSceneId) {
        // Removes every entry with the given id but never re-enables the current scene, even if a
        // removed entry was exclusive.
        if (TextUtils.isEmpty(subSceneId)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }

        Iterator<SubWakeupScene> iterator = mSubSceneWakeupSet.iterator();
        while (iterator.hasNext()) {
            SubWakeupScene scene = iterator.next();
            if (subSceneId.equals(scene.getSceneId())) {
                iterator.remove();
            }
        }
    }


    /**
     * 移除所有注册过的子唤醒场景
     */
    public void unregisterAllSubWakeupScene() {
        // Clearing does not call enable on the current scene, so a scene disabled by an exclusive
        // sub scene stays disabled.
        mSubSceneWakeupSet.clear();
    }

    /**
     * 注销自定义唤醒事件
     */
    public void unregisterAppWakeupEvent(@NonNull String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("eventId cannot be null"));
            return;
        }
        mAppWakeup.removeWakeupEvent(eventId);
    }

    /**
     * 注销场景唤醒事件
     */
    public boolean unregisterSceneWakeupEvent(@NonNull String sceneId, @NonNull String eventId) {
        WakeUpScene sceneWakeup = getSceneById(sceneId);
        if (sceneWakeup == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("scene : " + sceneId + " does not exist"));
            return false;
        }

        sceneWakeup.removeWakeupEvent(eventId);
        return true;
    }

    /**
     * 注销子唤醒场景
     */
    public void unregisterSubWakeupScene(@NonNull String subSceneId) {
        if (TextUtils.isEmpty(subSceneId)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("sceneId cannot be null"));
            return;
        }

        if (mSubSceneWakeupSet.size() == 0) {
            return;
        }

        Iterator<SubWakeupScene> iterator = mSubSceneWakeupSet.iterator();
        while (iterator.hasNext()) {
            SubWakeupScene scene = iterator.next();
            if (subSceneId.equals(scene.getSceneId())) {
                iterator.remove();
                // Re-enabling happens only if the removed scene was exclusive and its super scene
                // is still the current scene; after a scene swap, the new scene is left untouched.
                if (scene.isExclusive() && mSceneWakeup != null && mSceneWakeup.getSceneId().equals(scene.getSuperSceneId())) {
                    mSceneWakeup.enable();
                }
            }
        }
    }

    /**
     * 注销系统唤醒事件
     */
    public void unregisterSysWakeupEvent(@NonNull String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("eventId cannot be null"));
            return;
        }
        mSystemWakeup.removeWakeupEvent(eventId);
    }

    /**
     * 注销唤醒场景
     */
    public void unregisterWakeupScene() {
        // The sub-scene set is left as it is, so old sub scenes remain findable by id. New sub
        // scenes are rejected until another scene is registered.
        mSceneWakeup = null;
    }

    /**
     * 注册场景唤醒事件
     */
    public boolean registerSceneWakeupEvent(@NonNull String sceneId, @NonNull Set<WakeUpEvent> eventSet) {
        // Set overload of registerSceneWakeupEvent: same lookup and failure handling, with all
        // events passed to the scene in one call.
        WakeUpScene sceneWakeup = getSceneById(sceneId);
        if (sceneWakeup == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("scene : " + sceneId + " does not exist"));
            return false;
        }

        sceneWakeup.addWakeupEvent(eventSet);
        return true;
    }

    /**
     * 注销场景唤醒事件
     */
    public boolean unregisterSceneWakeupEvent(@NonNull String sceneId, @NonNull Set<String> eventIdSet) {
        // Set overload of unregisterSceneWakeupEvent: it fails only when the scene id is unknown,
        // and returns true whether or not any of the given event ids were registered.
        WakeUpScene sceneWakeup = getSceneById(sceneId);
        if (sceneWakeup == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("scene : " + sceneId + " does not exist"));
            return false;
        }

        sceneWakeup.removeWakeupEvent(eventIdSet);
        return true;
    }
}
