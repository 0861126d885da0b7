package com.tencent.wecarflow.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.TaskHelper;

/**
 * A deferred task queued by BindResponseHandler when login is invalid, playback should wait for
 * login and the app is in the background. When run, it calls cancelSxtt, checks the saved response
 * again with the flag set to true, and then starts forced login with a PostLoginCallback that
 * retries playback.
 */
class PostLoginPlayTask extends TaskHelper.Task2 {
        final BindResponseHandler handler;
        /**
         * The bean built in BindResponseHandler, whose error code came from checkBindStatus.
         */
        final BaseResponseBean response;

        PostLoginPlayTask(BindResponseHandler handler, String reason, BaseResponseBean response) {
            super(reason);
            this.handler = handler;
            this.response = response;
        }

        @Override
        public void run() {
            // cancelSxtt runs before the login steps, so whatever it cancels has stopped before
            // login starts.
            handler.contentManager.cancelSxtt();
            AccountProxy
                    .getInstance().handleResponseInvalid(response, true, LoginFrom.LOGIN_CONTROLSDK);
            // The same saved error code that triggered this task decides how ForceLoginHelper
            // handles the account.
            ForceLoginHelper.getInstance().handleAccountCode(response.getErrcode(),
                    new PostLoginCallback(this));
        }
    }
