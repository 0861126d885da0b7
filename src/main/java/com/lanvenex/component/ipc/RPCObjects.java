/*
 * Bridges plain objects and IIPCCall binders. stub() wraps an object in a cached ObjectStub that
 * matches the incoming method key to an interface method and invokes it by reflection, and proxy()
 * builds a dynamic proxy whose calls become IIPCCall.call requests. Both sides agree on the
 * format: argument i goes under "a" + i, the reply carries "code", and it carries "data" or "msg".
 * put and get translate each value, so RPCInterface values travel as nested stubs and come back as
 * proxies. A missing key becomes the parameter type's default value.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Carries RPCInterface objects over IIPCCall: stub() serves an object's methods to callers, proxy()
 * turns a received binder back into the interface. Arguments and results go in a bundle as
 * primitives, Strings, Parcelables, Serializables, binders, or (for RPCInterface and IIPCCall
 * types) as stubs of their own.
 */
final class RPCObjects {
    /**
     * Keyed weakly by the implementing object, so the same live object always reuses one stub and
     * one binder. The map compares keys with equals, so two equal objects share a stub, and the
     * stub itself is held only weakly here.
     */
    private static final Map<Object, WeakReference<ObjectStub>> STUBS = new WeakHashMap<>();

    private RPCObjects() {
    }

