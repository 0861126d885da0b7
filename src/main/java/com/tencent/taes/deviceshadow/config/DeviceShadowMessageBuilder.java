/*
 * Assembles device shadow protobuf messages for reporting. initAppInfo fills the identity fields
 * from the host package and the app-info utilities, and each heartbeat or state message built
 * after it copies those fields into its Metadata through buildMetadata. State messages carry
 * DeviceAttribute entries made by newDeviceAttribute, each stamped with both monotonic and
 * wall-clock time. Message builders are returned unbuilt so the caller can still set fields, such
 * as the trace id, before building.
 */
package com.tencent.taes.deviceshadow.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.tencent.taes.deviceshadow.sdk.inter.IDeviceLocationHelper;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.AppType;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.DataType;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.DeviceAttribute;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.DeviceShadowMessage;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.DeviceShadowMessage.Builder;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.Metadata;
import com.tencent.taes.report.LifeCycIdHolder;
import com.tencent.taes.util.WeCarAppInfoUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceShadowMessageBuilder {

  /**
   * Identity fields start as empty strings so buildMetadata can pass them to the protobuf setters
   * before initAppInfo runs; protobuf string setters reject null.
   */
  public String packageName = "";
  public String wecarId = "";
  public String deviceId = "";
  public String channel = "";
  public String appVersion = "";
  public String appName = "";
  public String lifeCycId = "";
  public String hostAppPackageName = "";
  public String hostAppVersion = "";
  public AppType appType = AppType.APPLICATION;
  public String userId = "";
  public IDeviceLocationHelper locationHelper;
  public boolean reportGps = true;

  /**
   * Starts at 1; the sender takes getAndIncrement for each message it sends, so trace ids run 1,
   * 2, 3 across all messages built here.
   */
  public volatile AtomicLong traceIdCounter = new AtomicLong(1);

  public DeviceShadowMessageBuilder() {
  }

  /**
   * A heartbeat has no attributes; only its metadata type, timestamps and random message id
   * distinguish it.
   */
  public Builder newHeartbeatMessage() {
    return DeviceShadowMessage.newBuilder().setElapseTime(SystemClock.elapsedRealtime())
      .setReportTime(System.currentTimeMillis())
      .setMetadata(buildMetadata(DataType.HEARTBEAT)).setMsgId(UUID.randomUUID().toString())
      .setProtoVersion("2");
  }

  public void initAppInfo() {
    Context context = AppContextHolder.getContext().getApplicationContext();
    this.packageName = WeCarAppInfoUtils.getVirtualPackageName();
    // The app name comes from the host application's label, while package name and version come
    // from the virtual values in WeCarAppInfoUtils.
    this.appName =
        context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    this.appVersion = WeCarAppInfoUtils.getVirtualVersionName();
    this.lifeCycId = LifeCycIdHolder.getId();
    this.hostAppPackageName = context.getPackageName();
    String versionName = "";
    // Any lookup failure, or a null versionName, leaves the host version as an empty string,
    // keeping the later proto setter non-null.
    try {
      PackageManager pm = context.getPackageManager();
      if (pm != null) {
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        if (packageInfo != null) {
          versionName = packageInfo.versionName;
          if (versionName == null) {
            versionName = "";
          }
        }
      }
    } catch (Exception e) {
      // do nothing
    }
    this.hostAppVersion = versionName;
    // appType keeps its APPLICATION default unless the utilities report SDK mode.
    if (WeCarAppInfoUtils.getIsSdk()) {
      this.appType = AppType.SDK;
    }
  }

  /**
   * The attribute list must be non-null; an empty list yields a state message with no attributes.
   */
  public Builder newStateMessage(List<DeviceAttribute> attributes) {
    Builder builder = DeviceShadowMessage.newBuilder().setElapseTime(SystemClock.elapsedRealtime())
      .setReportTime(System.currentTimeMillis())
      .setMetadata(buildMetadata(DataType.STATE)).setMsgId(UUID.randomUUID().toString())
      .setProtoVersion("2");
    for (DeviceAttribute attribute : attributes) {
      builder.addAttributes(attribute);
    }
    return builder;
  }

  /**
   * domainType is stored as the raw enum number, so a value with no matching enum constant is
   * still carried through.
   */
  public DeviceAttribute newDeviceAttribute(String domainName, Map<String, String> values,
      int domainType) {
    return DeviceAttribute.newBuilder().setDomain(domainName)
      .setElapseTime(SystemClock.elapsedRealtime()).setReportTime(System.currentTimeMillis())
      .setDomainTypeValue(domainType).putAllValues(values).build();
  }

  /**
   * Location is read only when a helper is set and reportGps is on; otherwise latitude, longitude
   * and speed are sent as 0.
   */
  public final Metadata buildMetadata(DataType dataType) {
    double lat = 0, lng = 0, speed = 0;
    if (locationHelper != null && reportGps) {
      IDeviceLocationHelper.Location loc = locationHelper.getCurrentLocation();
      lat = loc.latitude;
      lng = loc.longitude;
      speed = loc.speed;
    }

    return Metadata.newBuilder().setDataType(dataType).setAppName(appName)
      .setAppVersion(appVersion)
      .setChannel(channel).setDeviceId(deviceId).setPackageName(packageName)
      .setWecarId(wecarId).setUserId(userId).setLifeCycId(lifeCycId)
      .setLatitude(lat).setLongitude(lng).setSpeed(speed)
      .setHostAppPackageName(hostAppPackageName).setHostAppVersion(hostAppVersion)
      .setAppType(appType).build();
  }
}
