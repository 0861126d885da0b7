/*
 * Checks that the log-length and location providers are registered for lookup as services.
 */
package com.tencent.wecarflow.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.geo.CoordinateProvider;
import com.tencent.wecarflow.geo.IdProvider;

import org.junit.Test;

import java.util.ServiceLoader;

import unnamed.PromiseContinuation;

/**
 * LogUtils and the request beans find these providers through ServiceLoader; without the
 * registration LogUtils gets no log-length provider and requests carry no location.
 */
public class ProviderRegistrationTest {

    @Test
    public void logUtilsFindsTheLogLengthProviderWhichWaitsForTheConfig() {
        // The first IdProvider from PromiseContinuation.iterator() must be MusicLogLengthProvider;
        // any other registration ahead of it fails this test.
        IdProvider provider = PromiseContinuation.iterator().next();
        assertTrue(String.valueOf(provider), provider instanceof MusicLogLengthProvider);
        // Before the cloud config is read the limit is 0, which LogUtils treats as its default cap.
        assertEquals(0, provider.getId());
    }

    @Test
    public void requestBeansFindTheLocationProvider() {
        // ServiceLoader's first CoordinateProvider must be LocationInfoProvider.
        CoordinateProvider provider = ServiceLoader.load(CoordinateProvider.class).iterator().next();
        assertTrue(provider instanceof LocationInfoProvider);
    }
}
