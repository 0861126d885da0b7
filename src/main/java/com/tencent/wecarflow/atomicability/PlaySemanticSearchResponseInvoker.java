/*
 * Proceeds from AspectJ around advice to playSemanticSearchResponse on the FlowAtomicAbilityImpl
 * in state[0], casting state[1] to SemanticResponseBean and unboxing state[2] as a boolean; its
 * run declares throws Throwable, so exceptions from the call reach the advice.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarflow.response.SemanticResponseBean;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlaySemanticSearchResponseInvoker extends AroundClosure {
    public PlaySemanticSearchResponseInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).playSemanticSearchResponse((SemanticResponseBean) state[1], Conversions.booleanValue(state[2]));
        return null;
    }
}
