/*
 * Holds a bid record parsed from JSON and offers static helpers that describe the device's active
 * network connection. getNetworkType sorts the connection into none, mobile or Wi-Fi, and
 * getNetworkTypeName builds a readable label for it. Both helpers get the connectivity service
 * through SystemServiceHelper and fall back to a default result on any Throwable.
 */
package app.location.gps;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidInfo {
	public String bid;
	public String floor;
	public int type;

	public BidInfo() {
	}

	/**
	 * Each of the three keys is required, because getString and getInt throw JSONException when a
	 * key is missing. The catch rethrows the same exception unchanged.
	 */
	public BidInfo(JSONObject json) throws JSONException {
		try {

			this.bid = json.getString("bid");
			this.floor = json.getString("floor");
			this.type = json.getInt("type");
		} catch (JSONException e) {
			throw e;
		}
	}

	public enum NetworkType {
		NETWORK_NONE, NETWORK_MOBILE, NETWORK_WIFI
	}

	@Deprecated
	@SuppressLint("MissingPermission")
	public static NetworkType getNetworkType() {
		NetworkType type;
		try {
			ConnectivityManager connManager = (ConnectivityManager) SystemServiceHelper
					.getService("connectivity");
			// A missing service gives a null networkInfo, and the method then takes the
			// NETWORK_NONE branch.
			NetworkInfo networkInfo = connManager == null ? null : connManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				type = NetworkType.NETWORK_MOBILE;
				// From Jelly Bean on, metering decides the type, so any unmetered connection
				// counts as NETWORK_WIFI even if it is not Wi-Fi. On older releases the type stays
				// NETWORK_MOBILE unless the reported type is TYPE_WIFI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (connManager.isActiveNetworkMetered()) {
						type = NetworkType.NETWORK_MOBILE;
					} else {
						type = NetworkType.NETWORK_WIFI;
					}
				} else {
					if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
						type = NetworkType.NETWORK_WIFI;
					}
				}
			} else {
				type = NetworkType.NETWORK_NONE;
			}
		} catch (Throwable e) {
			return NetworkType.NETWORK_NONE;
		}

		return type;
	}

	@Deprecated
	@SuppressLint("MissingPermission")
	public static String getNetworkTypeName() {
		String type = "UNKNOWN";
		try {
			ConnectivityManager connManager = (ConnectivityManager) SystemServiceHelper
					.getService("connectivity");
			NetworkInfo networkInfo = connManager == null ? null : connManager
					.getActiveNetworkInfo();
			// Builds the type name in upper case plus the subtype in brackets. For example, type
			// "mobile" with subtype "LTE" gives "MOBILE[LTE]". With no active network, or on any
			// Throwable, the result stays "UNKNOWN".
			if (networkInfo != null) {
				type = networkInfo.getTypeName().toUpperCase() + "["
						+ networkInfo.getSubtypeName() + "]";
			}
		} catch (Throwable e) {
		}
		return type;
	}
}
