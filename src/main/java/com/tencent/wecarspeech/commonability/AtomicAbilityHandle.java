/*
 * Maps the names given in @AtomicAbility annotations on an ability's interface methods to
 * reflective Method objects, then calls them by name with arguments taken from a Map. The
 * constructor builds the table once; getMethodNames and isAsyncAtomicAbility only read it.
 * onInvoke finds the method, orders its arguments by the @Parameter names from parseParameters,
 * converts each value to the declared parameter type, appends the async listener when one is
 * given, and invokes the method on the stored instance.
 */
package com.tencent.wecarspeech.commonability;

import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.commonability.constants.AtomicAbility;
import com.tencent.wecarspeech.commonability.constants.Parameter;
import com.tencent.wecarspeech.commonability.model.GsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomicAbilityHandle {

    private static final String TAG = "AtomicAbilityHandle";
    private   IAtomicAbility mAtomicAbility;
    // 保存atomicAbility中的所有方法
    protected HashMap<String, Method> mMethods = new HashMap<>();

    /**
     * 创建能力处理对象
     *
     * @param atomicAbility 具备原子能力的实例
     */
    public AtomicAbilityHandle(IAtomicAbility atomicAbility) {
        this.mAtomicAbility = atomicAbility;
        try {
            // Only interfaces declared directly by the instance's own class are scanned;
            // interfaces reached only through a superclass are not registered.
            Class[] cs          = atomicAbility.getClass().getInterfaces();
            int     classNumber = cs.length;
            for (int i = 0; i < classNumber; i++) {
                Class clazz = cs[i];
                //获取接口声明的方法
                Method[] methods = clazz.getMethods();
                //循环遍历所有方法
                for (Method method : methods) {
                    //拿到@AtomicAbility注解，取method值，保存到mMethods
                    AtomicAbility method1 = method.getAnnotation(AtomicAbility.class);
                    if (method1 != null) {

                        // If two methods carry the same annotation name, the one seen later
                        // overwrites the earlier.
                        mMethods.put(method1.method(), method);
                    }
                }
            }
        } catch (Exception ex) {
            // On failure the table keeps whatever was registered before the exception.
            LogUtils.e(TAG, "init error:" + ex.getMessage(),ex);
        }
    }

    /**
     * 获取该方法名称列表
     *
     * @return 方法名称列表
     */
    public List<String> getMethodNames() {
        // A copy of the keys, in HashMap order, which is not the declaration order.
        ArrayList<String> methods = new ArrayList<>(mMethods.keySet());
        LogUtils.d(TAG, "methods = " + methods.toString());
        return methods;
    }

    /**
     * 返回该方法是否为异步方法
     *
     * @param methodName 方法名称
     * @return boolean
     */
    public boolean isAsyncAtomicAbility(String methodName) {
        Method method = mMethods.get(methodName);
        if (method == null) {
            LogUtils.d(TAG, "isAsyncAtomicAbility method is null");
            return false;
        }
        AtomicAbility methodAnnotation = method.getAnnotation(AtomicAbility.class);
        // Every stored method was registered because it has this annotation, so the lookup here is
        // not null.
        return methodAnnotation.isAsyncMethod();
    }


    /**
     * 按方法名称调用原子能力
     *
     * @param methodName 方法名称
     * @param params 入参数
     * @param tClass 期望的返回值类型
     * @param listener 异步返回结果的回调
     * @param <T> 期望的返回值类型
     * @return 返回的结果对象，异步方法时，返回null
     */
    public <T> T onInvoke(String methodName, Map params, Class<T> tClass,
                          IAtomicAbility.AsyncAbilityResultListener listener) {
        T                   result = null;
        List<String>        pars   = null;
        ArrayList<Object>   values = null;
        IAtomicAbility.AsyncAbilityResultListener mAsyncAbilityResultListener   = listener;
        try {
            LogUtils.d(TAG, "onInvoke, nativeApi = " + methodName+", params = "+params);
            Method method = mMethods.get(methodName);
            if (null == method) {
                LogUtils.e(TAG, "onInvoke, no this native api: " + methodName);
                // An unknown name still sends null to the listener, so an async caller receives a
                // result.
                if (mAsyncAbilityResultListener != null) {
                    mAsyncAbilityResultListener.asyncGetResult(null);
                }
                return null;
            }

            pars = parseParameters(method);
            Class[] parType = method.getParameterTypes();
            values = new ArrayList<Object>();
            // Indexes parType by position, so the i-th @Parameter name must belong to the i-th
            // parameter; a null params map throws here once the method has parameters, which the
            // catch below handles.
            for (int i = 0; i < pars.size(); i++) {
                // String parameters take the value's toString, so an Integer 5 becomes "5"; a
                // missing key gives null.
                if (parType[i] == String.class) {
                    Object map =params.get(pars.get(i));
                    if(map==null) {
                        values.add(null);
                    } else {
                        values.add(map.toString());
                    }
                } else {
                    // Other types are converted to JSON and back, so a map value such as {"x":1}
                    // is rebuilt as the declared parameter class.
                    String value = GsonUtils.toJson(params.get(pars.get(i)));
                    Object    data  = GsonUtils.fromJson(value, parType[i]);
                    values.add(data);
                }
            }

            // The listener is added after all named arguments, so an async ability must declare it
            // as its last parameter.
            if (mAsyncAbilityResultListener != null) {
                values.add(mAsyncAbilityResultListener);
            }
            Object[] invokeValues = values.toArray();
            // 回调出去，并等待返回
            LogUtils.w(TAG, "onInvoke, enter to invoke: " + methodName);
            // A return value of another type makes cast throw, which leaves result null; a void
            // method yields null.
            result = tClass.cast(method.invoke(mAtomicAbility,invokeValues));
        } catch (Exception e) {
            LogUtils.e(TAG, "onInvoke with exception:" +e,e);
            // Method.invoke wraps exceptions thrown by the ability, so the cause holds the
            // ability's own error.
            Throwable cause = e.getCause();
            if(cause!=null) {
                LogUtils.e(TAG, "onInvoke exception cased by :" + cause, cause);
            }
            // After any failure the listener gets null, so async callers are not left without a
            // reply.
            if (mAsyncAbilityResultListener != null) {
                mAsyncAbilityResultListener.asyncGetResult(null);
            }
        }
        return result;
    }

    /**
     * 解析注解
     *
     * @param method Method
     * @return 注解的参数列表
     */
    List<String> parseParameters(Method method) {
        if (method == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();

        // One array per parameter; a parameter without annotations adds nothing, so the list can
        // be shorter than the parameter count, as for the trailing listener.
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();

        for (Annotation[] annotations : parameterAnnotations) {
            for (Annotation annotation : annotations) {
                Parameter parameter = (Parameter) annotation;
                list.add(parameter.value());
            }
        }
        return list;
    }
}
