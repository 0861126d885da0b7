/*
 * Initialises the config manager with no account signed in and collects each request's result
 * code, in call order, into one list through a method reference. The two user-config calls answer
 * ERROR_NOT_LOGIN. The product-config call, made after a second init with a null app name and
 * version, answers ERROR_TAI_CONFIG.
 */
package com.tencent.wecarbase.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Config requests go to the account; with no account signed in each answers an error, and a
 * product request without app name answers the config error.
 */
@RunWith(RobolectricTestRunner.class)
public class TAIConfigManagerTest {

    @Test
    public void configRequestsAnswerErrorsWithoutAnAccount() throws Exception {
        List<Integer> results = new ArrayList<>();
        TAIConfigManager manager = TAIConfigManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "app", "1.0", null);

        manager.getUserConfigByKey(TAIConfigManager.USER_CFG_KEY_lastMileNav, results::add);
        manager.setUserConfig(TAIConfigManager.USER_CFG_KEY_lastMileNav, "1", results::add);
        // The same instance is initialised again, this time with no app name, before the product
        // request is made.
        manager.init(RuntimeEnvironment.getApplication(), null, null, null);
        manager.getProductConfigByKey(TAIConfigManager.PRODUCT_CFG_KEY_crowdSourcing, results::add);
        manager.unInit();

        // All three answers are in the list without any waiting, so each callback has already run
        // by the time the calls above return.
        assertEquals(3, results.size());
        assertEquals(AccountManager.ERROR_NOT_LOGIN, (int) results.get(0));
        assertEquals(AccountManager.ERROR_NOT_LOGIN, (int) results.get(1));
        assertEquals(TAIConfigManager.ERROR_TAI_CONFIG, (int) results.get(2));
    }
}
