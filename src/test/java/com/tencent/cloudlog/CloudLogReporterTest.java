/*
 * Initialises CloudLogReporter with a config holding only an id, a key and a topic. It then points
 * the producer's host at a closed local port and reports one record, waiting for the callback.
 * init runs before the host is overwritten. The test expects the failed connection to reach
 * onError with code -1.
 */
package com.tencent.cloudlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.cloudlog.base.net.ResponseError;
import com.tencent.cloudlog.base.net.callback.ResponseCallback;
import com.tencent.cloudlog.config.CloudLogConfig;
import com.tencent.cls.producer.ClsProducer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CloudLogReporterTest {

    /**
     * After init, records go through the report proxy to the CLS producer; a server that cannot
     * be reached comes back as a ResponseError with code -1.
     */
    @Test
    public void reportGoesThroughClsProducerAndUnreachableServerIsAnError() throws Exception {
        CloudLogConfig config = CloudLogConfig.builder()
                .setSecretId("id").setSecretKey("key").setTopicId("topic").build();
        CloudLogReporter.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // A local port nothing listens on.
        ClsProducer.getInstance().host = "127.0.0.1:9";

        // One count serves both outcomes, and the await fails the test if neither callback arrives
        // within 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<ResponseError> error = new AtomicReference<>();
        // A record is a map from field names to values, and report takes a list of such records.
        Map<String, String> record = Collections.singletonMap("msg", "hello");
        CloudLogReporter.getInstance().report(Collections.singletonList(record), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                done.countDown();
            }

            @Override
            public void onError(ResponseError e) {
                // Keeps the error so that its code can be checked after the wait.
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-1, error.get().code);
    }
}
