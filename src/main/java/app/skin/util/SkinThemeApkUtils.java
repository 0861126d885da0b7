/*
 * Copies a skin package bundled in the app's assets to its target file on disk, but only when that
 * file is missing or looks different. isThemeShouldInstall makes the decision,
 * installLocalThemeApk does the copy through copyStream, and installThemeFromAppResources supplies
 * the app-wide Resources. Difference is judged by comparing the byte counts reported by
 * available() on the two streams. Failures are logged and returned as false or 0 rather than
 * thrown.
 */
package app.skin.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import app.resources.SkinPkgInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SkinThemeApkUtils {
    /**
     * Copies in 3 KB chunks until read reports the end, then flushes; a 7000-byte input is read as
     * 3072, 3072 and 856 bytes and returns 7000. It returns 0 when either stream is null or on an
     * IOException, even if some bytes were already written. It never closes the streams; the
     * caller does that.
     */
    public static long copyStream(InputStream in, OutputStream out) {
        long bytesCopied = 0;
        try {
            if (in != null && out != null) {
                final byte[] buf = new byte[3 * 1024];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    bytesCopied += len;
                }
                out.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtils.error("SkinThemeApkUtils", "copyStream error : " + ioe);
            return 0;
        }
        return bytesCopied;
    }

    /**
     * Depends on ContextHolder2 already holding a context when this is called.
     */
    public static boolean installThemeFromAppResources(SkinPkgInfo skinPkgInfo) {
        return installLocalThemeApk(ContextHolder2.getContext().getResources(), skinPkgInfo);
    }

    /**
     * Returns false both when no install is needed and when the copy throws, so callers cannot
     * tell the two apart.
     */
    public static boolean installLocalThemeApk(Resources resources, SkinPkgInfo skinPkgInfo) {
        boolean ret = false;
        boolean isShouldInstall = isThemeShouldInstall(resources, skinPkgInfo);
        LogUtils.info("SkinThemeApkUtils", "installLocalThemeApk isThemeShouldInstall : " + isShouldInstall);
        if (!isShouldInstall) {
            return false;
        }

        long beginTime;
        InputStream is = null;
        OutputStream os = null;
        try {
            beginTime = System.currentTimeMillis();
            // Creates the skin directory and any missing parents first; if that fails, opening the
            // output stream throws and the catch below returns false.
            new File(skinPkgInfo.getSkinDir()).mkdirs();
            File des = new File(skinPkgInfo.getSkinFilePath());
            is = resources.getAssets().open(skinPkgInfo.getRelativePath());
            // FileOutputStream truncates an existing file, so a stale copy is replaced rather than
            // appended to.
            os = new FileOutputStream(des);
            copyStream(is, os);
            LogUtils.info("SkinThemeApkUtils", "caculete installLocalThemeApk time consume : " + (System.currentTimeMillis() - beginTime));
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("SkinThemeApkUtils", "installLocalThemeApk error : " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The checks run in order: null info gives false, skin id 15 gives false, and a non-empty path
     * to a missing file gives true. Only then are sizes compared. An empty path reaches new
     * FileInputStream(""), which throws FileNotFoundException, so the result is false.
     */
    public static boolean isThemeShouldInstall(Resources resources, SkinPkgInfo skinPkgInfo) {
        LogUtils.info("SkinThemeApkUtils", "isThemeShouldInstall : " + skinPkgInfo);
        if (skinPkgInfo == null) {
            return false;
        }
        // the skin with id 15 is never installed from the assets
        if (skinPkgInfo.getSkinId() == 15) {
            return false;
        }
        String skinFilePath = skinPkgInfo.getSkinFilePath();
        if (!TextUtils.isEmpty(skinFilePath) && !new File(skinFilePath).exists()) {
            return true;
        }
        boolean ret = false;
        InputStream fisAssets = null;
        FileInputStream fisLocal = null;
        AssetManager am = resources.getAssets();
        try {
            fisLocal = new FileInputStream(skinPkgInfo.getSkinFilePath());
            fisAssets = am.open(skinPkgInfo.getRelativePath());
            long beginTime = System.currentTimeMillis();
            // Only these counts are compared: 52000 locally against 53000 in assets gives true,
            // and equal counts give false.
            int aL = fisLocal.available();
            int aA = fisAssets.available();
            LogUtils.info("SkinThemeApkUtils", "isThemeShouldInstall caculete available time consume : " + (System.currentTimeMillis() - beginTime));
            ret = aL != aA;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error("SkinThemeApkUtils", "isThemeShouldInstall error : " + e);
        } finally {
            if (fisLocal != null) {
                try {
                    fisLocal.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fisAssets != null) {
                try {
                    fisAssets.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
