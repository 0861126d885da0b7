/*
 * Decides per log call whether a business log is sent, using three volatile fields that a config
 * update replaces.
 */
package com.tencent.taes.bizreport;

/** Which business logs are sent: none until enabled, then those at level or above whose tag is not listed. */
public class BizLogConfig {
    public volatile boolean enabled;
    public volatile int level;
    public volatile String[] tagBlacklist = new String[0];

    private static class LazyHolder {
        private static final BizLogConfig INSTANCE = new BizLogConfig();
    }

    public static BizLogConfig getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BizLogConfig() {
    }

    public boolean accept(String tag, int logLevel) {
        // Levels compare numerically: with level 3, a log at 2 is dropped while one at 3 passes
        // the level test.
        if (!enabled || logLevel < level) {
            return false;
        }
        String[] blacklist = tagBlacklist;
        // A null tag skips the blacklist and is accepted.
        if (blacklist != null && tag != null) {
            for (String blocked : blacklist) {
                if (tag.equals(blocked)) {
                    return false;
                }
            }
        }
        return true;
    }
}
