/*
 * Fans account events out to client listeners registered by package name, then republishes each
 * event as an "ACCOUNT_CHANGE" subject. Each public notify method maps its event to a fixed
 * integer code and up to two string payloads, new value first and old value second, with bean
 * arguments turned into JSON by GsonUtils. All of them go through dispatchEvent, which queues one
 * Runnable on ThreadPool that calls every listener and then publishes the bundle.
 */
package com.tencent.taes.account;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.account.ability.TAESAccountApiManager;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEventDispatcher {

    /**
     * Keyed by package name, so a second registration from the same package replaces the first;
     * the concurrent map lets registration and removal happen while a dispatch loop is iterating.
     */
    private Map<String, IAccountEventListener> listeners = new ConcurrentHashMap<>();

    public void registerListener(String pkgName, IAccountEventListener listener) {
        listeners.put(pkgName, listener);
    }

    public void unregisterListener(String pkgName) {
        listeners.remove(pkgName);
    }

    public void notifyAuthResult(BaseModel model) {

        dispatchEvent("notifyAuthResult", 20, GsonUtils.toJson(model), null);
    }

    public void notifyWXLoginError() {

        dispatchEvent("notifyWXLoginError", 25, null, null);
    }

    public void notifyWXScanQrCode() {

        dispatchEvent("notifyWXScanQrCode", 30, null, null);
    }

    public void notifyWeCarIdRegistered(WeCarAccount wecarAccount) {

        dispatchEvent("notifyWeCarIdRegistered", 10, GsonUtils.toJson(wecarAccount), null);
    }

    public void notifyWeCarIdChanged(WeCarAccount oldWeCarAccount, WeCarAccount newWeCarAccount) {

        // The new account goes in the newResult slot and the old one in oldResult, the reverse of
        // the parameter order.
        dispatchEvent("notifyWeCarIdChanged", 11, GsonUtils.toJson(newWeCarAccount), GsonUtils.toJson(oldWeCarAccount));
    }

    public void notifyWXBind(TxAccount txAccount) {

        dispatchEvent("notifyWXBind", 21, GsonUtils.toJson(txAccount), null);
    }

    public void notifyWXUnbind(TxAccount txAccount) {

        dispatchEvent("notifyWXUnBind", 22, GsonUtils.toJson(txAccount), null);
    }

    public void notifyWXUpdate(TxAccount oldTxAccount, TxAccount newTxAccount) {

        dispatchEvent("notifyWXUpdate", 23, GsonUtils.toJson(newTxAccount), GsonUtils.toJson(oldTxAccount));
    }

    public void notifyWXTicketUpdate(String oldTicket, String newTicket) {

        // Tickets pass through as raw strings, not JSON; for example notifyWXTicketUpdate("a",
        // "b") delivers code 24 with newResult "b" and oldResult "a".
        dispatchEvent("notifyWXTicketUpdate", 24, newTicket, oldTicket);
    }

    public void notifyRenewalLoginSuccess() {

        dispatchEvent("notifyRenewalLoginSuccess", 26, null, null);
    }

    public void notifyAccountDialogState(String newDialogState,String oldDialogState) {

        dispatchEvent("notifyAccountDialogState", 27, newDialogState,oldDialogState);

    }

    private void dispatchEvent(final String event, final int code, final String newResult, final String oldResult) {
        AccountLogger.error("AccountEventDispatcher", "notifyAllClient:" + event + "；#code  = " + code + " newResult = " + newResult + " oldResult = " + oldResult);

        ThreadPool.runHighestPriorityTask(new Runnable() {
            @Override
            public void run() {
                for (String client : listeners.keySet()) {
                    try {
                        // A client can unregister between the keySet iteration and this get,
                        // leaving no entry, which is why the listener is checked for null before
                        // the call.
                        IAccountEventListener listener = listeners.get(client);
                        if (listener != null) {
                            listener.onEventReceiver(code, newResult, oldResult);
                        }
                        AccountLogger.error("AccountEventDispatcher", "notifyAllClient:" + event + " client = " + client + " listener = " + listener);

                    } catch (RemoteException e) {
                        // A RemoteException from one client is logged and the loop moves on, so
                        // the remaining clients and the final publish still run.
                        AccountLogger.errorWithThrowable("AccountEventDispatcher", "notifyAllClient:" + event, e);
                    }
                }

                // Published only after every listener has been tried, inside the same task.
                publishAccountChange(event, newResult, oldResult);
            }
        });
    }

    private void publishAccountChange(String event, String param1, String param2) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("event", event);
            // Null and empty payloads are both left out, so a receiver sees no "param1" or
            // "param2" key rather than an empty string.
            if (!TextUtils.isEmpty(param1)) {
                bundle.putString("param1", param1);
            }
            if (!TextUtils.isEmpty(param2)) {
                bundle.putString("param2", param2);
            }
            TAESAccountApiManager.getInstance().notifySubject(
                    "ACCOUNT_CHANGE",
                    bundle);
        } catch (Exception theE) {
            // Any exception from building or publishing the bundle is logged here and not thrown
            // out of the pool task.
            AccountLogger.error("AccountEventDispatcher", "notifyAllClient exception:" + theE.getMessage());
        }

    }

}
