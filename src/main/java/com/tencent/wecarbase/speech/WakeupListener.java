/*
 * Abstract base that wakeup listeners extend to receive IWakeupListener calls.
 */
package com.tencent.wecarbase.speech;

public abstract class WakeupListener extends IWakeupListener.Stub {

}
