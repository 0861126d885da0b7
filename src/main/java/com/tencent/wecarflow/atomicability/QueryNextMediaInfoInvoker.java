/*
 * Proceeds from AspectJ around advice to queryNextMediaInfo on the FlowAtomicAbilityImpl in
 * state[0], passing state[1] cast to AsyncAbilityResultListener; run ignores its arguments and
 * returns null.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;

public class QueryNextMediaInfoInvoker extends AroundClosure {
    public QueryNextMediaInfoInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).queryNextMediaInfo((IAtomicAbility.AsyncAbilityResultListener) state[1]);
        return null;
    }
}
