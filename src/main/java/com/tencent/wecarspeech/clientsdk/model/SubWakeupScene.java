/*
 * Describes a second-level wakeup scene tied to the id of a first-level scene. It also carries an
 * exclusive flag and a priority. An empty parent id is reported through ExceptionCtrlManager; if
 * that call returns, the constructor stops before storing anything. The two-argument constructor
 * leaves priority at 0, which is NORMAL_PRIORITY.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;

/**
 * 二级唤醒场景
 */
@Keep
public class SubWakeupScene extends WakeUpScene {
    /**
     * The three priority levels run from 0 to 2, and a higher number means a higher priority; the
     * constructor does not range-check priority.
     */
    public final static int NORMAL_PRIORITY = 0;
    public final static int MEDIUM_PRIORITY = 1;
    public final static int HIGH_PRIORITY = 2;
    private String superSceneId;
    private boolean exclusive;
    private int priority;


    /**
     * 构造二级唤醒场景
     *
     * @param superSceneId 对应的一级唤醒场景id，不能为空
     * @param exclusive    唤醒识别时是否独占场景，true 独占，false 不独占
     */
    public SubWakeupScene(String superSceneId, boolean exclusive) {
        if (TextUtils.isEmpty(superSceneId)) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("superSceneId cannot be empty"));
            return;
        }
        this.superSceneId = superSceneId;
        this.exclusive = exclusive;
    }

    /**
     * 构造二级唤醒场景
     *
     * @param superSceneId  对应的一级唤醒场景id，不能为空
     * @param exclusive     唤醒识别时是否独占场景，true 独占，false 不独占
     * @param priority      优先级：NORMAL_PRIORITY、MEDIUM_PRIORITY、HIGH_PRIORITY
     */
    public SubWakeupScene(String superSceneId, boolean exclusive, int priority){
        this(superSceneId, exclusive);
        // Runs after the delegated constructor even when that one returned early on an empty id,
        // so priority can be set while superSceneId stays null.
        this.priority = priority;
    }


    public int getPriority() {
        return priority;
    }

    public String getSuperSceneId() {
        return superSceneId;
    }

    public boolean isExclusive() {
        return exclusive;
    }
}
