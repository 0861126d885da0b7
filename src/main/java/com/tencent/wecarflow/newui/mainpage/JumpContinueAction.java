/*
 * Adapts a JumpRetryHandler to UserActionContinuable, so that business-error handling can rerun
 * the quick-play jump later for the same page and jump parameters.
 */
package com.tencent.wecarflow.newui.mainpage;

import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.launchparam.JumpParam;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class JumpContinueAction implements UserActionContinuable {
    public final JumpHelper.JumpRetryHandler retryHandler;
    public final FlowBaseFragment<?> page;
    public final JumpParam param;

    public JumpContinueAction(JumpHelper.JumpRetryHandler retryHandler, FlowBaseFragment<?> page, JumpParam param) {
        this.retryHandler = retryHandler;
        this.page = page;
        this.param = param;
    }

    @Override
    public final Disposable continueUserAction() {
        // Reruns quickPlayAndOpenPlayPage for the stored page and param, which builds a new
        // JumpRetryHandler and issues a new play request.
        retryHandler.retry(page, param);
        // No Disposable is returned, since retry itself always returns null.
        return null;
    }
}
