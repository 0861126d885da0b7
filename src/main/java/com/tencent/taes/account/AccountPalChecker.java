/*
 * Validates car registration parameters before a request is made. With the openForceCheck config
 * switch on (its default), a default channel, or the absence of both vehicle id and device id,
 * rejects the request with an error result, optionally showing a throttled toast. With the switch
 * off, the same cases, plus a registration carrying only a TUUID, are only reported through
 * AccountLogger, and the request goes ahead.
 */
package com.tencent.taes.account;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.tencent.taes.account.bean.RegistCarParams;
import com.tencent.taes.account.bean.RequestResult;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.util.ContextHolder;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AccountPalChecker {

    /**
     * Toasts are suppressed by default; the static flag applies to every checker instance.
     */
    public static boolean closePalCheckToast = true;

    /**
     * Time of the last toast let through; it starts at 0, so with the default interval the first
     * check is not throttled.
     */
    private long mLastTime;

    private final static String TAG = "AccountPalChecker";
    private static final String TAG_ACCOUNT_WECARID = "ACCOUNT_WECARID";
    private static final String DEFAULT_CHANNEL = "40025612304";

    /**
     * Allows one toast per showToastInterval milliseconds (default 10000). mLastTime moves only
     * when a toast is allowed; after one shown at 0 s, a call at 4 s is throttled and a call at 11
     * s passes.
     */
    private boolean isTooFast() {
        long currentTime = System.currentTimeMillis();
        int interval = ConfigManager.getInstance().getConfigValue("account_config.json", "showToastInterval", Integer.class, 10000);
        boolean isFast = Math.abs(currentTime - mLastTime) < interval;
        if (!isFast) {
            mLastTime = currentTime;
        }
        return isFast;
    }

    public static void setClosePalCheckToast(boolean close) {
        closePalCheckToast = close;
    }

    private void showToast(String msg) {
        // isTooFast runs before the closed check, so even suppressed calls can update mLastTime.
        if (isTooFast() || closePalCheckToast) {
            return;
        }
        Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when the parameters pass, or an error result for the first rule that fails.
     */
    public RequestResult checkParams(RegistCarParams registCarParams) {
        String channel = registCarParams.getChannel();
        String defaultChannel = registCarParams.getDefaultChannel();
        String vehicleId = registCarParams.getVehicleId();
        String deviceId = registCarParams.getDeviceId();
        String tUUID = registCarParams.getTUUID();


        boolean checkChannelAndCommonId = ConfigManager.getInstance()
                .getConfigValue("account_config.json", "openForceCheck", Boolean.class, true);
        if (checkChannelAndCommonId) {
            boolean showToast = ConfigManager.getInstance()
                    .getConfigValue("account_config.json", "showForceCheckFailToast", Boolean.class, false);
            // A channel counts as default when it equals DEFAULT_CHANNEL, or when it is empty and
            // the fallback default channel equals DEFAULT_CHANNEL; for example, an empty channel
            // with that fallback is rejected.
            if (DEFAULT_CHANNEL.equals(channel) ||
                    (DEFAULT_CHANNEL.equals(defaultChannel) && TextUtils.isEmpty(channel))) {
                if (showToast) {
                    showToast(AccountErrorCodes.CHANNEL_EMPTY_USE_DEFAULT.msg);
                }
                return RequestResult.fromError(new AccountException(AccountErrorCodes.CHANNEL_EMPTY_USE_DEFAULT));
            }
            // Either vehicle id or device id is enough; a TUUID alone does not pass.
            if (TextUtils.isEmpty(vehicleId) && TextUtils.isEmpty(deviceId)) {
                if (showToast) {
                    showToast(AccountErrorCodes.COMMONID_EMPTY.msg);
                }
                return RequestResult.fromError(new AccountException(AccountErrorCodes.COMMONID_EMPTY));
            }
        } else {
            // Registration with only a TUUID is reported
            if (TextUtils.isEmpty(vehicleId) && TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(tUUID)) {
                Map<String, String> eMap = new HashMap<String, String>();
                eMap.put("TUUID", tUUID);
                eMap.put("extras", registCarParams.buildJSONObject().toString());
                AccountLogger.errorWithExtra(TAG, "tuuid_register_wecarId", TAG_ACCOUNT_WECARID, eMap, true);
            }
            if (DEFAULT_CHANNEL.equals(channel) ||
                    (DEFAULT_CHANNEL.equals(defaultChannel) && TextUtils.isEmpty(channel))) {
                // The default channel is in use
                Map<String, String> eMap = new HashMap<>();
                eMap.put("productModel", PrivacyAttrManager.getInstance().getProductModel());
                eMap.put("extras", registCarParams.buildJSONObject().toString());
                AccountLogger.errorWithExtra(TAG, "use_default_channel", TAG_ACCOUNT_WECARID, eMap, true);
            }
        }

        return null;
    }

}
