/*
 * Registration takes a dispatcher together with its KeyFilter, while unregistration takes only the
 * dispatcher, not the filter. Short presses and long presses arrive through separate callbacks,
 * each carrying a CabinKeyEvent.
 */
package com.tencent.tai.pal.api.input;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.input.KeyFilter;

/**
 * The cabin key (steering wheel and panel keys) capability as the PAL service serves it over RPC:
 * a dispatcher gets the key events its filter lets through.
 */
public interface ICabinKeyEventApi extends IPCInterface {

    interface OnCabinKeyEventDispatcher extends RPCInterface {
        void onKeyEvent(CabinKeyEvent event);

        void onKeyLongPressEvent(CabinKeyEvent event);
    }

    void registerCabinKeyEventDispatcher(OnCabinKeyEventDispatcher dispatcher, KeyFilter filter);

    void unregisterCabinKeyEventDispatcher(OnCabinKeyEventDispatcher dispatcher);
}
