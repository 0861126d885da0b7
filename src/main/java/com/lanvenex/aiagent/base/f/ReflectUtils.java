/*
 * Reads fields and calls methods by name through reflection. Field reads and the safe static call
 * return null on any failure, printing the stack trace only if debugging was enabled when this
 * class loaded. invokeMethod and invokeStaticMethod pass reflection exceptions on to the caller.
 */
package com.lanvenex.aiagent.base.f;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    private static final boolean enabled = DebugConfig.enabled;

    /**
     * Looks only at fields declared on the object's runtime class, not inherited ones. A field
     * declared in a superclass yields null, as does a null object or a field holding null.
     */
    public static Object getFieldValue(Object object , String fieldName) {
        try {
            // 获取 obj 类的字节文件对象
            Class c = object.getClass() ;

            // 获取该类的成员变量
            Field f = c.getDeclaredField(fieldName) ;

            // 取消语言访问检查
            f.setAccessible(true);

            // 获取变量的值
            Object obj = f.get(object) ;

            return obj;
        } catch (Exception e) {
            if (enabled) {
                e.printStackTrace();
            }

            return null;
        }
    }
    /**
     * 调用类方法
     * @param object 对象
     * @param methodName 方法名，注意大小写
     * @param paramTypes 方法参数类型
     * @param paramVals 方法参数值
     */
    public static Object invokeMethod(Object object, String methodName, Class[] paramTypes, Object[] paramVals)
            throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        Class clazz = object.getClass();

        //getMethod，只能获取public级别的，可传递继承自父类的public方法。
        Method method = clazz.getMethod(methodName, paramTypes);

        // An exception thrown by the called method arrives wrapped in an
        // InvocationTargetException.
        return method.invoke(object, paramVals);
    }

    /**
     * A null result can mean failure, a void method or a method that returned null.
     */
    public static Object invokeStaticMethodSafely(Class clazz, String methodName, Class[] paramTypes, Object[] paramVals) {
        try {
            return invokeStaticMethod(clazz,methodName,paramTypes,paramVals);
        }catch (Exception e) {
            if (enabled) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] paramTypes, Object[] paramVals)
            throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // getDeclaredMethod covers any access level but only methods declared on clazz itself, and
        // invoke receives null as the target because the method is static.
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);//使private方法可调用

        return method.invoke(null, paramVals);
    }

}
