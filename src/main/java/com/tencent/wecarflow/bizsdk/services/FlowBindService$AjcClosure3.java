package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the tracking aspect runs to proceed into removeBindListener. The state order is the
 * instance, then the listener, then the join point.
 */
public class FlowBindService$AjcClosure3 extends AroundClosure {
    public FlowBindService$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowBindService.doRemoveBindListener((FlowBindService) state[0], (IFlowBindService.IBindStatusListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
