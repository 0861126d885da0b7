/*
 * Seeds the preferences file keyed by the encoded app key, then reads it through SpreadSettings.
 * It compares each getter with the stored value or with the default for that key.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import lib.sdk.base.app.KeyEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpreadSettingsTest {

    /**
     * Settings read the config stored for their app key; a missing value gives the key's default,
     * an int that doesn't parse gives the default too, and only "1" reads as true.
     */
    @Test
    public void readsStoredConfigWithDefaults() {
        // commit writes synchronously, so the values are in place before the constructor reads
        // them.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(KeyEncoder.encode("app1"), Context.MODE_PRIVATE).edit()
                .putString("reportRate", "25")
                .putString("spreadDelay", "abc")
                .putString("isStrictMode", "true")
                .putString("isBidEnable", "1")
                .putString("url", "https://example.invalid/spread")
                .commit();
        SpreadSettings settings = new SpreadSettings("app1");
        assertEquals(25, settings.getReportRate());
        // "abc" does not parse as an int, so the key's default, 30, is used.
        assertEquals(30, settings.getSpreadDelay());
        // No value was stored, so the default, 24, is returned.
        assertEquals(24, settings.getSpreadInterval());
        // Only "1" reads as true, so "true" gives false.
        assertFalse(settings.isStrictMode());
        assertTrue(settings.isBidEnable());
        assertEquals("https://example.invalid/spread", settings.getUrl());
        assertEquals("23:50-00:10-60", settings.getPeakTime());

        // "app2" encodes to a different, empty file, so every value is a default: 10 for
        // reportRate and true for isStrictMode.
        SpreadSettings other = new SpreadSettings("app2");
        assertEquals(10, other.getReportRate());
        assertTrue(other.isStrictMode());
    }
}