    /**
     * Builds name(type,type) from Class.getName, for example send(String, int) becomes
     * "send(java.lang.String,int)". Caller and callee both derive the key from the interface
     * Method, so overloads stay distinct.
     */
    static String key(Method method) {
        StringBuilder sb = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            sb.append(i > 0 ? "," : "").append(types[i].getName());
        }
        return sb.append(')').toString();
    }

    /**
     * Guarded by the map's lock because WeakHashMap is not thread-safe; a stub that has been
     * collected is recreated and stored again.
     */
    static IIPCCall stub(Object impl) {
        synchronized (STUBS) {
            WeakReference<ObjectStub> ref = STUBS.get(impl);
            ObjectStub stub = ref != null ? ref.get() : null;
            if (stub == null) {
                stub = new ObjectStub(impl);
                STUBS.put(impl, new WeakReference<>(stub));
            }
            return stub;
        }
    }

    /**
     * A null remote gives null. Otherwise the result is either the local object or a proxy that
     * implements only cls.
     */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> cls, IIPCCall remote) {
        if (remote == null) {
            return null;
        }
        // An ObjectStub arrives here when asInterface found the binder in this process, so calls
        // skip parceling and reach the object directly.
        if (remote instanceof ObjectStub && cls.isInstance(((ObjectStub) remote).impl)) {
            // Same process: hand out the object itself, as a local binder would.
            return (T) ((ObjectStub) remote).impl;
        }
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, new ProxyHandler(remote));
    }

    /**
     * A null value is not written, so the receiver finds the key missing and uses the type's
     * default. Branch order matters: a value that is both IIPCCall and RPCInterface goes as a new
     * stub when declared as an RPCInterface, and an RPCInterface that is also Parcelable is
     * parceled rather than stubbed. Boxed primitives and Strings go through the Serializable
     * branch.
     */
    static void put(Bundle b, String key, Object value, Class<?> type) {
        if (value == null) {
            return;
        }
        if (type == IIPCCall.class || value instanceof IIPCCall && !(value instanceof RPCInterface)) {
            b.putBinder(key, ((IIPCCall) value).asBinder());
        } else if (RPCInterface.class.isAssignableFrom(type) && !(value instanceof Parcelable)) {
            b.putBinder(key, stub(value).asBinder());
        } else if (value instanceof IBinder) {
            b.putBinder(key, (IBinder) value);
        } else if (value instanceof Bundle) {
            b.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            b.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            b.putSerializable(key, (Serializable) value);
        } else {
            // Raised for a value none of the branches above can write.
            throw new IPCCallException(304, "can not carry " + value.getClass().getName());
        }
    }

    /**
     * The inverse of put: a missing key yields defaultValue(type), an RPCInterface type stored as
     * a binder yields a proxy, and anything else comes back as stored. This includes boxed
     * primitives, which reflection unboxes.
     */
    static Object get(Bundle b, String key, Class<?> type) {
        // Without this class loader, Parcelable or Serializable values of the app's own classes
        // could not be read back out of the bundle.
        b.setClassLoader(RPCObjects.class.getClassLoader());
        if (!b.containsKey(key)) {
            return defaultValue(type);
        }
        if (type == IIPCCall.class) {
            return IIPCCall.Stub.asInterface(b.getBinder(key));
        }
        if (RPCInterface.class.isAssignableFrom(type) && b.get(key) instanceof IBinder) {
            return proxy(type, IIPCCall.Stub.asInterface(b.getBinder(key)));
        }
        return b.get(key);
    }

    /**
     * Gives null for reference types and void, and a boxed zero or false for primitives; int falls
     * through to the final return 0.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /**
     * Serves any interface of the wrapped object, not only RPCInterface ones. The callback and kvp
     * arguments of call are never read.
     */
    private static final class ObjectStub extends IIPCCall.Stub {
        final Object impl;

        ObjectStub(Object impl) {
            this.impl = impl;
        }

        @Override
        public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) {
            Bundle response = new Bundle();
            Method target = null;
            // Walks the class and its superclasses, trying each directly implemented interface.
            // getMethods on an interface also covers inherited interface methods.
            for (Class<?> cls = impl.getClass(); cls != null && target == null; cls = cls.getSuperclass()) {
                for (Class<?> itf : cls.getInterfaces()) {
                    target = find(itf, method);
                    if (target != null) {
                        break;
                    }
                }
            }
            // No matching key gives code 302 with no message.
            if (target == null) {
                response.putInt("code", 302);
                return response;
            }
            try {
                Class<?>[] types = target.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // A null request is read as empty, so every argument takes its default; for
                    // example, a method (int, String) is then called with 0 and null.
                    args[i] = get(request != null ? request : new Bundle(), "a" + i, types[i]);
                }
                // Needed when the implementation class or interface is not public, or the
                // reflective call would fail with IllegalAccessException.
                target.setAccessible(true);
                Object result = target.invoke(impl, args);
                response.putInt("code", IPCResult.SUCCESS);
                // A void method returns null and so adds no "data". If put cannot carry the
                // result, the exception it raises is caught below and the reply code becomes 303,
                // not put's own code.
                put(response, "data", result, target.getReturnType());
            } catch (InvocationTargetException e) {
                // An IPCCallException of the callee keeps its own code for the caller.
                response.putInt("code", e.getCause() instanceof IPCCallException
                        ? ((IPCCallException) e.getCause()).code : 303);
                response.putString("msg", String.valueOf(e.getCause()));
            } catch (Exception e) {
                // Reflection failures such as argument type mismatches or access errors end up
                // here with code 303.
                response.putInt("code", 303);
                response.putString("msg", String.valueOf(e));
            }
            return response;
        }

        /**
         * Compares full keys, so among overloads only the one with the same parameter types is
         * found.
         */
        private static Method find(Class<?> itf, String key) {
            for (Method m : itf.getMethods()) {
                if (key.equals(key(m))) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * Turns each interface call into one blocking IIPCCall.call on the remote binder and turns
     * failures into IPCCallException. Object methods are handled locally.
     */
    private static final class ProxyHandler implements InvocationHandler {
        private final IIPCCall mRemote;

        ProxyHandler(IIPCCall remote) {
            mRemote = remote;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Proxies route only equals, hashCode and toString from Object, so the default branch
            // serves toString.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        // Two proxies are equal only when both are handled by a ProxyHandler over
                        // the very same binder object.
                        return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                                && Proxy.getInvocationHandler(args[0]) instanceof ProxyHandler
                                && ((ProxyHandler) Proxy.getInvocationHandler(args[0])).mRemote.asBinder() == mRemote.asBinder();
                    case "hashCode":
                        return mRemote.asBinder().hashCode();
                    default:
                        return "RPCProxy{" + mRemote.asBinder() + "}";
                }
            }
            Bundle request = new Bundle();
            Class<?>[] types = method.getParameterTypes();
            // args is null for a method with no parameters, so the loop is skipped and an empty
            // request is sent.
            for (int i = 0; args != null && i < args.length; i++) {
                put(request, "a" + i, args[i], types[i]);
            }
            Bundle response;
            try {
                // A RemoteException, such as a dead remote, becomes code 301; a null reply becomes
                // 401; and any non-zero reply code is rethrown with the callee's message.
                response = mRemote.call(key(method), request, null, null);
            } catch (RemoteException e) {
                throw new IPCCallException(301, e);
            }
            if (response == null) {
                throw new IPCCallException(401, "no response to " + method.getName());
            }
            int code = response.getInt("code");
            if (code != IPCResult.SUCCESS) {
                throw new IPCCallException(code, method.getName() + ": " + response.getString("msg"));
            }
            // Uses the declared return type, so a missing "data" for a primitive return gives its
            // zero and a void method returns null.
            return get(response, "data", method.getReturnType());
        }
    }
}
