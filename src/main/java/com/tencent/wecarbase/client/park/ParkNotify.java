/*
 * Turns a pushed parking JSON message into speech and an auto-closing popup, optionally branded
 * with a parking provider's name and logo. Static tables filled once at class load map a provider
 * key to a drawable id and a display name. handleMessage reads the content object, looks up the
 * provider, speaks the voice text and then calls showPopupView. One instance is shared through
 * getInstance.
 */
package com.tencent.wecarbase.client.park;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.tencent.wecarbase.common.TtsHelper;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

import org.json.JSONObject;

public class ParkNotify {
	private static final ArrayMap<String, Integer> mParkSpLogo = new ArrayMap<>();
	private static final ArrayMap<String, String> mParkSpName = new ArrayMap<>();
	private static volatile ParkNotify sInstance = null;
	private final String TAG = this.getClass().getSimpleName();
	private final long MAX_PASS_TIME = 120;
	private final String mLogoUrl = "http://logo-host.example/pic/logo";

	static {
		mParkSpLogo.put("etcp", ResourceUtils.getIdentifier("icon_park_sp_etcp", "drawable"));
		mParkSpLogo.put("easypark", ResourceUtils.getIdentifier("icon_park_sp_easypark", "drawable"));

		mParkSpName.put("etcp", "ETCP");
		mParkSpName.put("easypark", "停简单");
	}

	public static ParkNotify getInstance() {
		if (sInstance == null) {
			synchronized (ParkNotify.class) {
				if (sInstance == null) {
					sInstance = new ParkNotify();
				}
			}
		}
		return sInstance;
	}

	public void init() {}

	/**
	 * Any missing required key, such as event_time, title, detail or voice_text, throws; the catch
	 * logs the stack trace and nothing is spoken or shown.
	 */
	public void handleMessage(JSONObject msgObj) {
		try {
			JSONObject contentObj = msgObj.getJSONObject("content");
			Long eventTime = contentObj.getLong("event_time");
			Long curTime = System.currentTimeMillis();
			// Elapsed seconds, if event_time is in seconds: curTime 5000000 ms gives 5000 s, and
			// event_time 4880 gives 120; the value is only logged.
			long passTime = (curTime / 1000) - eventTime;
			LogUtils.d(TAG, "pass time = " + Math.abs(passTime));
			String title = contentObj.getString("title");
			// An empty title ends handling before speech, so a message without a title is silent.
			if (title.equals("")) {
				return;
			}
			String detail = contentObj.getString("detail");
			String voiceText = contentObj.getString("voice_text");
			if (!contentObj.isNull("extra")) {
				contentObj.getString("extra");
			}
			// isNull covers both an absent key and a JSON null, so either leaves the provider
			// unset.
			String parkSp = contentObj.isNull("park_sp") ? null : contentObj.getString("park_sp");
			String parkSpName = null;
			Integer parkSpLogoRes = null;
			// A key not in the tables yields null from both lookups, so the popup gets a null name
			// and logo just as when park_sp is absent.
			if (parkSp != null) {
				parkSpName = mParkSpName.get(parkSp);
				parkSpLogoRes = mParkSpLogo.get(parkSp);
			}
			// 处理一段语音和弹窗
			TtsHelper.speak(voiceText);
			showPopupView(title, detail, parkSpName, parkSpLogoRes);
		} catch (Exception e) {
			LogUtils.e(TAG, "ParkNotify , error: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Forwards the possibly null provider name and logo id straight to the popup manager.
	 */
	public void showPopupView(final String title, final String detail, String parkSpName, Integer parkSpLogoRes) {
		PopupViewManager.getInstance().showPopupWindowParkAutoClose(title, detail, parkSpName, parkSpLogoRes);
	}
}
