package com.tencent.sota;

/**
 * 抽象销毁接口
 */

public interface Destroyable {
    /**
     * 销毁
     */
    default void onDestroy() {
    }
}
