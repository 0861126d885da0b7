/*
 * Process-wide switch that decides whether reported errors are thrown or only logged. Callers take
 * the lazily created single instance and hand an exception to throwException; the flag starts
 * false, so by default only the message is logged.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public class ExceptionCtrlManager
{

    private static final String TAG = "ExceptionCtrlManager";
    private boolean isThrowException = false;

    private static ExceptionCtrlManager exceptionCtrlManager;

    public static ExceptionCtrlManager getInstance()
    {
        if(exceptionCtrlManager == null)
        {
            exceptionCtrlManager = new ExceptionCtrlManager();
        }

        return exceptionCtrlManager;
    }

    public void setIsThrowException(boolean isThrow)
    {
        this.isThrowException = isThrow;
    }

    public void throwException(RuntimeException exception)
    {
        if(isThrowException)
        {
            throw exception;
        }
        else
        {
            // In log mode the call returns normally; callers in this document return right after
            // it, so invalid input is ignored and state is left unchanged.
            LogUtils.e(TAG, exception.getMessage());
        }
    }

}
