/*
 * Proceeds from AspectJ around advice to openVipRechargePage on the FlowAtomicAbilityImpl in
 * state[0]; the run arguments are ignored and null is returned.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;

public class OpenVipRechargePageInvoker extends AroundClosure {
    public OpenVipRechargePageInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).openVipRechargePage();
        return null;
    }
}
