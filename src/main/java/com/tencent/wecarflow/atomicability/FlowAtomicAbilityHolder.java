/*
 * Hands out one shared holder, which creates a FlowAtomicAbilityImpl on the first getAbility call
 * and returns that same object afterwards.
 */
package com.tencent.wecarflow.atomicability;

/**
 * 声音通路能力提供入口
 */
public class FlowAtomicAbilityHolder {


    /**
     * The JVM initializes this nested class only when getInstance first reads INSTANCE, so the
     * holder is built lazily and only once.
     */
    private static class SingletonHolder {
        private static final FlowAtomicAbilityHolder INSTANCE = new FlowAtomicAbilityHolder();
    }

    public static FlowAtomicAbilityHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public FlowAtomicAbility getAbility(){
        if (ability == null) {
            ability = new FlowAtomicAbilityImpl();
        }

        return ability;
    }

    private FlowAtomicAbility ability;

    private FlowAtomicAbilityHolder(){

    }

}
