/*
 * Groups static launch-time helpers: a visit report, checks on launch extras, config properties
 * and channel id, notice dialogs, starting the bind screen and widget service, opening the VIP pay
 * page for a song and refreshing splash resources. The methods keep no state of their own; each
 * reads what it needs from its arguments or from singletons such as CommonParams and
 * SplashResManager.
 */
package com.tencent.wecarflow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.launcherwidget.UpdateWidgetService;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.binding.BindRequestState;
import com.tencent.wecarflow.splash.SplashResManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ForegroundServiceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppLaunchHelper {
    /**
     * Posts an app_visit event only once a WeCar id is known; with a null or empty id nothing is
     * sent, so calling this before the id LiveData has delivered a value reports nothing.
     */
    public static void reportAppVisit() {

        String userId = CommonParams.getWeCarId();
        if (!TextUtils.isEmpty(userId)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("action_id", "900101");
            map.put("action_status", "1");
            map.put("channel_id", PackageUtils2.getSourceId());
            map.put("element_id", "app_visit");
            EventProxy.postEvent("app_visit", map);
        }
    }

    /**
     * Whether the main activity was opened through a content bridge entry (another app's entry
     * card), which names itself in the launch intent's "bridge_from_where" extra.
     */
    public static boolean isBridgeEntry(String bridgeFrom) {
        return !TextUtils.isEmpty(bridgeFrom);
    }

    /**
     * Returns true when properties is null or lacks a "maintainDialog" key; the key's mere
     * presence means maintenance, whatever value it holds, even null.
     */
    public static boolean isNotMaintain(Map<String, Object> properties) {
        if (properties == null) return true;
        if (properties.containsKey("maintainDialog")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isJiliChannel(String sourceId) {
        return "jili".equals(sourceId);
    }

    /**
     * Type 1 builds a notice with a single OK button; type 2 offers reboot, which restarts the app
     * through ApplicationHelper, or remind-later. Any other type still creates and shows a dialog
     * with no title, message or buttons.
     */
    public static void showDialog(int type, Context context) {
        Resources resources = context.getResources();
        android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (type == 1) {
            alertDialogBuilder.setTitle(resources.getString(R.string.hint_to_tencent));
            alertDialogBuilder.setMessage(resources.getString(R.string.notice_to_tencent));
            alertDialogBuilder.setPositiveButton(R.string.OK, null);
        } else if (type == 2) {
            alertDialogBuilder.setTitle(resources.getString(R.string.hint_to_third_party));
            alertDialogBuilder.setMessage(resources.getString(R.string.notice_to_third_party));
            alertDialogBuilder.setPositiveButton(R.string.reboot,
                    (dialog, which) -> ApplicationHelper.rebootApp());
            alertDialogBuilder.setNegativeButton(R.string.remind_later, null);
        }
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    public static void startBindActivity(int serviceId, MainActivity mainActivity) {
        LogUtils.info("FlowMainActivity", "startBindActivity serviceId: " + serviceId);

        // -1 means no service and skips the launch; every other id opens the bind activity on
        // fragment id 2.
        if (serviceId == -1) return;

        BindRequestState state = new BindRequestState();
        state.setFragmentId(2);
        state.setServiceId(serviceId);
        ActivityUtils.startBindActivity(mainActivity,state);
    }

    public static void startWidgetService(Context context) {
        ForegroundServiceUtils.startServiceWithAction(context, UpdateWidgetService.class,
                "com.tencent.wecarflow.service_init");
    }

    public static void stopWidgetService(Context context) {
        ForegroundServiceUtils.startMediaPlaybackService(context);
    }

    /**
     * A null itemBean sends empty source, id and name strings instead of failing; the fixed -1 is
     * passed through to openVipPay unchanged.
     */
    public static void openSongItem(Context context, String title, BaseSongItemBean itemBean, boolean needForceUpdate) {
        String sourceInfo = "";
        String payItemId = "";
        String payItemName = "";
        if (itemBean != null) {
            sourceInfo = itemBean.getSourceInfo();
            payItemId = itemBean.getItemId();
            payItemName = itemBean.getItemTitle();
        }
        VipPayNavigator.openVipPay(context, sourceInfo, title, -1, payItemId, payItemName, needForceUpdate);
    }

    public static void refreshSplash() {
        // Resources are loaded first and then updated for the screen type reported by DeviceUtils.
        SplashResManager.getInstance().loadSplashRes();
        int deviceType = DeviceUtils.getScreenType();
        SplashResManager.getInstance().updateSplashRes(deviceType);
    }

}
