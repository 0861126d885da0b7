/*
 * Talks to BugReportService the way a client would: through a Messenger wrapped around the binder
 * that onBind returns, with every reply's what code collected on the main looper. Replies reach
 * the list only while the main looper is idled, so each send is followed by idling.
 */
package com.tencent.wecarbase.taifeedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.wecarbase.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A feedback recording through the service's messenger: start (no TTS engine, so the prompt
 * ends at once and recording begins), then stop; a silent recording is answered "no voice".
 */
@RunWith(RobolectricTestRunner.class)
public class BugReportServiceTest {

    @Test
    public void silentRecordingIsAnsweredNoVoice() throws Exception {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        ServiceController<BugReportService> controller = Robolectric.buildService(BugReportService.class).create();
        // onBind is called directly on the created service, so no bindService round trip or
        // ServiceConnection is involved.
        Messenger service = new Messenger(controller.get().onBind(null));
        final List<Integer> codes = new ArrayList<>();
        Messenger reply = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });

        // The start message carries the cache directory's absolute path as its obj.
        Message start = Message.obtain(null, BugReportService.MSG_START_RECORD,
                RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
        start.setData(new Bundle());
        // replyTo is where the service sends its codes; without it the codes list would stay empty
        // and codes.get(0) would throw.
        start.replyTo = reply;
        service.send(start);
        // One second of looper time lets the prompt end and recording begin, after which the first
        // reply has to be code 1.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("recording started", Integer.valueOf(1), codes.get(0));

        service.send(Message.obtain(null, BugReportService.MSG_STOP_RECORD));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last code is checked against 9; any codes sent between start and stop are not
        // examined.
        assertEquals(Integer.valueOf(9), codes.get(codes.size() - 1));
        // Destroying the controller runs the service's onDestroy at the end of the test.
        controller.destroy();
    }
}
