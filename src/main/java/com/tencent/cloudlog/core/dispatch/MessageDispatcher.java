package com.tencent.cloudlog.core.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hands messages to the parts that subscribed to their id. A message waits while the core has
 * not started or nobody has subscribed to its id yet, and is handed on when that changes.
 */
public final class MessageDispatcher {

    public interface Handler {
        void onMessage(DispatchMessage message);
    }

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final Map<Integer, List<Handler>> handlers = new HashMap<>();
    private final List<DispatchMessage> waiting = new ArrayList<>();
    private boolean started;

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(DispatchMessage message) {
        List<Handler> targets;
        synchronized (this) {
            List<Handler> subscribed = handlers.get(message.id);
            if (!started || subscribed == null) {
                waiting.add(message);
                return;
            }
            targets = new ArrayList<>(subscribed);
        }
        for (Handler handler : targets) {
            handler.onMessage(message);
        }
    }

    public void subscribe(int id, Handler handler) {
        synchronized (this) {
            List<Handler> subscribed = handlers.get(id);
            if (subscribed == null) {
                subscribed = new ArrayList<>();
                handlers.put(id, subscribed);
            }
            subscribed.add(handler);
        }
        deliverWaiting();
    }

    /** Called by the core once it is set up; messages that waited for it go out now. */
    public void start() {
        synchronized (this) {
            started = true;
        }
        deliverWaiting();
    }

    private void deliverWaiting() {
        List<DispatchMessage> ready = new ArrayList<>();
        synchronized (this) {
            if (!started) {
                return;
            }
            for (Iterator<DispatchMessage> it = waiting.iterator(); it.hasNext(); ) {
                DispatchMessage message = it.next();
                if (handlers.containsKey(message.id)) {
                    ready.add(message);
                    it.remove();
                }
            }
        }
        for (DispatchMessage message : ready) {
            dispatch(message);
        }
    }
}
