/*
 * Builds an unattached JsCommonFragment and a JsBaseProviderImpl around it, then plays the page's
 * JS with BridgeUtilsModule instances that call callNativeWithPromise. Each test calls
 * enableEventBus and then onCreate before making calls. A module tagged with the fragment's engine
 * key counts as the page, and a module with any other tag does not. tearDown destroys the provider
 * and switches the process-wide auto-open flag off again.
 */
package com.tencent.wecarflow.hippy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.hippy.BridgeUtilsModule;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A Hippy page names the JS interfaces it needs (event 10212); its provider makes them, and from
 * then on the page's calls through the bridge module are answered by them.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBaseProviderImplTest {

    /**
     * Records only whether resolve or reject happened and the resolved value. A call that gets no
     * answer leaves both flags false, and that is how the tests detect it.
     */
    static class RecordingPromise implements Promise {
        boolean resolved;
        boolean rejected;
        Object value;

        public boolean isCallback() { return true; }
        public String getCallId() { return "1"; }
        public void setTransferType(HippyEngine.BridgeTransferType type) { }
        public void resolve(Object result) { resolved = true; value = result; }
        public void reject(Object error) { rejected = true; }
    }

    private final JsCommonFragment fragment = JsCommonFragment.newInstance();
    private final JsBaseProviderImpl provider = new JsBaseProviderImpl(fragment);

    @After
    public void tearDown() {
        provider.onDestroy();
        // The settings test turns this shared flag on, so resetting it here gives later tests a
        // clean false.
        CommonParams.enableAutoOpenPlayer(false);
    }

    /**
     * The promise is checked as soon as callNativeWithPromise returns, so only an answer given
     * during that call counts as resolved.
     */
    private RecordingPromise call(BridgeUtilsModule module, HippyMap params) {
        RecordingPromise promise = new RecordingPromise();
        module.callNativeWithPromise(params, promise);
        return promise;
    }

    @Test
    public void theSettingsInterfaceAnswersThePageOnceThePageNamesIt() {
        provider.enableEventBus();
        provider.onCreate();
        BridgeUtilsModule page = new BridgeUtilsModule(null);
        // Using the fragment's engine key as the tag is what makes the provider treat these calls
        // as coming from its own page.
        page.setEngineTag(fragment.getEngineKey());
        HippyMap autoOpen = new HippyMap();
        autoOpen.pushInt("type", 933);
        autoOpen.pushBoolean("flag", true);

        // Before the page names its interfaces nobody answers the setting.
        RecordingPromise early = call(page, autoOpen);
        assertFalse(early.resolved);

        HippyMap pageInfo = new HippyMap();
        pageInfo.pushInt("type", 10212);
        pageInfo.pushString("page_info", "qflow_personal_setting");
        // Type 10212 with page_info "qflow_personal_setting" makes the settings interface, and the
        // resolve confirms the page was answered.
        assertTrue(call(page, pageInfo).resolved);

        RecordingPromise answer = call(page, autoOpen);
        assertTrue(answer.resolved);
        // The answer echoes the flag the page sent, and the app-wide setting now reports auto-open
        // as enabled.
        assertTrue(((HippyMap) answer.value).getBoolean("flag"));
        assertTrue(CommonParams.isAutoOpenPlayerEnabled());
    }

    @Test
    public void callsFromAnotherPageAreLeftAlone() {
        provider.enableEventBus();
        provider.onCreate();
        BridgeUtilsModule otherPage = new BridgeUtilsModule(null);
        otherPage.setEngineTag("qflow_search");
        BridgeUtilsModule page = new BridgeUtilsModule(null);
        page.setEngineTag(fragment.getEngineKey());
        HippyMap pageInfo = new HippyMap();
        pageInfo.pushInt("type", 10212);
        pageInfo.pushString("page_info", "qflow_personal_setting");
        HippyMap autoOpen = new HippyMap();
        autoOpen.pushInt("type", 933);
        autoOpen.pushBoolean("flag", true);

        // The other page's 10212 is not answered because its tag differs, so no settings interface
        // is made. The fragment's own 933 call then also goes unanswered, and the flag stays off.
        assertFalse(call(otherPage, pageInfo).resolved);
        assertFalse(call(page, autoOpen).resolved);
        assertFalse(CommonParams.isAutoOpenPlayerEnabled());
    }

    @Test
    public void thePageStartsTheActivityItNamesByPackageAndClass() {
        Application app = RuntimeEnvironment.getApplication();
        // Points ContextHolder2 at the same application whose shadow is read below for the started
        // activity.
        ContextHolder2.setContext(app);
        provider.enableEventBus();
        provider.onCreate();
        BridgeUtilsModule page = new BridgeUtilsModule(null);
        page.setEngineTag(fragment.getEngineKey());
        HippyMap start = new HippyMap();
        start.pushInt("type", 10217);
        start.pushString("packageName", app.getPackageName());
        // No 10212 call comes first here: type 10217 is answered, and the activity started,
        // without the page naming any interfaces.
        start.pushString("className", "com.tencent.wecarflow.TestActivity");

        assertTrue(call(page, start).resolved);
        assertEquals("com.tencent.wecarflow.TestActivity",
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
