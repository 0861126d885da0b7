/*
 * Keeps one process-wide restriction dialog in step with the vehicle's driving-control status, the
 * display type of the foreground activity, and a stack of scenes entered by the host app. After
 * init, a PAL manager-state listener subscribes to status changes once the platform connects. A
 * global receiver watches for display changes addressed to this package, and a local receiver
 * turns scene-change broadcasts into enterScene and exitScene calls. Status, display and
 * scene-entry changes end in updateDialogVisibility, which hides the dialog when control is off or
 * the display type is 1 or 2, and otherwise shows the dialog for the most recent scene if
 * ConfigManager enables it. Button and checkbox events from the dialog are rebroadcast and passed
 * to registered DialogListeners, and release undoes the registrations.
 */
package com.tencent.drivingrestriction;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.drivingrestriction.dialog.DrivingRestrictionDialog;
import com.tencent.drivingrestriction.pal.PALInitHelper;
import com.tencent.drivingrestriction.utils.ActivityLifecycleHelper;
import com.tencent.drivingrestriction.utils.ConfigManager;
import com.tencent.drivingrestriction.utils.ContextHolder;
import com.tencent.drivingrestriction.utils.DisplayUtils;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理弹框
 */
@Keep
public class DrivingRestrictionDialogManager {

  private static final String TAG = "Restriction_Manager";

  private boolean mInitialized = false;
  private Context mContext;
  private ConfigManager mConfigManager;
  /**
   * Stack of active scenes in entry order, whose last element picks the dialog's scene. Duplicates
   * are kept because enterScene adds without checking, and exitScene removes only the first equal
   * entry, so entering A, B, A and then exiting A leaves [B, A] with A still on top.
   */
  private List<String> mCurrentSceneType = new ArrayList<>();
  private DrivingRestrictionDialog mDrivingRestrictionDialog;
  /**
   * Bridges PAL status callbacks to onDrivingControlStatusChanged, and is kept in a field so that
   * release can unregister the same instance.
   */
  private PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener mStatusChangeListener = status ->
      onDrivingControlStatusChanged(status);
  private PALServiceManager.ManagerStateListener mManagerStateListener;
  /**
   * Listeners told about each dialog button or checkbox event, after the event has been broadcast.
   */
  private List<DialogListener> mDialogListeners = new ArrayList<>();
  // -1: 未知显示类型
  private int mDisplayType = -1;
  private ActivityLifecycleHelper mLifecycleHelper = new ActivityLifecycleHelper();

