/*
 * Supplies device status (air conditioning, driving mode, power type and figures, network type and
 * environment) by combining the PAL power service with Android connectivity. The constructor
 * probes PAL once. init then registers a PAL state listener and a connectivity broadcast receiver.
 * PAL queries work only while palConnected is true, which PalStateListener sets on connect and
 * clears on disconnect; otherwise they return fallback values. Low-power events and connectivity
 * changes are pushed to the one listener stored by setDeviceStatusListener.
 */
package com.tencent.taes.deviceshadow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.taes.deviceshadow.sdk.inter.IDeviceStatusHelper;
import com.tencent.taes.deviceshadow.sdk.inter.IDeviceStatusListener;
import com.tencent.taes.pal.PALInitHelper;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.api.power.PowerInfo;
import com.tencent.tai.pal.client.PALPowerManager;
import com.tencent.tai.pal.client.PALServiceManager;

public class PalDeviceStatusHelper implements IDeviceStatusHelper {

  /**
   * The single consumer of pushed changes. Both callbacks copy it to a local before the null
   * check, so a concurrent reset to null cannot land between the check and the call.
   */
  public IDeviceStatusListener deviceStatusListener = null;

  public PALServiceManager.ManagerStateListener stateListener;

  /**
   * Registered with the power manager in PalStateListener.onConnected, so it receives nothing
   * before PAL first connects. The level is forwarded unchanged.
   */
  public PALPowerManager.PowerLevelLowListener powerLevelLowListener = new PALPowerManager.PowerLevelLowListener() {
    @Override
    public void onPowerLevelLow(int level) {
      DeviceShadowLog.log.d("PalHelperImpl", "notifyPowerLevelLow powerLevel=" + level);
      IDeviceStatusListener listener = deviceStatusListener;
      if (listener != null) {
        listener.onPowerLevelChanged(level);
      }
    }
  };

