// Stand-in for the lib.sdk.base SDK's boolean config key (see PrefKey).
package lib.sdk.base.prefs;

public class BoolKey extends PrefKey<Boolean> {
    public BoolKey(String key, boolean defaultValue) {
        super(key, defaultValue);
    }
}
