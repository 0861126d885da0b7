/*
 * Wraps the ServiceLoader iterator for IdProvider; each call loads the providers anew, and hasNext
 * passes straight through.
 */
package unnamed;

import com.tencent.wecarflow.geo.IdProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the log-length provider that the app registers as a service
 * (META-INF/services/com.tencent.wecarflow.geo.IdProvider). Its iterator gives null, not an
 * exception, once no provider is left, so callers fall back to their default.
 */
public class PromiseContinuation {
    public static Iterator<IdProvider> iterator() {
        final Iterator<IdProvider> found = ServiceLoader.load(IdProvider.class).iterator();
        return new Iterator<IdProvider>() {
            @Override
            public boolean hasNext() {
                return found.hasNext();
            }

            @Override
            public IdProvider next() {
                // Checking hasNext first turns the NoSuchElementException a plain next would throw
                // after the last provider into a null return.
                return found.hasNext() ? found.next() : null;
            }
        };
    }
}
