// Stand-in for the voice fusion engine's service locator (shared.speech.fusion): the process-wide
// registry where the engine and the app publish their services by interface. A real small
// registry: register keeps the object under its class, getService gives it back (or null).
package shared.speech.fusion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private SharedServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> cls) {
        return (T) SERVICES.get(cls);
    }

    public static void register(Class<?> cls, Object service) {
        if (service == null) {
            SERVICES.remove(cls);
        } else {
            SERVICES.put(cls, service);
        }
    }
}
