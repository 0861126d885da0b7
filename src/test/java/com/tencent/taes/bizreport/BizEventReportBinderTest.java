/*
 * Starts the whole framework, waits for the BizReport component, reports two events through its
 * API and checks what reaches a MockWebServer. The dispatcher LZ4-decompresses each body and logs
 * the path followed by the text. An OkHttp interceptor installed on HttpSender sends every upload
 * to the local server while keeping its path and query.
 */
package com.tencent.taes.bizreport;

import static org.junit.Assert.assertTrue;

import com.tencent.taes.remote.impl.bizeventreport.BizEventConstants;
import com.tencent.cls.producer.util.HttpSender;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.local.DeviceInfoHelper;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.remote.api.bizeventreport.IBizEventReportApi;
import com.tencent.wecarflow.AppProcess;

import net.jpountz.lz4.LZ4Factory;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class BizEventReportBinderTest {

    /**
     * Two events reported through the framework's BizReport API go out, once the shipped report
     * config is in, to the report server with the car's channel.
     */
    @Test
    public void eventsReportedThroughTheFrameworkReachTheReportServer() throws Exception {
        // A copy-on-write list, because the dispatcher adds entries from the server's thread while
        // the test reads them from its own.
        List<String> logs = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Bodies are LZ4 blocks. The safe decompressor is told the output is at most 1 <<
                // 20 bytes (1 MiB), so a larger payload fails to decompress.
                byte[] body = request.getBody().readByteArray();
                logs.add(request.getPath() + " " + new String(LZ4Factory.fastestInstance().safeDecompressor()
                        .decompress(body, 1 << 20), StandardCharsets.UTF_8));
                // An empty reply is a plain 200.
                return new MockResponse();
            }
        });
        server.start();
        // the report sender's own setting, its HTTP client: here one that goes to the local server
        HttpSender.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(chain.request().url().newBuilder().scheme("http").host(server.getHostName())
                        .port(server.getPort()).build()).build())).build());
        // the channel the device's service packages declare
        DeviceInfoHelper.setTempChannelId("10010");
        // getApi is only called once waitFor has seen BizReport loaded.
        TAESFrameworkManager framework = new TaesServices(RuntimeEnvironment.getApplication()).startFramework();
        TaesServices.waitFor(() -> framework.isCompLoaded("BizReport"));
        // The API is taken from the result's data field.
        IBizEventReportApi api = framework.getApi("BizReport", IBizEventReportApi.class, null).data;
        api.report(Collections.singletonMap("song", "42"), "play_start", BizEventConstants.TYPE_BIZ_EVENT);
        api.report(Collections.singletonMap("song", "43"), "play_stop", BizEventConstants.TYPE_BIZ_EVENT);

        // The two events may leave in one request or several, so the check runs over the joined
        // log text.
        TaesServices.waitFor(() -> logs.toString().contains("play_start") && logs.toString().contains("play_stop"));
        server.shutdown();
        // The first logged request must start with the structuredlog path and topic_id query. The
        // joined logs must also contain the channel 10010 and the song value 42.
        assertTrue(logs.toString(), logs.get(0).startsWith("/structuredlog?topic_id=topic-id ")
                && logs.toString().contains("10010") && logs.toString().contains("42"));
    }
}
