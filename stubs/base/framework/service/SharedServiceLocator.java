// Stand-in for the voice fusion engine's service locator (base.framework.service): the process-wide
// registry where the engine and the app publish their services by interface. A real small
// registry: register keeps the object under its class for the engine
// (this app only publishes here).
package base.framework.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private SharedServiceLocator() {
    }

    public static void register(Class<?> cls, Object service) {
        if (service == null) {
            SERVICES.remove(cls);
        } else {
            SERVICES.put(cls, service);
        }
    }
}
