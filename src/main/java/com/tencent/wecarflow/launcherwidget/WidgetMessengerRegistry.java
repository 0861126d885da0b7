/*
 * Keeps a list of distinct widget Messengers and sends Messages to them. A send through
 * sendMessage that throws RemoteException only queues that Messenger in pendingRemoval. The
 * Messenger leaves the main list when removePending is called, so nothing is removed during the
 * send itself. sendIntResult builds a Message from a what code and a one-int Bundle and sends it
 * to a single Messenger.
 */
package com.tencent.wecarflow.launcherwidget;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WidgetMessengerRegistry {

    /**
     * A copy-on-write list, so callers of getMessengers can iterate it while others add or remove;
     * each iterator sees a snapshot.
     */
    private final List<Messenger> messengers = new CopyOnWriteArrayList<>();

    /**
     * A plain ArrayList that sendMessage fills and removePending empties; callers must not run
     * these from several threads at once.
     */
    private final List<Messenger> pendingRemoval = new ArrayList<>();

    public void addMessenger(Messenger mMessenger) {
        if (mMessenger == null) {
            return;
        }
        // Duplicates are ignored, so registering the same Messenger twice keeps a single entry.
        if (messengers.contains(mMessenger)) {
            return;
        }

        messengers.add(mMessenger);
    }

    public void removePending() {
        messengers.removeAll(pendingRemoval);
        pendingRemoval.clear();
    }

    public List<Messenger> getMessengers() {
        return messengers;
    }

    public void removeMessenger(Messenger messenger) {
        if (messenger == null) {
            return;
        }

        messengers.remove(messenger);
    }

    public void sendMessage(Messenger messenger, Message msg) {
        if (messenger == null) {
            return;
        }

        try {
            messenger.send(msg);
        } catch (RemoteException remoteException) {
            LogUtils.info("UpdateWidgetMessengerHandler", "sendMsg error");
            // Removal is deferred; the dead Messenger stays in the list until removePending runs.
            pendingRemoval.add(messenger);
        }
    }

    public void sendIntResult(Messenger messager, int feedBack,
                              String key, int value) {
        LogUtils.info("UpdateWidgetMessengerHandler", "feedBack = " + feedBack
                + " , key = " + key + " , value = " + value);
        Message msg = Message.obtain();
        msg.what = feedBack;
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        msg.setData(bundle);
        try {
            // The Message is built before this null check, so a null target only logs. A
            // RemoteException here is printed and, unlike in sendMessage, the Messenger is not
            // queued for removal.
            if (messager == null) {
                LogUtils.info("UpdateWidgetMessengerHandler", " message is null");
                return;
            }

            messager.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
