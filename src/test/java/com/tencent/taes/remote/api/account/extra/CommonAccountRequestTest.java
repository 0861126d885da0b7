/*
 * Checks how the account request base URL follows the stored environment setting. With nothing
 * stored the environment reads 0 and gives one URL. Storing 1 switches to the request host
 * prefixed with https. A value matching no environment gives the same URL as the default.
 */
package com.tencent.taes.remote.api.account.extra;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonAccountRequestTest {

    /** The debug setting "taes_account_env" picks the account server; unknown values mean production. */
    @Test
    public void environmentSettingPicksTheAccountServer() {
        Context app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);

        assertEquals(0, CommonAccountRequest.getRequestEnv());
        String production = CommonAccountRequest.getAccountRequestBaseURL();

        SPUtils.putSP(app, "taes_account_env", 1);
        assertEquals(1, CommonAccountRequest.getRequestEnv());
        String test = CommonAccountRequest.getAccountRequestBaseURL();
        assertEquals("https://" + CommonAccountRequest.getRequestBaseURL(), test);

        // 7 matches no known environment, so the URL must equal the one read before any value was
        // stored.
        SPUtils.putSP(app, "taes_account_env", 7);
        assertEquals(production, CommonAccountRequest.getAccountRequestBaseURL());
        assertEquals(false, production.equals(test));
    }
}
