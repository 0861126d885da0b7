/*
 * Turns a pushed JSON message into speech plus an auto-closing popup, via one lazily created
 * shared instance.
 */
package com.tencent.wecarbase.client.onlife;

import com.tencent.wecarbase.common.TtsHelper;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;
import com.tencent.wecarbase.utils.LogUtils;

import org.json.JSONObject;

public class OnlifeNotify {
	private static volatile OnlifeNotify sInstance = null;
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * The volatile field and second null check inside the lock stop racing threads from building
	 * two instances.
	 */
	public static OnlifeNotify getInstance() {
		if (sInstance == null) {
			synchronized (OnlifeNotify.class) {
				if (sInstance == null) {
					sInstance = new OnlifeNotify();
				}
			}
		}
		return sInstance;
	}

	public void handleMessage(JSONObject msgObj) {
		try {
			JSONObject contentObj = msgObj.getJSONObject("content");
			String title = contentObj.getString("title");
			// An empty title drops the message before anything is spoken; any missing key throws
			// and is only logged.
			if (title.equals("")) {
				return;
			}
			String detail = contentObj.getString("detail");
			String voiceText = contentObj.getString("voice_text");
			TtsHelper.speak(voiceText);
			PopupViewManager.getInstance().showPopupWindowParkAutoClose(title, detail, null, null);
		} catch (Exception e) {
			LogUtils.e(TAG, "OnlifeNotify, error: " + e.getMessage());
		}
	}
}
