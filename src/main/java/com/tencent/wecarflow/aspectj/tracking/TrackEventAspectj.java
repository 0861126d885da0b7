/*
 * Around advice on methods marked @TrackEvent times each call, judges its result against an
 * optional @ResultCheck, and posts a func_cost event through EventProxy with cost, success flag,
 * code and messages. An Exception from the method is swallowed and replaced by a default or
 * annotation-given value for primitive return types. The aspect is a singleton made in the static
 * initializer, and aspectOf hands it out or throws with the stored creation failure.
 */
package com.tencent.wecarflow.aspectj.tracking;

import android.text.TextUtils;

import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class TrackEventAspectj {

    private static final String TAG = "TrackEventAspectj";

    private static final byte DEFAULT_EXCEPTION_BYTE = -128;
    private static final boolean DEFAULT_EXCEPTION_BOOLEAN = false;
    private static final short DEFAULT_EXCEPTION_SHORT = -1;
    private static final char DEFAULT_EXCEPTION_CHAR = ' ';
    private static final int DEFAULT_EXCEPTION_INT = -1;
    private static final float DEFAULT_EXCEPTION_FLOAT = -1.0F;
    private static final float DEFAULT_EXCEPTION_LONG = -1.0F;
    private static final float DEFAULT_EXCEPTION_DOUBLE = -1.0F;

    /**
     * If creation in the static block threw, the saved cause is attached to the
     * NoAspectBoundException so the first failure is not lost.
     */
    public static TrackEventAspectj aspectOf() {
        if (singletonInstance == null) {
            throw new NoAspectBoundException("com.tencent.wecarflow.aspectj.tracking.TrackEventAspectj",
                    initFailureCause);
        }

        return singletonInstance;
    }

    public static TrackEventAspectj singletonInstance;

    /**
     * Stays null when creation succeeded.
     */
    private static Throwable initFailureCause;

    private static void createSingletonInstance() {
        singletonInstance = new TrackEventAspectj();
    }

    static {

        // Catching here keeps class loading from failing; the failure shows up later through
        // aspectOf.
        try {
            createSingletonInstance();
        } catch (Throwable ex) {
            initFailureCause = ex;
        }
    }

    public static boolean hasAspect() {
        return singletonInstance != null;
    }

    /**
     * Static bridge so code outside the class can reach the private getExceptionReturn.
     */
    public static Object accessGetExceptionReturn(TrackEventAspectj aspectj,
            Class returnType, ResultCheck resultCheck) {
        return aspectj.getExceptionReturn(returnType, resultCheck);
    }

    /**
     * Static bridge to the private full reportCost overload.
     */
    public static void accessReportCost(String funcName,
            long cost, boolean isSuccess, int errorCode, String errorMsg, String extraMsg) {
        reportCost(funcName, cost, isSuccess, errorCode, errorMsg, extraMsg);
    }

    /**
     * Reports a plain success with code 0 and empty messages, for callers that measured the cost
     * themselves.
     */
    public static void reportCost(String funcName, long cost) {
        reportCost( funcName, cost
                , true, 0, "", "");
    }

    private static void reportCost(String funcName, long cost
            , boolean isSuccess, int errorCode, String errorMsg, String extraMsg) {
        // LinkedHashMap keeps the keys in the order put, so the event fields always arrive in this
        // order; func_type is always Sync and the cost is the millisecond count as a decimal
        // string.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("func_name", funcName);
        data.put("func_cost", String.valueOf(cost));
        data.put("func_type", "Sync");
        data.put("channel_id", PackageUtils2.getSourceId());
        data.put("isExecuteSuccess", String.valueOf(isSuccess));
        data.put("errorCode", String.valueOf(errorCode));
        data.put("errorMsg", errorMsg);
        data.put("extraMsg", extraMsg);

        LogUtils.info(TAG, "reportCost：" + funcName + "  cost  " + cost + " ms "
                + ",params, errorCode:" + errorCode
                + " ,errorMsg:" + errorMsg
                + " ,extraMsg:" + extraMsg);
        EventProxy.postEvent("func_cost", data);
    }

    /**
     * 被@TrackEvent注释的方法被执行前后拦截
     * 来计算方法执行时间
     */
    @Around("execution(@com.tencent.wecarflow.aspectj.tracking.TrackEvent * *(..))")
    public Object trackEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        // Start as a failure with code -1; the try block sets them on every normal path.
        boolean isSuccess = false;
        int code = -1;
        String msg = "";

        long startTime = System.currentTimeMillis();
        Object result = null;
        // Set to the start reading so it has a value if proceed throws; only the normal path reads
        // the clock again before reporting.
        long endTime = System.currentTimeMillis();
        String extraMsg = "";
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // Null when the intercepted method carries no @ResultCheck.
        ResultCheck resultCheck = signature.getMethod().getAnnotation(ResultCheck.class);
        try {
            /**
             * 执行方法
             **/
            result = joinPoint.proceed();
            // alertNull sets the baseline, and each later check can only turn success into failure
            // and append its message; for example alertNotZero plus alertNegative with result -3
            // gives "result is not zero.result is negative." and code -1.
            if (null != resultCheck) {
                if (resultCheck.alertNull() && result == null) {
                    isSuccess = false;
                    msg += "result is null.";
                    code = -1;
                } else {
                    isSuccess = true;
                    code = 0;
                }
                // Only Integer results are tested by the numeric flags, so a Long or Short result,
                // or null, never trips them.
                if (resultCheck.alertNotZero() && result instanceof Integer && (int) result != 0) {
                    isSuccess = false;
                    msg += "result is not zero.";
                    code = -1;
                }
                if (resultCheck.alertNotTrue() && result instanceof Boolean && !(boolean) result) {
                    isSuccess = false;
                    msg += "result is not true.";
                    code = -1;
                }
                if (resultCheck.alertNotFalse() && result instanceof Boolean && (boolean) result) {
                    isSuccess = false;
                    msg += "result is not false.";
                    code = -1;
                }
                if (resultCheck.alertNegative() && result instanceof Integer && (int) result < 0) {
                    isSuccess = false;
                    msg += "result is negative.";
                    code = -1;
                }
                if (resultCheck.alertNotOne() && result instanceof Integer && (int) result != 1) {
                    isSuccess = false;
                    msg += "result is not 1.";
                    code = -1;
                }
                if(resultCheck.alertListEmpty() && result instanceof List && ((List)result).isEmpty()){
                    isSuccess = false;
                    msg += "result is empty.";
                    code = -1;
                }
            }else {
                // Without the annotation any normal return counts as success.
                isSuccess = true;
                code = 0;
            }

            endTime = System.currentTimeMillis();
        } catch (Exception e) {
            // The exception is consumed, so the caller receives the substitute result instead;
            // Throwables that are not Exceptions skip this block and no event is reported.
            isSuccess = false;
            code = -1;
            // resultCheck can be null here; getExceptionReturn then uses the built-in default
            // for a primitive return type.
            result = getExceptionReturn(signature.getReturnType(), resultCheck);
            // Replaces rather than appends, so any check messages are dropped.
            msg = "get Exception.";
            extraMsg = e.toString();
            e.printStackTrace();
        }
        // The full method signature text becomes func_name.
        reportCost(signature.toString(), endTime - startTime, isSuccess, code, msg, extraMsg);
        return result;
    }

    /**
     * 方法抛出异常时返回的默认值，仅处理基本类型
     */
    private Object getExceptionReturn(Class returnType, ResultCheck resultCheck) {
        // Returns null for reference and void return types and when parsing fails; for example an
        // int method with exceptionReturn "5" gets Integer 5, while "abc" throws
        // NumberFormatException, which is logged and yields null.
        Object result = null;
        try {
            if (returnType.isPrimitive()) {
                // Primitive classes report names such as "int" and "byte", so plain string
                // comparison selects the branch.
                if (returnType.getName().equals("byte")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_BYTE
                            : Byte.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("boolean")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_BOOLEAN
                            : Boolean.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("short")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_SHORT
                            : Short.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("char")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_CHAR
                            : Character.valueOf(resultCheck.exceptionReturn().charAt(0));
                    return result;
                }

                if (returnType.getName().equals("int")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_INT
                            : Integer.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("float")) {
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? DEFAULT_EXCEPTION_FLOAT
                            : Float.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("long")) {
                    // The (Object) cast stops both branches being promoted to a common float, so a
                    // parsed value stays a Long.
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? (Object) DEFAULT_EXCEPTION_LONG
                            : Long.valueOf(resultCheck.exceptionReturn());
                    return result;
                }

                if (returnType.getName().equals("double")) {
                    // Same cast as the long branch, keeping a parsed value a Double.
                    result = resultCheck == null || TextUtils.isEmpty(resultCheck.exceptionReturn()) ? (Object) DEFAULT_EXCEPTION_DOUBLE
                            : Double.valueOf(resultCheck.exceptionReturn());
                    return result;
                }
            }
            return result;
        }catch (Exception e){
            // Logged only; control falls through and returns the still-null result.
            LogUtils.info(TAG, "getExceptionReturn error:"+e);
        }
        return result;
    }
}
