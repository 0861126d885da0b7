/*
 * A service with no UI that runs a SearchHelper outside any activity. The first start command
 * stores the intent, then creates the helper and initialises it with a callback and the app name.
 * Later start commands pass each new intent to the helper's handle method. The callback supplies
 * this service as the context and the latest intent, and ignores every UI request. The helper is
 * released when the service is destroyed.
 */
package com.tencent.wecarflow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tencent.wecarflow.utils.Logger;

public class SearchService extends Service {
    private final String tag = "SearchService";
    private SearchHelper searchHelper;
    /**
     * Holds the latest start intent for getLaunchIntent. It is assigned before init or handle
     * runs, so the helper always sees the current intent.
     */
    private Intent launchIntent;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind to this service, so it is driven only by start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(tag, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(tag, "onStartCommand");
        launchIntent = intent;
        // A null helper marks the first start; any later start reuses the existing helper instead
        // of initialising it again.
        if (searchHelper == null) {
            searchHelper = new SearchHelper();
            searchHelper.init(searchCallback, this.getString(R.string.app_name));
        } else {
            searchHelper.handle(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private SearchCallback searchCallback = new SearchCallback() {
        @Override
        public Context getContext() {
            return SearchService.this;
        }

        @Override
        public Intent getLaunchIntent() {
            return launchIntent;
        }

        @Override
        public void clear() {

        }

        @Override
        public void beginSearch() {

        }

        @Override
        public void finishSearch() {

        }

        @Override
        public void setLoginUI(boolean isLogin) {

        }

        @Override
        public void showBinding(int type) {

        }

        @Override
        public void showSearch(boolean show) {

        }

        @Override
        public void showLogin(long requestId) {

        }

        @Override
        public void showQQLogin() {

        }

        @Override
        public void showFavor(long requestId, boolean isFavor) {

        }

        @Override
        public void switchToPlayer() {

        }

        @Override
        public void switchToFinder() {

        }

        @Override
        public void showBindingList() {

        }
    };

    @Override
    public void onDestroy() {
        searchHelper.release();
        super.onDestroy();
    }
}
