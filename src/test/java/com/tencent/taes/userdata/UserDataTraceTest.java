/*
 * Exercises the personal-data trace both through the service manager's extension-method binder and
 * directly on the recorder. Calls are Bundles whose method name carries the user-data prefix: the
 * insert stores one trace, and the export writes the trace file off the test thread, so both tests
 * poll the file for up to about five seconds. The second test shrinks the table to five entries
 * and checks that inserting a sixth evicts the oldest.
 */
package com.tencent.taes.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.ServiceManagerService;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserDataTraceTest {

    /**
     * Every call in these tests must carry the user-data prefix ahead of its method name.
     */
    private static Bundle call(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("method", UserDataConstant.EXT_METHOD_USER_DATA_PREFIX + method);
        return bundle;
    }

    /**
     * An app's use of personal data, handed to the service manager, is recorded in the trace
     * database; the export writes every recorded trace to the trace file; other methods are not
     * answered.
     */
    @Test
    public void tracedUseIsRecordedAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        ServiceManagerService service = Robolectric.buildService(ServiceManagerService.class).create().get();
        // The service's own binder is wrapped by its stub, so calls go through the same interface
        // a client would use.
        IServiceManagerService manager = IServiceManagerService.Stub.asInterface(service.onBind(new Intent()));

        Bundle insert = call(UserDataConstant.EXT_METHOD_USER_DATA_INSERT);
        insert.putString("pkgName", "com.example.music");
        insert.putString("dataType", "location");
        insert.putString("dataItem", "city-42");
        insert.putString("transportTarget", "cloud");
        assertEquals("success", manager.callExtMethod(insert).getString("result"));
        // A prefixed but unknown method gets an empty Bundle back instead of a result.
        assertTrue(manager.callExtMethod(call("unknown")).isEmpty());

        manager.callExtMethod(call(UserDataConstant.EXT_METHOD_USER_DATA_EXPORT_SDCARD));
        File export = new File(app.getExternalFilesDir("userDataTrace"), "user_data_trace.txt");
        String content = "";
        // The file is re-read every 20 ms, up to 250 times (about 5 s), until the inserted item
        // appears; a missing file counts as empty.
        for (int i = 0; i < 250 && !content.contains("city-42"); i++) {
            Thread.sleep(20);
            content = export.exists() ? new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(content, content.contains("city-42") && content.contains("com.example.music"));
    }

    /**
     * A full trace table makes room for a new trace by deleting the oldest traces: the newest
     * ones stay recorded.
     */
    @Test
    public void aFullTableDropsTheOldestTraces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        UserDataTraceRecorder recorder = new UserDataTraceRecorder();
        // A cap of 5 makes the sixth trace overflow the table.
        recorder.setMaxCount(5);
        recorder.openDatabase();
        // Posting a no-op to the logic looper and waiting for it lets everything queued there
        // before it run first, so each trace is stored before the next is recorded.
        Handler logic = new Handler(TaskManager.getInstance().getLogicLooper());
        for (int i = 1; i <= 6; i++) {
            recorder.recordTrace("com.example.music", "read", "location", "item-" + i, "cloud", "nav");
            CountDownLatch stored = new CountDownLatch(1);
            logic.post(stored::countDown);
            assertTrue(stored.await(5, TimeUnit.SECONDS));
            // The short sleep keeps each trace's recording time apart from the next, so their age
            // order is clear when the oldest are deleted.
            Thread.sleep(5);
        }

        recorder.exportToFile();
        File export = new File(app.getExternalFilesDir("userDataTrace"), "user_data_trace.txt");
        String content = "";
        for (int i = 0; i < 250 && !content.contains("item-6"); i++) {
            Thread.sleep(20);
            content = export.exists() ? new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8) : "";
        }
        // Items are matched with their quotes, so 'item-1' cannot match a longer name; six inserts
        // with a cap of 5 must keep item-5 and item-6 and lose at least item-1.
        assertTrue(content, content.contains("'item-5'") && content.contains("'item-6'"));
        assertTrue(content, !content.contains("'item-1'"));
    }
}
