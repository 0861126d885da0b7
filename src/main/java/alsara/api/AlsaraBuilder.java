package alsara.api;

import android.content.Context;

import app.module.alsara.config.AlsaraConfig;
import app.module.alsara.data.info.AlsaraInfo;

/**
 * Fluent setup; setters return the builder, so calls can be chained before init.
 */
public interface AlsaraBuilder {
    /**
     * Description 初始化 AlsaRa SDK
     */
    boolean init(Context context);

    AlsaraBuilder setConfig(AlsaraConfig cfg);

    /**
     * The config in use, to set the device ids and switches on.
     */
    AlsaraConfig getConfig();

    AlsaraBuilder setAppId(String appId);

    AlsaraBuilder setChannel(String channel);

    AlsaraBuilder setAppKey(String appKey);

    AlsaraBuilder setExtra(String field, String value);

    AlsaraBuilder setDebug(boolean isDebug);

    /**
     * Listeners added here are told when a ALSARA message is dispatched again.
     */
    void addDispatchListener(DispatchListener l);

    AlsaraInfo getAlsaraInfo();

    String getAlsara();

    /**
     * 获取SDK下发内容
     */
    MqttMsgBean getMessage();

    /**
     * Description: 获取SDK版本号
     */
    String getVersion();
}
