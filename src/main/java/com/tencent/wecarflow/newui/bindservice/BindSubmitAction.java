/*
 * Deferred user action that captures a view model and five ints and, when continued, forwards them
 * unchanged to loadBindServiceModes.
 */
package com.tencent.wecarflow.newui.bindservice;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class BindSubmitAction implements UserActionContinuable {

    public final FlowBindServiceVM viewModel;

    public final int firstArg;

    public final int secondArg;

    public final int thirdArg;

    public final int fourthArg;

    public final int fifthArg;

    public BindSubmitAction(FlowBindServiceVM acceptDefaultArgAcceptLastParam,
                            int accountId, int serviceId, int encryptType,
                            int nonceRandom, int suffix) {
        viewModel = acceptDefaultArgAcceptLastParam;
        firstArg = accountId;
        secondArg = serviceId;
        thirdArg = encryptType;
        fourthArg = nonceRandom;
        fifthArg = suffix;
    }

    /**
     * The argument order matches the constructor, so the first through fifth fields map one to one
     * onto that call's parameters. The method returns null, so there is no Disposable to dispose.
     */
    @Override public final Disposable continueUserAction() {
        viewModel.loadBindServiceModes(firstArg, secondArg, thirdArg, fourthArg, fifthArg);
        return null;
    }
}
