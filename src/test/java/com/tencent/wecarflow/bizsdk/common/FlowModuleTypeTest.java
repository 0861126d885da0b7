/*
 * Checks FlowModuleType equality, which decides HashMap lookups of server sections, and the string
 * lookups of FlowBroadcastEnum's ModuleType and Schedule.
 */
package com.tencent.wecarflow.bizsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastEnum;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class FlowModuleTypeTest {

    @Test
    public void moduleTypesFromTheServerMatchByTypeAndSubTypeOnly() {
        Map<FlowModuleType, String> sections = new HashMap<>();
        sections.put(new FlowModuleType("music", null, "src-1"), "music");

        // A null sub type matches an empty one, and the third argument is ignored, so this key
        // finds the entry put above. hashCode must agree with equals for the map to find it.
        assertEquals("music", sections.get(new FlowModuleType("music", "", "src-2")));
        // A non-empty sub type does tell two music types apart.
        assertNotEquals(new FlowModuleType("music", "rank", ""), new FlowModuleType("music", "", ""));
        // A null type matches another null type when the sub types agree.
        assertEquals(new FlowModuleType(null, "rank", "src-1"), new FlowModuleType(null, "rank", "src-2"));
    }

    @Test
    public void broadcastModuleStringsMapToTheirSections() {
        assertEquals(FlowBroadcastEnum.ModuleType.PROVINCE, FlowBroadcastEnum.ModuleType.of("PROVINCE"));
        // Null and unknown strings map to NONE instead of failing.
        assertEquals(FlowBroadcastEnum.ModuleType.NONE, FlowBroadcastEnum.ModuleType.of(null));
        assertEquals(FlowBroadcastEnum.ModuleType.NONE, FlowBroadcastEnum.ModuleType.of("hot"));
        // Schedule.of does not match "Today" and returns null, unlike ModuleType.of's NONE; only
        // the exact "today" gives TODAY.
        assertNull(FlowBroadcastEnum.Schedule.of("Today"));
        assertEquals(FlowBroadcastEnum.Schedule.TODAY, FlowBroadcastEnum.Schedule.of("today"));
    }
}
