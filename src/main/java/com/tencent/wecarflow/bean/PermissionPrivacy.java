/*
 * Stores the user's privacy switches: data collection, personalization, and, for scene radio and
 * daily listening, a separately kept last personalization state. Every class here implements
 * Serializable, so the whole object and its nested objects can be written with standard Java
 * serialization.
 */
package com.tencent.wecarflow.bean;

import java.io.Serializable;

public class PermissionPrivacy implements Serializable {


    /**
     * Primitive flags default to false when they are never set.
     */
    private boolean dataCollectionStatus;
    private boolean individuationStatus;
    /**
     * Null until set; callers must check for null before reading the nested state.
     */
    private SceneRadioPermissionPrivacy sceneRadio;
    private DailyTingTingPermissionPrivacy dailyTingTing;

    public DailyTingTingPermissionPrivacy getDailyTingTing() {
        return dailyTingTing;
    }

    public SceneRadioPermissionPrivacy getSceneRadio() {
        return sceneRadio;
    }

    public boolean isDataCollectionStatus() {
        return dataCollectionStatus;
    }

    public boolean isIndividuationStatus() {
        return individuationStatus;
    }

    public void setDailyTingTing(DailyTingTingPermissionPrivacy dailyTingTing) {
        this.dailyTingTing = dailyTingTing;
    }

    public void setDataCollectionStatus(boolean dataCollectionStatus) {
        this.dataCollectionStatus = dataCollectionStatus;
    }

    public void setIndividuationStatus(boolean individuationStatus) {
        this.individuationStatus = individuationStatus;
    }

    public void setSceneRadio(SceneRadioPermissionPrivacy sceneRadio) {
        this.sceneRadio = sceneRadio;
    }


    /**
     * Keeps only the last personalization state for the scene-radio feature.
     */
    public static class SceneRadioPermissionPrivacy implements Serializable {
        private boolean lastIndividuationStatus;

        public boolean isLastIndividuationStatus() {
            return lastIndividuationStatus;
        }

        public void setLastIndividuationStatus(boolean lastIndividuationStatus) {
            this.lastIndividuationStatus = lastIndividuationStatus;
        }
    }

    /**
     * Same shape as SceneRadioPermissionPrivacy but a separate type, so each feature's state is
     * stored on its own.
     */
    public static class DailyTingTingPermissionPrivacy implements Serializable {
        private boolean lastIndividuationStatus;

        public boolean isLastIndividuationStatus() {
            return lastIndividuationStatus;
        }

        public void setLastIndividuationStatus(boolean lastIndividuationStatus) {
            this.lastIndividuationStatus = lastIndividuationStatus;
        }
    }

}
