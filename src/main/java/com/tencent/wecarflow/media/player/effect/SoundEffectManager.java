/*
 * Drives a native sound-effect engine, reached through SuperSoundJni, as one process-wide
 * instance. checkResourceReady is the entry point: it registers the native functions once on the
 * caller's thread, then on a worker thread copies and unzips the bundled preset archive when its
 * hash has changed, and finally, on the main thread, initializes the engine and reports the result
 * through EffectCallback. If registration throws, platformSupported stays false from then on, and
 * each query returns an empty list or an error code. getRecommendEffectList fills the cache that
 * useEffect and the parameter setters check an effect id against; the setters also leave an
 * EffectParams for getPendingParams, and isEffectReady combines the user's selection with an
 * active flag set from outside.
 */
package com.tencent.wecarflow.media.player.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.supersound.SSDeviceModelItem;
import com.tencent.qqmusic.supersound.SSDeviceVendorItem;
import com.tencent.qqmusic.supersound.SSEditableEffectParamItem;
import com.tencent.qqmusic.supersound.SSEditableEffectPresetItem;
import com.tencent.qqmusic.supersound.SSEditableEffectPresetParamItem;
import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.EditablePresetParamItem;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SoundEffectManager {
  private boolean platformSupported = true; // 平台是否支持音效
  private boolean registered = false;      // 音效功能是否已经注册
  private boolean initialized = false;    // 音效功能是否已初始化
  private boolean effectSelected;         // 用户选择的音效是否生效
  private boolean effectActive;            // 音效是否真实生效

  /**
   * Last non-null list from getRecommendEffectList. useSoundEffect accepts only ids found here, so
   * this list must be fetched before any effect can be selected.
   */
  private List<SoundEffectItemBean> recommendEffects;
  /**
   * Id of the last effect that useSoundEffect accepted; a rejected id or clearEffect leaves it
   * unchanged.
   */
  private int currentEffectId;
  /**
   * Edited parameters waiting for getPendingParams. It is null after useEffect or clearEffect and
   * is replaced whole by each parameter setter.
   */
  private EffectParams pendingParams;
  private int effectMode;

  /**
   * Computed once when this class initializes, so ContextHolder2 must already hold a context by
   * the first getInstance call.
   */
  private static final String effectDir = ContextHolder2.getContext().getFilesDir()
      .getAbsolutePath() + "/soundeffect/";

  private static class EffectHolder{
    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static SoundEffectManager instance = new SoundEffectManager();
  }

  private SoundEffectManager() {
  }

  public static SoundEffectManager getInstance() {
    return EffectHolder.instance;
  }

  // 初始化音效功能
  private void initSuperSound() {
    LogUtils.info("SoundEffectManager", "initSuperSound: isSuperSoundInited=" + initialized);
    // Guards against a second native init across repeated resource checks.
    if (initialized) {
      return;
    }
    int code = SuperSoundJni.supersound_init();
    LogUtils.info("SoundEffectManager", "initSuperSound: init=" + code);
    // Marked initialized whatever code the native init returned, so a failed init is not retried.
    initialized = true;
  }

  //  拷贝车音效资源到本地
  private synchronized int prepareEffectFile() throws Exception {
    boolean isValid = SuperSoundJni.supersound_check_is_local_path_valid();
    LogUtils.info("SoundEffectManager", "prepareEffectFile: isLocalPathValid=" + isValid);
    SharedPreferences preferences = ContextHolder2.getContext()
        .getSharedPreferences("sound_effect", Context.MODE_PRIVATE);
    // 判断音效文件是否有更新
    if (isValid) {
      String MD5 = preferences.getString("preset_md5", null);
      String assetMD5 = FileUtils2.getAssetMd5("ss3_preset.zip");
      LogUtils.info("SoundEffectManager", "prepareEffectFile: localMD5=" + MD5 + ", assetMD5=" + assetMD5);
      if (TextUtils.equals(assetMD5, MD5)) {
        return 0;
      }
    }
    DeviceShadowHelper.reportSoundEffect("sountEffect","银河音效");
    // 拷贝音效资源到本地
    File file = new File(effectDir + "ss3_preset.zip");
    // The old archive, and below it the old unpacked directory, are deleted first so that no stale
    // files survive next to the new copy.
    if (file.exists()) {
      FileUtils2.deleteFile(file);
    }
    boolean success = FileUtils2.copyAsset(ContextHolder2.getContext(),
        "ss3_preset.zip", effectDir + "ss3_preset.zip");
    if (!success) {
      return 30001;
    }
    // 解压音效资源
    String unZipPath = effectDir + "ss3_preset" + File.separator;
    File presetFile = new File(unZipPath);
    if (presetFile.exists()) {
      FileUtils2.deleteFile(presetFile);
    }
    success = FileUtils2.unzip(effectDir + "ss3_preset.zip", unZipPath);
    if (!success) {
      return 30002;
    }
    // 计算并保存音效资源的MD5
    String MD5 = FileUtils2.getFileMd5(effectDir + "ss3_preset.zip");
    preferences.edit().putString("preset_md5", MD5).commit();

    return 0;
  }

  // 注册超级音效功能
  private void registerSuperSound() {
    boolean register_func;
    int init_path;
    LogUtils.info("SoundEffectManager", "registerSuperSound: isSuperSoundRegistered=" + registered);
    if (registered) {
      return;
    }

    try {
      register_func = SuperSoundJni.supersound_register_func();
      LogUtils.info("SoundEffectManager", "registerSuperSound: register_func=" + register_func);
      SuperSoundJni.supersound_set_log_level(3);
      // Both arguments name the directory that prepareEffectFile unpacks into; checkResourceReady
      // registers before it prepares the files, so on a first run the directory is named before it
      // is filled.
      init_path = SuperSoundJni.supersound_init_path(effectDir + "ss3_preset",
          effectDir + "ss3_preset");
      LogUtils.info("SoundEffectManager", "registerSuperSound: init_path=" + init_path);
    } catch (Throwable throwable) {
      LogUtils.error("SoundEffectManager", "registerSuperSound: throwable=" + throwable.getLocalizedMessage());
      platformSupported = false;
    }
    registered = true;
  }

  // 更新音效模式
  public void setEffectMode(int mode) {
    effectMode = mode;
  }

  // 获取音效模式
  public int getEffectMode() {
    return effectMode;
  }

  // 使用音效
  private int useSoundEffect(int effectId, boolean useDefaultParam) {
    LogUtils.info("SoundEffectManager", "useSoundEffect mPlatformSupported: " + platformSupported);
    if (!platformSupported) {
      return 30002;
    }
    // Clearing happens before validation, so useEffect drops the pending params even when the id
    // is then rejected.
    if (useDefaultParam) {
      pendingParams = null;
    }

    // Null or empty means getRecommendEffectList has not yet stored a list, or stored one with no
    // items.
    if (recommendEffects == null || recommendEffects.isEmpty()) {
      LogUtils.info("SoundEffectManager", "useSoundEffect mRecommendEffects is null: ");
      return 30001;
    } else {
      SoundEffectItemBean item;
      // Linear scan: with cached ids 3 and 7, id 7 sets currentEffectId to 7 and returns 0, while
      // id 5 leaves currentEffectId unchanged and returns 30002.
      for (int i = 0; i < recommendEffects.size(); i++) {
        item = recommendEffects.get(i);
        if (item.id == effectId) {
          currentEffectId = effectId;
          effectSelected = true;
          LogUtils.info("SoundEffectManager", "useSoundEffect effectId: " + effectId + ", name: " + item.name);
          return 0;
        }
      }
      // 请求的音效未在推荐列表中
      return 30002;
    }
  }

  /**
   * Registration runs synchronously on the caller's thread; file preparation runs on
   * RequestUtils.fixedThreadPool, and the result is delivered on the main thread.
   */
  public void checkResourceReady(EffectCallback callback) {
    registerSuperSound();
    LogUtils.info("SoundEffectManager", "compareEffectFileMD5 platformSupported: " + platformSupported);
    if (!platformSupported) {
      // This 30004 is delivered synchronously on the caller's thread, unlike the other outcomes,
      // which arrive on the main thread.
      callback.onError(30004);
      return;
    }

    Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        int code = prepareEffectFile();
        LogUtils.info("SoundEffectManager",
            "checkSEResourceReady: prepareEffectFile code=" + code);
        // One code is emitted per check; an exception thrown by prepareEffectFile goes to the
        // error consumer below instead.
        emitter.onNext(code);
      }
    }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
          @Override
          public void accept(Integer code) throws Exception {
            if (code == 0) {
              // Engine init waits until the files are in place, and the initialized flag keeps it
              // to one run across checks.
              initSuperSound();
              callback.onSuccess();
            } else {
              callback.onError(code);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            LogUtils.info("SoundEffectManager",
                "Consumer accept: " + throwable.getLocalizedMessage());
            // Any exception thrown while preparing the files is reported as 30003.
            callback.onError(30003);
          }
        });
  }

  // 选择音效
  public int useEffect(int effectId) {
    // Selects a recommended effect with its default parameters; see useSoundEffect for the return
    // codes.
    return useSoundEffect(effectId, true);
  }

  // 释放音效
  public void clearEffect() {
    // Turns isEffectReady false; currentEffectId and the active flag keep their values.
    effectSelected = false;
    pendingParams = null;
  }

  // 获取车品牌列表
  public List<CarBrandBean> getCarBrandList() {
    // Each call asks the native engine again and builds a new list; an unsupported platform or a
    // null native result gives an empty immutable list.
    LogUtils.info("SoundEffectManager", "getCarBrandList mPlatformSupported: " + platformSupported);
    if (!platformSupported) {
      return Collections.emptyList();
    } else {
      SSDeviceVendorItem[] items = SuperSoundJni.supersound_get_car_item_list();
      if (items == null) {
        LogUtils.info("SoundEffectManager", "getCarBrandList items is null");
        return Collections.emptyList();
      } else {
        LogUtils.info("SoundEffectManager", "getCarBrandList items size: " + items.length);
        List<CarBrandBean> list = new ArrayList<>();
        for (SSDeviceVendorItem item : items) {
          list.add(new CarBrandBean(item.id,item.type,item.name,item.nameEnglish,item.icon));
        }
        return list;
      }
    }
  }

  // 获取车型列表
  public List<CarModelBean> getCarModelList(int carBrandId) {
    // Same pattern as getCarBrandList, for the models of one brand id.
    LogUtils.info("SoundEffectManager", "getCarModelList mPlatformSupported: " + platformSupported);
    if (!platformSupported) {
      return Collections.emptyList();
    } else {
      SSDeviceModelItem[] items = SuperSoundJni.supersound_get_car_child_item_list(carBrandId);
      if (items == null) {
        LogUtils.info("SoundEffectManager", "getCarModelList models is null");
        return Collections.emptyList();
      } else {
        LogUtils.info("SoundEffectManager", "getCarModelList items size: " + items.length
            + ", brandId: " + carBrandId);
        List<CarModelBean> list = new ArrayList<>();
        for (SSDeviceModelItem item : items) {
          list.add(new CarModelBean(item.id,item.name,item.promoteImage,item.detailIcon,
              item.detailBackImage,item.detailDesc,item.songListIds,item.shareImage,item.shareDesc,
              item.promoteImageChroma));
        }
        return list;
      }
    }
  }

  // 获取推荐音效
  public List<SoundEffectItemBean> getRecommendEffectList() {
    // Besides returning the items, this replaces the cache that useSoundEffect validates against;
    // a null native result or an unsupported platform leaves the previous cache in place.
    LogUtils.info("SoundEffectManager", "getRecommendEffect mPlatformSupported: " + platformSupported);
    if (!platformSupported) {
      return Collections.emptyList();
    } else {
      SSRecommendItem[] items = SuperSoundJni.supersound_get_recommend_item_list();
      if (items == null) {
        LogUtils.info("SoundEffectManager", "getRecommendEffect items is null");
        return Collections.emptyList();
      } else {
        LogUtils.info("SoundEffectManager", "getRecommendEffect items size: " + items.length);
        List<SoundEffectItemBean> list = new ArrayList<>();
        for (SSRecommendItem item : items) {
          list.add(toSoundEffectItem(item));
        }
        recommendEffects = list;
        // Callers get a read-only view of the cache itself, so they cannot change which ids are
        // accepted.
        return Collections.unmodifiableList(recommendEffects);
      }
    }
  }

  public SoundEffectItemBean toSoundEffectItem(SSRecommendItem item) {
    // Copies the native item field by field into the bean.
    SoundEffectItemBean effectItemBean =
        new SoundEffectItemBean(item.id, item.type, item.name, item.tags, item.listIconLink,
            item.listNamingIconLink,item.detailIconLink, item.backImageLink, item.description,
            item.songListIds, item.shareImageLink, item.shareDesc, item.customJson, item.flags);
    return effectItemBean;
  }

  // 获取预置自编辑音效
  public List<EditablePresetEffectItem> getEditablePresetEffectItemList(int effectId) {
    LogUtils.info("SoundEffectManager", "getEditablePresetEffectItemList mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return Collections.emptyList();
    } else {
      SSEditableEffectPresetItem[] items = SuperSoundJni.supersound_get_editable_effect_preset_item_list(effectId);
      // A null or zero-length preset array gives an empty list.
      if (items != null && items.length != 0) {
        LogUtils.info("SoundEffectManager", "getEditablePresetEffectItemList items size: "
            + items.length);
        List<EditablePresetEffectItem> editablePresetEffectList = new ArrayList<>();
        for (SSEditableEffectPresetItem item : items) {
          EditablePresetParamItem[] paramItems;
          SSEditableEffectPresetParamItem[] params = item.params;
          // If any preset has no parameters, the whole result is an empty list, and presets
          // already converted are dropped.
          if (params == null || params.length == 0) {
            return Collections.emptyList();
          }
          paramItems = new EditablePresetParamItem[params.length];
          for (int i = 0; i < params.length; i++) {
            SSEditableEffectPresetParamItem presetParamItem = params[i];
            paramItems[i] = new EditablePresetParamItem(presetParamItem.name, presetParamItem.isStr,
                presetParamItem.value, presetParamItem.str);
          }
          editablePresetEffectList.add(new EditablePresetEffectItem(item.presetName, item.presetDesc, paramItems));
        }
        return editablePresetEffectList;
      }
      LogUtils.info("SoundEffectManager", "getEditablePresetEffectItemList effect is null");
      return Collections.emptyList();
    }
  }

  // 获取自编辑音效参数
  public List<EditableParamItem> getEditablePresetEffectParamList(int effectId) {
    LogUtils.info("SoundEffectManager", "getEditablePresetEffectParamList mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return Collections.emptyList();
    } else {
      SSEditableEffectParamItem[] paramItems = SuperSoundJni.supersound_get_editable_effect_param_item_list(effectId);
      // Each native parameter descriptor, with its unit, range and default, is copied into a bean;
      // no result gives an empty list.
      if (paramItems == null || paramItems.length == 0) {
        LogUtils.info("SoundEffectManager", "getEditablePresetEffectParamList paramItems is null");
        return Collections.emptyList();
      } else {
        LogUtils.info("SoundEffectManager", "getEditablePresetEffectParamList items size: "
            + paramItems.length);
        List<EditableParamItem> list = new ArrayList<>();
        for (SSEditableEffectParamItem paramItem : paramItems) {
          list.add(new EditableParamItem(paramItem.name,paramItem.unit,paramItem.isStr,
              paramItem.minValue,paramItem.maxValue,paramItem.defaultValue,paramItem.str));
        }
        return list;
      }
    }
  }

  // 获取音效是否在使用
  public boolean isEffectReady() {
    // True only when an effect is selected and setEffectActive(true) was called; after a
    // successful useEffect with the flag still false, this returns false.
    return effectSelected && effectActive;
  }

  // 设置音效状态
  public void setEffectActive(boolean active) {
    // Nothing in this class changes this flag except this setter.
    effectActive = active;
  }
  public int getCurrentEffectId() {
    return currentEffectId;
  }

  // 更新自编辑音效浮点数参数
  public int setEditableEffectFloatParam(int effectId, String paramName, float value) {
    LogUtils.info("SoundEffectManager", "setEditableEffectFloatParam mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return 30002;
    } else {
      LogUtils.info("SoundEffectManager", "setEditableEffectFloatParam effectId: " + effectId
          + ", paramName: " + paramName + ", value: " + value);
      // A fresh EffectParams replaces any earlier one, so only this single value survives: setting
      // x and then y leaves pendingParams holding just y, with stringParams null.
      pendingParams = new EffectParams();
      pendingParams.effectId = effectId;
      if (pendingParams.floatParams == null) {
        pendingParams.floatParams = new HashMap<String, Float>();
      }
      pendingParams.floatParams.put(paramName, value);
      pendingParams.dirty = true;
      // Passing false keeps the params just built; they stay pending even when the id check then
      // returns 30001 or 30002.
      return useSoundEffect(effectId, false);
    }
  }

  /**
   * Same as setEditableEffectFloatParam, but the value goes into the string map and floatParams
   * stays null.
   */
  public int setEditableEffectStringParam(int effectId, String paramName, String paramValue) {
    LogUtils.info("SoundEffectManager", "setEditableEffectFloatParam mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return 30002;
    } else {
      LogUtils.info("SoundEffectManager", "setEditableEffectFloatParam effectId: " + effectId
          + ", paramName: " + paramName + ", value: " + paramValue);
      pendingParams = new EffectParams();
      pendingParams.effectId = effectId;
      if (pendingParams.stringParams == null) {
        pendingParams.stringParams = new HashMap<String, String>();
      }
      pendingParams.stringParams.put(paramName, paramValue);
      pendingParams.dirty = true;
      return useSoundEffect(effectId, false);
    }
  }

  // 批量更新自编辑音效字符串参数
  public int setEditableEffectStringParams(int effectId, String[] paramNames, String[] values) {
    LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return 30002;
    } else {
      LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams effectId: " + effectId);
      if (paramNames != null && paramNames.length != 0) {
        if (values != null && values.length != 0) {
          if (paramNames.length != values.length) {
            LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams different length: {"
                + paramNames.length + ", " + values.length + "}");
            return 30004;
          } else {
            pendingParams = new EffectParams();
            pendingParams.effectId = effectId;
            if (pendingParams.stringParams == null) {
              pendingParams.stringParams = new HashMap<>();
            }
            // Duplicate names keep the last value: names {a, a} with values {1, 2} leave a=2.
            for (int i = 0; i < paramNames.length; i++) {
              LogUtils.info("SoundEffectManager", "setEditableEffectStringParams effectId: " + effectId
                  + ", paramName: " + paramNames[i] + ", value: " + values[i]);
              pendingParams.stringParams.put(paramNames[i], values[i]);
            }
            pendingParams.dirty = true;
            return useSoundEffect(effectId, false);
          }
        } else {
          LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams empty values: ");
          return 30004;
        }
      } else {
        LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams empty param names: ");
        return 30004;
      }
    }
  }

  // 批量更新自编辑音效Float参数
  public int setEditableEffectFloatParams(int effectId, String[] paramNames, float[] values) {
    LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams mPlatformSupported: "
        + platformSupported);
    if (!platformSupported) {
      return 30002;
    } else {
      LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams effectId: " + effectId);
      if (paramNames != null && paramNames.length != 0) {
        if (values != null && values.length != 0) {
          if (paramNames.length != values.length) {
            LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams different length: {"
                + paramNames.length + ", " + values.length + "}");
            return 30004;
          } else {
            pendingParams = new EffectParams();
            pendingParams.effectId = effectId;
            if (pendingParams.floatParams == null) {
              pendingParams.floatParams = new HashMap<>();
            }
            for (int i = 0; i < paramNames.length; i++) {
              LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams effectId: " + effectId
                  + ", paramName: " + paramNames[i] + ", value: " + values[i]);
              pendingParams.floatParams.put(paramNames[i], values[i]);
            }
            pendingParams.dirty = true;
            return useSoundEffect(effectId, false);
          }
        } else {
          LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams empty values: ");
          return 30004;
        }
      } else {
        LogUtils.info("SoundEffectManager", "setEditableEffectFloatParams empty param names: ");
        return 30004;
      }
    }
  }

  public EffectParams getPendingParams() {
    // Returns the shared object itself, not a copy; it is null before any parameter setter runs
    // and after useEffect or clearEffect.
    return pendingParams;
  }

  /**
   * Result of checkResourceReady. onError receives 30004 for an unsupported platform, 30001 when
   * the copy fails, 30002 when the unzip fails and 30003 when preparation throws.
   */
  public interface EffectCallback {
    void onSuccess();

    void onError(int code);
  }
}
