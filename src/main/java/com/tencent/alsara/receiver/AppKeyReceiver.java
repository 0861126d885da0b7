/*
 * Receives app-key broadcasts and forwards their extras to the listener on a background thread.
 * onReceive accepts only ACTION_APP_KEY intents whose "appKey" and "source" extras are both
 * non-empty and whose concatenation differs from this receiver's own key. It then calls goAsync
 * and starts a ReportTask, which calls AppKeyHandler.onAppKeyReceived in the background. The task
 * finishes the pending result afterwards, so the broadcast stays open until the handler returns.
 * Nothing is received until register has been called.
 */
package com.tencent.alsara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.device.core.appkey.AppKeyHandler;
import sdk.device.core.config.SdkInfo;

public class AppKeyReceiver extends BroadcastReceiver {

    public final ReportListener listener;
    public final Context context;
    public final String key;

    /**
     * Carries the pending broadcast result, listener, source package and extras into the
     * background. The listener must be an AppKeyHandler, because doInBackground casts it.
     */
    private static class ReportTask extends AsyncTask<String, Integer, Boolean> {

        public final ReportListener listener;
        public final String packageName;
        public final Bundle extras;
        public final PendingResult pendingResult;

        public ReportTask(PendingResult pendingResult, ReportListener listener, String packageName, Bundle extras) {
            this.listener = listener;
            this.packageName = packageName;
            this.extras = extras;
            this.pendingResult = pendingResult;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            Bundle bundle = this.extras;
            if (bundle != null) {
                ((AppKeyHandler) this.listener).onAppKeyReceived(this.packageName, bundle);
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Finishing releases the broadcast that goAsync held open; without it the broadcast
            // would stay pending until the system gives up on it.
            if (this.pendingResult != null) {
                this.pendingResult.finish();
            }
        }
    }

    public AppKeyReceiver(ReportListener reportListener, String appKey) {
        listener = reportListener;
        context = SdkInfo.getInstance().getContext();
        key = appKey;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(ReceiverActions.ACTION_APP_KEY);
        if (this.context != null) {
            this.context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean flag;
        if (intent.getAction() != null && ReceiverActions.ACTION_APP_KEY.equals(intent.getAction()) && intent.getExtras() != null) {
            String productAppKey = intent.getExtras().getString("appKey");
            String packageName = intent.getExtras().getString("source");
            if (!TextUtils.isEmpty(productAppKey) && !TextUtils.isEmpty(packageName)) {
                // Example: with key "abcpkg.a", a broadcast carrying appKey "abc" and source
                // "pkg.a" joins to "abcpkg.a", so it is ignored; any other non-empty pair is
                // forwarded.
                flag = !this.key.equals(productAppKey + packageName);
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        if (!flag) {
            return;
        }
        Bundle extras = intent.getExtras();
        String packageName = extras.getString("source");
        PendingResult pendingResult = goAsync();
        new ReportTask(pendingResult, this.listener, packageName, extras).execute();
    }

    public interface ReportListener {

    }
}
