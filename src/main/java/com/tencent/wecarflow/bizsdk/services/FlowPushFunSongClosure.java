/*
 * Closure for a fun-song event: run ignores its own argument and passes the FlowPush, event and
 * JoinPoint stored at construction to funSongPushEventArrivedBody, then returns null.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bubble.IqtMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FlowPushFunSongClosure extends AroundClosure {
    public FlowPushFunSongClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowPush.funSongPushEventArrivedBody((FlowPush) state[0], (IqtMessage.FunSongEvent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
