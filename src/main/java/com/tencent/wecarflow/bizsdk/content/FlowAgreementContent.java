/*
 * Loads the app-start agreement as a one-shot Observable whose work runs when it is subscribed.
 * The bundled asset JSON is read first as the default. When the device reports a non-empty channel
 * string, the config manager is initialised for that channel, and a config of the same file name
 * replaces the asset text if one exists. The chosen JSON is parsed with Gson into an
 * AppStartAgreementBean, which is emitted once before completion.
 */
package com.tencent.wecarflow.bizsdk.content;

import android.text.TextUtils;

import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.wecarflow.bizsdk.bean.AppStartAgreementBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FlowAgreementContent {
    /**
     * One name serves as both the asset file path and the config-manager key, so both sources must
     * use this same name.
     */
    public static final String AGREEMENT_CONFIG_FILE_NAME = "agreement_config.json";

    public static Observable<AppStartAgreementBean> getAppStartAgreement() {
        return Observable.create(new ObservableOnSubscribe<AppStartAgreementBean>() {
            @Override
            public void subscribe(ObservableEmitter<AppStartAgreementBean> emitter) throws Exception {
                String channel = TAESPalHelper.getInstance().getChannelString();
                String agreement = FileUtils.readAssets(ContextHolder2.getContext(), AGREEMENT_CONFIG_FILE_NAME);
                if (!TextUtils.isEmpty(channel)) {
                    // Initialisation for the channel has to come before getConfig, so the lookup
                    // below reads that channel's configuration.
                    ConfigManager.getInstance().init(channel);
                    BaseConfig config = ConfigManager.getInstance().getConfig(AGREEMENT_CONFIG_FILE_NAME);
                    if (config != null) {
                        agreement = config.getConfigContentString();
                    }
                }
                // Any exception thrown in this subscribe method reaches the subscriber through
                // RxJava's create operator as onError, not as an emitted value.
                AppStartAgreementBean agreementBean = GsonUtils.fromJson(agreement, AppStartAgreementBean.class);
                emitter.onNext(agreementBean);
                emitter.onComplete();
            }
        });
    }
}
