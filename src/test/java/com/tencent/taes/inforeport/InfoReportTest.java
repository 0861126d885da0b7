/*
 * Runs the cloud command that reports SDK versions end to end, with a MockWebServer standing in
 * for the upload gateway. CloudCmdHolder receives a Task parsed from JSON and writes a report
 * under the app's external cache directory. It then starts the COS upload, whose first request
 * asks for keys; the test waits for that request and afterwards reads the report file. The gateway
 * address is global state on the CosUploadManager singleton, so it points at the mock server for
 * the test and is reset afterwards.
 */
package com.tencent.taes.inforeport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.taes.cloud.cmd.CloudCmdHolder;
import com.tencent.taes.cloud.cmd.CloudCmdManager;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cos.CosUploadManager;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InfoReportTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Resets the singleton's address so later tests do not post to this shut-down server.
        CosUploadManager.getInstance().setServerUrl("https://gateway.example/");
        server.shutdown();
    }

    /**
     * The cloud command that asks for the SDK versions writes them, with the host app's own, to a
     * report file and hands it to the COS upload, which first asks the key service.
     */
    @Test
    public void versionCommandWritesTheReportAndUploadsIt() throws Exception {
        // The only queued answer is the key service's reply with status 1; the test needs only the
        // request to arrive, not a successful upload.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"message\":\"no keys\"}"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        ApplicationHelper.setContext(app);
        CosUploadManager.getInstance().setServerUrl(server.url("/").toString());
        // Only getExtSDKVersions returns data; it supplies the extra entry that must show up in
        // the report.
        CloudCmdHolder holder = new CloudCmdHolder(app, PackageUtils.getProcessName(app), new CloudCmdManager.GetExtParams() {
            @Override
            public List<String> getExtDeleteAppCachePaths() {
                return null;
            }

            @Override
            public List<String> getExtDeleteLogPaths() {
                return null;
            }

            @Override
            public List<String> getExtUploadLogPaths() {
                return null;
            }

            @Override
            public Map<String, String> getExtSDKVersions() {
                return Collections.singletonMap("flowSdkVersion", "9.9.9");
            }
        }, new Handler(Looper.getMainLooper()));
        // cmd and subCmd select the version report, and the taskId task-5 later appears in the
        // report file's name.
        Task task = new Gson().fromJson("{\"taskId\":\"task-5\",\"cmdInfo\":{\"cmd\":\"CMD_COM\","
                + "\"subCmd\":\"INFO_UPLOAD_VERSION\"},\"taskJson\":\"{}\"}", Task.class);

        holder.handleCloudCmd(task);

        RecordedRequest keys = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the upload never asked for keys", keys);
        assertTrue(keys.getBody().readUtf8().contains("\"appName\":\"" + app.getPackageName() + "\""));
        // Exactly one file must exist in the info folder under the external cache, so one command
        // writes one report.
        File[] reports = new File(app.getExternalCacheDir(), "info").listFiles();
        assertNotNull(reports);
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The report holds the extra version given above alongside palSDKVersion.
        assertTrue(report, report.contains("flowSdkVersion") && report.contains("9.9.9") && report.contains("palSDKVersion"));
        assertTrue(reports[0].getName(), reports[0].getName().contains("task-5"));
    }
}