  /**
   * Fed only through LocalBroadcastManager, so the system-wide SCENE_CHANGE broadcasts sent by
   * enterScene and exitScene never reach it and cannot loop back. An enter or exit with an empty
   * or missing scene type is dropped, as is any other scene state.
   */
  private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.d(TAG, "LocalBroadcastReceiver: action = " + action);
      if ("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE".equals(action)) {
        String sceneState = intent.getStringExtra("tencent.intent.extra.SCENE_STATE");
        if ("sceneStateEnter".equals(sceneState)) {
          String sceneType = intent.getStringExtra("tencent.intent.extra.SCENE_TYPE");
          if (!TextUtils.isEmpty(sceneType)) {
            enterScene(sceneType);
          }
        } else if ("sceneStateExit".equals(sceneState)) {
          String sceneType = intent.getStringExtra("tencent.intent.extra.SCENE_TYPE");
          if (!TextUtils.isEmpty(sceneType)) {
            exitScene(sceneType);
          }
        }
      }
    }
  };

  /**
   * Maps the foreground activity's display to a PAL display type, returning -1 when no activity is
   * known. updateDialogVisibility does not treat -1 as a hiding type, so an unknown display still
   * allows the dialog.
   */
  private int getDisplayType() {
    Activity currentShowActivity = getCurrentShowActivity();
    Log.d(TAG, "getDisplayType: currentShowActivity = " + currentShowActivity);
    if (null == currentShowActivity) {
      Log.e(TAG, "getDisplayType: currentShowActivity is null, return DISPLAY_TYPE_UNKNOWN");
      return -1;
    } else {
      int displayId = DisplayUtils.getCurrentDisplayId(currentShowActivity);
      int displayType = getPalDisplayType(displayId);
      Log.d(TAG, "getDisplayType: displayId = " + displayId + ", displayType = " + displayType);
      return displayType;
    }
  }

  /**
   * Acts only on display-change broadcasts whose package extra equals this app's package name, so
   * broadcasts for other apps, or with no package extra, are ignored.
   */
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.d(TAG, "BroadcastReceiver: action = " + action);
      if ("tencent.intent.action.DRIVING_CONTROL_DISPLAY_CHANGE".equals(action)) {
        String broadcastPackageName = intent
            .getStringExtra("tencent.intent.extra.PACKAGE_NAME");
        String currentPackageName = mContext.getPackageName();
        Log.d(TAG, "BroadcastReceiver: currentPackageName = " + currentPackageName
            + ", broadcastPackageName = " + broadcastPackageName);
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName
            .equals(broadcastPackageName)) {
          notifyDisplayUpdate();
        }
      }
    }
  };

  /**
   * Holder idiom: INSTANCE is built when getInstance first loads this class, giving one shared
   * manager per process.
   */
  private static class Singleton {

    private static DrivingRestrictionDialogManager INSTANCE = new DrivingRestrictionDialogManager();
  }

  private DrivingRestrictionDialogManager() {

  }

  public static DrivingRestrictionDialogManager getInstance() {
    return Singleton.INSTANCE;
  }

  /**
   * Returns -1 when the screen service is absent, the feature is unsupported, or PAL throws an
   * illegal-argument or illegal-state error.
   */
  private int getPalDisplayType(int displayId) {
    int ret = -1;
    PALScreenManager screenManager = null;
    try {
      screenManager = PALServiceManager.getService(PALScreenManager.class);
      if (screenManager != null) {
        ret = screenManager.getDisplayType(displayId);
        Log.d(TAG, "getPalDisplayType: pal return result = " + ret);
      }
    } catch (FeatureNotSupportedException e) {
      Log.d(TAG, "getPalDisplayType: FeatureNotSupportedException");
    } catch (IllegalArgumentException | IllegalStateException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Posts to the main looper, so the dialog is built and dismissed on the UI thread whichever
   * thread PAL calls back on. The display type is read again when the task runs instead of being
   * taken from mDisplayType.
   */
  private void onDrivingControlStatusChanged(int status) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "OnDrivingControlStatusChangeListener: status = " + status);
        updateDialogVisibility(status);
      }
    });
  }

  /**
   * Defaults to 0 when the service is absent or throws, and 0 is the value updateDialogVisibility
   * treats as control off, so a PAL failure here hides the dialog instead of showing it.
   */
  private int getPalDrivingControlStatus() {
    int ret = 0;
    try {
      PALVehicleRichInfoManager vehicleRichInfoManager = PALServiceManager
          .getService(PALVehicleRichInfoManager.class);
      if (vehicleRichInfoManager != null) {
        ret = vehicleRichInfoManager.getDrivingControlStatus();
        Log.d(TAG, "getPalDrivingControlStatus: pal return result = " + ret);
      }
    } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
      e.printStackTrace();
    }
    return ret;
  }

  private void initInner(Context context) {
    // Registration runs once per init and release cycle, because release clears the flag so that a
    // later init can register again.
    if (mInitialized) {
      return;
    }
    mInitialized = true;
    mContext = context;
    // The context holder and PAL are set up before the listeners that may call into PAL or ask for
    // the current activity.
    ContextHolder.setContext(context);
    PALInitHelper.getInstance().init(context);
    mLifecycleHelper.registerActivityLifecycleCallbacks(context);
    initPalDrivingControlStatus();
    registerLocalBroadcastReceiver();
    registerBroadcastReceiver();
    // Scenes entered before init were added to mCurrentSceneType but not broadcast, because
    // enterScene skips the broadcast while mContext is null. They are announced here in entry
    // order.
    sendMissedBroadcast();
    Log.d(TAG, "initInner: end");
  }

  private void initPalDrivingControlStatus() {
    try {
      // Status work is deferred to onConnected. The disconnect and error callbacks are empty, so a
      // lost connection leaves the dialog as it is.
      mManagerStateListener = new PALServiceManager.ManagerStateListener() {
        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
          Log.d(TAG, "initPalDrivingControlStatus: PAL onConnected");
          try {
            PALVehicleRichInfoManager vehicleRichInfoManager = PALServiceManager
                .getService(PALVehicleRichInfoManager.class);
            if (vehicleRichInfoManager != null) {
              vehicleRichInfoManager.registerOnDrivingControlStatusChangeListener(mStatusChangeListener);
              int drivingControlStatus = vehicleRichInfoManager.getDrivingControlStatus();
              Log.d(TAG,
                  "initPalDrivingControlStatus: pal return result = " + drivingControlStatus);
              // Caching the type here gives notifyDisplayUpdate a baseline to compare against.
              mDisplayType = getDisplayType();
              updateDialogVisibility(drivingControlStatus, mDisplayType);
            }
          } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onError(int i) {

        }
      };
      PALServiceManager.registerManagerStateListener(mManagerStateListener);
    } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
      e.printStackTrace();
    }
  }

  private void registerBroadcastReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("tencent.intent.action.DRIVING_CONTROL_DISPLAY_CHANGE");
    mContext.registerReceiver(mBroadcastReceiver, intentFilter);
  }

  private void registerLocalBroadcastReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
    LocalBroadcastManager.getInstance(mContext)
        .registerReceiver(mLocalBroadcastReceiver, intentFilter);
  }

  private void sendMissedBroadcast() {
    for (int i = 0; i < mCurrentSceneType.size(); i++) {
      String sceneType = mCurrentSceneType.get(i);
      Log.d(TAG, "sendMissedBroadcast: sceneType = " + sceneType + ", i = " + i);
      Intent intent = new Intent("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
      intent.putExtra("tencent.intent.extra.PACKAGE_NAME", mContext.getPackageName());
      intent.putExtra("tencent.intent.extra.SCENE_TYPE", sceneType);
      intent.putExtra("tencent.intent.extra.SCENE_STATE",
          "sceneStateEnter");
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * A showing dialog is always dismissed first, so each call replaces it with a fresh one for the
   * given scene. If no foreground activity is found, nothing new is shown.
   */
  private void showDrivingRestrictionDialog(String sceneType) {
    if (mDrivingRestrictionDialog != null && mDrivingRestrictionDialog.isShowing()) {
      mDrivingRestrictionDialog.dismiss();
      mDrivingRestrictionDialog = null;
    }
    Activity currentShowActivity = getCurrentShowActivity();
    Log.d(TAG, "showOrDismissDialogAccordingToPal: currentShowActivity = " + currentShowActivity);
    if (currentShowActivity != null) {
      mDrivingRestrictionDialog = new DrivingRestrictionDialog(currentShowActivity, sceneType,
          mConfigManager);
      mDrivingRestrictionDialog.setOnButtonClickListener(
          new DrivingRestrictionDialog.OnButtonClickListener() {
            @Override
            public void onBtnClick(String sceneType, String action) {
              Log.d(TAG, "onBtnClick: sceneType = " + sceneType + ", action = " + action);
              // The click is broadcast system-wide and through LocalBroadcastManager before
              // in-process listeners hear it. The local receiver in this class filters only scene
              // changes, so it ignores this action.
              Intent intent = new Intent(
                  "tencent.intent.action.DRIVING_CONTROL_BUTTON_CLICK");
              intent.putExtra("tencent.intent.extra.PACKAGE_NAME", mContext.getPackageName());
              intent.putExtra("tencent.intent.extra.SCENE_TYPE", sceneType);
              intent.putExtra("tencent.intent.extra.CLICK_BUTTON_ACTION", action);
              mContext.sendBroadcast(intent);
              LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
              notifyBtnClick(sceneType, action);
            }

            @Override
            public void onCheckBoxCheckedChanged(String sceneType, String checkBoxType,
                boolean isChecked) {
              Log.d(TAG,
                  "onCheckBoxCheckedChanged: sceneType = " + sceneType + ", checkBoxType = "
                      + checkBoxType + ", isChecked = " + isChecked);
              // Same fan-out as a button click: a global broadcast, then a local broadcast, then
              // the DialogListeners.
              Intent intent = new Intent(
                  "tencent.intent.action.DRIVING_CONTROL_CHECKBOX_CHANGE");
              intent.putExtra("tencent.intent.extra.PACKAGE_NAME", mContext.getPackageName());
              intent.putExtra("tencent.intent.extra.SCENE_TYPE", sceneType);
              intent.putExtra("tencent.intent.extra.CHECKBOX_TYPE", checkBoxType);
              intent.putExtra("tencent.intent.extra.CHECKBOX_IS_CHECKED", isChecked);
              mContext.sendBroadcast(intent);
              LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
              notifyCheckBoxChecked(sceneType, checkBoxType, isChecked);
            }
          });
      mDrivingRestrictionDialog.show();
    }
  }

  private void unregisterBroadcastReceiver() {
    mContext.unregisterReceiver(mBroadcastReceiver);
  }

  /**
   * Removes the manager-state listener and then the status listener. Both steps share one try
   * block, so an exception from the first skips the second.
   */
  private void unregisterPalListeners() {
    try {
      if (mManagerStateListener != null) {
        PALServiceManager.unregisterManagerStateListener(mManagerStateListener);
        mManagerStateListener = null;
      }
      PALVehicleRichInfoManager vehicleRichInfoManager = PALServiceManager
          .getService(PALVehicleRichInfoManager.class);
      if (vehicleRichInfoManager != null) {
        vehicleRichInfoManager.unregisterOnDrivingControlStatusChangeListener(mStatusChangeListener);
      }
    } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
      e.printStackTrace();
    }
  }

  private void unregisterLocalBroadcastReceiver() {
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBroadcastReceiver);
  }

  /**
   * Reads the display type afresh and does not store it in mDisplayType.
   */
  private void updateDialogVisibility(int drivingControlStatus) {
    updateDialogVisibility(drivingControlStatus, getDisplayType());
  }

  /**
   * Fetches both the status and the display type from PAL, and is used after a scene is entered.
   */
  private void updateDialogVisibility() {
    int drivingControlStatus = getPalDrivingControlStatus();
    updateDialogVisibility(drivingControlStatus);
  }

  private void updateDialogVisibility(int drivingControlStatus, int displayType) {
    Log.d(TAG, "updateDialogVisibility: drivingControlStatus = " + drivingControlStatus
        + ", mCurrentSceneType = " + mCurrentSceneType);
    String sceneType;
    // 管控关闭，或显示类型为 1、2 时不显示弹框
    if (drivingControlStatus == 0
        || displayType == 1
        || displayType == 2) {
      // The reference is dropped only when the dialog was showing, so a dialog that was built but
      // is hidden stays referenced.
      if (mDrivingRestrictionDialog != null && mDrivingRestrictionDialog.isShowing()) {
        mDrivingRestrictionDialog.dismiss();
        mDrivingRestrictionDialog = null;
      }
    } else {
      // With no entered scenes the base scene is used, otherwise the most recent one. Example:
      // status 1, display type -1 and scenes [A, B] pick B, whose dialog shows only if
      // getSceneDialogEnable(B) is true. A disabled scene leaves any current dialog untouched.
      if (mCurrentSceneType == null || mCurrentSceneType.isEmpty()) {
        sceneType = "sceneTypeBase";
      } else {
        sceneType = mCurrentSceneType.get(mCurrentSceneType.size() - 1);
      }
      // Nothing is shown until an init call has supplied a ConfigManager.
      if (mConfigManager != null && mConfigManager.getSceneDialogEnable(sceneType)) {
        showDrivingRestrictionDialog(sceneType);
      }
    }
  }

  /**
   * 关闭弹框
   */
  public void dismissDialog() {
    Log.d(TAG, "dismissDialog: mDrivingRestrictionDialog = " + mDrivingRestrictionDialog);
    if (mDrivingRestrictionDialog != null && mDrivingRestrictionDialog.isShowing()) {
      mDrivingRestrictionDialog.dismiss();
    }
    // Unlike the hide path in updateDialogVisibility, this clears the reference even when the
    // dialog was not showing.
    mDrivingRestrictionDialog = null;
  }

  /**
   * 收到进入场景的通知，更新弹框显示
   *
   * @param sceneType 场景类型
   */
  public void enterScene(String sceneType) {
    // Appended without a duplicate check, and the dialog is refreshed for the new top scene before
    // the change is broadcast system-wide.
    mCurrentSceneType.add(sceneType);
    Log.d(TAG, "enterScene: sceneType = " + sceneType + ", mCurrentSceneType = "
        + mCurrentSceneType);
    updateDialogVisibility();
    if (mContext != null) {
      Intent intent = new Intent("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
      intent.putExtra("tencent.intent.extra.PACKAGE_NAME", mContext.getPackageName());
      intent.putExtra("tencent.intent.extra.SCENE_TYPE", sceneType);
      intent.putExtra("tencent.intent.extra.SCENE_STATE",
          "sceneStateEnter");
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * 收到离开场景的通知
   *
   * @param sceneType 场景类型
   */
  public void exitScene(String sceneType) {
    // List.remove drops only the first equal entry and does nothing if the scene is absent. No
    // refresh follows, so the dialog keeps its current scene until a later status, display or
    // scene-entry update.
    mCurrentSceneType.remove(sceneType);
    Log.d(TAG, "exitScene: sceneType = " + sceneType + ", mCurrentSceneType = "
        + mCurrentSceneType);
    if (mContext != null) {
      Intent intent = new Intent("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
      intent.putExtra("tencent.intent.extra.PACKAGE_NAME", mContext.getPackageName());
      intent.putExtra("tencent.intent.extra.SCENE_TYPE", sceneType);
      intent.putExtra("tencent.intent.extra.SCENE_STATE",
          "sceneStateExit");
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * 获取配置属性
   *
   * @param section      section，一维key
   * @param key          key，二维key
   * @param defaultValue 默认值
   * @return 获取到的值，如果找不到则返回默认值
   */
  public Object getConfigAttribute(String section, String key, Object defaultValue) {
    // Falls back to defaultValue until an init call has created a ConfigManager.
    Object ret = defaultValue;
    if (mConfigManager != null) {
      ret = mConfigManager.getConfigAttribute(section, key, defaultValue);
    }
    return ret;
  }

  public Activity getCurrentShowActivity() {
    // Prefers the activity tracked by lifecycle callbacks and falls back to the activity held in
    // ContextHolder. The result can still be null.
    Activity currentShowActivity = mLifecycleHelper.getCurrentShowActivity();
    if (currentShowActivity == null) {
      currentShowActivity = ContextHolder.getHookActivity();
    }
    return currentShowActivity;
  }

  public Context getDialogReferenceActivity() {
    if (mDrivingRestrictionDialog == null) {
      return null;
    }
    // Yields the base context of the dialog's ContextThemeWrapper. It yields null when there is no
    // dialog or its context is not such a wrapper.
    Context context = mDrivingRestrictionDialog.getContext();
    if (context instanceof ContextThemeWrapper) {
      Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
      return baseContext;
    }
    return null;
  }

  public void init(Context context, ResourcesInterfaceV2 resources) {
    Log.d(TAG, "init: resourcesInterfaceV2");
    // The config is replaced on every call, even when initInner returns early because the manager
    // is already initialized.
    mConfigManager = new ConfigManager(resources);
    initInner(context);
  }

  public void init(Context context, ResourcesInterfaceV3 resourcesInterface) {
    Log.d(TAG, "init: resourcesInterfaceV3");
    // Same as the V2 overload: the config is swapped first, and registration happens only if the
    // manager is not yet initialized.
    mConfigManager = new ConfigManager(resourcesInterface);
    initInner(context);
  }

  /**
   * 通知点击弹框上的按钮
   *
   * @param sceneType 场景类型
   * @param action    点击的上按钮动作
   */
  public void notifyBtnClick(String sceneType, String action) {
    // Null entries are skipped, because registerDialogListener can add null once.
    for (DialogListener listener : mDialogListeners) {
      if (listener != null) {
        listener.onBtnClick(sceneType, action);
      }
    }
  }

  /**
   * 通知点击弹框上checkbox状态改变
   *
   * @param sceneType     场景类型
   * @param checkBoxType  checkbox类型
   * @param checkBoxState chechbox当前的状态
   */
  public void notifyCheckBoxChecked(String sceneType, String checkBoxType, boolean checkBoxState) {
    for (DialogListener listener : mDialogListeners) {
      if (listener != null) {
        listener.onCheckBoxCheckedChanged(sceneType, checkBoxType, checkBoxState);
      }
    }
  }

  /**
   * 显示区域改变后弹框更新
   */
  public void notifyDisplayUpdate() {
    Log.d(TAG, "notifyDisplayUpdate");
    int displayType = getDisplayType();
    // Refreshes only when the type differs from the cached one. Example: with -1 cached, a new
    // type of 1 hides the dialog and caches 1, and a second broadcast with type 1 then does
    // nothing.
    if (mDisplayType != displayType) {
      int drivingControlStatus = getPalDrivingControlStatus();
      updateDialogVisibility(drivingControlStatus, displayType);
      mDisplayType = displayType;
    }
  }

  public void notifyThemeUpdate() {
    Log.d(TAG, "notifyThemeUpdate");
    // Only an existing dialog is asked to re-theme, since a dialog built later starts from the
    // current theme.
    if (mDrivingRestrictionDialog != null) {
      mDrivingRestrictionDialog.onThemeUpdate();
    }
  }

  /**
   * 注册弹框按钮点击监听器
   *
   * @param listener 弹框按钮点击监听器
   */
  public void registerDialogListener(DialogListener listener) {
    Log.d(TAG, "registerDialogListener: listener = " + listener);
    // The contains check prevents duplicates, so registering the same listener twice still yields
    // one call per event.
    if (!mDialogListeners.contains(listener)) {
      mDialogListeners.add(listener);
    }
  }

  /**
   * The PAL state listener and the driving-status listener are unregistered. This must not be
   * called before init, because mContext would still be null.
   */
  public void release() {
    // Clearing the flag first lets a later init register everything again. mConfigManager and
    // mCurrentSceneType are kept across release.
    mInitialized = false;
    unregisterPalListeners();
    dismissDialog();
    unregisterLocalBroadcastReceiver();
    unregisterBroadcastReceiver();
    mLifecycleHelper.unregisterActivityLifecycleCallbacks(mContext);
  }

  /**
   * 取消注册弹框按钮点击监听器
   *
   * @param listener 弹框按钮点击监听器
   */
  public void unregisterDialogListener(DialogListener listener) {
    Log.d(TAG, "unregisterDialogListener: listener = " + listener);
    // Null is ignored, and removing a listener that was never registered changes nothing.
    if (listener != null) {
      mDialogListeners.remove(listener);
    }
  }

  /**
   * Resource source handed to ConfigManager by the matching init overload. Unlike
   * ResourcesInterfaceV2, it offers no getColorResId.
   */
  public interface ResourcesInterfaceV3 {

    Drawable getImageDrawable(String name);

    String getJsonObjectString();

    float getDimenScale();
  }

  /**
   * Resource source handed to ConfigManager by the matching init overload, which also supplies
   * colour resource ids by name.
   */
  public interface ResourcesInterfaceV2 {

    Drawable getImageDrawable(String name);

    String getJsonObjectString();

    int getColorResId(String name);

    float getDimenScale();
  }

  /**
   * Callback for dialog events, registered through registerDialogListener and called by
   * notifyBtnClick and notifyCheckBoxChecked after each event has been broadcast.
   */
  public interface DialogListener {

    /**
     * 弹框上的按钮点击事件
     *
     * @param sceneType 场景类型
     * @param action    点击的按钮信息
     */
    void onBtnClick(String sceneType, String action);

    /**
     * 弹框上checkbox状态改变事件
     *
     * @param sceneType     场景类型
     * @param checkBoxType  checkbox信息
     * @param checkBoxState 当前checkbox的状态
     */
    void onCheckBoxCheckedChanged(String sceneType, String checkBoxType, boolean checkBoxState);
  }

}
