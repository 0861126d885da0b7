/*
 * Reads colors and images for the video-play screen from the active skin package. getColor finds
 * the skin entry whose bundle name is "videoplay" and keeps only the JSON section for the current
 * screen type. It then walks the given key path and parses a color string, falling back to the
 * caller's default on the caught failures. getImageDrawable opens the image from the app assets
 * when no skin package is active, and otherwise from the current skin's directory, then decodes it
 * into a BitmapDrawable.
 */
package com.tencent.wecarflow.ui.videoskin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSkinHelper {

    private final Context context;

    public VideoSkinHelper(Activity context) {
        this.context = context;
    }

    /**
     * Returns the current screen's section of the skin JSON as a string, or null if the skin is
     * null, the JSON cannot be parsed or the section is absent. Portrait screens try the key
     * "portrait" and then "port". Any other screen type string is used directly as the key.
     */
    private String parseSkinForScreen(SkinPackage.SkinListBean skin) {
        if (skin == null) {
            return null;
        }
        try {
            JSONObject fullSkinObj = new JSONObject(skin.getSkin());
            String screen = ScreenUtils2.getScreenType(ContextHolder2.getContext());
            JSONObject currentScreenSkinObj;
            if ("portrait".equals(screen)) {
                currentScreenSkinObj = fullSkinObj.optJSONObject("portrait");
                if (currentScreenSkinObj == null) {
                    currentScreenSkinObj = fullSkinObj.optJSONObject("port");
                }
            } else {
                currentScreenSkinObj = fullSkinObj.optJSONObject(screen);
            }

            if (currentScreenSkinObj != null) {
                return currentScreenSkinObj.toString();
            }
        } catch (Throwable t) {
            // Every Throwable is caught here, so callers only ever see a null result.
            LogUtils.error("VideoSkinHelper", "parseCurrentScreenSkin error: " + t.getMessage());
        }
        return null;
    }

    /**
     * Uses the first entry whose bundle name is "videoplay" and ignores any later ones.
     */
    private String findVideoPlaySkin(SkinPackage skinPackage) {
        if (skinPackage != null) {
            for (SkinPackage.SkinListBean skin : skinPackage.getSkinList()) {
                if (skin.getBundleName().equals("videoplay")) {
                    return parseSkinForScreen(skin);
                }
            }
        }
        // Reached both when the package is null and when no entry matches.
        LogUtils.debug("VideoSkinHelper", "parseCurrentScreenSkin maybe error: skinPackage is null.");
        return null;

    }

    /**
     * Each keyPaths element selects a nested object in order. For example, keyPaths {"a","b"} with
     * key "c" reads a.b.c from the screen section. A missing key (JSONException) or a string
     * Color.parseColor rejects (IllegalArgumentException) returns defValue.
     */
    public int getColor(String[] keyPaths, String key, int defValue) {
        try {
            JSONObject skinJo = new JSONObject(
                    findVideoPlaySkin(SkinUpdateManager.getInstance().getCurrentSkinPackage()));
            if (keyPaths != null) {
                for (int i = 0; i < keyPaths.length; i++) {
                    skinJo = skinJo.getJSONObject(keyPaths[i]);
                }
            }
            return Color.parseColor(skinJo.getString(key));
        } catch (JSONException | NullPointerException | IllegalArgumentException e) {
            LogUtils.debug("VideoSkinHelper", "getColor Exception:" + e.toString());
            return defValue;
        }
    }

    public Drawable getImageDrawable(String imageName, Drawable defValue) {
        InputStream is;
        try {
            // The skin package is queried here and again for the directory and id below, so each
            // call reads the manager's current state.
            if (SkinUpdateManager.getInstance().getCurrentSkinPackage() == null) {
                is = context.getAssets().open("assets/" + imageName);
            } else {
                // The skin id is appended directly to the directory path string, and imageName is
                // resolved as a child of that folder.
                File imgFile = new File(SkinUpdateManager.getInstance().getSkinDirPath()
                        + SkinUpdateManager.getInstance().getCurrentSkinId(), imageName);
                is = new FileInputStream(imgFile);
            }
        } catch (Throwable t) {
            // A failure to open the stream returns defValue, unlike the null-stream case below.
            LogUtils.error("VideoSkinHelper", "getImageDrawable error: " + t.getMessage());
            return defValue;
        }
        // The stream is decoded by BitmapDrawable and closed afterwards.
        if (is == null) {
            // This returns null, not defValue.
            return null;
        }
        try {
            return new BitmapDrawable(ContextHolder2.getContext().getResources(), is);
        } finally {
            // Runs whether decoding succeeds or throws, so the stream is closed on both paths.
            IOUtils.closeQuietly(is);
        }
    }
}
