/*
 * Resumes a user action and returns a Disposable for cancelling it.
 */
package com.tencent.wecarflow.utils;

import io.reactivex.disposables.Disposable;

/**
 * 指示是一个可以被继续访问的用户访问
 */
public interface UserActionContinuable {
    Disposable continueUserAction();
}
