/*
 * Registers and unregisters an IFunSongListener, whose single callback, onFunSongUpdate, carries
 * no data.
 */
package com.tencent.wecarflow.bizsdk.services;

public interface IFlowPush {

    interface IFunSongListener {

        void onFunSongUpdate();
    }

    void registerFunSongListener(IFunSongListener listener);

    void unregisterFunSongListener(IFunSongListener listener);
}
