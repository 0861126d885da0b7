/*
 * Binder stub base for receiving car power events and back-car visibility events from the speech
 * framework; subclasses implement both callbacks.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.ICarEventListener;

@Keep
abstract public class ICarStatusListener extends ICarEventListener.Stub {
    /**
     * Power event codes 0 to 3. They are package-private, so only this package can refer to them
     * by name.
     */
    static final int POWER_EVENT_ON = 0;
    static final int POWER_EVENT_OFF = 1;
    static final int POWER_EVENT_WAKEUP = 2;
    static final int POWER_EVENT_SLEEP = 3;

    @Override
    public abstract void onPowerEvent(int powerEvent);

    @Override
    public abstract void onBackCarEvent(boolean vis);

}
