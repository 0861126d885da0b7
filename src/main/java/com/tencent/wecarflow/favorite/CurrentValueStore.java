/*
 * Lazily created singleton holding one shared string in a MutableLiveData.
 */
package com.tencent.wecarflow.favorite;

import androidx.lifecycle.MutableLiveData;

public class CurrentValueStore {
    private final MutableLiveData<String> liveValue = new MutableLiveData<>();

    private static class InstanceHolder {
        private static final CurrentValueStore INSTANCE = new CurrentValueStore();
    }

    public static CurrentValueStore getInstance() {
        return CurrentValueStore.InstanceHolder.INSTANCE;
    }

    private CurrentValueStore() {

    }

    public String getCurrentValue() {
        return liveValue.getValue();
    }

    /**
     * Works from any thread, but the value lands later on the main thread, so an immediate
     * getCurrentValue may still see the old one.
     */
    public void postCurrentValue(String data) {
        liveValue.postValue(data);
    }

    public void setCurrentValue(String data) {
        liveValue.setValue(data);
    }
}
