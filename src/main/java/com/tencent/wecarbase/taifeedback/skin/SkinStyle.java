/*
 * Names the two skin styles, day and night, as enum constants.
 */
package com.tencent.wecarbase.taifeedback.skin;

public enum SkinStyle {
    day, night
}
