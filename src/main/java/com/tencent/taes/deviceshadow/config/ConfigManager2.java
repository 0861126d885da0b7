/*
 * start first tries the cached file: a valid cached config goes to onConfigLoaded and polling
 * begins after retryIntervalMs. Without a cache it calls loadConfig at once on the background
 * handler. loadConfig keeps retrying until a valid config arrives and then hands off to
 * pollConfig, which reschedules itself and reports only changed, valid configs through
 * onConfigRefresh. Background tasks share and mutate retryIntervalMs, lastConfig and config.
 */
package com.tencent.taes.deviceshadow.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.taes.deviceshadow.DeviceShadowLog;
import com.tencent.taes.deviceshadow.sdk.DeviceShadowConfigBean;
import com.tencent.taes.deviceshadow.sdk.DeviceShadowManager;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.util.FileUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 配置管理器, 从服务端拉取配置并缓存到本地
 */
public class ConfigManager2 {

  public static class RequestInfo {

    @SerializedName("channel")
    public String channel;

    @SerializedName("pkgName")
    public String pkgName;

    @SerializedName("pkgVer")
    public String pkgVer;
  }

  /**
   * The delay before the first poll after a cached start and before each retry of an empty fetch;
   * RetryConfigTask doubles it.
   */
  public long retryIntervalMs = 10000L;

  public RequestInfo requestBody = new RequestInfo();

  /**
   * Raw JSON of the last accepted fetch; pollConfig skips any fetch equal to it.
   */
  public String lastConfig = "";

  /**
   * The last accepted bean. While it is null, getPollingInterval uses its default.
   */
  public DeviceShadowConfigBean config = null;

  public ConfigCallback callback = null;

  public void start(String sdkChannel, String pkgName, String sdkVer, ConfigCallback callback) {
    class StartTask implements Runnable {
      @Override
      public void run() {
        loadConfig(ConfigManager2.this);
      }
    }

    // The HTTP layer is initialized before any task can call fetchConfigFromServer.
    TaaHttpRequest.init();

    requestBody.channel = sdkChannel;
    requestBody.pkgName = pkgName;
    requestBody.pkgVer = sdkVer;
    ConfigManager2.this.callback = callback;

    // This local shadows the field, so the field stays empty. The first poll therefore compares
    // against an empty string and treats any non-empty fetch as changed.
    String lastConfig = "";
    try {
      String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/deviceshadow.json";
      StringBuilder sb = FileUtils.readFile(filePath, "utf-8");
      if (sb != null) {
        lastConfig = sb.toString();
      }
    } catch (Throwable e) {
      DeviceShadowLog.log.e("DeviceShadowConfigManager", e.getMessage());
    }

    DeviceShadowLog.log.d("DeviceShadowConfigManager",
        "config = " + lastConfig);

    if (!TextUtils.isEmpty(lastConfig)) {

      DeviceShadowConfigBean tmpConfig = null;
      try {
        tmpConfig = GsonHolder.gson.fromJson(lastConfig, DeviceShadowConfigBean.class);
      } catch (Exception e) {
        DeviceShadowLog.log.e("DeviceShadowConfigManager", e.getMessage());
      }
      if (tmpConfig != null && tmpConfig.isValid()) {
        // The cached bean is handed to the callback but is not stored in config, so polling uses
        // the default interval until a fetch is accepted.
        callback.onConfigLoaded(tmpConfig);
      }
      // With a cache, startup skips loadConfig and goes straight to polling after retryIntervalMs
      // (10 s at first). Later changes then arrive through onConfigRefresh.
      BackgroundHandler.runOnBackground(new Runnable() {
        @Override
        public void run() {
          pollConfig();
        }
      }, retryIntervalMs);

    } else {

      BackgroundHandler.runOnBackground(new StartTask(), 0);

    }
  }

