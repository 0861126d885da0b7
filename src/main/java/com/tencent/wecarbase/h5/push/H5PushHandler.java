/*
 * Turns a push JSON message into an H5Activity launch. The url is read from content.data.url and
 * the optional param from content.data.param; they travel as the "h5_url" and "h5_param" extras.
 */
package com.tencent.wecarbase.h5.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wecarbase.h5.H5Activity;
import com.tencent.wecarbase.utils.LogUtils;

import org.json.JSONObject;

/**
 * Opens the page that an "h5_push" message names (content.data.url, with content.data.param as
 * its query) in the H5 screen.
 */
public final class H5PushHandler {
    private static final String TAG = "H5PushHandler";

    private H5PushHandler() {
    }

    public static H5PushHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void handlePush(Context context, JSONObject json) {
        // Each level is read with opt methods, so a null json or a missing or mistyped level falls
        // through as null instead of throwing.
        JSONObject content = json == null ? null : json.optJSONObject("content");
        JSONObject data = content == null ? null : content.optJSONObject("data");
        String url = data == null ? null : data.optString("url", null);
        // An empty url is rejected the same way as a missing one, and the whole message is logged.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "h5 push without url: " + json);
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        // NEW_TASK is needed because the context here may be an application or service context,
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("h5_url", url);
        // The param may be null, and then the extra is stored as null.
        intent.putExtra("h5_param", data.optString("param", null));
        context.startActivity(intent);
    }

    private static final class Holder {
        private static final H5PushHandler INSTANCE = new H5PushHandler();
    }
}
