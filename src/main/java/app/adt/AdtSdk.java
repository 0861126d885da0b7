/*
 * Declares the SDK entry points. In the implementation, the channel and config entries are read
 * during init, so set them beforehand.
 */
package app.adt;

import android.content.Context;

public interface AdtSdk {
    /**
     * 初始化
     */
    boolean init(Context context);

    /**
     * 配置渠道
     */
    void setChannel(String channel);

    /**
     * 添加配置
     */
    AdtSdk putConfig(String key, String value);

    /**
     * 停止
     */
    boolean stop();

    /**
     * 获取版本
     */
    String getVersion();
}
