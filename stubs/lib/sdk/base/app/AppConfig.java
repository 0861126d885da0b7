// Stand-in for the lib.sdk.base SDK's per-app configuration: one per app key, whose settings read
// the config stored for that key (settings.SpreadSettings).
package lib.sdk.base.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import settings.SpreadSettings;

public class AppConfig {
    private static final Map<String, AppConfig> CONFIGS = new ConcurrentHashMap<>();

    private final SpreadSettings settings;

    private AppConfig(String appKey) {
        settings = new SpreadSettings(appKey);
    }

    public static AppConfig get(String appKey) {
        return CONFIGS.computeIfAbsent(appKey, AppConfig::new);
    }

    public SpreadSettings getSettings() {
        return settings;
    }
}
