/*
 * Keeps a static, thread-safe registry from algorithm name to patcher, shared by every factory
 * instance. Registering a name again replaces its patcher.
 */
package patch.diff.core.engine.factory;

import patch.diff.core.engine.factory.patcher.BasePatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Patcher factory: hands out the patcher registered for a diff algorithm name, or null when the
 * algorithm is unknown (the caller then falls back to the full package).
 */
public class PromiseContinuation {
    private static final Map<String, BasePatcher> PATCHERS = new ConcurrentHashMap<>();

    public static void register(String algorithm, BasePatcher patcher) {
        PATCHERS.put(algorithm, patcher);
    }

    public BasePatcher getPatcher(String algorithm) {
        // ConcurrentHashMap.get throws on a null key, so a null name is answered here instead.
        return algorithm == null ? null : PATCHERS.get(algorithm);
    }
}
