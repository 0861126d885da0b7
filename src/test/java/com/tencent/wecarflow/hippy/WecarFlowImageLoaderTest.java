/*
 * Tests that WecarFlowImageLoader hands a drawable to the engine's callback for a file under
 * hot/assets that cannot be decoded at first. The file is replaced with a valid PNG partway
 * through, and the loader's retry is expected to pick it up. The test turns on ContextHolder2 and
 * the agreement flag before the run and resets both in the finally block.
 */
package com.tencent.wecarflow.hippy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The Hippy pages' image loader, as the engine asks it for a page's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WecarFlowImageLoaderTest {

    /**
     * Each of 100 rounds moves the main looper's clock on by 50 ms and then sleeps 10 ms of real
     * time. That is about 5 s of looper time and about 1 s of wall time, enough for delayed
     * retries and background decoding to run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void aHotBundleImageThatDoesNotDecodeYetIsLoadedByTheRetry() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // These global switches stay on only for this test; the finally block below turns them off
        // again.
        ContextHolder2.enabled = true;
        CommonParams.setAgreementAgreed(true);
        WecarFlowImageLoader loader = new WecarFlowImageLoader(RuntimeEnvironment.getApplication());
        try {
            File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hot/assets/cover.png");
            image.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(image)) {
                // Plain text rather than image bytes, so the first decode of the file fails.
                out.write("still being written".getBytes());
            }
            final HippyDrawable[] shown = new HippyDrawable[1];
            loader.fetchImage("file://" + image.getPath(), drawable -> shown[0] = drawable, null);
            idle();
            try (FileOutputStream out = new FileOutputStream(image)) {
                // A 4 by 4 PNG replaces the text between the two idle periods, so only a later
                // attempt can decode it.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            idle();

            assertNotNull("the page's image was never handed over", shown[0]);
        } finally {
            loader.destroyIfNeed();
            // Unregisters the loader from CommonParams, so it receives no further updates after
            // the test.
            CommonParams.removeObserver(loader);
            CommonParams.setAgreementAgreed(false);
            ContextHolder2.enabled = false;
        }
    }
}
