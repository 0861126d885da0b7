package com.tencent.wecarbase.client;

/**
 * 策略回调基类
 */
public interface IPolicyBaseCallback {

}
