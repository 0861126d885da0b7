/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

@Keep
public class MultiSceneException extends RuntimeException {
}
