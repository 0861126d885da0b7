/*
 * A wake-up scene tied to a parent scene id, with an exclusive flag and an integer priority. The
 * two-argument constructor leaves priority at 0. Both constructors pass through the first one, so
 * each rejects an empty parent id.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class SubWakeupScene extends WakeUpScene {
    public String superSceneId;
    public boolean exclusive;
    public int priority;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either throws before any field is set. The
     * fields are public, so this check covers construction only.
     */
    public SubWakeupScene(String superSceneId, boolean exclusive) {
        if (TextUtils.isEmpty(superSceneId)) {
            throw new IllegalArgumentException("superSceneId cannot be empty");
        }
        this.superSceneId = superSceneId;
        this.exclusive = exclusive;
    }

    public SubWakeupScene(String superSceneId, boolean exclusive, int priority) {
        this(superSceneId, exclusive);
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SubWakeupScene{");
        sb.append("superSceneId='").append(superSceneId).append('\'');
        sb.append(", exclusive=").append(exclusive);
        sb.append(", priority=").append(priority);
        // The superclass string is appended right after priority with no separator, inside this
        // object's braces.
        sb.append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
