/*
 * Turns UI push message data into a popup through PopupViewManager or into a toast. Both methods
 * read the JSON on the caller's thread and then post the actual showing to the main looper, so
 * they can be called from any thread. Only one instance exists, and the holder class creates it
 * lazily on first getInstance.
 */
package com.tencent.wecarbase.taibaseui.commonui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the popups and toasts that UI push messages carry (title, text and button names in the
 * message data).
 */
public final class CommonUiManager {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private CommonUiManager() {
    }

    public static CommonUiManager getInstance() {
        return Holder.INSTANCE;
    }

    public void showPopup(final Context context, JSONObject data, final PopupCallback callback) {
        final String title = data.optString("title");
        // Missing button names stay null, unlike the title, for which optString gives an empty
        // string.
        final String button = data.optString("buttonTitle", null);
        final String cancel = data.optString("buttonCancelTitle", null);
        final ArrayList<String> messages = new ArrayList<>();
        // The text is added only when present, so a message without it gives an empty list.
        if (data.has("text")) {
            messages.add(data.optString("text"));
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                PopupViewManager manager = PopupViewManager.getInstance();
                // The popup manager is set up on first use, with the context of that first call.
                if (!manager.isInit()) {
                    manager.init(context);
                }
                manager.showPopupWindow(title, button, cancel, messages, null, callback);
            }
        });
    }

    public void showToast(final Context context, JSONObject data, final int duration) {
        final String text = data.optString("text");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    private static final class Holder {
        private static final CommonUiManager INSTANCE = new CommonUiManager();
    }
}
