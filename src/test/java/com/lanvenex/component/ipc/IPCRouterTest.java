/*
 * Exercises the IPC router inside one Robolectric process. A created IPCRouterService hands out
 * its binder, and Robolectric's shadow application returns that binder to bindService.
 * IPCClientManager connects through it, reaches objects registered in the service's registry and
 * publishes events to the service's companion client. A third test leaves out the router and
 * drives RPCObjects proxy and stub directly over a wrapped binder. IPCClientManager is a singleton
 * shared by the tests, so each test that uses it ends with destroy.
 */
package com.lanvenex.component.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IPCRouterTest {

    /**
     * Greeter takes a Listener argument, which lets the tests check that a callback object passed
     * through a proxy gets called back.
     */
    public interface Greeter extends RPCInterface {
        String greet(String name, int times);

        void listen(Listener listener);
    }

    public interface Listener extends RPCInterface {
        void onHeard(String what);
    }

    private static class GreeterImpl implements Greeter {
        @Override
        public String greet(String name, int times) {
            // Appends "hi <name>;" once per count, so greet("a", 2) gives "hi a;hi a;" and a count
            // of zero gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times; i++) {
                sb.append("hi ").append(name).append(';');
            }
            return sb.toString();
        }

        @Override
        public void listen(Listener listener) {
            listener.onHeard("ok");
        }
    }

    /**
     * The router service serves the app's clients: one registers an object, the other reaches it
     * and the two exchange events.
     */
    @Test
    public void clientReachesServiceObjectsAndEventsThroughRouter() {
        Application app = RuntimeEnvironment.getApplication();
        IPCRouterService service = Robolectric.buildService(IPCRouterService.class).create().get();
        Intent bind = IPCRouterService.makeConnectIntent(app, "any");
        IBinder binder = service.onBind(bind);
        // Robolectric hands this binder to any bindService call for the router component, so the
        // client connects to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IPCRouterService.class), binder);
        // The object is registered before the client connects, so it is already there when the
        // first lookup arrives.
        service.getIPCRegistry().registerObject(Greeter.class, new GreeterImpl());

        List<IPCEvent> serviceEvents = new ArrayList<>();
        service.getIPCCompanionClient().subscribe("ping", serviceEvents::add);

        IPCClientManager manager = IPCClientManager.getInstance();
        manager.init(app);
        // Running the queued main-looper work delivers the service connection; after that,
        // isConnected is expected to be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConnected());

        // Objects are looked up by the name the companion client reports, and greet then runs
        // GreeterImpl through the returned proxy.
        IPCResult<Greeter> result = manager.getRemoteObject(service.getIPCCompanionClient().name(), Greeter.class);
        assertTrue(result.isSuccess());
        assertEquals("hi a;hi a;", result.data.greet("a", 2));

        Bundle data = new Bundle();
        data.putString("k", "v");
        // The event published from the client is expected to reach the subscriber added above, so
        // the list holds exactly one event right after the call.
        assertTrue(manager.publish(new IPCEvent("ping", data)).isSuccess());
        assertEquals(1, serviceEvents.size());
        assertEquals("v", serviceEvents.get(0).data.getString("k"));

        // A process name that nobody registered gives a failed result rather than an exception.
        IPCResult<Greeter> missing = manager.getRemoteObject("no.such.process", Greeter.class);
        assertFalse(missing.isSuccess());
        manager.destroy();
    }

    /**
     * A connection listener that registers another one from inside onConnected does not break the
     * notification of the others.
     */
    @Test
    public void listenerRegisteringAnotherOnConnectedIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        IPCRouterService service = Robolectric.buildService(IPCRouterService.class).create().get();
        IBinder binder = service.onBind(IPCRouterService.makeConnectIntent(app, "any"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IPCRouterService.class), binder);

        IPCClientManager manager = IPCClientManager.getInstance();
        List<String> calls = new ArrayList<>();
        IPCConnection.Listener later = new IPCConnection.Listener() {
            @Override
            public void onConnected() {
                calls.add("later");
            }

            @Override
            public void onDisconnected() {
            }
        };
        IPCConnection.Listener first = new IPCConnection.Listener() {
            @Override
            public void onConnected() {
                calls.add("first");
                // This listener is added while the manager is still notifying, and the assertion
                // below expects it not to be called in that same pass.
                manager.registerConnectionListener(later);
            }

            @Override
            public void onDisconnected() {
            }
        };
        manager.registerConnectionListener(first);
        manager.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[first]", calls.toString());
        // Both listeners are removed and the manager is destroyed, so the shared singleton starts
        // clean for other tests.
        manager.unregisterConnectionListener(first);
        manager.unregisterConnectionListener(later);
        manager.destroy();
    }

    /**
     * A binder over the object's stub that is not the stub itself, as one from another process
     * would be.
     */
    private static IIPCCall remoteOf(Object impl) {
        IIPCCall stub = RPCObjects.stub(impl);
        // Wrapping the stub in a new IIPCCall.Stub gives the proxy a binder other than the stub
        // itself, so calls are expected to go through call with bundles.
        return new IIPCCall.Stub() {
            @Override
            public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) throws android.os.RemoteException {
                return stub.call(method, request, callback, kvp);
            }
        };
    }

    /**
     * Calls to an object in another process travel as bundles: arguments, results, callbacks, and
     * the callee's error code.
     */
    @Test
    public void remoteProxyCarriesArgumentsCallbacksAndErrors() {
        Greeter greeter = RPCObjects.proxy(Greeter.class, remoteOf(new GreeterImpl()));
        // The proxy is not the implementation object, which shows that the calls below cross the
        // wrapped binder.
        assertFalse(greeter instanceof GreeterImpl);
        assertEquals("hi b;", greeter.greet("b", 1));

        List<String> heard = new ArrayList<>();
        // The method reference becomes a Listener, and the remote side calls it back with "ok".
        greeter.listen(heard::add);
        assertEquals("[ok]", heard.toString());

        Greeter failing = RPCObjects.proxy(Greeter.class, remoteOf(new GreeterImpl() {
            @Override
            public String greet(String name, int times) {
                // Code 305, thrown in the callee, is expected to reach the caller as an
                // IPCCallException with the same code.
                throw new IPCCallException(305, "not here");
            }
        }));
        try {
            failing.greet("c", 1);
            fail();
        } catch (IPCCallException e) {
            assertEquals(305, e.code);
        }
    }
}
