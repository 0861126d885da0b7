// Stand-in for the lib.sdk.base SDK's text config key (see PrefKey): get(store) gives the stored
// text or the default.
package lib.sdk.base.prefs;

public class StringKey extends PrefKey<String> {
    public StringKey(String key, String defaultValue) {
        super(key, defaultValue);
    }

    public String get(String store) {
        String value = get(store, key);
        return value != null ? value : defaultValue;
    }
}
