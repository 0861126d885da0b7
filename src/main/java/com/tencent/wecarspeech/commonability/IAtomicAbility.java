/*
 * Contracts between the speech service and an app's atomic abilities. AsyncAbilityResultListener
 * carries an asynchronous method's result back, and can first learn the id given to the call.
 * IAtomicInvokeStateListener follows each call by function name and invoke id, from start to
 * finish or timeout.
 */
package com.tencent.wecarspeech.commonability;

/**
 * Marks a class whose interface methods, annotated with @AtomicAbility, can be called by name by
 * the speech service (see AtomicAbilityHandle). Asynchronous methods take an
 * AsyncAbilityResultListener as their last parameter.
 */
public interface IAtomicAbility {

    interface AsyncAbilityResultListener<T> {
        /**
         * Called once the asynchronous method has its result; T is the type that method returns.
         */
        void asyncGetResult(T result);

        /**
         * The ability tells the id it gives this call before the result comes; a listener that
         * does not track calls ignores it.
         */
        default void onCreateInvokeId(long invokeId) {
        }
    }

    /**
     * Told when the speech service's call of an ability method starts, ends, or runs out of time.
     */
    interface IAtomicInvokeStateListener {
        void onAbout2Start(String funcName, long invokeId);

        void onFinish(String funcName, long invokeId);

        void onTimeout(String funcName, long invokeId);
    }
}
