/*
 * Declares the binder interface of the web centre: querying the X5 core status through a listener,
 * and launching an applet or a URL with extra string parameters. Stub ties an implementation to
 * its descriptor, and asInterface resolves only objects local to this process.
 */
package com.tencent.wecarbase.h5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wecarbase.X5InitStatusListener;

import java.util.Map;

/**
 * The web centre service of the host package (action com.tencent.wecarbase.account.WEBCENTER_SERVICE):
 * reports the web engine's state and opens applets and web pages.
 */
public interface WebCenterService extends IInterface {

    void getX5CoreStatus(X5InitStatusListener listener) throws RemoteException;

    void launchApplet(String appletId, Map<String, String> extraMap) throws RemoteException;

    void launchWebView(String url, Map<String, String> extraMap) throws RemoteException;

    abstract class Stub extends Binder implements WebCenterService {
        /**
         * This descriptor is the key that attachInterface registers and that queryLocalInterface
         * must match in asInterface.
         */
        private static final String DESCRIPTOR = "com.tencent.wecarbase.h5.WebCenterService";

        public Stub() {
            // Registering the descriptor is what lets asInterface find this object when its binder
            // is queried in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a service in this process is taken; a host package's remote binder gives null, and
         * WebCenterManager then answers as not connected.
         */
        public static WebCenterService asInterface(IBinder obj) {
            // There is no proxy class here, so a binder whose query returns nothing gives null
            // rather than a remote wrapper.
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof WebCenterService ? (WebCenterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