  /**
   * An empty fetch retries after a growing delay. A valid fetch is saved, reported through
   * onConfigLoaded and handed to the poll loop. An invalid one is reloaded after the polling
   * interval.
   */
  public static void loadConfig(ConfigManager2 configManager) {
    String config = configManager.fetchConfigFromServer();
    if (TextUtils.isEmpty(config)) {
      DeviceShadowLog.log.d("DeviceShadowConfigManager", "config is empty, retry later");
      BackgroundHandler.runOnBackground(new RetryConfigTask(configManager), configManager.retryIntervalMs);
      return;
    }

    DeviceShadowConfigBean tmpConfig = GsonHolder.gson.fromJson(config, DeviceShadowConfigBean.class);

    if (tmpConfig != null && tmpConfig.isValid()) {
      configManager.config = tmpConfig;
      configManager.lastConfig = config;
      configManager.saveConfigToFile(config);
      if (configManager.callback != null) {
        configManager.callback.onConfigLoaded(tmpConfig);
      }
      // load finished, 启动下一个定时刷新任务
      BackgroundHandler.runOnBackground(new RefreshConfigTask(configManager), configManager.getPollingInterval());

      return;
    }

    DeviceShadowLog.log.d("DeviceShadowConfigManager", "config is invalid, retry later");
    //配置无效，按轮询间隔重新加载
    BackgroundHandler.runOnBackground(new LoadConfigTask(configManager), configManager.getPollingInterval());

  }

  public final void pollConfig() {
    try {

      String config = fetchConfigFromServer();

      // Scheduled before the result is examined, so the loop keeps running even when parsing
      // throws and is caught below.
      BackgroundHandler.runOnBackground(new Runnable() {
        @Override
        public void run() {
          pollConfig();
        }
      }, getPollingInterval());

      // 配置为空或者和上次一致，返回
      if (TextUtils.isEmpty(config) || lastConfig.equals(config)) {
        DeviceShadowLog.log.d("DeviceShadowConfigManager", "config is empty, retry later");
        return;
      }

      DeviceShadowConfigBean tmpConfig = GsonHolder.gson.fromJson(config, DeviceShadowConfigBean.class);
      if (tmpConfig == null || !tmpConfig.isValid()) {
        // 解析失败或配置无效
        return;
      }

      // Only a changed, valid config updates the state and the file and triggers onConfigRefresh.
      lastConfig = config;
      this.config = tmpConfig;

      saveConfigToFile(config);

      if (callback != null) {
        callback.onConfigRefresh(tmpConfig);
      }

    } catch (Exception e) {
      DeviceShadowLog.log.e("DeviceShadowConfigManager", e.getMessage());
    }
  }


  /**
   * Returns the string under the response's data field. It returns an empty string on an I/O
   * error, a missing body, unparsable JSON or an absent field, and callers treat that as nothing
   * to load.
   */
  public String fetchConfigFromServer() {
    String url = "https://api.example/deviceshadow/getDomainReportConfig";

    TaaHttpRequest httpRequest = new TaaHttpRequest();
    Response response;
    try {
      response = httpRequest.getPostResponse(url, GsonHolder.gson.toJson(this.requestBody));

      if (response != null && response.isSuccessful()) {
      } else {
        DeviceShadowLog.log.d("DeviceShadowConfigManager",
                response == null ? "请求失败, 响应体为空"
                        : "请求失败, 响应体不为空, statusCode = " + response);
      }
    } catch (IOException e) {
      DeviceShadowLog.log.e("DeviceShadowConfigManager", "Request Fail :" + e);
      return "";
    }

    try {
      String data = null;
      // A non-successful status is only logged above; its body is still read here.
      if (response != null && response.body() != null) {
        data = response.body().string();
      }

      String checkConfig = "";
      if (data != null) {
        JSONObject dataJson = new JSONObject(data);
        checkConfig = dataJson.optString("data");
      }
      DeviceShadowLog.log.d("DeviceShadowConfigManager", "checkConfig = " + checkConfig);

      return checkConfig;
    } catch (Exception e) {
      DeviceShadowLog.log.d("DeviceShadowConfigManager",
              "请求失败, error = " + e);
    }

    return "";
  }

  /**
   * Overwrites the cache that start reads on the next launch; write failures are only logged.
   */
  public final void saveConfigToFile(String config) {
    try {
      String filePath = AppContextHolder.getContext().getFilesDir().getPath() + "/deviceshadow.json";
      FileUtils.writeFile(filePath, config);
    } catch (Throwable e) {
      DeviceShadowLog.log.e("DeviceShadowConfigManager", e.getMessage());
    }
  }

  /**
   * 安全的获取配置轮询时间，如果config为空，设置一个默认时间
   *
   * @return long 配置轮询时间
   */
  public final long getPollingInterval() {
    // The default of 1800000 ms is 30 minutes.
    return (config != null) ? config.getBaseConfig().getPollingTime() : 1800000L;
  }

  /**
   * onConfigLoaded reports the cached or first accepted config; onConfigRefresh reports later
   * changes found by polling.
   */
  public interface ConfigCallback {
    void onConfigLoaded(DeviceShadowConfigBean bean);

    void onConfigRefresh(DeviceShadowConfigBean bean);
  }
}
