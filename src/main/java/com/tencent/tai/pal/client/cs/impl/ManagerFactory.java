/*
 * Maps a PAL manager interface class to its concrete implementation and builds a new instance with
 * the given Context. Each call creates a fresh object, and nothing is cached here. A class outside
 * the list reports a client error code and throws IllegalArgumentException.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;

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
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.error.ErrorCodes;

public final class ManagerFactory {

    /**
     * Matching uses class identity (==), so only the exact interface classes listed match; for
     * example, PALInsManager.class yields a new InsManagerImpl, while an implementation class or
     * subinterface passed as clazz falls through to the error branch.
     */
    public BaseManager createManager(Context context, Class clazz) {
        BaseManager manager;
        if (clazz == PALAudioManager.class) {
            manager = new AudioManagerImpl(context);
        } else if (clazz == PALBluetoothManager.class) {
            manager = new BluetoothManagerImpl(context);
        } else if (clazz == PALCabinKeyInputManager.class) {
            manager = new CabinKeyInputManagerImpl(context);
        } else if (clazz == PALPowerManager.class) {
            manager = new PowerManagerImpl(context);
        } else if (clazz == PALVehicleBasicInfoManager.class) {
            manager = new VehicleBasicInfoManagerImpl(context);
        } else if (clazz == PALInsManager.class) {
            manager = new InsManagerImpl(context);
        } else if (clazz == PALScreenManager.class) {
            manager = new ScreenManagerImpl(context);
        } else if (clazz == PALNetworkManager.class) {
            manager = new NetworkManagerImpl(context);
        } else if (clazz == PALTelephoneManager.class) {
            manager = new TelephoneManagerImpl(context);
        } else if (clazz == PALVehicleRichInfoManager.class) {
            manager = new VehicleRichInfoManagerImpl(context);
        } else if (clazz == PALExtensibleManager.class) {
            manager = new ExtensibleManagerImpl(context);
        } else {
            // The error code is reported before the throw, so the failure is recorded even if the
            // caller catches the exception; with a null clazz, getSimpleName throws
            // NullPointerException instead of IllegalArgumentException.
            ErrorCodes.CLIENT_UNKNOWN_CLASS_ERROR.reportErrorCode();
            throw new IllegalArgumentException("unknown class " + clazz.getSimpleName());
        }
        return manager;
    }
}
