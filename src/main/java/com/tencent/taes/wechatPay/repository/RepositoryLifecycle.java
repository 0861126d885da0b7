/*
 * Callbacks that start a repository's work on resource ready and end it on destroy.
 */
package com.tencent.taes.wechatPay.repository;

public interface RepositoryLifecycle {
    void onResourceReady();
    void onDestroy();
}
