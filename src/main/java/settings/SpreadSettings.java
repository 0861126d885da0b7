/*
 * Holds per-app options for the spread feature in two forms. Local fields are set through the
 * chainable SpreadOptions setters. Getters read configuration through ConfigReader on every call,
 * with no caching, so a changed stored value takes effect on the next call. Most getters consult
 * only configuration, while isCacheEnabled and isBidOpen also combine local fields with a
 * configured flag.
 */
package settings;

import lib.sdk.base.api.options.SpreadOptions;
import config.ConfigReader.BoolConfigKey;
import config.ConfigReader.IntConfigKey;
import config.ConfigReader.StringConfigKey;

import static config.ConfigReader.getBoolValue;
import static config.ConfigReader.getIntValue;
import static config.ConfigReader.getStringValue;

public class SpreadSettings implements SpreadOptions {

    public final String appKey;

    /**
     * Local flags default to true except oaidFlag. Of them, only enabled, strictEnabled and
     * oaidFlag feed into getters in this class.
     */
    public boolean enabled = true;
    public boolean reportEnabled = true;
    public boolean cacheEnabled = true;
    public boolean sendEnabled = true;
    public boolean loggingEnabled = true;
    public boolean trackingEnabled = true;
    public boolean statsEnabled = true;
    public boolean oaidFlag = false;
    public boolean bidEnabled = true;
    public boolean strictEnabled = true;
    /**
     * No initialiser, so bidFlag is null until assigned, unlike the string fields below, which
     * start empty.
     */
    public String bidFlag;
    public String auditUrl = "";
    public String reportUrl = "";
    public String bidUrl = "";
    public String ozKey = "";
    public String fromKey = "";
    public String spreadMode = "";
    public String strictKey = "";
    public String sourceKey = "";
    public String firstKey = "";
    public String extraKey = "";

    public SpreadSettings(String appKey) {
        this.appKey = appKey;
    }

    public int getJsTime() {
        return getIntValue(IntConfigKey.jsTime, appKey);
    }

    public int getMinHr() {
        return getIntValue(IntConfigKey.minHr, appKey);
    }

    /**
     * ConfigReader applies no empty-value fallback for strings, so the default shown on
     * StringConfigKey.peakTime is not substituted here.
     */
    public String getPeakTime() {
        return getStringValue(StringConfigKey.peakTime, appKey);
    }

    public String getUrl() {
        return getStringValue(StringConfigKey.url, appKey);
    }

    public int getReportRate() {
        return getIntValue(IntConfigKey.reportRate, appKey);
    }

    public int getX5Time() {
        return getIntValue(IntConfigKey.x5Time, appKey);
    }

    /**
     * Defaults to true, so an unset value keeps strict mode on. Any stored value other than "1"
     * turns it off.
     */
    public boolean isStrictMode() {
        return getBoolValue(BoolConfigKey.strictModeKey, appKey);
    }

    public int getSpreadDelay() {
        return getIntValue(IntConfigKey.spreadDelay, appKey);
    }

    /**
     * Defaults to 24. SpreadUploader reads it both for its interval check and as an argument of
     * the report.
     */
    public int getSpreadInterval() {
        return getIntValue(IntConfigKey.spreadInterval, appKey);
    }

    public String getVersion() {
        return getStringValue(StringConfigKey.version, appKey);
    }

    /**
     * Each setter returns this, so calls chain, as in setEnabled(true).setStrictEnabled(false).
     * Setters change only local fields and never stored configuration.
     */
    @Override
    public SpreadOptions setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
        return this;
    }

    @Override
    public SpreadOptions setFirstKey(String firstKey) {
        this.firstKey = firstKey;
        return this;
    }

    @Override
    public SpreadOptions setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    @Override
    public SpreadOptions setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
        return this;
    }

    @Override
    public SpreadOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public SpreadOptions setFromKey(String fromKey) {
        this.fromKey = fromKey;
        return this;
    }

    @Override
    public SpreadOptions setStrictKey(String strictKey) {
        this.strictKey = strictKey;
        return this;
    }

    @Override
    public SpreadOptions setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    @Override
    public SpreadOptions setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        return this;
    }

    @Override
    public SpreadOptions setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
        return this;
    }

    @Override
    public SpreadOptions setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    @Override
    public SpreadOptions setSpreadMode(String spreadMode) {
        this.spreadMode = spreadMode;
        return this;
    }

    @Override
    public SpreadOptions setBidEnabled(boolean bidEnabled) {
        this.bidEnabled = bidEnabled;
        return this;
    }

    @Override
    public SpreadOptions setStrictEnabled(boolean strictEnabled) {
        this.strictEnabled = strictEnabled;
        return this;
    }

    /**
     * The "audit" key defaults to false, so an unset config gives false even when oaidFlag is
     * true.
     */
    public boolean isBidOpen() {
        return oaidFlag && getBoolValue(BoolConfigKey.auditKey, appKey);
    }

    public boolean isBidEnable() {
        return getBoolValue(BoolConfigKey.bidEnableKey, appKey);
    }

    /**
     * All three must hold, and && stops early. For example, enabled true with strictEnabled false
     * returns false without reading config. The config key itself defaults to true.
     */
    public boolean isCacheEnabled() {
        return enabled && strictEnabled && getBoolValue(BoolConfigKey.cacheKey, appKey);
    }

    public boolean isOpenOz() {
        return getBoolValue(BoolConfigKey.ooKey, appKey);
    }

    public boolean isOzEnabled() {
        return getBoolValue(BoolConfigKey.ozKey, appKey);
    }

    public boolean isFromEnabled() {
        return getBoolValue(BoolConfigKey.fromKey, appKey);
    }

    public boolean isSourceEnabled() {
        return getBoolValue(BoolConfigKey.sourceKey, appKey);
    }

    public boolean isReportEnabled() {
        return getBoolValue(BoolConfigKey.reportKey, appKey);
    }

    public boolean isSpreadOpenMode() {
        return getBoolValue(BoolConfigKey.spreadOpenModeKey, appKey);
    }

    /**
     * Keyed by the literal "userId" and defaults to true.
     */
    public boolean isDataEnabled() {
        return getBoolValue(BoolConfigKey.dataKey, appKey);
    }

    /**
     * Defaults to false, unlike most boolean keys.
     */
    public boolean isAuditEnabled() {
        return getBoolValue(BoolConfigKey.auditEnabledKey, appKey);
    }

    /**
     * Reads the ardt key, not spreadInterval. Its default is 4.
     */
    public int getSpreadInterval2() {
        return getIntValue(IntConfigKey.ardt, appKey);
    }

}
