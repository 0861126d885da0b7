/*
 * Holds one Wi-Fi sample (a timestamp, info text, a signal value and counters) and a static lookup
 * for the current Wi-Fi connection. That lookup returns the connection only when Wi-Fi is
 * connected to a real access point.
 */
package app.location.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import com.tencent.wecarflow.utils.ContextHolder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiSignal {
	public String info;
	public int signal;
	public long timestamp;
	public int sampleCount;
	public int errorCode;
	public int flag;

	public WifiSignal(long timestamp, String info) {
		this.timestamp = timestamp;
		this.info = info;
		// The signal starts at -1000 rather than 0 when a sample is built from a timestamp and
		// info.
		this.signal = -1000;
	}

	public WifiSignal() {
	}

	@Override
	public final String toString() {
		StringBuilder stringbuilder1;
		stringbuilder1 = new StringBuilder("gpsSignInfo:");
		// For example, timestamp 1000 and info "a" produce "gpsSignInfo:1000,a".
		stringbuilder1.append(timestamp)
				.append(",").append(info);
		return stringbuilder1.toString();
	}

	@Deprecated
	@SuppressLint({ "MissingPermission" })
	public static WifiInfo getWifiInfo(Context ctx) {
		Context ctx2;
		WifiInfo wifiInfo = null;
		try {
			// The WifiManager comes from the application context held by ContextHolder, while the
			// ConnectivityManager comes from the ctx argument. A null ctx therefore makes the
			// method return null.
			ctx2 = ContextHolder.getContext().getApplicationContext();
			WifiManager wifiManager = (WifiManager) ctx2
					.getSystemService(Context.WIFI_SERVICE);
			ConnectivityManager connManager = (ctx == null) ? null
					: (ConnectivityManager) ctx
							.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (wifiManager == null || connManager == null) {
				return null;
			}

			wifiInfo = wifiManager.getConnectionInfo();
			NetworkInfo networkInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The method returns connection info only when the Wi-Fi network exists and reports
			// itself connected.
			if (wifiInfo == null || networkInfo == null
					|| !networkInfo.isConnected())
				return null;

			// An all-zero BSSID means no real access point
			boolean ret = true;
			String bssid = wifiInfo.getBSSID();
			if (bssid == null || bssid.equals("000000000000")
					|| bssid.equals("00-00-00-00-00-00")
					|| bssid.equals("00:00:00:00:00:00"))
				ret = false;

			if (!ret) {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
		return wifiInfo;
	}

}
