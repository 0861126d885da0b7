/*
 * Proceeds from AspectJ around advice to sendUsageInfo on the FlowAtomicAbilityImpl in state[0],
 * unboxing state[1] through state[4] as four ints and passing state[5] as the
 * AsyncAbilityResultListener, so the captured state needs six entries in that order.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SendUsageInfoInvoker extends AroundClosure {
    public SendUsageInfoInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).sendUsageInfo(Conversions.intValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]), Conversions.intValue(state[4]), (IAtomicAbility.AsyncAbilityResultListener) state[5]);
        return null;
    }
}
