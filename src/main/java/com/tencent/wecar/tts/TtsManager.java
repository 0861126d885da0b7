/*
 * Singleton that binds to a TTS service and hands its binder to one shared TtsRemoteApi, which
 * callers reach through getRemoteApi. init stores the context weakly and calls connect with flags
 * that come from cloud config or are passed in. connect picks the bind target in a fixed order:
 * the TTS APK, the in-process TtsService named by manifest metadata, the speech APK, then a TAES
 * host found by the router strategy. The connection callback attaches the binder, a disconnect
 * detaches it and reconnects, and a five-second check re-runs connect while no connection has
 * arrived.
 */
package com.tencent.wecar.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.wecar.tts.client.cloudresmanager.ClientCloudManager;
import com.tencent.wecar.tts.client.cloudresmanager.CloudSettingManager;
import com.tencent.wecar.tts.client.cloudresmanager.IClientCloudManager;
import com.tencent.wecar.tts.client.login.ILogin;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.INetWork;
import com.tencent.wecar.tts.client.net.TtsNetWork;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.ILog;
import com.tencent.wecar.tts.log.TtsLog;
import com.tencent.wecar.tts.server.TtsService;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * tts单例
 * init(Context context)方法初始化，将从云端拉取配置，是否使用APK
 */
public final class TtsManager {

  public static final String DEFAULT_WECARSPEECH_APK_PACKAGE_NAME = "com.tencent.wecarspeech";
  public static final String DEFAULT_TTS_APK_PACKAGE_NAME = "com.tencent.wecar.tts.app";
  private static final String TAG = "TtsManager";
  private static final String TTS_SERVICE_ACTION = "com.tencent.taes.sdk.tts.ACTION";
  /**
   * Set by init, and switched on by getMatchIntent when the TTS APK's service is found;
   * getMatchIntent never switches it off.
   */
  private boolean mUseApk;
  private boolean mUseWecarSpeech;
  private boolean mUseTaesTts;
  /**
   * True once connect has chosen the in-process service; only then does uploadTtsSpeakerSettings
   * forward to CloudSettingManager.
   */
  private boolean mUseInnerTts;
  private boolean mIsServiceConnected;
  private boolean mUseSystemTts;
  private WeakReference<Context> mWeakReference;
  /**
   * Candidate packages handed to the TAES router scan in connect.
   */
  private String[] mTaesRouterPkgs = new String[]{
      "com.tencent.taes",
      "com.tencent.wecar",
      "com.tencent.wecarnavi",
      "com.tencent.wecarflow",
      "com.tencent.wecarmas",
  };

  private final TtsRemoteApi mTtsRemoteApi = new TtsRemoteApi();

