/*
 * Connects cabin key handlers to the ICabinKeyEventApi proxy. Each handler is wrapped in its own
 * dispatcher that forwards key and long-press events, and that dispatcher is registered with the
 * handler's key filter. mDispatchers maps each handler to its dispatcher, so unregistering sends
 * that same dispatcher and every live handler can be registered again when the api reconnects.
 * setCabinKeyEventListener keeps one replaceable handler on top of the same register and
 * unregister paths.
 */
package com.tencent.tai.pal.ipc.impl.input;

import android.content.Context;

import com.tencent.tai.pal.api.input.ICabinKeyEventApi;
import com.tencent.tai.pal.client.PALCabinKeyInputManager;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's cabin key manager: each handler gets its own remote dispatcher, registered with the
 * handler's key filter, on the PAL service's ICabinKeyEventApi.
 */
public final class CabinKeyInputManagerImpl extends ApiManager<ICabinKeyEventApi> implements PALCabinKeyInputManager {

    /**
     * One entry per registered handler; a handler appears at most once.
     */
    private final Map<CabinKeyEventHandler, ICabinKeyEventApi.OnCabinKeyEventDispatcher> mDispatchers = new ConcurrentHashMap<>();
    private volatile CabinKeyEventHandler mListenerHandler;

    public CabinKeyInputManagerImpl(Context context, IPCAppClient client) {
        super(context, client, ICabinKeyEventApi.class, "input");
    }

    /**
     * Static, so the dispatcher holds only the handler and not this manager.
     */
    private static ICabinKeyEventApi.OnCabinKeyEventDispatcher dispatcherOf(CabinKeyEventHandler handler) {
        return new ICabinKeyEventApi.OnCabinKeyEventDispatcher() {
            @Override
            public void onKeyEvent(CabinKeyEvent event) {
                handler.onKeyEvent(event);
            }

            @Override
            public void onKeyLongPressEvent(CabinKeyEvent event) {
                handler.onKeyLongPressEvent(event);
            }
        };
    }

    @Override
    protected void onApiConnected() {
        // Each handler's key filter is read again here, so a filter that changed since
        // registration is the one sent now.
        for (Map.Entry<CabinKeyEventHandler, ICabinKeyEventApi.OnCabinKeyEventDispatcher> e : mDispatchers.entrySet()) {
            call("registerCabinKeyEventDispatcher", null, api -> {
                api.registerCabinKeyEventDispatcher(e.getValue(), e.getKey().getKeyFilter());
                return null;
            });
        }
    }

    /**
     * The one handler set this way replaces the one set before.
     */
    @Override
    public void setCabinKeyEventListener(CabinKeyEventHandler handler) {
        // Passing the current handler again unregisters it and then registers it anew with a fresh
        // dispatcher. Passing null only removes the old one.
        CabinKeyEventHandler old = mListenerHandler;
        mListenerHandler = handler;
        if (old != null) {
            unregisterCabinKeyEventHandler(old);
        }
        if (handler != null) {
            registerCabinKeyEventHandler(handler);
        }
    }

    @Override
    public void registerCabinKeyEventHandler(CabinKeyEventHandler handler) {
        // Null and already-registered handlers are ignored, so a second call does not make a
        // second dispatcher.
        if (handler == null || mDispatchers.containsKey(handler)) {
            return;
        }
        ICabinKeyEventApi.OnCabinKeyEventDispatcher dispatcher = dispatcherOf(handler);
        // Stored before the remote call, so onApiConnected will register it on the next connection
        // whatever this call does.
        mDispatchers.put(handler, dispatcher);
        call("registerCabinKeyEventDispatcher", null, api -> {
            api.registerCabinKeyEventDispatcher(dispatcher, handler.getKeyFilter());
            return null;
        });
    }

    @Override
    public void unregisterCabinKeyEventHandler(CabinKeyEventHandler handler) {
        // The map entry is removed first, so an unknown or null handler makes no remote call.
        ICabinKeyEventApi.OnCabinKeyEventDispatcher dispatcher = handler == null ? null : mDispatchers.remove(handler);
        if (dispatcher != null) {
            call("unregisterCabinKeyEventDispatcher", null, api -> {
                api.unregisterCabinKeyEventDispatcher(dispatcher);
                return null;
            });
        }
    }
}
