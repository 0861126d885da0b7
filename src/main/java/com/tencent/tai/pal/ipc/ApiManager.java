/*
 * Forwards manager calls to a remote api kept in a volatile field. onServiceConnected fills that
 * field and then runs onApiConnected, and onServiceDisconnected clears it. Each call returns the
 * caller's fallback while the field is null; otherwise it runs and logs the result, and an
 * IPCCallException is handed to CommonUtils.throwFeatureNotSupportedException. Listeners ties a
 * set of client listeners to one remote registration, made when the set stops being empty, dropped
 * when it empties, and repeated by registerAgain.
 */
package com.tencent.tai.pal.ipc;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the client managers that forward each call to their remote api: while the api is not
 * connected a call answers its fallback; a remote failure is turned into
 * FeatureNotSupportedException (for an unsupported api) or logged.
 */
public abstract class ApiManager<A extends IPCInterface> extends BaseIPCManager {
    private final String mTag;
    private final String mCategory;
    /**
     * Volatile so a call on any thread sees the latest connect or disconnect; null means not
     * connected.
     */
    private volatile A mApi;

    protected interface Call<A, R> {
        R run(A api);
    }

    protected ApiManager(Context context, IPCAppClient client, Class<A> apiClass, String category) {
        super(context, client, apiClass);
        mCategory = category;
        mTag = "PAL_SDK." + getClass().getSimpleName();
    }

    protected <R> R call(String name, R fallback, Call<A, R> call) {
        TraceUtils.printCallerStackTrace(mCategory);
        // Read once into a local so a disconnect during the call cannot make it null halfway
        // through.
        A api = mApi;
        if (api == null) {
            Log.i(mTag, name + ": api not connected");
            return fallback;
        }
        try {
            R result = call.run(api);
            Log.i(mTag, name + " return " + result);
            return result;
        } catch (IPCCallException e) {
            // If this helper returns instead of throwing, the fallback is returned, as for a
            // missing api.
            CommonUtils.throwFeatureNotSupportedException(e);
            return fallback;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onServiceConnected(IPCInterface api) {
        mApi = (A) api;
        Log.w(mTag, "onServiceConnected api=" + api);
        onApiConnected();
    }

    @Override
    protected void onServiceDisconnected() {
        mApi = null;
    }

    /**
     * Called once the remote api is there, to register the remote listeners again.
     */
    protected void onApiConnected() {
    }

    /**
     * The client's listeners of one kind, behind one remote listener that is registered while the
     * set is not empty.
     */
    protected class Listeners<L> extends CopyOnWriteArrayList<L> {
        private final Call<A, Void> mRegister;
        private final Call<A, Void> mUnregister;

        public Listeners(Call<A, Void> register, Call<A, Void> unregister) {
            mRegister = register;
            mUnregister = unregister;
        }

        public synchronized void addListener(L listener) {
            // Only the change from no listeners to one registers remotely; a null or duplicate
            // listener changes nothing. With no api connected, call returns null and the listener
            // stays stored for registerAgain. If registering throws FeatureNotSupportedException,
            // the whole set is cleared, so a later add tries again.
            if (listener != null && addIfAbsent(listener) && size() == 1) {
                try {
                    call("register listener", null, mRegister);
                } catch (FeatureNotSupportedException e) {
                    clear();
                    throw e;
                }
            }
        }

        public synchronized void removeListener(L listener) {
            // Unregisters remotely only when the last listener leaves; with no api connected, call
            // returns the null fallback and nothing is sent.
            if (listener != null && remove(listener) && isEmpty()) {
                call("unregister listener", null, mUnregister);
            }
        }

        /**
         * Runs the register call once for the whole set, not once per listener. Here an
         * unsupported api is only logged, and the listeners stay in place.
         */
        public synchronized void registerAgain() {
            if (!isEmpty()) {
                try {
                    call("register listener again", null, mRegister);
                } catch (FeatureNotSupportedException e) {
                    Log.w(mTag, "register listener again: " + e.getMessage());
                }
            }
        }
    }
}
