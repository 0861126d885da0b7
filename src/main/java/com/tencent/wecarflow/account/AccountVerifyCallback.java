/*
 * onPass does nothing unless overridden, and every subclass must implement onFail.
 */
package com.tencent.wecarflow.account;

/**
 * 账号校验回调
 */
public abstract class AccountVerifyCallback {
    public void onPass() {};
    public abstract void onFail();
}
