/*
 * A deferred task queued by SongSearchHandler when login is invalid, playback should wait for
 * login and the app is in the background. When run, it calls cancelSxtt, checks the saved response
 * again with the flag set to true, and starts forced login. The retry callback it creates reruns
 * clickSearchSongByNameItem with the handler's values. The reason string given to the constructor
 * goes only to the Task2 superclass.
 */
package com.tencent.wecarflow.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.TaskHelper;

class SongSearchLoginTask extends TaskHelper.Task2 {
        final SongSearchHandler handler;
        /**
         * Holds the error code that checkBindStatus produced when the task was queued; it is not
         * refreshed before run.
         */
        final BaseResponseBean response;

        SongSearchLoginTask(SongSearchHandler handler, String reason,
                BaseResponseBean response) {
            super(reason);
            this.handler = handler;
            this.response = response;
        }

        @Override
        public void run() {
            // cancelSxtt runs first, so whatever it cancels has stopped before the login flow
            // starts.
            handler.contentManager.cancelSxtt();
            AccountProxy.getInstance()
                    .handleResponseInvalid(response, true, LoginFrom.LOGIN_CONTROLSDK);
            // SongSearchLoginTask.this is the same object as this here, because run belongs
            // directly to this class.
            SongSearchLoginCallback callback =
                    new SongSearchLoginCallback(SongSearchLoginTask.this);
            // Logs the callback object, which prints its default toString unless that is
            // overridden.
            LogUtils.info("ContentManager", "callback:" + callback);
            // ForceLoginHelper gets the saved error code and the callback that reruns the search
            // once the account is handled.
            ForceLoginHelper.getInstance()
                    .handleAccountCode(
                            response.getErrcode(), callback);
        }
    }
