/*
 * Feeds locations to the location cache and a recorded track to the simulated location manager,
 * and checks what comes out. That covers the district the cache reports to its listeners and keeps
 * for a new instance, and each point of the track reaching the client's error listeners. Listeners
 * may be called off the test thread, so results are collected behind a latch or in a concurrent
 * list.
 */
package com.tencent.taes.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.LocData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    /**
     * Builds a location whose provider, country and city fields hold the names the cache then
     * reports as provinceName, cityName and districtName.
     */
    private static LocData fix(double lat, double lng) {
        LocData loc = new LocData();
        loc.latitude = lat;
        loc.longitude = lng;
        loc.provider = "广东省";
        loc.country = "深圳市";
        loc.city = "南山区";
        return loc;
    }

    @Test
    public void fixGivesDistrictThatIsKeptForTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationCache cache = new LocationCache(context);
        // The callback can run on another thread, so the test waits on the latch for up to 5
        // seconds.
        CountDownLatch changed = new CountDownLatch(1);
        District[] seen = new District[1];
        DistrictCallback callback = district -> {
            seen[0] = district;
            changed.countDown();
        };
        cache.addOnDistrictChangedListener(callback);

        // An empty location, every field at its default, is sent before the named one.
        cache.onLocationChange(new LocData());
        cache.onLocationChange(fix(22.54, 113.93));

        assertTrue(changed.await(5, TimeUnit.SECONDS));
        assertEquals("广东省", seen[0].provinceName);
        assertEquals("深圳市", seen[0].cityName);
        assertEquals("南山区", seen[0].districtName);

        // A new cache on the same context reads back the last valid district and location, as
        // after a restart; coordinates are compared to within 1e-4.
        LocationCache restarted = new LocationCache(context);
        assertEquals("深圳市", restarted.getLastValidDistrict().cityName);
        assertEquals(22.54, restarted.getLastValidLocation().latitude, 1e-4);
        assertEquals(113.93, restarted.getLastValidLocation().longitude, 1e-4);
    }

    @Test
    public void aSimulatedTrackIsPlayedToItsEnd() throws Exception {
        File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track.txt");
        // Each line starts with longitude and then latitude, so the latitudes heard should be
        // 22.54 and then 22.55.
        Files.write(track.toPath(), ("113.93,22.54,5,0,10,2026-12-14 08:00:00,0,0\n"
                + "113.94,22.55,5,0,10,2026-12-14 08:00:01,0,0\n").getBytes());
        // A copy-on-write list, since the listener may add to it from another thread while the
        // loop below reads its size.
        List<Double> fixes = new CopyOnWriteArrayList<>();
        // each fix also goes to the error listeners, with error 0
        GeoLocationClient.getInstance().addErrorListener((loc, code, msg) -> fixes.add(loc.latitude));

        SimulateLocationManager.getInstance().setFilePath(track.getPath()).start();
        // Up to 100 rounds of 50 ms looper time plus 20 ms real sleep, stopping once both points
        // are heard.
        for (int i = 0; i < 100 && fixes.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        // Both points, in file order, and no more.
        assertEquals(List.of(22.54, 22.55), fixes);
    }
}
