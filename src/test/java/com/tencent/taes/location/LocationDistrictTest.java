/*
 * Two checks on LocationManager.getLocation. The first stores a fix through an earlier
 * LocationCache, clears the static GeoLocationClient and starts the framework. It then polls until
 * a point arrives. The second swaps a proxy ILocationApi into the private locationApi field and
 * calls getLocation directly.
 */
package com.tencent.taes.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.location.impl.GeoLocationClient;
import com.tencent.taes.location.impl.LocationCache;
import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.struct.LocData;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.wecarflow.manager.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The district of the last fix as the app asks for it: the location component, started with the
 * app's components, restores the last valid position and its district (looked up in
 * the district table from the fix's names) and the app's LocationManager hands out the point and
 * the city's code.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDistrictTest {

    @Test
    public void appGetsThePositionAndTheCityCodeOfItsDistrict() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TaesServices host = new TaesServices(app);
        // an earlier drive: a fix in Shenzhen, Nanshan
        LocationCache earlier = new LocationCache(app);
        CountDownLatch looked = new CountDownLatch(1);
        // The district lookup is asynchronous; waiting for it here means the lookup has finished
        // before the framework starts.
        DistrictCallback heard = district -> looked.countDown();
        earlier.addOnDistrictChangedListener(heard);
        LocData fix = new LocData();
        fix.latitude = 22.54;
        fix.longitude = 113.93;
        // As LocationCacheTest shows, provider, country and city come back as the district's
        // province, city and district names.
        fix.provider = "广东省";
        fix.country = "深圳市";
        fix.city = "南山区";
        earlier.onLocationChange(fix);
        assertTrue(looked.await(5, TimeUnit.SECONDS));
        // (the cache holds its listeners weakly)
        earlier.removeOnDistrictChangedListener(heard);

        // a location client an earlier test of this sandbox started holds that test's cache
        Field client = GeoLocationClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // A null receiver sets the static field, so the next client is built anew.
        client.set(null, null);
        TAESFrameworkManager framework = host.startFramework();
        // waitFor polls until the framework reports the Location component loaded.
        TaesServices.waitFor(() -> framework.isCompLoaded("Location"));
        LocationManager locations = LocationManager.getInstance();
        LocationManager.LocationPoint[] point = new LocationManager.LocationPoint[1];
        int[] cityId = new int[1];
        // Each poll asks again; the callback fills both holders, and the loop ends once a point
        // has arrived.
        TaesServices.waitFor(() -> {
            locations.getLocation((location, city) -> {
                point[0] = location;
                cityId[0] = city;
            });
            return point[0] != null;
        });

        assertEquals(22.54, point[0].getLatitude(), 1e-4);
        assertEquals(113.93, point[0].getLongitude(), 1e-4);
        // The city code is the one the district table gives for the stored district.
        assertEquals(440300, cityId[0]);
    }

    /** A fix that arrives before its district is known reaches the app with no city code (0). */
    @Test
    public void aFixBeforeItsDistrictReachesTheAppWithNoCity() throws Exception {
        LocationBean fix = new LocationBean();
        fix.latitude = 22.54;
        // Only getCurLocation returns the bean, which holds a latitude and nothing else; every
        // other method returns null.
        ILocationApi api = (ILocationApi) Proxy.newProxyInstance(ILocationApi.class.getClassLoader(),
                new Class<?>[] {ILocationApi.class}, (p, m, args) -> "getCurLocation".equals(m.getName()) ? fix : null);
        Field field = LocationManager.class.getDeclaredField("locationApi");
        field.setAccessible(true);
        field.set(LocationManager.getInstance(), api);
        // Starts at -1, so a 0 afterwards shows the callback ran and gave no city; nothing is
        // awaited, so it must run inside getLocation.
        int[] cityId = {-1};
        try {
            LocationManager.getInstance().getLocation((location, city) -> cityId[0] = city);
        } finally {
            // Cleared even on failure, so the singleton does not keep the proxy for other tests.
            field.set(LocationManager.getInstance(), null);
        }
        assertEquals(0, cityId[0]);
    }
}
