/*
 * Models one registered wake-up scene: a random UUID identity, a set of wake-up events that
 * detected words are matched against, a disable counter that decides whether the scene is active,
 * and an integer wake-up type assigned on first request. That type comes from a process-wide
 * counter and is remembered in a static map keyed by scene id, so any instance carrying the same
 * id resolves to the same number. Equality and hashing use only the scene id, so the event set can
 * change while the scene sits in hash-based collections.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 唤醒事件集合
 */
@Keep
public class WakeUpScene {

    /**
     * 内部生成的唯一场景识别id
     */
    public String mSceneId;
    /**
     * 需要检测的唤醒事件集合
     */
    public HashSet<WakeUpEvent> mEventSet;

    /**
     * 默认构造函数
     */
    public WakeUpScene() {
        // Each construction gets a fresh UUID, so two separately built scenes never compare equal.
        mSceneId = UUID.randomUUID().toString();
        mEventSet = new HashSet<>();
    }

    /**
     * 场景id到内部唤醒类型的映射
     */
    public static Map<String, Integer> mSceneIdMap = new ConcurrentHashMap<>();
    /**
     * Shared counter for wake-up types. getScene increments before use, so the first assigned type
     * is 101 and the next is 102, which keeps 0 free to mean unassigned.
     */
    public static AtomicInteger IdGenerator = new AtomicInteger(100);

    /**
     * 注册时间
     */
    public long registerTime;
    /**
     * 内部生成的唤醒类型，首次获取时分配
     */
    public int scene;

    /**
     * 挂起计数，为0时场景处于激活状态
     */
    public int disableState;

    /**
     * 批量添加唤醒事件
     *
     * @param wakeupEvents 唤醒事件集合
     */
    @SuppressWarnings("WeakerAccess")
    public void addWakeupEvent(Set<WakeUpEvent> wakeupEvents) {
        // Null or empty input is ignored, so callers can pass an optional set without checking it
        // first.
        if (wakeupEvents == null || wakeupEvents.size() == 0) {
            return;
        }
        mEventSet.addAll(wakeupEvents);
    }

    /**
     * 挂起当前唤醒场景，支持多次挂起
     */
    public void disable() {
        // The counter nests: after two disable calls, two enable calls are needed before
        // isActiveScene returns true again.
        disableState += 1;
    }

    /**
     * 启用当前唤醒场景，每次调用抵消一次挂起
     */
    public void enable() {
        // The guard keeps the counter from going below zero, so an extra enable on an active scene
        // has no effect.
        if (disableState >= 1) {
            disableState -= 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WakeUpScene that = (WakeUpScene) o;

        // Only the scene id is compared; a scene with a null id equals nothing but itself.
        return mSceneId != null && mSceneId.equals(that.mSceneId);

    }

    /**
     * 获取唤醒事件集合
     *
     * @return 唤醒事件集合
     */
    @SuppressWarnings("WeakerAccess")
    public HashSet<WakeUpEvent> getEventSet() {
        return mEventSet;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * 获取场景对应的唤醒类型，未分配时自动生成
     *
     * @return 场景对应的唤醒类型
     */
    public synchronized int getScene() {
        // Zero marks an unassigned type. The static map is checked first, so an instance whose id
        // is already registered reuses that number instead of drawing a new one.
        if (scene == 0) {
            scene = getSceneById();
            if (scene == 0) {
                // Example: with the counter at 100 and an unregistered id, this yields 101 and
                // records id to 101, so later lookups by that id find it.
                scene = IdGenerator.addAndGet(1);
                mSceneIdMap.put(mSceneId, scene);
            }
        }
        return scene;
    }

    /**
     * 获取注册场景对应的场景id
     *
     * @return 注册时的场景id
     */
    @SuppressWarnings("WeakerAccess")
    public String getSceneId() {
        return mSceneId;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal scenes share a bucket; a null id
        // hashes to 527.
        return 527 + (mSceneId == null ? 0 : mSceneId.hashCode());
    }

    /**
     * 判断唤醒词是否命中当前场景中的某个唤醒事件
     *
     * @param wakeupWord the detected wakeup word
     * @return true 有唤醒事件命中该唤醒词， false 没有命中
     */
    public boolean hitWord(String wakeupWord) {
        // Returns on the first event that reports a hit; null entries are skipped, and an empty
        // set gives false.
        for (WakeUpEvent wakeupEvent : mEventSet) {
            if (wakeupEvent != null && wakeupEvent.hitWord(wakeupWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前唤醒场景是否激活状态。就是是否可以进行唤醒
     */
    public boolean isActiveScene() {
        return disableState == 0;
    }

    /**
     * 批量移除唤醒事件
     *
     * @param eventId 唤醒事件Id列表
     */
    @SuppressWarnings("WeakerAccess")
    public void removeWakeupEvent(Set<String> eventId) {
        if (eventId == null || eventId.size() == 0) {
            return;
        }
        // Passes each id to the single-id overload, which scans the whole event set.
        for (String id : eventId) {
            removeWakeupEvent(id);
        }
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    @Override
    public String toString() {
        return "WakeUpScene{" +
                "mSceneId='" + mSceneId + '\'' +
                ", mEventSet=" + mEventSet +
                ", disableState=" + disableState +
                ", scene=" + scene +
                '}';
    }

    /**
     * 添加一个唤醒事件
     *
     * @param wakeupEvent 唤醒事件
     */
    @SuppressWarnings("WeakerAccess")
    public void addWakeupEvent(WakeUpEvent wakeupEvent) {
        if (wakeupEvent == null) {
            return;
        }
        mEventSet.add(wakeupEvent);
    }

    /**
     * 移除指定id的唤醒事件
     *
     * @param eventId 待删除的事件id
     */
    @SuppressWarnings("WeakerAccess")
    public void removeWakeupEvent(String eventId) {
        // A null or empty id does nothing.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Removal goes through the iterator so the set can shrink during the scan. Every event
        // with the matching id is removed, not only the first.
        Iterator<WakeUpEvent> iterator = mEventSet.iterator();
        while (iterator.hasNext()) {
            WakeUpEvent wakeupEvent = iterator.next();
            if (wakeupEvent.getEventId().equals(eventId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 从mSceneId获取已分配的唤醒类型，没有时返回0
     */
    private int getSceneById() {
        // Returns 0 for a missing or unmapped id, which getScene treats as not yet assigned.
        if (TextUtils.isEmpty(mSceneId)) {
            return 0;
        }
        Integer scene = mSceneIdMap.get(mSceneId);
        return scene == null ? 0 : scene;
    }
}
