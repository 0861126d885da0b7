/*
 * Keeps a list of fun-song listeners and calls onFunSongUpdate on each whenever a FunSongEvent is
 * posted to the default EventBus, which this object joins when it is constructed. None of the
 * three public methods does its work directly. Each builds an AspectJ JoinPoint from a static part
 * prepared at class load, packs itself, its argument and that JoinPoint into an array, and passes
 * a closure over the array to TrackEventAspectj.trackEvent. The matching static Body method holds
 * the real logic and runs when that closure's run is invoked.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.aspectj.tracking.TrackEventAspectj;
import com.tencent.wecarflow.bubble.IqtMessage;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowPush implements IFlowPush {
    private final List<IFunSongListener> mIFunSongListenerList = new ArrayList<>();

    FlowPush() {
        EventBus.getDefault().register(this);
    }

    // Each public method hands its body to the tracking aspect through a closure.
    @ResultCheck
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void funSongPushEventArrived(IqtMessage.FunSongEvent pushEvent) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(funSongStaticPart, this, this, pushEvent);
        TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
        // The order this, argument, JoinPoint must match the indexes FlowPushFunSongClosure reads
        // back from its state.
        Object[] args = {this, pushEvent, joinPoint};
        aspectj.trackEvent(new FlowPushFunSongClosure(args).linkClosureAndJoinPoint(69648));
    }

    @ResultCheck
    @Override
    public void registerFunSongListener(IFunSongListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(registerStaticPart, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] args = {this, listener, joinPoint};
            aspectj.trackEvent(new FlowPushRegisterClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // The interface method cannot declare checked exceptions, so whatever the aspect
            // throws passes through rethrow and leaves unwrapped.
            throw rethrow(thrown);
        }
    }

    @ResultCheck
    @Override
    public void unregisterFunSongListener(IFunSongListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(unregisterStaticPart, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] args = {this, listener, joinPoint};
            aspectj.trackEvent(new FlowPushUnregisterClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Filled by initJoinPoints from the static block below, before any public method can build a
     * JoinPoint from these fields.
     */
    private static JoinPoint.StaticPart registerStaticPart;

    private static JoinPoint.StaticPart unregisterStaticPart;

    private static JoinPoint.StaticPart funSongStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FlowPush.java", FlowPush.class);
        registerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "registerFunSongListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowPush",
                        "com.tencent.wecarflow.bizsdk.services.IFlowPush$IFunSongListener",
                        "listener",
                        "",
                        "void"),
                23);

        unregisterStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "unregisterFunSongListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowPush",
                        "com.tencent.wecarflow.bizsdk.services.IFlowPush$IFunSongListener",
                        "listener",
                        "",
                        "void"),
                31);

        funSongStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "funSongPushEventArrived",
                        "com.tencent.wecarflow.bizsdk.services.FlowPush",
                        "com.tencent.wecarflow.bubble.IqtMessage$FunSongEvent",
                        "pushEvent",
                        "",
                        "void"),
                39);
    }

    /**
     * Ignores the event's content and only signals each listener; the Body methods are static and
     * package-visible so the closure classes can call them.
     */
    static final void funSongPushEventArrivedBody(FlowPush flowPush,
                                                  IqtMessage.FunSongEvent pushEvent,
                                                  JoinPoint joinPoint) {
        for (IFunSongListener mIFunSongListener : flowPush.mIFunSongListenerList) {
            mIFunSongListener.onFunSongUpdate();
        }
    }

    static final void registerFunSongListenerBody(FlowPush flowPush,
                                                  IFunSongListener listener,
                                                  JoinPoint joinPoint) {
        if (listener != null && !flowPush.mIFunSongListenerList.contains(listener)) {
            flowPush.mIFunSongListenerList.add(listener);
        }
    }

    static final void unregisterFunSongListenerBody(FlowPush flowPush,
                                                    IFunSongListener listener,
                                                    JoinPoint joinPoint) {
        if (listener != null) {
            flowPush.mIFunSongListenerList.remove(listener);
        }
    }

    /**
     * Java infers T as RuntimeException at the call sites, so a checked Throwable is thrown
     * unchanged without being declared, and the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
