/*
 * Lists contextual scenes for weather, mood and driving style, each with a numeric code. It
 * converts a set of scenes to a colon-separated code string and parses such a string back into
 * integer codes.
 */
package com.tencent.wecarflow.recommend;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 情景模式
 */

public enum ContextualModel {
    // 天气
    WEATHER_SUNSHINE(100010),
    WEATHER_RAINY(100020),
    WEATHER_OVERCAST(100030),
    WEATHER_SNOWY(100040),
    WEATHER_FOG(100050),
    // 情绪
    MOOD_HAPPY(110010),
    MOOD_SAD(110020),
    MOOD_SOMBER(110030),
    // 行车模式
    DRIVE_SLOW(120010),
    DRIVE_AGILE(120020),
    DRIVE_SPORT(120030),
    DRIVE_FUROR(120040);

    private static final String INFIX = ":";

    private int code;

    ContextualModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Joins the codes with the separator, with none after the last one. For example,
     * WEATHER_RAINY, MOOD_HAPPY gives "100020:110010", and passing no modes gives an empty string.
     */
    public static String assembleMode(ContextualModel... modes) {
        StringBuilder model = new StringBuilder();
        for (int count = 0; count < modes.length; ++count){
            model.append(modes[count].getCode());
            if(count != modes.length - 1) {
                model.append(INFIX);
            }
        }
        return model.toString();
    }

    /**
     * Inverse of assembleMode, but returns plain integers rather than enum values. Returns null
     * for an empty string or when any piece is not an integer, e.g. "100020:x" or ":100020", where
     * the leading piece is empty.
     */
    @Nullable
    public static List<Integer> parseMode(@NonNull String mode) {
        if (TextUtils.isEmpty(mode)) {
            return null;
        }
        String[] modes = mode.split(INFIX);
        List<Integer> results = new ArrayList<>();
        try {
            for (String model : modes) {
                results.add(Integer.parseInt(model));
            }
        } catch (Exception e) {
            return null;
        }
        return results;
    }
}
