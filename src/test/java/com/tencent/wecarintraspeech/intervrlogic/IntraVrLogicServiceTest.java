package com.tencent.wecarintraspeech.intervrlogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.tencent.taes.util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app speech service as Android starts it: its core is set up once and its speech object
 * is handed to the clients' registry.
 */
@RunWith(RobolectricTestRunner.class)
public class IntraVrLogicServiceTest {

    @Test
    public void createSetsUpTheCoreOnceAndServesTheSpeechObject() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        IntraVrLogicService service = Robolectric.buildService(IntraVrLogicService.class).create().get();
        assertNotNull(service.rpcObject);
        assertFalse(service.inited);
        Object first = service.rpcObject;
        service.initCore();
        assertSame(first, service.rpcObject);
    }
}
