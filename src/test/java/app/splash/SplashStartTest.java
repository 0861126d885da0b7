/*
 * Robolectric tests that seed the splash cache with a picture file and a saved splash record, then
 * start the manifest's launcher activity and step the main looper's clock. The first test follows
 * the untouched path to the main screen, then a tap on a "qflow_detail_songlist" jump. The second
 * taps an H5 splash one second in, while a mock server answers its address request two seconds
 * late. Both tests call ReportThreads.drain in a finally block.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.bean.JumpInfo;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/**
 * A start with a splash cached by an earlier run: the launcher shows its picture, the year in its right info, for
 * its display time, then opens the main screen with the launch intent's extras; a tap opens the splash's jump
 * target on the main screen.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SplashStartTest {

    @Test
    public void cachedSplashShowsThenGoesOnAndATapOpensItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OwnServices.host(app);
        // Robolectric denies permissions until they are granted, so they are granted before the
        // launcher starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        File picture = new File(SplashCache.splashDir, "splash/default_splash.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 64 by 36 JPEG, so the launcher can decode it and the image view gets a
            // drawable.
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        JumpInfo jump = new JumpInfo();
        jump.setLandingPageIndex("qflow_detail_songlist");
        jump.setContentSheetId("s1");
        // Seconds, not milliseconds, the unit of the times saved next.
        long now = System.currentTimeMillis() / 1000;
        // The first two times sit 60 s before and 600 s after now, so the current time falls
        // between them; the 2 is the display time stepped through below.
        SplashCache.getInstance().saveSplashInfo(now - 60, now + 600, now, 2, "src", "act1", jump, "desc", "ad");

        // the launcher shows the splash, and goes on to the main screen once its 2 s are up
        Activity splash = startLauncher(app);
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
        // its right info carries the year
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        CharSequence rightInfo = ((TextView) splash.findViewById(R.id.splash_right_info)).getText();
        assertTrue(String.valueOf(rightInfo), rightInfo.toString().contains(year));
        // After 1 s of the 2 s display time, nothing has started yet.
        idle(1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The second idle completes the display time, 1 + 1 = 2, and the main screen starts.
        idle(1);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The "from" extra that startLauncher put on the launch intent is passed on to the main
        // screen.
        assertEquals("open_user_center", main.getStringExtra("from"));
        assertNull(main.getSerializableExtra("jumpInfo"));

        // a tap on the splash: the main screen opens its jump target
        splash = startLauncher(app);
        splash.findViewById(R.id.splash_image).performClick();
        main = shadowOf(splash).getNextStartedActivity();
        // The tapped intent is started for real so its fragments can be inspected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        try {
            idle(1);
            boolean opened = false;
            // Any fragment whose "page" argument names the landing page counts as opened.
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                opened |= fragment.getArguments() != null
                        && "qflow_detail_songlist".equals(fragment.getArguments().getString("page"));
            }
            assertTrue(opened);
        } finally {
            // Runs in finally, so a failed assertion still destroys the activity and calls
            // ReportThreads.drain.
            controller.pause().stop().destroy();
            ReportThreads.drain();
        }
    }

    /** A tap on an H5 splash just before its display time ends still opens the main screen with the jump. */
    @Test
    public void aTapOnAnH5SplashJustBeforeItsTimeEndsOpensTheJump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OwnServices.host(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        File picture = new File(SplashCache.splashDir, "splash/default_splash.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        JumpInfo jump = new JumpInfo();
        jump.setLandingPageIndex("qflow_page_html");
        jump.setContentSheetId("h1");
        long now = System.currentTimeMillis() / 1000;
        SplashCache.getInstance().saveSplashInfo(now - 60, now + 600, now, 2, "src", "act1", jump, "desc", "ad");

        // try-with-resources closes the server even when an assertion fails.
        try (ContentServer server = new ContentServer()) {
            // the page's address comes once the splash's 2 s are over
            server.serve("/contentsvc/geth5url", new MockResponse()
                    .setBody("{\"data\":{\"errcode\":0,\"h5_url\":\"https://h5.example/page\"}}")
                    .setBodyDelay(2, TimeUnit.SECONDS));
            Activity splash = startLauncher(app);
            idle(1);
            // The tap comes at 1 s, inside the 2 s display time; the next idle carries the looper
            // past its end while the address is still on its way.
            splash.findViewById(R.id.splash_image).performClick();
            idle(2);
            // idleFor moves only the looper's clock, while the server's body delay runs in real
            // time. So this waits up to 10 s of wall time, idling the looper every 50 ms until the
            // splash finishes.
            for (long end = System.currentTimeMillis() + 10_000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the main screen, and the H5 page after it
            Intent main = null;
            // Every started intent is read off and the last MainActivity one kept, since the H5
            // page may start as well.
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main = next;
                }
            }
            assertNotNull(main);
            // The jump arrives as a Serializable extra and keeps the splash's sheet id "h1".
            JumpInfo opened = (JumpInfo) main.getSerializableExtra("jumpInfo");
            assertNotNull(opened);
            assertEquals("h1", opened.getContentSheetId());
        } finally {
            ReportThreads.drain();
        }
    }

    /** The manifest's launcher activity, started as the launcher does, with a page named in its extras. */
    private static Activity startLauncher(Application app) throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if the manifest declares none.
        String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        launch.setComponent(new ComponentName(app, name)).putExtra("from", "open_user_center");
        // asSubclass fails at once if the named class is not an Activity; setup takes the activity
        // through to resumed and visible.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
