/*
 * Proceeds from AspectJ around advice to setSpeedRatio on the FlowAtomicAbilityImpl in state[0],
 * unboxing state[1] as a float ratio and passing state[2] as the AsyncAbilityResultListener;
 * returns null.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetSpeedRatioInvoker extends AroundClosure {
    public SetSpeedRatioInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).setSpeedRatio(Conversions.floatValue(state[1]), (IAtomicAbility.AsyncAbilityResultListener) state[2]);
        return null;
    }
}
