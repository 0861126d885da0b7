/*
 * Remembers report keys that were already queued so ReportManager can drop repeats; types listed
 * in skipTypes bypass the check entirely.
 */
package app.report2;

import java.util.HashSet;
import java.util.Set;

public class DuplicateFilter {
    // 不做去重的上报类型
    public final Set<String> skipTypes = new HashSet<>();
    public final Set<String> seenKeys = new HashSet<>();
    
    public DuplicateFilter() {
        skipTypes.add("j1");
    }
    
    /**
     * 判断是否重复并缓存标识
     */
    public final synchronized boolean checkAndAdd(String key) {
        // seenKeys only grows, so a key stays marked for the life of the instance.
        if (seenKeys.contains(key)) {
            return true;
        }
        seenKeys.add(key);
        return false;
    }
}
