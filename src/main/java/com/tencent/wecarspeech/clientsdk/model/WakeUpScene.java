/*
 * Holds a scene's id, its set of wake-up events and a disable counter. The id is a random UUID
 * made in the constructor, and equals and hashCode use only that id, so two scenes match exactly
 * when their ids do. Events are added as objects and removed by event id.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * A wake-up scene of the client: its id and the wake-up events that belong to it. A scene may be
 * disabled several times; it is active again once each disable has been matched by an enable.
 * Sent to the speech service as JSON (the server reads it as its own WakeUpScene).
 */
@Keep
public class WakeUpScene {

    public String mSceneId;
    public HashSet<WakeUpEvent> mEventSet;
    /**
     * Counts unmatched disable calls: for example disable, disable, enable leaves 1 (inactive),
     * one more enable leaves 0 (active), and further enables keep it at 0.
     */
    public int disableState;

    public WakeUpScene() {
        mSceneId = UUID.randomUUID().toString();
        mEventSet = new HashSet<>();
    }

    public String getSceneId() {
        return mSceneId;
    }

    public HashSet<WakeUpEvent> getEventSets() {
        return mEventSet;
    }

    public void addWakeupEvent(WakeUpEvent wakeupEvent) {
        if (wakeupEvent != null) {
            mEventSet.add(wakeupEvent);
        }
    }

    public void addWakeupEvent(Set<WakeUpEvent> wakeupEvents) {
        if (wakeupEvents != null) {
            mEventSet.addAll(wakeupEvents);
        }
    }

    public void removeWakeupEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The explicit iterator lets matches be removed during the walk; every event with that id
        // goes, not just the first.
        Iterator<WakeUpEvent> iterator = mEventSet.iterator();
        while (iterator.hasNext()) {
            if (eventId.equals(iterator.next().getEventId())) {
                iterator.remove();
            }
        }
    }

    public void removeWakeupEvent(Set<String> eventIds) {
        if (eventIds != null) {
            for (String id : eventIds) {
                removeWakeupEvent(id);
            }
        }
    }

    public void disable() {
        disableState += 1;
    }

    public void enable() {
        if (disableState >= 1) {
            disableState -= 1;
        }
    }

    public boolean isActiveScene() {
        return disableState == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Scenes with null ids are equal only to themselves, through the identity check.
        return mSceneId != null && mSceneId.equals(((WakeUpScene) o).mSceneId);
    }

    @Override
    public int hashCode() {
        return 527 + (mSceneId == null ? 0 : mSceneId.hashCode());
    }

    @Override
    public String toString() {
        return "WakeUpScene{mSceneId='" + mSceneId + "', mEventSet=" + mEventSet
                + ", disableState=" + disableState + '}';
    }
}
