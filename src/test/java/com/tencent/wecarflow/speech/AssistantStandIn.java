/*
 * Helpers that stand in for the voice assistant and drive the app's start. install registers a
 * service for the intra speech action whose binder hands out a dynamic proxy. startAgreed starts
 * the app for a cached car and gives the agreement. startWithModule combines the two and captures
 * the module the app registers. invoke and answer send an ability call and wait on the main looper
 * for its reply.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinker;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.ISpeechService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the tests of the speech service's links share: the voice assistant that Android resolves as
 * the assistant's service, the app's start with a registered car and the agreement given, and the
 * answer an ability's caller hears.
 */
final class AssistantStandIn {
    private AssistantStandIn() {
    }

    /**
     * Installs the assistant: its service takes the intra speech action before the app's own; its
     * binder's local interface is a speech service of the given interfaces, whose calls the handler
     * sees (it answers them with plain values).
     */
    static void install(Application app, Class<?>[] interfaces, InvocationHandler calls) {
        Binder binder = new Binder();
        // Each call on the given interfaces goes first to the handler, whose return value is
        // discarded. The proxy then returns a default for the method's return type.
        Object service = Proxy.newProxyInstance(AssistantStandIn.class.getClassLoader(), interfaces,
                (proxy, method, args) -> {
                    calls.invoke(proxy, method, args);
                    Class<?> type = method.getReturnType();
                    // IBinder calls get the shared binder, boolean calls false, int calls 0, long
                    // calls 0L, and all others null. The Object cast stops the chain being typed
                    // as a number, which would unbox the final null and widen int 0 to a long.
                    return type == IBinder.class ? binder : type == boolean.class ? false
                            : type == int.class ? 0 : type == long.class ? (Object) 0L : null;
                });
        // A caller that uses queryLocalInterface with this descriptor gets the proxy itself, so
        // its calls stay in process and reach the handler directly.
        binder.attachInterface((ISpeechService) service, "com.tencent.wecarspeech.vframework.ISpeechService");
        ComponentName assistant = new ComponentName("com.tencent.wecarspeech", "com.tencent.wecarspeech.VoiceService");
        IntentFilter filter = new IntentFilter(IPCLinker.ACTION_INTRA_SERVICE);
        // Priority 1 ranks above the default 0, so resolving the action picks the assistant over
        // the app's own service.
        filter.setPriority(1);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(assistant);
        shadowOf(app.getPackageManager()).addIntentFilterForService(assistant, filter);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IPCLinker.ACTION_INTRA_SERVICE).setComponent(assistant), assistant, binder);
    }

    /** The app's start for a registered car, then the user agrees to the first run's agreement. */
    static void startAgreed(Application app) throws Exception {
        // The cached account with a car id stands for the registered car. It must be in place
        // before the app is hosted, and the start must then report the account ready.
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId("car7");
        new AccountCacheMgrImpl().setAccount(account);
        OwnServices.host(app);
        assertTrue(OwnServices.awaitAccountReady());
        PrivacyAgreementHelper.Helper.handleAgreement();
        PrivacyAgreementHelper.Helper.agree();
        // One second of main-looper time lets the work posted by agreeing run before callers make
        // their checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The start with the assistant installed, its service also the intra speech service, and the
     * permissions granted: the module that the app registers with it.
     */
    static IRPCAtomicModule startWithModule(Application app) throws Exception {
        // Filled by the proxy on registerAtomicModule, keyed by the second argument, with the
        // module taken from the third.
        Map<String, IRPCAtomicModule> modules = new ConcurrentHashMap<>();
        install(app, new Class<?>[]{ISpeechService.class, IIntraSpeechService.class},
                (proxy, method, args) -> method.getName().equals("registerAtomicModule")
                        ? modules.put((String) args[1], (IRPCAtomicModule) args[2]) : null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        startAgreed(app);
        IRPCAtomicModule module = modules.get("WeCarFlow");
        assertNotNull(String.valueOf(modules.keySet()), module);
        return module;
    }

    /** The assistant invokes the module's ability with its args (JSON): the successful answer it hears. */
    static Response invoke(IRPCAtomicModule module, String ability, String args) throws Exception {
        Bundle request = new Bundle();
        // The name joins the module and the ability with a colon, e.g.
        // WeCarFlow:changeModeWithResult. args is inserted raw, so it must already be valid JSON,
        // such as {"mode":2}.
        request.putString("atomic_description", "{\"name\":\"WeCarFlow:" + ability + "\",\"args\":" + args + "}");
        List<Bundle> answers = new CopyOnWriteArrayList<>();
        // The reply comes through the callback, possibly on another thread, so it is collected in
        // a copy-on-write list.
        module.invoke(request, answers::add);
        return answer(answers);
    }

    /** The successful answer the caller of an ability heard (within 5 s). */
    static Response answer(List<Bundle> answers) throws InterruptedException {
        // Runs at most 50 rounds of 100 ms of looper time, about 5 s, and stops once an answer
        // arrives. The 10 ms real sleep gives other threads time to post their answer.
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // With no answer, get(0) throws. Otherwise only the first answer is read, and its result
        // code must be 0.
        Response response = Response.getResponseFromBundle(answers.get(0));
        assertEquals(0, response.getResultCode());
        return response;
    }
}
