/*
 * Checks that MainJsDataProvider, given user event 19 with a null tag, records in the
 * agree_declaration MMKV store that the agreement was accepted, with agreed_version "1".
 */
package com.tencent.wecarflow.ui.hippyproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main page's provider, answering its page's JS events.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJsDataProviderTest {

    @Test
    public void okOnTheAgreementDialogStoresTheAgreementWithItsVersion() {
        // Both context holders and MMKV are set before the provider runs, because MMKV must be
        // initialised before any mmkvWithID call, including the one the test reads back from.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // A provider made without a page answers the events that carry no page tag.
        HippyUserEvent ok = new HippyUserEvent(19);
        ok.setTag(null);
        try {
            new MainJsDataProvider().onUserEvent(ok);

            MMKV agreement = MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE);
            assertTrue(agreement.decodeBool("is_agreed", false));
            assertEquals("1", agreement.getString("agreed_version", ""));
        } finally {
            // This reset sits in finally so the agreed flag is cleared even when an assertion
            // fails, which keeps it from carrying into later tests.
            CommonParams.setAgreementAgreed(false);
        }
    }
}
