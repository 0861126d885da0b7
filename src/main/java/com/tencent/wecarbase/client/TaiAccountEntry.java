/*
 * Opens the host app's WeChat account-binding screen from a third-party app. Each overload ends in
 * the three-argument version. It fills in a missing context, targets the host package read from
 * ConfigManager, and sends the caller's package name and source tag as extras.
 */
package com.tencent.wecarbase.client;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * 车联网账号绑定入口
 */
public class TaiAccountEntry {
    /**
     * String.valueOf on a Class gives "class " followed by the fully qualified name.
     */
    private static final String TAG = String.valueOf(TaiAccountEntry.class);

    /**
     * 微信扫码登录车联网账号，第三方App使用， Action :
     * com.tencent.wecarbase.account.WECHAT_BIND
     *
     * @param from      第三方App 是从哪里来的
     */
    static public void startWeChatActivitySpecial(String from) {
        LogUtils.d(TAG, "startWeChatBindActivity, from = " + from);
        // Only on this platform is immerse=1 sent; other platforms launch with no extra
        // parameters.
        if (Platform.getPlatform() == Platform.CHANGCHENG_F5) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("immerse", "1");
            startWeChatBindActivity(AppContext.getContext(), from, params);
        } else {
            startWeChatBindActivity(from);
        }
    }

    /**
     * 微信扫码登录车联网账号，第三方App使用， Action :
     * com.tencent.wecarbase.account.WECHAT_BIND
     *
     * @param from      第三方App 是从哪里来的
     */
    static public void startWeChatBindActivity(String from) {
        LogUtils.d(TAG, "startWeChatBindActivity, from = " + from);
        startWeChatBindActivity(AppContext.getContext(), from);
    }

    /**
     * 微信扫码登录车联网账号，第三方App使用， Action :
     * com.tencent.wecarbase.account.WECHAT_BIND
     *
     * @param context   启动界面所用的上下文，为空时使用应用上下文
     * @param from      第三方App 是从哪里来的
     */
    static public void startWeChatBindActivity(Context context, String from) {
        startWeChatBindActivity(context, from, null);
    }

    static public void startWeChatBindActivity(Context context, String from,  Map<String, String> params) {
        if (context == null) {
            // A null context falls back to the application context.
            context = AppContext.getContext();
        }
        // The host package comes from the shared config and is set on the intent, so only that
        // package can receive the bind action.
        String hostPackage = ConfigManager.getInstance().getConfig().getServiceConfig().getHostPackage();
        String selfPkgName = context.getPackageName();

        try {
            Intent intent = new Intent();

            intent.setAction("com.tencent.wecarbase.account.WECHAT_BIND");
            intent.putExtra("pkgName", selfPkgName); //调用方包名
            intent.putExtra("from", from);

            // Only the immerse entry is copied from params; any other keys are ignored.
            if (params != null && params.containsKey("immerse")) {
                intent.putExtra("immerse", params.get("immerse"));
            }
            intent.setPackage(hostPackage);
            // NEW_TASK is required because the context may be the application context rather than
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures, such as no matching activity in the host package, are logged and
            // not thrown.
            LogUtils.e(TAG, "startWeChatBindActivity, error: " + e.getMessage());
        }
    }
}
