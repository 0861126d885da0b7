/*
 * Wraps an async ability listener together with a call id so AsyncTimeAspect can time the async
 * call. onAsyncResult sorts the result into a success or fail path; each path builds a JoinPoint
 * by hand from static parts made once at class load, runs the aspect's matching after-advice, then
 * forwards the result unchanged to the listener.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarflow.aspectj.asynctime.AsyncTimeAspect;
import com.tencent.wecarflow.aspectj.asynctime.CallIdParam;
import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AtomicAsyncCallback {
    private static JoinPoint.StaticPart successResultJoinPoint;
    private static JoinPoint.StaticPart failResultJoinPoint;
    private final long mCallId;
    private final IAtomicAbility.AsyncAbilityResultListener mAsyncAbilityResultListener;

    static {
        // Class initialisation runs this before any instance exists, so both static parts are set
        // before a result is routed.
        initJoinPoints();
    }

    public AtomicAsyncCallback(long callId, IAtomicAbility.AsyncAbilityResultListener listener) {
        mCallId = callId;
        mAsyncAbilityResultListener = listener;
    }

    // 注册两个结果方法的切点，供 AsyncTimeAspect 统计异步耗时
    private static void initJoinPoints() {
        // Each static part describes a void method taking (long callId, Object result), matching
        // the two private result methods below.
        Factory factory = new Factory("AtomicAsyncCallback.java", AtomicAsyncCallback.class);
        successResultJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "callSuccessAsyncResultInner", "com.tencent.wecarflow.atomicability.AtomicAsyncCallback",
                "long:java.lang.Object", "callId:result", "", "void"), 33);
        failResultJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "callFailAsyncResultInner", "com.tencent.wecarflow.atomicability.AtomicAsyncCallback",
                "long:java.lang.Object", "callId:result", "", "void"), 38);
    }

    /**
     * Null or an Integer equal to -1 goes to the fail path; anything else, including Integer 0 or
     * any non-Integer object, counts as success.
     */
    public void onAsyncResult(Object result) {
        if (result == null) {
            callFailAsyncResultInner(mCallId, result);
        } else if (result instanceof Integer) {
            if ((int) result == -1) {
                callFailAsyncResultInner(mCallId, result);
            } else {
                callSuccessAsyncResultInner(mCallId, result);
            }
        } else {
            callSuccessAsyncResultInner(mCallId, result);
        }
    }

    private void callSuccessAsyncResultInner(@CallIdParam("callId") long serDiscoveryCallId, Object result) {
        // The aspect receives the call id as the first argument and the result as the second,
        // matching the signature declared in initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(successResultJoinPoint, this, this, Conversions.longObject(serDiscoveryCallId), result);
        AsyncTimeAspect.aspectOf().afterSuccessAsyncMethod(joinPoint);
        // The listener gets the same result on both paths, always after the aspect has recorded
        // it.
        mAsyncAbilityResultListener.asyncGetResult(result);
    }

    private void callFailAsyncResultInner(@CallIdParam("callId") long serDiscoveryCallId, Object result) {
        // Same order as the success path, but the fail advice records the call.
        JoinPoint joinPoint = Factory.makeJP(failResultJoinPoint, this, this, Conversions.longObject(serDiscoveryCallId), result);
        AsyncTimeAspect.aspectOf().afterFailAsyncMethod(joinPoint);
        mAsyncAbilityResultListener.asyncGetResult(result);
    }
}
