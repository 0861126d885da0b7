/*
 * Writes lines through module loggers into a file under the app's files directory, then reads the
 * file back to check the tag format and the level filtering for each module.
 */
package com.tencent.taeslog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TaesLogTest {

    /**
     * Lines go to the log file tagged "[module.function.tag]"; a module's own level, set directly
     * or through a config update, drops its lower lines while other modules keep logging.
     */
    @Test
    public void writesTaggedLinesToFileAndFiltersByModuleLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        File root = new File(app.getFilesDir(), "taeslog");
        TaesLog.init(app, root.getPath(), false);
        // The global level is DEBUG, so any line dropped below must be dropped by a module level.
        TaesLog.setLogLevel(TaesLog.DEBUG);

        TaesLog net = TaesLog.getLog("Net", "Http");
        TaesLog.setLogLevel("Net", TaesLog.WARN);
        net.i("Tag", "dropped-info");
        net.w("Tag", "kept-warn");
        // The config gives the Play module's Queue function level 4, which the assertions require
        // to drop its warn line while Play.Other still logs debug.
        TaesLog.updateConfig("{\"config\":[{\"module\":\"Play\",\"function\":\"Queue\",\"level\":4}]}");
        TaesLog.getLog("Play", "Queue").w("Q", "dropped-warn");
        TaesLog.getLog("Play", "Other").d("Q", "kept-debug");
        // Buffered lines are flushed before the file is read, since the assertions read the file
        // directly.
        TaesLog.flush();

        String text = new String(Files.readAllBytes(new File(TaesLog.getAbsolutePath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[Net.Http.Tag]kept-warn"));
        assertTrue(text, text.contains("[Play.Other.Q]kept-debug"));
        assertFalse(text, text.contains("dropped-info"));
        assertFalse(text, text.contains("dropped-warn"));
    }
}
