package com.tencent.taes.bizreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.cloudlog.report.ReportProxy;
import com.tencent.taes.remote.api.bizreport.IBizEventReporter;
import com.tencent.taes.remote.impl.bizeventreport.BizEventConstants;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BizEventReportBinderTest {

    @After
    public void tearDown() {
        ReportProxy.setSender(null);
    }

    /**
     * The BizReport binder, as the service manager makes it, takes an app's event; the event waits
     * until the report config is in, then goes out through the event report SDK with the common
     * fields, its code and its type.
     */
    @Test
    public void eventWaitsForTheConfigThenIsSentWithTheCommonFields() throws Exception {
        List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch arrived = new CountDownLatch(1);
        ReportProxy.setSender((records, callback) -> {
            sent.addAll(records);
            arrived.countDown();
            callback.onResponse("req-1");
        });
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        IBizEventReporter reporter = IBizEventReporter.Stub.asInterface(new BizEventReportBinder());

        reporter.reportEvent(Collections.singletonMap("song", "42"), "play_start", BizEventConstants.TYPE_BIZ_EVENT);
        assertTrue(sent.isEmpty());

        ReportCommonParams.channelId = "ch-7";
        BizEventReporter.getInstance().enabled = true;
        BizEventReporter.getInstance().notifyInited();

        assertTrue("event never sent", arrived.await(5, TimeUnit.SECONDS));
        Map<String, String> record = sent.get(0);
        assertEquals("play_start", record.get("eventCode"));
        assertEquals(String.valueOf(BizEventConstants.TYPE_BIZ_EVENT), record.get("type"));
        assertEquals("42", record.get("song"));
        assertEquals("ch-7", record.get("channelId"));
    }
}
