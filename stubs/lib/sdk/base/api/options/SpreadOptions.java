// Stand-in for the lib.sdk.base SDK's spread options: the builder-style setters its settings take.
package lib.sdk.base.api.options;

public interface SpreadOptions {
    SpreadOptions setSendEnabled(boolean sendEnabled);

    SpreadOptions setFirstKey(String firstKey);

    SpreadOptions setCacheEnabled(boolean cacheEnabled);

    SpreadOptions setSourceKey(String sourceKey);

    SpreadOptions setEnabled(boolean enabled);

    SpreadOptions setFromKey(String fromKey);

    SpreadOptions setStrictKey(String strictKey);

    SpreadOptions setLoggingEnabled(boolean loggingEnabled);

    SpreadOptions setTrackingEnabled(boolean trackingEnabled);

    SpreadOptions setStatsEnabled(boolean statsEnabled);

    SpreadOptions setReportEnabled(boolean reportEnabled);

    SpreadOptions setSpreadMode(String spreadMode);

    SpreadOptions setBidEnabled(boolean bidEnabled);

    SpreadOptions setStrictEnabled(boolean strictEnabled);
}
