/*
 * Checks RequestObserverHelper's two wrappers: getObservable applies the converter to each value,
 * and getBaseObservable turns a failed server reply into an error before any conversion.
 */
package com.tencent.wecarflow.bizsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.response.BaseResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RequestObserverHelperTest {

    @Before
    public void setUp() {
        // The Android main-thread scheduler is replaced by trampoline, so work the helper sends to
        // the main thread runs at once on the calling thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Puts the default scheduler handlers back for later tests.
        RxAndroidPlugins.reset();
    }

    @Test
    public void functionConvertsAnyResponseType() {
        // The converter can be any Function; here a String becomes its length, so "abcd" gives 4.
        Function<String, Integer> length = String::length;
        TestObserver<Integer> observer = RequestObserverHelper
                .getObservable(Observable.just("abcd"), length, "").test();

        observer.awaitTerminalEvent();
        observer.assertValue(4);
    }

    @Test
    public void failedServerResponseBecomesBizErrorBeforeConversion() {
        BaseResponseBean failed = new BaseResponseBean();
        // Errcode 10001 marks the reply as failed.
        failed.setErrcode(10001);
        Function<BaseResponseBean, String> never = bean -> "converted";
        TestObserver<String> observer = RequestObserverHelper
                .getBaseObservable(Observable.just(failed), never, null, false, "", "").test();

        observer.awaitTerminalEvent();
        // No value was emitted, so the converter's result never came out.
        observer.assertNoValues();
        assertEquals(1, observer.errorCount());
        // The failure arrives as a single FlowBizErrorException.
        assertTrue(observer.errors().get(0) instanceof FlowBizErrorException);
    }
}
