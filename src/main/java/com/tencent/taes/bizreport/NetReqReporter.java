/*
 * Holds compiled URL patterns, percent sample rates and a failure window, set through its setters,
 * and answers shouldReport for each network event BizEventReporter passes on. Each setter assigns
 * a fresh volatile value, so a check sees either the old set or the new one.
 */
package com.tencent.taes.bizreport;

import com.tencent.taes.remote.impl.bizeventreport.BizEventConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Filters network request reports: a URL that matches the success (or error) blacklist is not
 * reported, a URL with a sample rate (percent) is reported that often, and failures are only
 * reported once the network has been up for the available window, since a request that fails
 * right after the network returns says little.
 */
public class NetReqReporter {
    private volatile Pattern[] urlErrorBlacklist = new Pattern[0];
    private volatile Pattern[] urlSuccessBlacklist = new Pattern[0];
    private volatile Map<Pattern, Integer> urlSampleRate = new HashMap<>();
    private volatile long netAvailableWindow;
    /**
     * Epoch milliseconds of the last init; while it is 0 the failure window never applies, since
     * the elapsed time is then the whole clock value.
     */
    private volatile long netAvailableSince;
    private final Random random = new Random();

    private static class LazyHolder {
        private static final NetReqReporter INSTANCE = new NetReqReporter();
    }

    public static NetReqReporter getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NetReqReporter() {
    }

    public void setUrlErrorBlacklist(String[] regex) {
        urlErrorBlacklist = compile(regex);
    }

    public void setUrlSuccessBlacklist(String[] regex) {
        urlSuccessBlacklist = compile(regex);
    }

    /**
     * A key that is not a valid pattern throws PatternSyntaxException before the field is
     * assigned, leaving the earlier rates in use; compile behaves the same for the blacklists.
     */
    public void setUrlSampleRate(Map<String, Integer> regexRates) {
        Map<Pattern, Integer> rates = new HashMap<>();
        for (Map.Entry<String, Integer> entry : regexRates.entrySet()) {
            rates.put(Pattern.compile(entry.getKey()), entry.getValue());
        }
        urlSampleRate = rates;
    }

    public void setNetAvailableWindow(long windowMs) {
        netAvailableWindow = windowMs;
    }

    /**
     * Each call restarts the failure window from now.
     */
    public void init() {
        netAvailableSince = System.currentTimeMillis();
    }

    public boolean shouldReport(Map<String, String> params, boolean success) {
        // A missing URL is checked as an empty string, which only patterns accepting an empty
        // input match.
        String url = params.get(BizEventConstants.KEY_REQUEST_URL);
        if (url == null) {
            url = "";
        }
        for (Pattern pattern : success ? urlSuccessBlacklist : urlErrorBlacklist) {
            // matches() needs the whole URL to match, so a pattern for the host alone misses a
            // full URL unless wrapped in .*.
            if (pattern.matcher(url).matches()) {
                return false;
            }
        }
        // With a window of 5000 and init at time t, a failure at t+3000 is dropped (3000 < 5000)
        // and one at t+6000 goes on; successes skip this test.
        if (!success && System.currentTimeMillis() - netAvailableSince < netAvailableWindow) {
            return false;
        }
        // HashMap order is not defined, so when several patterns match, whichever is met first
        // decides and returns at once.
        for (Map.Entry<Pattern, Integer> entry : urlSampleRate.entrySet()) {
            if (entry.getKey().matcher(url).matches()) {
                return random.nextInt(100) < entry.getValue();
            }
        }
        // A URL that matches no rate pattern is always reported.
        return true;
    }

    private static Pattern[] compile(String[] regex) {
        if (regex == null) {
            return new Pattern[0];
        }
        Pattern[] patterns = new Pattern[regex.length];
        for (int i = 0; i < regex.length; i++) {
            patterns[i] = Pattern.compile(regex[i]);
        }
        return patterns;
    }
}
