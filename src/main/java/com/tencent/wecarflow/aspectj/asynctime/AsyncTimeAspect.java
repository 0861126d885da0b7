/*
 * Times asynchronous calls. Before a method marked AsyncTrackEvent runs, its signature and start
 * time are stored under the call id read from its first argument. Before a SearchResultCallback or
 * AtomicAsyncCallback success or failure method runs, the entry with the same id is looked up, its
 * elapsed milliseconds are posted as a func_cost event, and the entry is removed. All three
 * advices need a parameter marked CallIdParam("callId") and skip the call otherwise; state lives
 * in one id-to-start map on the single aspect instance.
 */
package com.tencent.wecarflow.aspectj.asynctime;

import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class AsyncTimeAspect {

    private static final String TAG = "AsyncTimeAspect";

    private static final AsyncTimeAspect INSTANCE = new AsyncTimeAspect();

    /** The single aspect instance, shared by the advice and the callbacks that end a timing. */
    public static AsyncTimeAspect aspectOf() {
        return INSTANCE;
    }
    /**
     * Started calls keyed by call id. An entry stays until a success or failure callback with the
     * same id ends it. A second start with the same id overwrites the first, so the cost is then
     * measured from the later start.
     */
    private final Map<Long, AsyncInfo> asyncInfoMap = new HashMap<>();


    /**
     * Start record: the full signature text, later reported as func_name, and the start time in
     * epoch milliseconds.
     */
    private static class AsyncInfo {
        public String methodName;
        public long startTime;

        public AsyncInfo(String methodName, long startTime) {
            this.methodName = methodName;
            this.startTime = startTime;
        }

    }

    @Before("execution(@com.tencent.wecarflow.aspectj.asynctime.AsyncTrackEvent * *(..))")
    public void beforeAsyncMethod(JoinPoint joinPoint) throws Throwable {
        // The clock is read before the reflection below, so the annotation lookup is not counted
        // in the cost.
        long startTime = System.currentTimeMillis();
        Signature signature = joinPoint.getSignature();
        MethodSignature codeSignature = (MethodSignature) signature;
        Annotation[][] annotations = codeSignature.getMethod().getParameterAnnotations();
        // A method without parameters cannot carry a call id.
        if (annotations.length == 0) {
            return;
        }

        for (int i = 0, length = annotations.length; i < length; i++) {
            Annotation[] parameterAnnotations = annotations[i];
            for (Annotation annotation : parameterAnnotations) {
                // The marker may sit on any parameter, but the id is always read from the first
                // argument, which must be a non-null long; for example, start(42L, query) records
                // id 42.
                if (annotation instanceof CallIdParam) {
                    CallIdParam callIdParam = (CallIdParam) annotation;
                    if (callIdParam.value().compareTo("callId") ==0) {
                        Object[] args = joinPoint.getArgs();
                        long callId = (Long) args[0];
                        String methodName = joinPoint.getSignature().toString();
                        AsyncInfo asyncInfo = new AsyncInfo(methodName, startTime);
                        try {
                            asyncInfoMap.put(callId, asyncInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(TAG, e.toString());
                        }
                        // Only the first matching marker is used.
                        return;
                    }
                }
            }
        }
    }

    @Before("execution(* com.tencent.wecarflow.atomicability.SearchResultCallback.onFailed(..)) " +
            "|| execution(* com.tencent.wecarflow.atomicability.AtomicAsyncCallback.callFailAsyncResultInner(..))")
    public void afterFailAsyncMethod(JoinPoint joinPoint) {
        long endTime = System.currentTimeMillis();
        Signature signature = joinPoint.getSignature();
        MethodSignature codeSignature = (MethodSignature) signature;
        Annotation[][] annotations = codeSignature.getMethod().getParameterAnnotations();
        if (annotations.length == 0) {
            return;
        }

        for (int i = 0, length = annotations.length; i < length; i++) {
            Annotation[] parameterAnnotations = annotations[i];
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof CallIdParam) {
                    CallIdParam callIdParam = (CallIdParam) annotation;
                    if (callIdParam.value().compareTo("callId") ==0) {
                        Object[] args = joinPoint.getArgs();
                        long callId = (Long) args[0];
                        AsyncInfo asyncInfo = asyncInfoMap.get(callId);
                        // An id that was never started, or has already ended, reports nothing. For
                        // example, a start at 1000 ms and a failure at 1250 ms report 250 ms with
                        // isSuccess false, and removing the entry means a repeated callback
                        // reports nothing.
                        if (asyncInfo != null) {
                            long costTime = endTime - asyncInfo.startTime;
                            reportCost(asyncInfo.methodName, costTime, false);
                            asyncInfoMap.remove(callId);
                        }
                        return;
                    }
                }
            }
        }
    }


    @Before("execution(* com.tencent.wecarflow.atomicability.SearchResultCallback.onSuccess(..)) " +
            "|| execution(* com.tencent.wecarflow.atomicability.AtomicAsyncCallback.callSuccessAsyncResultInner(..))")
    public void afterSuccessAsyncMethod(JoinPoint joinPoint) {
        long endTime = System.currentTimeMillis();

        Signature signature = joinPoint.getSignature();
        MethodSignature codeSignature = (MethodSignature) signature;
        Annotation[][] annotations = codeSignature.getMethod().getParameterAnnotations();
        if (annotations.length == 0) {
            return;
        }

        for (int i = 0, length = annotations.length; i < length; i++) {
            Annotation[] parameterAnnotations = annotations[i];
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof CallIdParam) {
                    CallIdParam callIdParam = (CallIdParam) annotation;
                    if (callIdParam.value().compareTo("callId") ==0) {
                        Object[] args = joinPoint.getArgs();
                        long callId = (Long) args[0];
                        AsyncInfo asyncInfo = asyncInfoMap.get(callId);
                        if (asyncInfo != null) {
                            long costTime = endTime - asyncInfo.startTime;
                            reportCost(asyncInfo.methodName, costTime, true);
                            asyncInfoMap.remove(callId);
                        }
                        return;
                    }
                }
            }
        }
    }

    private static void reportCost(String methodName, long costTime, boolean isSuccess) {
        // Success reports errorCode 0 and failure reports -1, with empty errorMsg and extraMsg.
        reportCost(methodName, costTime, isSuccess , isSuccess?0: -1,  "", "");
    }

    private static void reportCost(String methodName, long costTime, boolean isSuccess, int errorCode, String errorMsg, String extraMsg) {
        // LinkedHashMap keeps the event's keys in insertion order.
        LinkedHashMap<String, String> methodMap = new LinkedHashMap<>();
        methodMap.put("func_name", methodName);
        methodMap.put("func_cost", String.valueOf(costTime));
        methodMap.put("func_type", "Async");
        methodMap.put("channel_id", PackageUtils2.getSourceId());
        methodMap.put("isExecuteSuccess", String.valueOf(isSuccess));
        methodMap.put("errorCode", String.valueOf(errorCode));
        methodMap.put("errorMsg", errorMsg);
        methodMap.put("extraMsg", extraMsg);

        EventProxy.postEvent("func_cost", methodMap);

        LogUtils.info(TAG,
                "reportCost：" + methodName + "  cost  " + costTime + " ms ,params, " + "errorCode:" + errorCode + " ,errorMsg:" + errorMsg +
                " ,extraMsg:" + extraMsg);

    }

}
