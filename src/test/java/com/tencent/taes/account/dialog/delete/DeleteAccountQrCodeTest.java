/*
 * Tests the delete-account QR code end to end against a mock account server that answers only the
 * delete-code path. The first test takes the `AccountService` binder from a Robolectric-built
 * service and wraps it, by reflection, in the remote account API. It checks that an `err` of 0
 * gives a code and that any other `err` comes back as `onError` with that number. The two dialog
 * tests start the full framework through `TaesServices` and wait for the Account component to
 * load. They then count code requests as the dialog is shown, dismissed and shown again. One test
 * also publishes a scan event to the host's MQTT broker. The other holds a code response open
 * until the dialog has closed.
 */
package com.tencent.taes.account.dialog.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.protobuf.ByteString;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.IWqAccountApi;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.AppProcess;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The delete-account dialog's QR code: the app's account API asks the account service, which asks
 * the account server for the car; a refusal from the server comes back as an error with its code.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountQrCodeTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clears the base URL override that each test sets, so it does not keep pointing at a
        // server that is shut down below.
        CommonAccountRequest.setAccountRequestBaseURL(null);
        server.shutdown();
    }

    @Test
    public void qrCodeComesFromTheAccountServerAndARefusalIsAnError() throws Exception {
        // the account server: the first delete code is given, the next refused; all else fails
        AtomicInteger codes = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/accountsvc3/getuserdeleteqrcode".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody(codes.getAndIncrement() == 0
                        ? "{\"data\":{\"err\":0,\"codeUrl\":\"http://qr/del\",\"sceneId\":\"s1\",\"expireTime\":1700000600}}"
                        : "{\"data\":{\"err\":12}}");
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and the context holder are set up before the service is built.
        MMKV.initialize(app);
        ContextHolder.setContext(app);
        // `server.url("")` ends in a slash. Removing it keeps the joined path as
        // `/accountsvc3/...` and not `//accountsvc3/...`, which the dispatcher would not match.
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        // The service exposes its binders in a map keyed by stub class name. The account stub's
        // binder is cast to the service interface.
        IAccountService service = (IAccountService) Robolectric.buildService(AccountService.class).create().get()
                .getSupportBinders().get(IAccountService.Stub.class.getName());
        // the framework builds a component's API from its binder, as the component config names it
        Constructor<?> constructor = Class.forName("com.tencent.taes.remote.impl.account.AccountRemoteApi")
                .getDeclaredConstructor(IBinder.class, IBinder.class);
        constructor.setAccessible(true);
        // The constructor takes two binders; only the account service's is given, and the other is
        // null.
        IAccountApi api = (IAccountApi) constructor.newInstance(service.asBinder(), null);

        Answer first = new Answer();
        api.getDeleteAccountQrCode(first);
        // Each answer has its own latch, so the second call's result cannot be mistaken for the
        // first.
        assertTrue(first.done.await(5, TimeUnit.SECONDS));
        assertEquals("http://qr/del", first.result.getCodeUrl());
        // The expiry stays the raw seconds value the server sent.
        assertEquals(1700000600L, first.result.getExpireTime());

        Answer second = new Answer();
        api.getDeleteAccountQrCode(second);
        assertTrue(second.done.await(5, TimeUnit.SECONDS));
        // The server's `err` value 12 comes back unchanged as the error code.
        assertEquals(12, second.errorCode);
    }

    /** The dialog shown again after a dismiss still hears the phone's scan of its code. */
    @Test
    public void aDialogShownAgainShowsTheScanOfItsCode() throws Exception {
        AtomicInteger codes = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/accountsvc3/getuserdeleteqrcode".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                // Counts every code request. Each `show` should make exactly one, so the second
                // show brings the count to 2.
                codes.incrementAndGet();
                return new MockResponse().setBody("{\"data\":{\"err\":0}}");
            }
        });
        server.start();
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        Application app = RuntimeEnvironment.getApplication();
        TaesServices host = new TaesServices(app);
        TAESFrameworkManager framework = host.startFramework();
        // The dialog needs the Account component, so the test waits until the framework reports it
        // loaded.
        TaesServices.waitFor(() -> framework.isCompLoaded("Account"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, UIMode.night, false);
        dialog.show();
        TaesServices.waitFor(() -> codes.get() == 1);
        dialog.dismiss();
        dialog.show();
        TaesServices.waitFor(() -> codes.get() == 2);

        // the account server's push to the car: the phone has scanned the code
        ProtoMqttMessage.MsgPacket packet = ProtoMqttMessage.MsgPacket.newBuilder()
                .setClientid(ByteString.copyFromUtf8(host.clientId()))
                .setMsgid(1)
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgcontent(ByteString.copyFromUtf8("{\"type\":\"account\",\"event\":\"deleteUserCodeScan\"}"))
                .build();
        MqttClient publisher = new MqttClient(host.brokerUri(), "account-server", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(packet.toByteArray());
        // QoS 1 asks the broker to deliver the message at least once before the publisher
        // disconnects.
        message.setQos(1);
        // The topic is built from the host's client id, the app package and `account`, the route
        // on which the car receives account pushes.
        publisher.publish("push/" + host.clientId() + "/" + app.getPackageName() + "/account", message);
        publisher.disconnect();
        publisher.close();

        View scanned = dialog.findViewById(R.id.scan_result_container);
        // The scan result becomes visible only if the dialog, shown again after its dismiss, is
        // still listening for scans of its code.
        TaesServices.waitFor(() -> scanned.getVisibility() == View.VISIBLE);
        dialog.dismiss();
    }

    /** A dialog closed while its code is on the way asks the account server for no more codes. */
    @Test
    public void aDialogClosedWhileItsCodeComesAsksForNoMore() throws Exception {
        // The image bytes served at any `.png` path, so the code URL in the response can be loaded
        // into the dialog's view.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        AtomicInteger codes = new AtomicInteger();
        CountDownLatch closed = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                if (!"/accountsvc3/getuserdeleteqrcode".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                codes.incrementAndGet();
                // Holds the response until the dialog has been dismissed, with a 10 s cap, so the
                // code arrives after the close.
                closed.await(10, TimeUnit.SECONDS);
                // a code already expired: the next is asked for 30 s later
                return new MockResponse().setBody("{\"data\":{\"err\":0,\"codeUrl\":\"" + server.url("/del.png") + "\",\"expireTime\":0}}");
            }
        });
        server.start();
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        Application app = RuntimeEnvironment.getApplication();
        TaesServices host = new TaesServices(app);
        TAESFrameworkManager framework = host.startFramework();
        TaesServices.waitFor(() -> framework.isCompLoaded("Account"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, UIMode.night, false);
        dialog.show();
        TaesServices.waitFor(() -> codes.get() == 1);
        dialog.dismiss();
        closed.countDown();
        ImageView qr = dialog.findViewById(R.id.qrcore);
        // The image still reaches the view after the dismiss, which shows the late code was
        // handled.
        TaesServices.waitFor(() -> qr.getDrawable() != null);
        // Twenty steps of 2 s move the main looper 40 s ahead, past the 30 s after which an
        // expired code is asked for again. The sleeps give background threads time to send any
        // such request.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(50);
        }
        // Still one request, so the closed dialog asked for no new code.
        assertEquals(1, codes.get());
    }

    /**
     * Latch-based callback that keeps either the result or the error code. Because `countDown`
     * happens-before a successful `await` returns, the fields written on the callback thread can
     * be read by the test afterwards.
     */
    private static final class Answer implements IWqAccountApi.CallBack<DeleteUserQrCodeResult> {
        final CountDownLatch done = new CountDownLatch(1);
        DeleteUserQrCodeResult result;
        int errorCode;

        @Override
        public void onSuccess(DeleteUserQrCodeResult r) {
            result = r;
            done.countDown();
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            done.countDown();
        }
    }
}
