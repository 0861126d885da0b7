/*
 * Switches the agreement off, asks ImageLoader for a resized load into a new ImageView, and uses a
 * DrawableImageViewTarget to see whether Glide has put a request on that view. It checks this
 * before and after the agreement is accepted and observers are notified. The loader stays an
 * observer until removeObserver at the end, and tearDown clears the agreement flag again.
 */
package com.tencent.wecarflow.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Images are loaded only once the user has accepted the agreement; earlier loads wait for it. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @After
    public void tearDown() {
        CommonParams.setAgreementAgreed(false);
    }

    @Test
    public void loadWaitsForTheAgreementAndRunsWhenItIsAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(app);
        CommonParams.setAgreementAgreed(false);
        ImageLoader loader = new ImageLoader();
        ImageView view = new ImageView(app);

        // The file need not exist, because the test only checks that a request was set on the
        // view, not that an image loaded.
        loader.loadResized(app, view, "file:///nonexistent/cover.png", 10, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(new DrawableImageViewTarget(view).getRequest());

        CommonParams.setAgreementAgreed(true);
        // notifyObservers reaches the waiting loader, and idling the main looper then lets the
        // deferred load run.
        CommonParams.notifyObservers();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(new DrawableImageViewTarget(view).getRequest());
        CommonParams.removeObserver(loader);
    }
}
