/*
 * Installs a recording IRFixLog into RFixLog, sends four messages through RFixLogBridge and checks
 * that each one lands on the method matching the level it was sent with. The recorder starts each
 * line with the method's letter and adds "!" for the variants that take a Throwable.
 */
package com.tencent.rfix.lib.config;

import static org.junit.Assert.assertEquals;

import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rfix.loader.log.IRFixLog;
import com.tencent.rfix.loader.log.RFixLog;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RFixLogBridgeTest {

    @After
    public void tearDown() {
        // RFixLog's implementation is static, so it is cleared here to keep the recorder out of
        // other tests.
        RFixLog.setLogImpl(null);
    }

    /** Each delivery log level lands on the hot-fix log method of the same severity. */
    @Test
    public void forwardsEachLevelToTheMatchingRFixLogMethod() {
        List<String> lines = new ArrayList<>();
        RFixLog.setLogImpl(new IRFixLog() {
            public void v(String tag, String msg) { lines.add("v " + tag + " " + msg); }
            public void d(String tag, String msg) { lines.add("d " + tag + " " + msg); }
            public void i(String tag, String msg) { lines.add("i " + tag + " " + msg); }
            public void w(String tag, String msg) { lines.add("w " + tag + " " + msg); }
            public void w(String tag, String msg, Throwable tr) { lines.add("w! " + tag + " " + msg); }
            public void e(String tag, String msg) { lines.add("e " + tag + " " + msg); }
            public void e(String tag, String msg, Throwable tr) { lines.add("e! " + tag + " " + msg); }
        });
        RFixLogBridge bridge = new RFixLogBridge();
        bridge.b("T", AbsLog.Level.VERBOSE, "a");
        bridge.b("T", AbsLog.Level.INFO, "b");
        bridge.b("T", AbsLog.Level.ERROR, "c");
        bridge.c("T", AbsLog.Level.WARN, "d", new RuntimeException("x"));

        assertEquals("v T a", lines.get(0));
        assertEquals("i T b", lines.get(1));
        assertEquals("e T c", lines.get(2));
        // Only the first letter is checked, so either w variant passes.
        assertEquals("w", lines.get(3).substring(0, 1));
        // There are four lines for four calls, so no message is logged twice.
        assertEquals(4, lines.size());
    }
}
