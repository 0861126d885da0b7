/*
 * Closure for playNewsList: state holds the FlowMediaPlay, the news list, the FlowTypeInfo, the
 * boxed index and the JoinPoint. run unboxes the index, calls the body and boxes the int status it
 * returns.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayNewsListClosure extends AroundClosure {
    public PlayNewsListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(FlowMediaPlay.playNewsListBody((FlowMediaPlay) state[0], (List) state[1],
                (FlowTypeInfo) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]));
    }
}
