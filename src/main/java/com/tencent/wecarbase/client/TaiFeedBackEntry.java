/*
 * Launches the host app's feedback screens. Each public entry point ends in startActivity, which
 * builds an intent with the given action aimed at the host package from ConfigManager. The intent
 * carries the caller's package name, source tag, screenshot path and file list as extras. The two
 * fixed entry points choose the history or suggestion action. The params overload lets the caller
 * pick the action and pass an immerse flag.
 */
package com.tencent.wecarbase.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 软件上报的业务SDK
 */

public class TaiFeedBackEntry {
    private static final String TAG = "bugreport";

    /**
     * @param context            是一个被使用的Activity的实例, 为空时不启动
     * @param from               调用来源
     * @param filePathList       表示你要提交到服务器的文件路径，隐私文件请勿放入此列表, can null
     * @param screenShotFilePath 截屏文件你文件路径，截屏请自行在Context所在的任意期间完成, can null
     * @param showMode           展示模式，小于0时不传递
     */
    static public void startFeedBackCenterActivity(Context context,
                                                   String from, ArrayList<String> filePathList,
                                                   String screenShotFilePath, int showMode) {
        // Opens the feedback history screen; showMode is sent only when it is 0 or more.
        startActivity(context, from, "com.tencent.wecarbase.bugreport.FEEDBACK_HISTORY",
                filePathList,
                screenShotFilePath,
                showMode,
                null);
    }

    /**
     * @param context            是一个被使用的Activity的实例, 为空时不启动
     * @param from               调用来源
     * @param filePathList       表示你要提交到服务器的文件路径，隐私文件请勿放入此列表, can null
     * @param screenShotFilePath 截屏文件你文件路径，截屏请自行在Context所在的任意期间完成, can null
     */
    static public void startFeedBackActivity(Context context, String from,
                                             ArrayList<String> filePathList, String screenShotFilePath) {
        // Passes -1 so no showMode extra is added, and null params so no immerse flag is sent.
        startActivity(context,
                from,
                "com.tencent.wecarbase.bugreport.SUGGEST_AND_FEEDBACK",
                filePathList,
                screenShotFilePath,
                -1,
                null);
    }

    static public void startFeedBackCenterActivity(Context context,
                                                   String from, String action, ArrayList<String> filePathList,
                                                   String screenShotFilePath,
                                                   int showMode, Map<String, String> params) {
        // The action is taken from the caller instead of being fixed, and params may add the
        // immerse flag.
        startActivity(context, from, action, filePathList, screenShotFilePath, showMode, params);
    }

    static public void startActivity(Context context,
                                     String from, String action, ArrayList<String> filePathList,
                                     String screenShotFilePath,
                                     int showMode, Map<String, String> params) {

        // With a null context nothing is launched; the attempt is only logged.
        if (context == null) {
            LogUtils.e(TAG, "startActivity action:" + action + " and " + "error context is null!");
            return;
        }

        LogUtils.d(TAG, " feedback startActivity action:" + action
                + " mFilePathList = " + filePathList
                + " screenShotFilePath = " + screenShotFilePath
                + " pkgName = " + context.getPackageName());

        try {
            Intent intent = new Intent();
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(action);
            intent.putExtra("from", from);
            // A null screenshot path is still added, as an extra whose value is null.
            intent.putExtra("mScreenShotFilePath",
                    screenShotFilePath);
            intent.putExtra("pkgName", context.getPackageName());
            // 0 is a valid mode and is sent; any negative value, such as the -1 from
            // startFeedBackActivity, is left out.
            if (showMode >= 0) {
                intent.putExtra("showMode", showMode);
            }

            if (params != null && params.containsKey("immerse")) {
                intent.putExtra("immerse", params.get("immerse"));
            }

            intent.setPackage(ConfigManager.getInstance().getConfig().getServiceConfig().getHostPackage());
            // The file list may be null, and it is added under this key either way.
            intent.putStringArrayListExtra("mFilePathList", filePathList);
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures are logged with the full stack trace and not rethrown.
            LogUtils.e(TAG, "startFeedBackActivity, error: " + Log.getStackTraceString(e));
        }
    }
}