  /**
   * Registered for connectivity broadcasts in init. onReceive only posts a task, so getNetType and
   * the listener call run on the low-priority pool rather than on the receiver's thread.
   */
  public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      ThreadPool.runLowPriorityTask(new Runnable() {
        @Override
        public void run() {
          IDeviceStatusListener listener = deviceStatusListener;
          if (listener != null) {
            listener.onNetTypeChanged(getNetType());
          }
        }
      });
    }
  };

  /**
   * Gates every PAL query: getPowerManager returns null while this is false, so queries return
   * fallbacks until PAL connects and again after it disconnects.
   */
  public boolean palConnected = false;

  /**
   * Set once by the constructor. When false, init registers no PAL state listener, so palConnected
   * never becomes true and a pending init callback never fires.
   */
  public boolean palAvailable;

  public static volatile PalDeviceStatusHelper instance;

  /**
   * Double-checked locking; the volatile field lets threads that skip the lock see the fully built
   * instance.
   */
  public static PalDeviceStatusHelper getInstance() {
    if (instance == null) {
      synchronized (PalDeviceStatusHelper.class) {
        if (instance == null) {
          instance = new PalDeviceStatusHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Catching Throwable rather than Exception also covers errors such as a missing class. Either
   * way PAL is marked unavailable instead of construction failing.
   */
  public PalDeviceStatusHelper() {
    try {
      VersionInfo budVersion = PALServiceManager.getLocalVerison();
      palAvailable = true;
      DeviceShadowLog.log.i("PalHelperImpl", "Pal version: " + budVersion);
    } catch (Throwable t) {
      DeviceShadowLog.log.e("PalHelperImpl", "init", t);
      palAvailable = false;
    }
  }

  /**
   * Returns null both when no supported power manager exists and when the PAL call throws; each
   * caller maps null to its own default.
   */
  public PowerInfo queryPowerInfo() {
    PALPowerManager powerManager = getPowerManager();
    if (powerManager == null) {
      DeviceShadowLog.log.e("PalHelperImpl", "PALPowerManager null");
      return null;
    }
    try {
      return powerManager.getPowerInfo();
    } catch (Exception e) {
      DeviceShadowLog.log.e("PalHelperImpl", e.toString());
    }
    return null;
  }

  /**
   * Returns null unless PAL is connected and reports power support. Exceptions from the service
   * lookup are logged and also yield null.
   */
  public final PALPowerManager getPowerManager() {
    try {
      if (palConnected) {
        PALPowerManager powerManager = PALServiceManager.getService(PALPowerManager.class);
        if (!powerManager.isSupported()) {
          return null;
        } else {
          return powerManager;
        }
      }
    } catch(Exception e) {
      DeviceShadowLog.log.e("PalHelperImpl", "getPowerManager  error e:" + e);
    }
    return null;
  }

  @Override
  public boolean getAirConditionerOn() {
    PowerInfo powerInfo = queryPowerInfo();
    if (powerInfo == null) {
      DeviceShadowLog.log.e("PalHelperImpl", "PowerInfo null");
      return false;
    }
    return powerInfo.isAirConditionerOn();
  }

  @Override
  public int getDrivingMode() {
    PowerInfo powerInfo = queryPowerInfo();
    if (powerInfo == null) {
      DeviceShadowLog.log.e("PalHelperImpl", "PowerInfo null");
      // -1 signals that no power info could be read.
      return -1;
    }
    return powerInfo.getDrivingMode();
  }

  @Override
  public int getNetEnv() {
    int env = CommonAccountRequest.getRequestEnv();
    DeviceShadowLog.log.d("PalHelperImpl", "getNetEnv = " + env);
    return env;
  }

  /**
   * Codes: 0 for no connection or an unrecognized network, 1 for Wi-Fi, and for mobile the
   * cellular generation 2 to 5, taken from the subtype. For example, HSPA yields 3 and LTE yields
   * 4. An unlisted subtype whose name is WCDMA still yields 3 through the default branch.
   */
  @Override
  public int getNetType() {
    int netType = 0;
    ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getContext().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetInfo == null || !activeNetInfo.isConnected()) {
      return netType;
    }
    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      netType = 1;
      return netType;
    }
    if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
      String subTypeName = activeNetInfo.getSubtypeName();
      switch (activeNetInfo.getSubtype()) {
        case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
        case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
        case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
        case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
        case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
          return 2;
        case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
        case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
        case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
        case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
        case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
        case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
        case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
        case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
        case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
          return 3;
        case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
          return 4;
        case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
          return 5;
        default:
          if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
                  || subTypeName.equalsIgnoreCase("CDMA2000")) {
            return 3;
          }
          return 0;
      }
    }
    // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, end here as 0.
    return netType;
  }

  @Override
  public int getPowerType() {
    PALPowerManager powerManager = getPowerManager();
    if (powerManager == null) {
      DeviceShadowLog.log.e("PalHelperImpl", "PALPowerManager null");
      return 0;
    }
    try {
      return powerManager.getPowerType();
    } catch (Exception e) {
      DeviceShadowLog.log.e("PalHelperImpl", e.toString());
    }
    return 0;
  }

  @Override
  public void setDeviceStatusListener(IDeviceStatusListener listener) {
    DeviceShadowLog.log.d("PalHelperImpl", "setDeviceStatusListener = " + listener);
    deviceStatusListener = listener;
  }

  public static InitCallback pendingInitCallback;

  /**
   * Stores the callback statically until PAL connects; it is told once, on the first connect.
   */
  public void init(@NonNull Context context, InitCallback callback) {
    // Each init overwrites any callback still waiting, so only the latest one is told when PAL
    // connects.
    pendingInitCallback = callback;

    if (palAvailable) {
      this.stateListener = new PalStateListener();

      try {
        PALInitHelper.getInstance().registerStateListener(this.stateListener);
        DeviceShadowLog.log.i("PalHelperImpl", "Pal Service is available!");
      } catch (RuntimeException e) {
        DeviceShadowLog.log.e("PalHelperImpl", "Pal Service not available!");
        // A registration failure is rethrown, so in that case the connectivity receiver below is
        // never registered.
        throw new RuntimeException(e);
      }
    }

    IntentFilter netChangeFilter = new IntentFilter();
    netChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // Registered on the context from ContextHolder; the context argument is not used.
    ContextHolder.getContext().registerReceiver(netChangeReceiver, netChangeFilter);

  }

  @Override
  public Bundle getPowerInfo() {
    Bundle data = new Bundle();

    data.putInt("powerType", getPowerType());

    PowerInfo powerInfo = queryPowerInfo();
    if (powerInfo != null) {
      data.putInt("currentDrivingRangeInMeter", powerInfo.getCurrentDrivingRange());
      data.putInt("percentageOfPowerRemaining", powerInfo.getPercentageOfPowerRemaining());
      data.putInt("powerLevel", powerInfo.getPowerLevel());
      data.putInt("rangePerPercentInMete", powerInfo.getDrivingRangePerPercent());
      data.putInt("totalDrivingRangeInMeter", powerInfo.getTotalDrivingRange());
      data.putInt("powerRemaining", 100);
    }

    return data;
  }

  public class PalStateListener implements PALServiceManager.ManagerStateListener {

    @Override
    public void onConnected(PlatformSupportInfo platformSupportInfo) {
      DeviceShadowLog.log.i("PalHelperImpl", "Pal connected: ");

      // Must be set before getPowerManager below, which returns null while palConnected is false.
      palConnected = true;

      try {
        PALPowerManager powerManager = getPowerManager();
        if (powerManager != null) {
          try{
            // A failure here only loses low-power notifications; the init callback below still
            // runs.
            powerManager.registerPowerLevelLowListener(powerLevelLowListener);
          } catch (Exception e) {
            DeviceShadowLog.log.e("PalHelperImpl", e.toString());
          }
        }
      } catch (Exception e) {
        DeviceShadowLog.log.e("PalHelperImpl", "PalListener onConnected filed! " + e.toString());
      }

      if (pendingInitCallback != null) {
        pendingInitCallback.onPalConnected();
        // Cleared after use so that later reconnects do not notify it again.
        pendingInitCallback = null;
      }
    }

    @Override
    public void onDisconnected() {
      DeviceShadowLog.log.i("PalHelperImpl", "PalListener disconnected!");
      // Queries fall back to defaults until the next onConnected, which registers the low-power
      // listener again.
      palConnected = false;
    }

    @Override
    public void onError(int errorCode) {
      DeviceShadowLog.log.e("PalHelperImpl", "PalListener Error: " + errorCode);
    }
  }

  public interface InitCallback {
    void onPalConnected();
  }

}
