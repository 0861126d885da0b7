/*
 * Feeds fixes into a LocationCache and waits for the district change it reports. It then builds a
 * second cache on the same context to show that the last valid district and position carry over
 * into a new instance.
 */
package com.tencent.taes.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.LocData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    /**
     * A fix carrying coordinates and the three names that come back as the district's province,
     * city and district names.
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
        CountDownLatch changed = new CountDownLatch(1);
        District[] seen = new District[1];
        DistrictCallback callback = district -> {
            seen[0] = district;
            changed.countDown();
        };
        cache.addOnDistrictChangedListener(callback);

        // An empty fix goes first; the checks below hold only if it does not take the place of the
        // named fix's district.
        cache.onLocationChange(new LocData());
        cache.onLocationChange(fix(22.54, 113.93));

        assertTrue(changed.await(5, TimeUnit.SECONDS));
        assertEquals("广东省", seen[0].provinceName);
        assertEquals("深圳市", seen[0].cityName);
        assertEquals("南山区", seen[0].districtName);

        // A new instance with no fix of its own, so whatever it returns comes from what the first
        // one stored.
        LocationCache restarted = new LocationCache(context);
        assertEquals("深圳市", restarted.getLastValidDistrict().cityName);
        assertEquals(22.54, restarted.getLastValidLocation().latitude, 1e-4);
        assertEquals(113.93, restarted.getLastValidLocation().longitude, 1e-4);
    }
}