  private final ServiceConnection mServiceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      TtsLog.d(TAG, "onServiceConnected: " + componentName);
      mIsServiceConnected = true;
      // A TAES host returns a service that bundles sub-service binders in a map, so the TTS binder
      // is looked up by its stub class name; other targets give the TTS binder directly.
      if (mUseTaesTts) {
        IBindSubService subService = IBindSubService.Stub.asInterface(iBinder);
        try {
          Map subServiceReal = subService.getServiceBinders();
          if (subServiceReal != null) {
            IBinder binder = (IBinder) subServiceReal
                .get("com.tencent.taes.remote.api.tts.ITtsService$Stub");
            if (binder != null) {
              mTtsRemoteApi.binderConnect(binder);
            }
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      } else {
        mTtsRemoteApi.binderConnect(iBinder);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      TtsLog.d(TAG, "onServiceDisconnected: " + componentName);
      mTtsRemoteApi.binderDisConnect();
      // Rebinds at once, using the routing flags left from the previous connect.
      connect();
    }
  };


  private TtsManager() {
  }

  /**
   * Collaborators are kept in static holders, so they can be injected before getInstance or init.
   */
  public static void injectNetWork(INetWork netWork) {
    TtsNetWork.setNetWork(netWork);
  }

  public static void injectLog(ILog log) {
    TtsLog.setLog(log);
  }

  public static void injectLogin(ILogin iLogin) {
    TtsLogin.setLogin(iLogin);
  }

  public static void injectCloudResManager(IClientCloudManager cloudManager) {
    ClientCloudManager.setCloudManager(cloudManager);
  }

  /**
   * Returns false when the context is gone or no TAES host is found; otherwise returns the result
   * of bindService.
   */
  private boolean connect() {
    if (mWeakReference == null || mWeakReference.get() == null) {
      return false;
    }
    boolean bindService = false;
    Context context = mWeakReference.get();

    Intent intent = new Intent();
    // Called for its effect on mUseApk and mUseWecarSpeech; the intent it returns is not used
    // here.
    getMatchIntent(context);
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);

      // With useApk false, metadata holding the action and the speech APK installed, the
      // in-process service is chosen, because its branch comes before the speech branch.
      if (mUseApk) {
        intent.setClassName(DEFAULT_TTS_APK_PACKAGE_NAME,
            "com.tencent.wecar.tts.server.TtsService");
      } else if (applicationInfo.metaData != null
          && applicationInfo.metaData.getString(TTS_SERVICE_ACTION) != null) {
        mUseInnerTts = true;
        intent.setClass(context, TtsService.class);
        CloudSettingManager.getInstance().init(context);
        TtsLog.d(TAG, "use tts sdk service:");
      } else if (mUseWecarSpeech) {
        intent.setClassName(DEFAULT_WECARSPEECH_APK_PACKAGE_NAME,
            "com.tencent.wecar.tts.server.TtsService");
      } else {
        TtsLog.d(TAG, "Connect TAES TTS");
        TAESSubServiceRouterStrategy routerStrategy = new TAESSubServiceRouterStrategy();
        routerStrategy.scanAndSortService(context, "com.tencent.taes.tts.ACTION",
            Arrays.asList(mTaesRouterPkgs));
        ServiceItemInfo serviceItemInfo = routerStrategy.getHostServiceInfo();
        TtsLog.d(TAG, "Connect TAES TTS serviceItemInfo:" + serviceItemInfo);
        // With no TAES host there is nothing to bind, so connect gives up without scheduling a
        // retry.
        if (serviceItemInfo == null) {
          return false;
        } else {
          intent = serviceItemInfo.intent;
          mUseTaesTts = true;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    TtsLog.d(TAG, "Connect intent:" + intent);
    // The system-TTS flag goes to whichever service is bound.
    intent.putExtra("useSystemTts", mUseSystemTts);
    bindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    if (bindService) {
      // Each successful bind schedules a check 5000 ms later; if still not connected, connect runs
      // again and schedules its own check, so retries repeat every five seconds.
      ThreadUtils.runOnWorkerThreadDelayed(() -> {
        if (!mIsServiceConnected) {
          connect();
          TtsLog.d(TAG, "TtsService reconnecting...");
        }
      }, 5000);
    } else {
      TtsLog.e(TAG, "TtsService connecting fail...");
    }
    return bindService;
  }

  public static TtsManager getInstance() {
    return Singleton.INSTANCE;
  }

  /**
   * 找匹配的service
   */
  private Intent getMatchIntent(Context context) {
    // Stopped packages are included so that installed but never-launched apps still match.
    Intent intent = new Intent(TTS_SERVICE_ACTION);
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    List<ResolveInfo> result = context.getPackageManager().queryIntentServices(intent, 0);
    // Finding the TTS APK ends the scan and clears the speech flag, so it wins in any order:
    // speech then TTS gives mUseApk true and mUseWecarSpeech false.
    for (ResolveInfo resolveInfo : result) {
      if (resolveInfo.serviceInfo.packageName
          .equals(DEFAULT_TTS_APK_PACKAGE_NAME)) {
        intent.setPackage(DEFAULT_TTS_APK_PACKAGE_NAME);
        mUseApk = true;
        mUseWecarSpeech = false;
        break;
      } else if (resolveInfo.serviceInfo.packageName
          .equals(DEFAULT_WECARSPEECH_APK_PACKAGE_NAME)) {
        intent.setPackage(DEFAULT_WECARSPEECH_APK_PACKAGE_NAME);
        mUseWecarSpeech = true;
      }
    }
    TtsLog.i(TAG, "Tts Service Package Name : " + intent.getPackage());
    return intent;
  }

  public void destroy() {
    if (mWeakReference == null || mWeakReference.get() == null) {
      return;
    }
    try {
      mWeakReference.get().unbindService(mServiceConnection);
    } catch (IllegalArgumentException e) {
      // unbindService throws IllegalArgumentException when the connection is not bound, for
      // example on a second destroy; here it is only logged.
      TtsLog.e(TAG, "TtsService not bound: " + e);
    }
  }

  /**
   * 调用方法
   */
  public ITtsApi getRemoteApi() {
    return mTtsRemoteApi;
  }

  /**
   * 是否使用apk方式，最后一次路由结果
   */
  public boolean getUseApk() {
    return mUseApk;
  }

  public boolean init(@NonNull Context context) {
    // Both flags fall back to false when the cloud config lacks them.
    boolean useApk = (boolean) ClientCloudManager.getCloudConfig("useApk", boolean.class, false);
    boolean useSystemTts = (boolean) ClientCloudManager
        .getCloudConfig("useSystemTts", boolean.class, false);
    TtsLog.i(TAG, "Tts init cloudconfig useapk : " + useApk + ", useSystemTts:" + useSystemTts);

    return init(context, useApk, useSystemTts);
  }

  public boolean init(@NonNull Context context, boolean useApk, boolean useSystemTts) {
    // Once the remote API reports itself inited, later calls neither rebind nor change the flags.
    if (mTtsRemoteApi.isInited()) {
      return true;
    }
    // Held weakly so the singleton does not keep the context alive; once it is collected, connect
    // and destroy do nothing.
    mWeakReference = new WeakReference<>(context);
    mUseApk = useApk;
    mUseSystemTts = useSystemTts;
    return connect();
  }


  /**
   * 设置tts场景化设置参数给push播报时使用
   * @param speakerName 姓名
   * @param speakerId id
   */
  public void setTtsSpeakerInfoForPush(@NonNull String speakerName,
      String speakerId) {
    mTtsRemoteApi.setTtsSpeakerInfoForPush(speakerName, speakerId);
  }

  /**
   * 同步tts场景化设置
   */
  public void uploadTtsSpeakerSettings() {
    if (mUseInnerTts){
      CloudSettingManager.getInstance().uploadTtsSpeakerSettings();
    }
  }

  /**
   * 单例对象
   */
  private static final class Singleton {

    /**
     * The holder's class initialisation creates the instance on the first getInstance call.
     */
    private static final TtsManager INSTANCE = new TtsManager();
  }
}
