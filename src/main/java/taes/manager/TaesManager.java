/*
 * Keeps one instance per API class in a concurrent map and runs startup scripts. loadScript
 * creates the logger, reads an asset stream into AlphaManager and starts it. registerApi checks
 * its arguments, keeps the first instance registered for a class and rejects later ones. getApi
 * returns the stored instance, or null for a class never registered.
 */
package taes.manager;

import android.content.Context;

import taes.log.Logger2;
import app.log.LogcatLogger;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.AlphaUtils;
import com.tencent.wecar.base.AbstractApi;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaesManager {

    private Logger2 logger2;
    /**
     * Keyed by API class. ConcurrentHashMap lets registration and lookup happen on different
     * threads.
     */
    private Map<Class<? extends AbstractApi>, Object> apis = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static TaesManager INSTANCE = new TaesManager();
    }

    public static TaesManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T extends AbstractApi> T getApi(Class<T> clazz) {
        return (T) apis.get(clazz);
    }

    public void loadScript(Context context, String scriptAssets) {
        this.logger2 = new LogcatLogger();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(scriptAssets);
            AlphaManager.getInstance(context).addProject(inputStream);
            AlphaManager.getInstance(context).start();
        } catch (Exception e) {
            // Any failure while opening the asset, adding the project or starting is only logged;
            // the exception is not rethrown.
            logger2.error("TAESManager", e.toString());
        } finally {
            // Closes the stream whether or not loading succeeded.
            AlphaUtils.closeSafely(inputStream);
        }
    }

    public void registerApi(Class<? extends AbstractApi> clazz, Object instance) {
        if (clazz == null) {
            throw new RuntimeException("registerApi: clazz == null");
        }
        // This check also rejects a null instance, since instanceof is false for null.
        if (!(instance instanceof AbstractApi)) {
            throw new RuntimeException("registerApi: object not instanceof AbstractApi");
        }
        // The first registration wins, and a later one for the same class is dropped. Logging
        // happens only after loadScript has created the logger.
        if (apis.get(clazz) == null) {
            if (logger2 != null) {
                logger2.debug("TAESManager", "registerApi: put clazz=" + clazz.getSimpleName());
            }
            apis.put(clazz, instance);
        } else {
            if (logger2 != null) {
                logger2.error("TAESManager", "registerApi: api has been registered, aborted.");
            }
        }
    }

    private TaesManager() {
    }
}
