package com.tencent.wecarspeech.vframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant (IClientVerifyResult).
 */
public interface IClientVerifyResult extends IInterface {
}
