/*
 * Classifies a skin as day or night purely by its skin id, either for a given SkinPkgInfo or for
 * the one SkinManager currently holds. An id in neither set, for example 10, is neither a day
 * theme nor a night theme.
 */
package app.skin.util;

import com.tencent.wecarflow.utils.LogUtils;

import app.resources.SkinManager;
import app.resources.SkinPkgInfo;

public class SkinThemeConfigUtils {

    // skin ids 5 and 25 are day themes
    public static boolean isDayTheme(SkinPkgInfo skinResourceData) {
        LogUtils.debug("SkinThemeConfigUtils", "isDayTheme skinResourceData = "  + skinResourceData);
        // The argument must be non-null: the log line tolerates null, but getSkinId() then throws
        // a NullPointerException.
        return skinResourceData.getSkinId() == 5 || skinResourceData.getSkinId() == 25;
    }

    public static boolean isDayThemeCurrent() {
        return isDayTheme(SkinManager.getInstance().getSkinPkgInfo());
    }

    // skin ids 15 and 35 are night themes
    public static boolean isNightTheme(SkinPkgInfo skinResourceData) {
        LogUtils.debug("SkinThemeConfigUtils", "isNightTheme skinResourceData = "  + skinResourceData);
        // Id 15 is also the skin that SkinThemeApkUtils.isThemeShouldInstall never installs from
        // assets.
        return skinResourceData.getSkinId() == 15 || skinResourceData.getSkinId() == 35;
    }
    public static boolean isNightThemeCurrent() {
        return isNightTheme(SkinManager.getInstance().getSkinPkgInfo());
    }

}
