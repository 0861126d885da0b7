/*
 * Robolectric test that drives one AlsaraBuilder through its dispatch listeners and two init
 * calls, checking the message it makes and its ids.
 */
package alsara.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlsaraFacadeTest {

    /**
     * The device id is dispatched to the listeners once init makes it, to later listeners at
     * once, and stays the same across inits of the key.
     */
    @Test
    public void initDispatchesOneStableDeviceIdPerKey() {
        AlsaraBuilder builder = AlsaraFacade.create("key-1");
        // create hands back the same builder for the same key.
        assertSame(builder, AlsaraFacade.create("key-1"));
        assertNull(builder.getMessage());

        List<MqttMsgBean> early = new ArrayList<>();
        builder.addDispatchListener(early::add);
        assertTrue(builder.setChannel("009000").init(RuntimeEnvironment.getApplication()));
        assertEquals(1, early.size());
        MqttMsgBean msg = early.get(0);
        assertFalse(msg.isEmpty());
        // The ids are checked only by length, 36 and 16 characters, and getAlsara must equal the
        // 36-character one.
        assertEquals(36, msg.getAlsara36().length());
        assertEquals(16, msg.getAlsara16().length());
        assertEquals(msg.getAlsara36(), builder.getAlsara());

        List<MqttMsgBean> late = new ArrayList<>();
        builder.addDispatchListener(late::add);
        // No init runs between adding this listener and the check, so the message reaches it from
        // inside addDispatchListener.
        assertEquals(msg.getAlsara36(), late.get(0).getAlsara36());

        builder.init(RuntimeEnvironment.getApplication());
        assertEquals(msg.getAlsara36(), builder.getMessage().getAlsara36());
        // After the second init kept the same long id, a null context makes init return false.
        assertFalse(builder.init(null));
    }
}
