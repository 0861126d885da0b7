/*
 * Checks that PrivacyAttrManager withholds device identifiers until privacy acceptance is stored.
 * The acceptance flag lives in a multi-process MMKV store named after the package. That store
 * outlives a single test, so tearDown writes it back to false.
 */
package com.tencent.taes.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAttrManagerTest {

    @After
    public void tearDown() {
        // the acceptance is the process's: withdraw it for the tests after this one
        MMKV.mmkvWithID(RuntimeEnvironment.getApplication().getPackageName(), MMKV.MULTI_PROCESS_MODE)
                .encode("acceptPrivacy", false);
    }

    /** The device's identifiers are withheld until the user accepts the privacy terms. */
    @Test
    public void identifiersOnlyAfterThePrivacyTermsAreAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        // The context holder and MMKV are set up before the singleton is first fetched.
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        // Robolectric's settings provider is given a known Android id, so the accepted case has a
        // value to compare against.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PrivacyAttrManager privacy = PrivacyAttrManager.getInstance();
        assertFalse(privacy.isAcceptPrivacy());
        // Before acceptance both identifiers come back as empty strings, not null.
        assertEquals("", privacy.getAndroidId(app));
        assertEquals("", privacy.getImeiNum(app));

        privacy.acceptPrivacy();

        assertTrue(privacy.isAcceptPrivacy());
        // After acceptance the real Android id is returned.
        assertEquals("a1b2c3", privacy.getAndroidId(app));
    }
}
