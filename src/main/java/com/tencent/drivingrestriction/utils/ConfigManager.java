/*
 * Reads driving-restriction dialog settings from a JSON string supplied by either a V3 or a V2
 * resources interface, set by whichever constructor was used, with V3 checked first everywhere.
 * Scene types map to section names. updateCurrentSceneJsonObject parses the string and caches one
 * section, and the getConfig typed getters read only from that cached section, so it must be
 * called before them or they return their defaults. getSceneDialogEnable and getConfigAttribute
 * parse the string afresh on every call. Colors, dimensions and drawables are stored as strings
 * and turned into values through the active interface.
 */
package com.tencent.drivingrestriction.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.tencent.drivingrestriction.DrivingRestrictionDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ConfigManager {

    private static final String TAG = "Restriction_Config";

    /**
     * Zero doubles as the missing value for colors and dimensions, so a configured fully
     * transparent color or a zero size cannot be told apart from an absent one.
     */
    public static final int COLOR_NULL = 0x00000000;
    public static final int DIMEN_NULL = 0x00000000;
    public static final Drawable DRAWABLE_NULL = null;

    private JSONObject mCurrentSceneJsonObject;

    private DrivingRestrictionDialogManager.ResourcesInterfaceV3 mResourcesInterfaceV3;
    private DrivingRestrictionDialogManager.ResourcesInterfaceV2 mResourcesInterfaceV2;

    public ConfigManager(DrivingRestrictionDialogManager.ResourcesInterfaceV3 resourcesInterface) {
        mResourcesInterfaceV3 = resourcesInterface;
    }

    public ConfigManager(DrivingRestrictionDialogManager.ResourcesInterfaceV2 resourcesInterface) {
        mResourcesInterfaceV2 = resourcesInterface;
    }

    /**
     * 获取不同场景的控制dialog配置的json对象的key值
     */
    private String getDialogConfigObjetKey(String sceneType) {
        // Unrecognised scene types fall back to the base section.
        switch (sceneType) {
            case "sceneTypeBase":
                return "baseDrivingControlDialog";
            case "sceneTypeVideo":
                return "videoDrivingControlDialog";
            case "sceneTypeKeyboard":
                return "keyboardDrivingControlDialog";
            case "sceneTypeLyric":
                return "lyricDrivingControlDialog";
            case "sceneTypeLongText":
                return "longTextDrivingControlDialog";
            case "sceneTypeSlide":
                return "slideDrivingControlDialog";
            case "sceneTypeQRCode":
                return "QRCodeDrivingControlDialog";
            default:
                return "baseDrivingControlDialog";
        }
    }

    /**
     * 获取场景的dialog是否启用
     */
    public boolean getSceneDialogEnable(String sceneType) {
        JSONObject jsonObject = getJsonObject(getDialogConfigObjetKey(sceneType));
        if (jsonObject != null) {
            try {
                // Returns false, not an exception, when the string is empty, the JSON is invalid,
                // the section is missing, or isEnable is missing or not a boolean.
                boolean isEnable = jsonObject.getBoolean("isEnable");
                Log.d(TAG, "getSceneDialogEnable: sceneType = " + sceneType + ", isEnable = " + isEnable);
                return isEnable;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null when no interface gives a non-empty string, when the string is not valid JSON,
     * or when objectKey is absent or not an object; parse errors are only printed.
     */
    private JSONObject getJsonObject(String objectKey) {
        String jsonObjectString = null;
        if (mResourcesInterfaceV3 != null) {
            jsonObjectString = mResourcesInterfaceV3.getJsonObjectString();
        } else if (mResourcesInterfaceV2 != null) {
            jsonObjectString = mResourcesInterfaceV2.getJsonObjectString();
        }

        if(TextUtils.isEmpty(jsonObjectString)) {
            Log.e(TAG, "getJsonObject: jsonObjectString == null");
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonObjectString);
            Log.d(TAG, "getJsonObject: jsonObject = " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject specificJsonObject = null;
        if (jsonObject != null) {
            try {
                specificJsonObject = jsonObject.getJSONObject(objectKey);
                Log.d(TAG, "getJsonObject: objectKey = " + objectKey + ", specificJsonObject = " + specificJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return specificJsonObject;
    }

    /**
     * The value of {@code key} in the config object {@code section} (e.g. "videoDrivingControlDialog"),
     * or {@code defaultValue} when the section or the key is missing.
     */
    public Object getConfigAttribute(String section, String key, Object defaultValue) {
        JSONObject jsonObject = getJsonObject(section);
        // has() is true for a key whose value is JSON null, so such a key returns JSONObject.NULL
        // rather than defaultValue.
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        return jsonObject.opt(key);
    }

    public void updateCurrentSceneJsonObject(String sceneType) {
        mCurrentSceneJsonObject = getJsonObject(getDialogConfigObjetKey(sceneType));
        Log.d(TAG, "updateCurrentSceneJsonObject: sceneType = " + sceneType + ", mCurrentSceneJsonObject = " + mCurrentSceneJsonObject);
    }

    public int getConfigInt(String keyName) {
        // Returns -1 when no section is cached or the key is missing or not numeric, so a
        // configured -1 looks the same; a number like 12.7 is narrowed to 12.
        int result = -1;
        if (mCurrentSceneJsonObject != null) {
            try {
                return mCurrentSceneJsonObject.getInt(keyName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getConfigString(String keyName) {
        // getString turns non-string values into text, so a config value of 24 comes back as "24".
        String result = null;
        if (mCurrentSceneJsonObject != null) {
            try {
                return mCurrentSceneJsonObject.getString(keyName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean getConfigBoolean(String keyName) {
        boolean isEnable = false;
        if (mCurrentSceneJsonObject != null) {
            try {
                return mCurrentSceneJsonObject.getBoolean(keyName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isEnable;
    }

    public int getConfigColor(String keyName) {
        int color = COLOR_NULL;

        String configColor = getConfigString(keyName);
        // With V3 the value is a color string for Color.parseColor, such as "#FF0000", and an
        // unparsable value leaves COLOR_NULL. With V2 the string is a name handed to
        // getColorResId, whose result is returned as is.
        if (!TextUtils.isEmpty(configColor)) {
            if (mResourcesInterfaceV3 != null) {
                // 直接解析配置中的颜色字符串
                try {
                    color = Color.parseColor(configColor);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (mResourcesInterfaceV2 != null) {
                color = mResourcesInterfaceV2.getColorResId(configColor);
            }
        }

        return color;
    }

    public int getConfigDimen(String keyName) {
        int configDimen = DIMEN_NULL;

        String configDimenKey = getConfigString(keyName);
        if (!TextUtils.isEmpty(configDimenKey)) {
            float screenScale = 0.0f;
            if (mResourcesInterfaceV3 != null) {
                screenScale = mResourcesInterfaceV3.getDimenScale();
            } else if (mResourcesInterfaceV2 != null) {
                screenScale = mResourcesInterfaceV2.getDimenScale();
            }

            int targetDimen = DIMEN_NULL;
            // A scale of 0 or less, or no interface, leaves DIMEN_NULL. Example: "25" with scale
            // 1.5 gives 37.5, truncated to 37; a non-integer such as "24.5" fails to parse and
            // returns DIMEN_NULL.
            if (screenScale > 0) {
                try {
                    targetDimen = Integer.parseInt(configDimenKey);
                } catch (Exception e) {
                    Log.e(TAG, "getConfigDimen: " + "Exception");
                    return configDimen;
                }
                configDimen = (int) (targetDimen * screenScale);
            }
        }
        return configDimen;
    }

    public Drawable getConfigDrawable(String keyName) {
        String configDrawableKey = getConfigString(keyName);
        // An empty or missing key returns null without consulting either interface.
        if(!TextUtils.isEmpty(configDrawableKey) ){
            if (mResourcesInterfaceV3 != null) {
                return mResourcesInterfaceV3.getImageDrawable(configDrawableKey);
            } else if (mResourcesInterfaceV2 != null) {
                return mResourcesInterfaceV2.getImageDrawable(configDrawableKey);
            }
        }
        return DRAWABLE_NULL;
    }
}
