/*
 * A module names its subjects, announces a subject's changes as a Bundle, and hands incoming
 * protocol Bundles to the handler, whose Bundle is the reply.
 */
package com.tencent.wecarspeech.commonability;

import android.os.Bundle;

import java.util.List;

/**
 * The atomic module of a client app: the subjects it publishes, the changes it announces to the
 * listeners of each subject, and the handler that answers protocol requests.
 */
public interface IAtomicModuleCommon {

    void setSubjectList(List<String> subjects);

    void notifySubject(String subject, Bundle data);

    void setProtocolInvokerHandler(IProtocolInvokeHandler handler);

    interface IProtocolInvokeHandler {
        Bundle onProtocolInvoke(Bundle data);
    }
}
