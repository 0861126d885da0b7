// Stand-in for the lib.sdk.base SDK's int config key (see PrefKey).
package lib.sdk.base.prefs;

public class IntKey extends PrefKey<Integer> {
    public IntKey(String key, int defaultValue) {
        super(key, defaultValue);
    }
}
