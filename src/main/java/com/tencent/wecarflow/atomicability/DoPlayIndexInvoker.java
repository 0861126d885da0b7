/*
 * Proceeds from AspectJ around advice to doPlayIndex on the FlowAtomicAbilityImpl in state[0],
 * unboxing state[1] as the int index and passing state[2] as the AsyncAbilityResultListener, so
 * the captured state must keep that order.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DoPlayIndexInvoker extends AroundClosure {
    public DoPlayIndexInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).doPlayIndex(Conversions.intValue(state[1]), (IAtomicAbility.AsyncAbilityResultListener) state[2]);
        return null;
    }
}
