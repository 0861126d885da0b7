/*
 * Plain JUnit test of NetReqReporter's filter. The singleton is given regex blacklists for
 * successes and errors, a sample rate of 0 for one URL pattern and a network window, and then init
 * is called. Next, shouldReport is asked about each URL; the assertions show its boolean is true
 * for a success and false for a failure.
 */
package com.tencent.taes.bizreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.taes.remote.impl.bizeventreport.BizEventConstants;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetReqReporterTest {

    /**
     * The params map carries only the URL key, so only URL-based rules can decide.
     */
    private static Map<String, String> request(String url) {
        Map<String, String> params = new HashMap<>();
        params.put(BizEventConstants.KEY_REQUEST_URL, url);
        return params;
    }

    @Test
    public void blacklistsSampleRatesAndTheNetworkWindowDecideWhatIsReported() {
        // A singleton, so these settings persist in its state beyond this test.
        NetReqReporter reporter = NetReqReporter.getInstance();
        // the config's wildcards as BizReportInitHelper turns them into regular expressions
        reporter.setUrlSuccessBlacklist(new String[]{"https:\\/\\/cdn\\.example\\/.*"});
        reporter.setUrlErrorBlacklist(new String[]{"https:\\/\\/beacon\\.example\\/.*"});
        reporter.setUrlSampleRate(Collections.singletonMap("https:\\/\\/api\\.example\\/rare.*", 0));
        // A 0 ms window means failures aren't held back in the first round of checks.
        reporter.setNetAvailableWindow(0);
        // init follows the setters here and is called again below after the window changes.
        reporter.init();

        assertFalse(reporter.shouldReport(request("https://cdn.example/a.png"), true));
        // The success blacklist doesn't apply to failures, so the same CDN URL is reported when it
        // fails.
        assertTrue(reporter.shouldReport(request("https://cdn.example/a.png"), false));
        assertFalse(reporter.shouldReport(request("https://beacon.example/up"), false));
        // A sample rate of 0 on the matching pattern drops this success, while the non-matching
        // URL below is kept.
        assertFalse(reporter.shouldReport(request("https://api.example/rare/1"), true));
        assertTrue(reporter.shouldReport(request("https://api.example/song"), true));

        // right after init, failures are held back for the window
        reporter.setNetAvailableWindow(60_000);
        reporter.init();
        // Within the 60 000 ms window after init, a failure is not reported, but a success for the
        // same URL still is.
        assertFalse(reporter.shouldReport(request("https://api.example/song"), false));
        assertTrue(reporter.shouldReport(request("https://api.example/song"), true));
    }
}
