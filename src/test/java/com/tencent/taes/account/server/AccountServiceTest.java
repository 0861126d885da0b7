/*
 * Builds the account service under Robolectric with no server configured. Through its
 * IAccountService binder, it checks that a fresh install answers with nothing: no account, no
 * contract, no authorization, and debug info reporting no app auth and an absent or failed car
 * registration.
 */
package com.tencent.taes.account.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Test
    public void freshCarIsNotSignedInAndHoldsNoContract() throws Exception {
        // the app's start sets up storage and hands the context over before any TAES service runs
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // create() runs onCreate. The binders map is keyed by each Stub's class name.
        AccountService service = Robolectric.buildService(AccountService.class).create().get();
        Map<String, IBinder> binders = service.getSupportBinders();
        IAccountService account = (IAccountService) binders.get(IAccountService.Stub.class.getName());
        assertNotNull(account);

        // nobody has signed in and the car is not registered yet
        assertNull(account.getWeCarAccountSync());
        // no licence, VIP or paid contract is answered without the server saying so
        assertNull(account.checkContract(1));
        assertFalse(account.isTAIAuthOk());

        // The debug info comes as a JSON string and is parsed back with Gson. The app auth status
        // is compared as the string "false", not as a boolean.
        DebugInfo info = GsonUtils.fromJson(account.getAccountDebugInfo(), DebugInfo.class);
        assertEquals("false", info.getAppAuthStatus());
        // the registration result says it failed rather than carrying an id
        assertTrue(info.getWecarIdResult() == null || info.getWecarIdResult().getErrorCode() != 0);
    }
}
