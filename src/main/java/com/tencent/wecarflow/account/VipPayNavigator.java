/*
 * Opens the VIP payment page through FlowRouter by packing the arguments into a parameter map
 * under fixed keys and navigating to the qflow_page_vip_pay route.
 */
package com.tencent.wecarflow.account;

import android.content.Context;

import com.tencent.wecarflow.router.FlowRouter;

import java.util.HashMap;
import java.util.Map;

public class VipPayNavigator {
    public static void openVipPay(Context context,
                                  String sourceInfo,
                                  String from,
                                  int quality,
                                  String sourceVideoId,
                                  String sourceVideoName,
                                  boolean isVipContinueRenew) {
        // Quality and the renew flag are stored boxed, as Integer and Boolean, in the
        // Object-valued map.
        Map<String, Object> params = new HashMap<>();
        params.put("sourceInfo", sourceInfo);
        params.put("from", from);
        params.put("quality", quality);
        params.put("isVipContinueRenew", isVipContinueRenew);
        params.put("sourceVideoId", sourceVideoId);
        params.put("sourceVideoName", sourceVideoName);

        FlowRouter.getInstance().navigate(context,
                "qflow_page_vip_pay",
                params);
    }

    public static void openVipPayFrom(Context context, String from, boolean isVipContinueRenew){
        // Shortcut for callers that have only a source and a renewal flag: source info and the
        // video fields become empty strings, and quality is -1.
        openVipPay(context, "", from, -1, "", "", isVipContinueRenew);
    }
}
