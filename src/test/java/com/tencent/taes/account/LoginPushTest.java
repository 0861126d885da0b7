/*
 * Starts the TAES framework in process through TaesServices, uses a MockWebServer as the account
 * server and publishes pushes over MQTT to the broker the host exposes. The dispatcher answers
 * only the login-user query, with whatever JSON loginUser holds at that moment, and records each
 * request body. Changing loginUser between the two pushes makes the logout query hear that no user
 * is signed in. Each step waits on AccountProxy's state instead of sleeping, and tearDown clears
 * the static account base URL.
 */
package com.tencent.taes.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.ByteString;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.speech.SpeechControlListenerImpl;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A sign-in as the car hears of it: the account server pushes a "login" event once the user has
 * confirmed on the phone; the account service asks the server for the car's login user and keeps
 * it, and the app counts the user as signed in; a "logout" push drops the user again.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class LoginPushTest {

    private final MockWebServer accountServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL(null);
        accountServer.shutdown();
    }

    @Test
    public void loginPushSignsInTheUserTheServerNames() throws Exception {
        // Copy-on-write because the server thread adds bodies while the test thread reads them.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Held in an AtomicReference, so the test can swap the answer while the server thread
        // keeps serving it. At first the server names user u42 as signed in.
        AtomicReference<String> loginUser = new AtomicReference<>("{\"data\":{\"err\":0,"
                + "\"loginStatus\":{\"isLoginUser\":1,\"userId\":\"u42\"},"
                + "\"userInfo\":{\"userid\":\"u42\",\"nickname\":\"Lin\"}}}");
        accountServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by suffix, so any base path in front is accepted; every other request
                // gets a 404.
                if (!request.getPath().endsWith("/accountsvc3/getloginqrcode")) {
                    return new MockResponse().setResponseCode(404);
                }
                asked.add(request.getBody().readUtf8());
                return new MockResponse().setBody(loginUser.get());
            }
        });
        accountServer.start();
        // The trailing slash is removed so that the request paths the service appends do not start
        // with a double slash.
        CommonAccountRequest.setAccountRequestBaseURL(accountServer.url("").toString().replaceAll("/$", ""));
        Application app = RuntimeEnvironment.getApplication();
        TaesServices host = new TaesServices(app);
        TAESFrameworkManager framework = host.startFramework();
        // Both the Push and Account components must be loaded before the first push, and the user
        // must not be signed in yet.
        TaesServices.waitFor(() -> framework.isCompLoaded("Push") && framework.isCompLoaded("Account"));
        assertFalse(AccountProxy.getInstance().isLoggedIn());

        push(host, app, "login");

        TaesServices.waitFor(() -> AccountProxy.getInstance().isLoggedIn());
        assertEquals("u42", AccountProxy.getInstance().getUserId());
        // The first query's body carries the car's id as wecarId.
        assertEquals(TaesServices.WECAR_ID, new JSONObject(asked.get(0)).getString("wecarId"));
        // the synchroniser's next comparison finds the server's user stored
        assertEquals("u42", new AccountCacheMgrImpl().getLoginUser().getUserInfo().getUserid());
        // the voice assistant, asking the login state, hears the car's id
        assertEquals(TaesServices.WECAR_ID, new SpeechControlListenerImpl(false).getLoginState().weCarId);

        // signed out on the phone: the server names no user any more, and the car drops its user
        loginUser.set("{\"data\":{\"err\":0,\"loginStatus\":{\"isLoginUser\":0},"
                + "\"codeInfo\":{}}}");
        push(host, app, "logout");
        TaesServices.waitFor(() -> !AccountProxy.getInstance().isLoggedIn());
        // One server query per push: one for login and one for logout.
        assertEquals(2, asked.size());
    }

    /** The account server's push to the car, on the app's push topic. */
    private static void push(TaesServices host, Application app, String event) throws Exception {
        String content = "{\"type\":\"account\",\"event\":\"" + event + "\"}";
        // The packet carries the host's client id, the event's hash code as message id, the time
        // in whole seconds cast to int, and the JSON content as UTF-8 bytes.
        ProtoMqttMessage.MsgPacket packet = ProtoMqttMessage.MsgPacket.newBuilder()
                .setClientid(ByteString.copyFromUtf8(host.clientId()))
                .setMsgid(event.hashCode())
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgcontent(ByteString.copyFromUtf8(content))
                .build();
        // A client id of its own, because an MQTT broker drops an existing connection when a
        // second client connects under the same id.
        MqttClient publisher = new MqttClient(host.brokerUri(), "account-server", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(packet.toByteArray());
        // QoS 1 asks the broker to deliver the message at least once.
        message.setQos(1);
        // The topic is push/<clientId>/<package>/account, which the car's push component is
        // subscribed to.
        publisher.publish("push/" + host.clientId() + "/" + app.getPackageName() + "/account", message);
        // Paho's MqttClient.publish blocks until the QoS 1 delivery is acknowledged, so
        // disconnecting here does not cut the message off.
        publisher.disconnect();
        publisher.close();
    }
}
