/*
 * Mutable holder for four audio-related integers with fixed defaults: psdId and usage start at -1,
 * the Bluetooth state at 0 and the stream type at 24. Each field has a plain getter and setter,
 * with no checking of values.
 */
package com.tencent.wecarflow.utils;

public class UsageInfo {

    private int psdId = -1;
    private int bluetoothConnectionState = 0;
    private int usage = -1;
    private int streamType = 24;

    public int getBluetoothConnectionState() {
        return bluetoothConnectionState;
    }

    public int getPsdId() {
        return psdId;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getUsage() {
        return usage;
    }

    public void setBluetoothConnectionState(int bluetoothConnectionState) {
        this.bluetoothConnectionState = bluetoothConnectionState;
    }

    public void setPsdId(int psdId) {
        this.psdId = psdId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // streamType is not part of this string.
        return "UsageInfo{" +
                "psdId=" + psdId +
                ", bluetoothConnectionState=" + bluetoothConnectionState +
                ", usage=" + usage +
                '}';
    }
}
