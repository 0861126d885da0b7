/*
 * Fills the app's cache directory with files in nested folders, checks the size string
 * CacheManager reports, then clears it and checks that the folder is kept but empty.
 */
package com.tencent.wecarflow.taisdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Creates missing parent folders and writes the given number of zero bytes, replacing any file
     * already there.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * The user page shows the cache folder's size, nested folders counted, and clearing it leaves
     * an empty cache folder ("0.00MB").
     */
    @Test
    public void cacheSizeCountsNestedFilesAndClearingEmptiesTheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cache = context.getCacheDir();
        write(new File(cache, "img/a.bin"), 1024 * 1024);
        write(new File(cache, "img/deep/b.bin"), 512 * 1024);

        // 1,048,576 + 524,288 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, shown with two
        // decimals as "1.50MB".
        assertEquals("1.50MB", CacheManager.getInstance().getCacheSize(context));

        // Clears the directory's contents; the assertions below require the directory itself to
        // survive.
        CacheManager.getInstance().clearCache(cache);
        assertEquals("0.00MB", CacheManager.getInstance().getCacheSize(context));
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.listFiles().length);
    }
}
