package com.tencent.sota.safety;

/**
 * Receives safe/unsafe changes; called only when the state actually flips.
 */
public interface SafeStateListener {
    /**
     * 安全状态发生变更回调
     *
     * @param isSafe true:安全,可以更新；false:有安全隐患，不能升级
     */
    void onSafeStateChanged(boolean isSafe);
}
