/*
 * Proceeds from AspectJ around advice to isPermissionGranted on the FlowAtomicAbilityImpl in
 * state[0], passing state[1] as the String and state[2] as the AsyncAbilityResultListener; returns
 * null.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;

public class IsPermissionGrantedInvoker extends AroundClosure {
    public IsPermissionGrantedInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).isPermissionGranted((String) state[1], (IAtomicAbility.AsyncAbilityResultListener) state[2]);
        return null;
    }
}
