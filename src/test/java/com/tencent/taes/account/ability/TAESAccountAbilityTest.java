/*
 * Creates AccountService after setting up MMKV and ContextHolder, registers a TAESAccountAbility
 * under "app", and calls its methods by name through TAESAccountApiManager with an empty parameter
 * map. With nothing stored for the account, the account JSON is "{}" and the TAI check is false.
 */
package com.tencent.taes.account.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The account service registers its atomic ability for the speech service, which then reads the
 * car's account by the ability's method names: a car nobody has signed in to has no account and
 * no TAI authorisation.
 */
@RunWith(RobolectricTestRunner.class)
public class TAESAccountAbilityTest {

    @Test
    public void speechReadsNoAccountOnAFreshCar() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // create() runs the service's onCreate on the application that was set up just above.
        Robolectric.buildService(AccountService.class).create();
        TAESAccountApiManager manager = TAESAccountApiManager.getInstance();
        // what the account service binder does once the speech client is ready
        manager.registerAtomicAbility("app", new TAESAccountAbility());

        // The class argument gives the type the result is returned as; the last argument is passed
        // as null.
        assertEquals("{}", manager.invoke("getWeCarAccount", new HashMap(), String.class, null));
        assertFalse(manager.invoke("isTAIAuthOk", new HashMap(), Boolean.class, null));
    }
}
