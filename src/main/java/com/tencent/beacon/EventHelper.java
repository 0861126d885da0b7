/*
 * Builds the shared string properties attached to analytics events. addGlobalExtra fills a
 * caller's map, or a new one, with page, session, user, device, build, display and network values.
 * Page and user id are static fields that the setters change and the next addGlobalExtra call
 * reads. Network and Wi-Fi failures are logged and leave their keys out, but display lookup
 * failures reach the caller.
 */
package com.tencent.beacon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.utils.LogUtils;
import com.tencent.wecarflow.network.AppInfo;

import java.util.HashMap;

public class EventHelper
{
  private static final String TAG = EventHelper.class.getSimpleName();
  /**
   * Read once when the class initialises, so every event from this process shares one value, the
   * milliseconds since boot at that moment, e.g. "3600000" one hour after boot.
   */
  private static final String session_id = String.valueOf(SystemClock.elapsedRealtime());
  /**
   * Reported as cur_page until setCurPage replaces it.
   */
  private static String mCurPage = "finder_fragment";
  private static String mUserId = "";
  
  /**
   * A null map is replaced by a new one; otherwise the caller's map is changed in place and
   * returned, and any existing entries under these keys are overwritten.
   */
  public static HashMap<String, String> addGlobalExtra(HashMap<String, String> map, Context context)
  {
    if (map == null) {
      map = new HashMap<String, String>();
    }
    map.put("cur_page", mCurPage);
    map.put(EventParam.session_id, session_id);
    map.put(EventParam.ftimestamp, System.currentTimeMillis() + "");
    map.put(EventParam.sUserId, mUserId);
    map.put(EventParam.sDevid, AppInfo.getDeviceId());
    map.put(EventParam.sWeCarId, AppInfo.getWeCarId());
    map.put(EventParam.app_verion, AppInfo.getAppVersion());
    // TextUtils.isEmpty treats null as empty, so a missing token also gives "0".
    map.put(EventParam.login_type, TextUtils.isEmpty(AppInfo.getLoginToken()) ? "0" : "1");
    map.put(EventParam.market_id, EventProxy.getChannel());
    map.put(EventParam.dev_brand, Build.BRAND);
    map.put(EventParam.dev_model, Build.MODEL);
    map.put("manufacturer", Build.MANUFACTURER);
    map.put("product", Build.PRODUCT);
    map.put(EventParam.os_version, Build.VERSION.RELEASE);
    // Not inside a try, so a null context or failing display lookup throws from here before any
    // network keys are added.
    String[] screenInfo = getScreenInfo(context);
    map.put("display_resolution", screenInfo[0]);
    // Slot 1 is the density scale factor, so screen_res holds e.g. "1.5" rather than a width and
    // height.
    map.put(EventParam.screen_res, screenInfo[1]);
    map.put("display_density_dpi", screenInfo[2]);
    addNetworkInfo(map, context);
    return map;
  }
  
  private static void addNetworkInfo(HashMap<String, String> map, Context context)
  {
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      // When not connected, net_type is not written at all.
      if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
      {
        map.put(EventParam.net_type, networkInfo.getTypeName());
        // type 0: mobile, type 1: wifi, anything else reported as "5"
        if (networkInfo.getType() == 0) {
          map.put(EventParam.net_type, networkInfo.getSubtypeName());
        } else if (networkInfo.getType() == 1) {
          map.put(EventParam.net_type, "1");
          addWifiInfo(map, context);
        } else {
          map.put(EventParam.net_type, "5");
        }
      }
    }
    catch (Exception e)
    {
      LogUtils.e(TAG, e.getMessage());
    }
  }
  
  private static void addWifiInfo(HashMap<String, String> map, Context context)
  {
    try
    {
      WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
      WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      // The MAC key is written whenever Wi-Fi info is requested, even if the adapter is not
      // enabled.
      map.put(EventParam.WIFI_MAC_ADDRESS, connectionInfo == null ? "" : connectionInfo.getMacAddress());
      // 3 == WIFI_STATE_ENABLED
      if (wifiManager.getWifiState() == 3)
      {
        map.put(EventParam.WIFI_IP_ADDRESS, formatIpAddress(connectionInfo == null ? 0 : connectionInfo.getIpAddress()));
        map.put(EventParam.WIFI_SSID, connectionInfo == null ? "" : connectionInfo.getSSID());
        map.put(EventParam.wifi_bssid, connectionInfo == null ? "" : connectionInfo.getBSSID());
      }
    }
    catch (Exception e)
    {
      LogUtils.e(TAG, e.getMessage());
    }
  }
  
  private static String formatIpAddress(int ipAddress)
  {
    return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
  }
  
  public static DisplayMetrics getDisplayMetrics(Context context)
  {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }
  
  public static String[] getScreenInfo(Context context)
  {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    // Returns resolution as "width*height", then density, then densityDpi, e.g. {"1920*720",
    // "1.5", "240"}.
    return new String[] { displayMetrics.widthPixels + "*" + displayMetrics.heightPixels, String.valueOf(displayMetrics.density), String.valueOf(displayMetrics.densityDpi) };
  }
  
  public static void setChannel(String channel)
  {
    // Null or empty channels skip the call, so UserAction is not told about them.
    if (!TextUtils.isEmpty(channel)) {
      UserAction.setChannelID(channel);
    }
  }
  
  public static void setCurPage(String curPage)
  {
    // No null check; a null page is stored and later put into the map as a null value.
    mCurPage = curPage;
  }
  
  public static void setUserId(String userId)
  {
    mUserId = userId;
  }
}
