/*
 * Builds both ends a client manager needs: getApi fetches a remote proxy for an interface class
 * through an IPCAppClient, and createManager picks the manager implementation matching a public
 * manager class. BaseIPCManager calls getApi when the service becomes available, so a null return
 * there leaves that manager disconnected. Both report an error code on failure, but getApi returns
 * null while createManager throws.
 */
package com.tencent.tai.pal.ipc;

import android.content.Context;

import com.lanvenex.component.ipc.IPCResult;
import com.tencent.tai.pal.INoProguardClass;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.client.PALCabinKeyInputManager;
import com.tencent.tai.pal.client.PALExtensibleManager;
import com.tencent.tai.pal.client.PALInsManager;
import com.tencent.tai.pal.client.PALNetworkManager;
import com.tencent.tai.pal.client.PALPowerManager;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALTelephoneManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.ipc.impl.audio.AudioManagerImpl;
import com.tencent.tai.pal.ipc.impl.bluetooth.BluetoothManagerImpl;
import com.tencent.tai.pal.ipc.impl.extensible.ExtensibleManagerImpl;
import com.tencent.tai.pal.ipc.impl.input.CabinKeyInputManagerImpl;
import com.tencent.tai.pal.ipc.impl.ins.InsManagerImpl;
import com.tencent.tai.pal.ipc.impl.network.NetworkManagerImpl;
import com.tencent.tai.pal.ipc.impl.power.PowerManagerImpl;
import com.tencent.tai.pal.ipc.impl.screen.ScreenManagerImpl;
import com.tencent.tai.pal.ipc.impl.telephone.TelephoneManagerImpl;
import com.tencent.tai.pal.ipc.impl.vehiclebasicinfo.VehicleBasicInfoManagerImpl;
import com.tencent.tai.pal.ipc.impl.vehiclerichinfo.VehicleRichInfoManagerImpl;
import com.tencent.tai.pal.util.Log;

public final class IPCFactory implements INoProguardClass {
    private static final String TAG = "PAL_SDK.IPCFactory";

    public static <T extends IPCInterface> T getApi(IPCAppClient ipcClient, Class<T> interfaceCls) {
        T mTapiInterface = null;
        // Null inputs only log and fall through to return null; no error code is reported for
        // them.
        if (ipcClient == null || interfaceCls == null) {
            Log.e(TAG, "getApi IPCClient==null");
        } else {
            String packageName = ipcClient.getPackageName();
            // The lookup targets the package the client resolved at construction, so which package
            // is asked depends on the adaptation mode in effect then.
            IPCResult remoteObject = ipcClient.getRemoteObject(packageName, interfaceCls, true);
            if (remoteObject.isSuccess()) {
                // Unchecked cast: the object found for interfaceCls is assumed to implement T;
                // because of erasure a mismatch shows up only as a ClassCastException where the
                // caller assigns the result.
                mTapiInterface = (T) remoteObject.data;
            } else {
                Log.e(TAG, "getApi not Success, ipcResult code:" + remoteObject.code + ", processName = " + packageName + ", interfaceCls = " + interfaceCls);
                // Failure is reported and null returned, so every caller has to null-check the
                // result.
                ErrorCodes.IPC_GET_REMOTE_API_ERROR.reportErrorCode();
            }
        }
        return mTapiInterface;
    }

    /**
     * Matches by class identity, not by subtype, so a subclass of a listed manager class falls to
     * the else branch. Being an instance method, callers need an IPCFactory object to use it.
     */
    public BaseIPCManager createManager(Context context, IPCAppClient client, Class cls) {
        BaseIPCManager ipcManager;
        if (cls == PALAudioManager.class) {
            ipcManager = new AudioManagerImpl(context, client);
        } else if (cls == PALBluetoothManager.class) {
            ipcManager = new BluetoothManagerImpl(context, client);
        } else if (cls == PALCabinKeyInputManager.class) {
            ipcManager = new CabinKeyInputManagerImpl(context, client);
        } else if (cls == PALPowerManager.class) {
            ipcManager = new PowerManagerImpl(context, client);
        } else if (cls == PALVehicleBasicInfoManager.class) {
            ipcManager = new VehicleBasicInfoManagerImpl(context, client);
        } else if (cls == PALInsManager.class) {
            ipcManager = new InsManagerImpl(context, client);
        } else if (cls == PALScreenManager.class) {
            ipcManager = new ScreenManagerImpl(context, client);
        } else if (cls == PALNetworkManager.class) {
            ipcManager = new NetworkManagerImpl(context, client);
        } else if (cls == PALTelephoneManager.class) {
            ipcManager = new TelephoneManagerImpl(context, client);
        } else if (cls == PALVehicleRichInfoManager.class) {
            ipcManager = new VehicleRichInfoManagerImpl(context, client);
        } else if (cls == PALExtensibleManager.class) {
            ipcManager = new ExtensibleManagerImpl(context, client);
        } else {
            ErrorCodes.IPC_UNKNOWN_CLASS_ERROR.reportErrorCode();
            // The error code is reported before throwing, so it is recorded even if the caller
            // catches the exception.
            throw new IllegalArgumentException("unknown class " + cls.getSimpleName());
        }
        return ipcManager;
    }
}
