package com.tencent.wecarspeech.commonability;

/**
 * Marks a class whose interface methods, annotated with @AtomicAbility, can be called by name by
 * the speech service (see AtomicAbilityHandle). Asynchronous methods take an
 * AsyncAbilityResultListener as their last parameter.
 */
public interface IAtomicAbility {

    interface AsyncAbilityResultListener<T> {
        void asyncGetResult(T result);
    }
}
