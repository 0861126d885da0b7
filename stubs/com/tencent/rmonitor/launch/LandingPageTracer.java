// Stand-in for the RMonitor performance-monitor SDK's landing page check (com.tencent.rmonitor). While disabled, or with no
// landing page set, any page ends the launch; otherwise only a landing page does. A page with no
// name is INVALID.
package com.tencent.rmonitor.launch;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LandingPageTracer {
    public enum CheckResult {
        HIT_LANDING_PAGE, NOT_LANDING_PAGE, INVALID
    }

    private final Set<String> landingPages = new CopyOnWriteArraySet<>();
    private volatile boolean enabled = true;

    public CheckResult checkLandingPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return CheckResult.INVALID;
        }
        if (!enabled || landingPages.isEmpty() || landingPages.contains(pageName)) {
            return CheckResult.HIT_LANDING_PAGE;
        }
        return CheckResult.NOT_LANDING_PAGE;
    }

    public void addLandingPage(String page) {
        if (!TextUtils.isEmpty(page)) {
            landingPages.add(page);
        }
    }

    public void removeLandingPage(String page) {
        landingPages.remove(page);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
