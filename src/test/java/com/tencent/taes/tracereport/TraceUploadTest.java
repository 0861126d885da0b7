/*
 * Runs the whole trace report path inside one framework host. A local HTTP server plays the
 * account server that grants the report token, an MQTT client subscribed to the car's location
 * topic plays the push server, and a simulated track feeds positions. The order of steps matters:
 * the account URL is redirected before the framework starts, the subscription exists before the
 * trace starts, and the trace starts only once all four components are loaded. The first published
 * packet is then decoded and checked for the car id and the track's coordinates.
 */
package com.tencent.taes.tracereport;

import com.tencent.wecarflow.AppProcess;
import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.push.mqtt.MqttMessageReceiver;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.location.impl.SimulateLocationManager;
import com.tencent.taes.remote.api.tracereport.ITraceReportApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportService;
import com.tencent.taes.tracereport.server.TraceReportService;
import com.tencent.taes.util.GzipUtils;
import com.tencent.taes.util.protomsg.ProtoMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The driving trace as the trace report service runs it: started through its API, it gets the
 * report token from the account server, records the positions the location component gives it and
 * uploads them through the push service, which publishes the record on the car's location topic.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    private final MockWebServer accountServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The override is a static setting, so it is set back to null here rather than left
        // pointing at a server that is about to shut down.
        CommonAccountRequest.setAccountRequestBaseURL(null);
        accountServer.shutdown();
    }

    @Test
    public void recordedPositionIsUploadedThroughThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaesServices host = new TaesServices(app);
        // One queued answer serves the first token request; authority true is what lets the report
        // go on, unlike the no-authority case that stops it.
        accountServer.enqueue(new MockResponse().setBody(
                "{\"data\":{\"token\":\"t1\",\"authority\":true,\"refreshInterval\":3600}}"));
        accountServer.start();
        CommonAccountRequest.setAccountRequestBaseURL(accountServer.url("").toString().replaceAll("/$", ""));
        TAESFrameworkManager framework = host.startFramework();
        // the push server's side: what the car publishes on its location topic
        List<byte[]> uploads = new CopyOnWriteArrayList<>();
        // Subscribing before the trace starts means no upload can be published unseen; each
        // payload is added to a list that is safe to fill from the client's callback thread.
        MqttClient server = new MqttClient(host.brokerUri(), "trace-server", new MemoryPersistence());
        server.connect();
        server.subscribe("loc/" + host.clientId(), 1, (topic, message) -> uploads.add(message.getPayload()));
        TaesServices.waitFor(() -> framework.isCompLoaded("TraceReport") && framework.isCompLoaded("Push")
                && framework.isCompLoaded("Account") && framework.isCompLoaded("Location"));
        // The trace is started only after the four components it relies on report loaded.
        framework.getApi("TraceReport", ITraceReportApi.class, null).data.startTraceReport();

        // the location component's track playback gives it a fix a second
        File track = new File(app.getFilesDir(), "track.txt");
        // Fifteen identical fixes, each with the longitude and latitude the final assertion looks
        // for.
        Files.write(track.toPath(), "113.93,22.54,5,0,10,2026-12-14 08:00:00,0,0\n".repeat(15).getBytes());
        SimulateLocationManager.getInstance().setFilePath(track.getPath()).start();
        // Blocks until the subscriber has received at least one publish.
        TaesServices.waitFor(() -> !uploads.isEmpty());
        // The stop goes through the service's own binder, looked up by the stub class name, rather
        // than through the framework API that started it.
        ITraceReportService.Stub.asInterface(host.service(TraceReportService.class).getSupportBinders()
                .get(ITraceReportService.Stub.class.getName())).stopTraceReport();
        server.disconnect();
        server.close();

        // the trace service's start (its init listener) went through
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // A failed start of the trace service shows only in the log, so every captured line is
            // checked for that message.
            assertFalse(log.msg, log.msg.contains("init listener failed"));
        }
        // Only the first upload is examined.
        ProtoMqttMessage.MsgPacket packet = MqttMessageReceiver.parseMsgPacket(uploads.get(0));
        byte[] content = packet.getMsgcontent().toByteArray();
        // The bcompress flag tells whether the content is gzipped; it is decompressed first, then
        // parsed as a record.
        String record = ProtoMessage.Record.parseFrom(packet.getBcompress() ? GzipUtils.decompress(content) : content)
                .toString();
        // The record's text form must carry the host's car id and both coordinates of the track.
        assertTrue(record, record.contains(TaesServices.WECAR_ID) && record.contains("22.54") && record.contains("113.93"));
    }
}
