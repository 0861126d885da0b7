/*
 * Lets the play chain continue only when three conditions hold: the user has agreed, no agreement
 * update is pending, and the stored agreed version matches the version in the remote agreement
 * config or that config gives none. Otherwise the chain stops here and the callback hears nothing.
 */
package com.tencent.wecarflow.playlist;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.wecarflow.playback2.PlayChainWrapper;

import java.util.List;

public class AgreementChain extends PlayChainHandler {
    private MMKV agreementPrefs;

    public AgreementChain() {
        agreementPrefs = MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE);
    }

    private boolean isAgreed() {
        // Both flags count: an agreed user with a pending update is treated as not agreed.
        return agreementPrefs.decodeBool("is_agreed", false) && !agreementPrefs.decodeBool("is_need_agreed_update", false);
    }

    @Override
    public void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        boolean isAgree = isAgreed();
        String version = "";
        ConfigManager.getInstance().init(TAESPalHelper.getInstance().getChannelString());
        JsonConfig bean =
                ConfigManager.getInstance().getConfig("agreement_config.json");
        ConfigInfo info = new ConfigInfo(bean);
        if (bean != null) {
            version = info.getString("version");
        }
        String mmkvVersion = agreementPrefs.getString("agreed_version", "");
        Log.d("ChainAgreement", "deal isAgree:" + isAgree + "  version :" + mmkvVersion.equals(version));
        // Example: stored "2" against config "3" blocks; a missing config leaves version empty and
        // passes.
        if (isAgree && (mmkvVersion.equals(version) || TextUtils.isEmpty(version))) {
            passToNext(callback, index, chain);
        }
    }

    public static void resetPlayStates() {
        PlayChainWrapper.getInstance().clearChainState();
        PlayChainWrapper.getInstance().dealWithNullCallback();
    }
}
