/*
 * Connects the TTS data package to the DataOta service, which it obtains through
 * TAESFrameworkManager as a singleton. The constructor registers a component-load listener. On
 * success, the listener fills in the path and version parameters, fetches IDataOtaApi, replays
 * cached init marks and reports to any waiting init callback. The update, roll-back, mark and
 * fail-count calls forward to that API when it is set, and otherwise answer -1 or cache. The
 * version and the failure count persist in SharedPreferences under "updateVersion" and
 * "failCount".
 */
package com.tencent.wecar.tts.dataota;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.dataota.IDataOtaApi;
import com.tencent.taes.remote.api.dataota.listener.IRollListener;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestListener;
import com.tencent.wecar.tts.Log;
import com.tencent.wecar.tts.larklite.utils.TtsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据DataOta访问类
 * <pre>
 *     <br>1) 依赖TAESFramework</br>
 *     <br>在单例模式下, 使用首先获取实例, 然后调用本类中所有接口</br>
 *     <br>本类会自动获取ota对应插件提供的api</br>
 * </pre>
 */
public class TTSDataOtaManager {
  private static final String TAG = "TTSDataOtaManager";

  /**
   * 数据在初始化阶段的三种状态
   */
  public static final int TAG_START = 0x000;
  public static final int TAG_END = 0x0001;
  public static final int TAG_FAILED =-1;

  /**
   * 数据包名
   */
  private static final String TTS_DATA_PKGNAME = "dingdangtts.data";


  /**
   * Null until getDataDoaRemoteApi succeeds; every public operation branches on it.
   */
  private IDataOtaApi mTaesDataOtaMgr;


  private Context mContext;

  // 里边存储着需要传入的参数信息
  private SharedPreferences mPreferences;


  /**
   * 依赖DataOta数据参数
   */
  private String mPkgDataVer;
  /**
   *
   * 数据包所在路径
   */
  private String mBaseDataPath;
  /**
   *  数据包来源 assets or sdcard
   */
  private boolean mIsBaseCopyFromAssert;
  /**
   *  zip压缩基础包，当前一定是false
   */
  private boolean mIsBaseDataZip;

  /**
   *  数据解压目标本地路径
   */
  private String mDataUpdateDestPath;
  /**
   *  数据回滚目标本地路径(直接回滚到本地路径中)
   */
  private String mRollDestPath;
  /**
   *  数据更新之后包存放数据路径
   */
  private String mUpdateDataPath;

  /**
   * 接口未就绪时缓存的初始化状态标记
   */
  private static List<Integer> mCacheMarkMsg;

  private static TTSDataOtaManager instance = null;

  private TTSDataOtaManager(Context context) {
    mTaesDataOtaMgr = null;
    mContext = context;
    mPreferences = mContext.getSharedPreferences("com.tencent.wecartts.dataotaversion", Context.MODE_PRIVATE);
    // The cache is static but is only assigned here, and initInstance builds at most one instance.
    mCacheMarkMsg = new ArrayList<>();


    // 在获取远程对象之前，会注册启动成功后的回调，如果启动成功之后，执行回调业务即可
    TAESFrameworkManager.getInstance().registerCompLoadListener("DataOta", new TAESCommonListener() {
      @Override
      public void onSuccess() {
        Log.d(TAG, "TAESCommonListener onSuccess.");
        // initParam runs before the API is fetched, so mPkgDataVer is already set when
        // onApiResultSuccess replays cached markInitStatus calls.
        initParam();
        getDataDoaRemoteApi();
        // Set to 0 whether or not getApi returned an API; in that case later calls take their
        // not-ready branches.
        mDataOtaInitStatus = DATA_OTA_STATUS_NO_NEW_VERSION;
        if (mTTSDataOtaInitCallback != null) {
          mTTSDataOtaInitCallback.onResult(DATA_OTA_STATUS_NO_NEW_VERSION, "init success.");
        }
      }

      @Override
      public void onFail(int i, String s) {
        Log.e(TAG, "TAESCommonListener onFail, i:" + i + " ,s:" + s);
        // 1 is the value that waitDataOtaInitCallback reports as "init failed.".
        mDataOtaInitStatus = 1;
        if (mTTSDataOtaInitCallback != null) {
          mTTSDataOtaInitCallback.onResult(-1, "init failed.");
        }
      }
    });
  }

  /**
   * Only the first call builds the instance; later calls are ignored, whatever context they pass.
   */
  public static void initInstance(Context context) {
    synchronized (TTSDataOtaManager.class) {
      if (instance != null) {
        return;
      }
      instance = new TTSDataOtaManager(context);
    }
  }

  /**
   * Returns null until initInstance has run.
   */
  public static TTSDataOtaManager getInstance() {
    synchronized (TTSDataOtaManager.class) {
      return instance;
    }
  }

  /**
   * init status, saved in mDataOtaInitStatus
   */
  private final int DATA_OTA_STATUS_NO_NEW_VERSION = 0;
  private final int DATA_OTA_STATUS_UPDATE_SUCCESS = 1;
  private final int DATA_OTA_STATUS_UPDATE_FAIL = 2;
  /**
   * -1 means neither listener callback has run yet.
   */
  private int mDataOtaInitStatus = -1;

  /**
   * 初始化结果回调
   */
  private ITTSDataOtaInitCallback mTTSDataOtaInitCallback;

  /**
   * 注册等待初始化回调
   * 用来回调Dataota初始化的成功与失败
   *
   * @param waitInitCallback 等待初始化的回调
   */
  public void waitDataOtaInitCallback(ITTSDataOtaInitCallback waitInitCallback) {
    // Answers at once if the result is known; otherwise only one callback is stored, and a second
    // call made before the result replaces the first.
    if (mDataOtaInitStatus == DATA_OTA_STATUS_NO_NEW_VERSION) {
      waitInitCallback.onResult(0, "init success.");
    } else if (mDataOtaInitStatus == 1) {
      waitInitCallback.onResult(-1, "init failed.");
    } else {
      mTTSDataOtaInitCallback = waitInitCallback;
    }
  }

  private void initParam() {
    // 数据解压的路径, (原始资源文件路径)

    mDataUpdateDestPath = TtsUtils.getTtsOtaDestDirWithPackage(mContext);
    // 基础资源文件路径
    mBaseDataPath = "larklite";
    // 是否从asset目录拷贝数据
    mIsBaseCopyFromAssert = true;
    // 是否使用压缩包
    mIsBaseDataZip = false;
    // 回滚路径
    mRollDestPath = TtsUtils.getTtsDirWithPackage(mContext);
    // 解压路径
    mUpdateDataPath = TtsUtils.getTtsDirWithPackage(mContext);

    // Reads "updateVersion" from preferences, which is "0" when nothing has been stored.
    mPkgDataVer = getCurrentDataVersion();
  }

  private void getDataDoaRemoteApi() {
    // 直接尝试去获取远程服务
    APIResult<?> dataUpdate = TAESFrameworkManager.getInstance().getApi("DataOta",
        IDataOtaApi.class, null);
    //返回结果dataUpdate为null
    if (dataUpdate == null) {
      // Returns without setting the API, so pending marks stay cached.
      Log.e(TAG, "getDataOtaApi null");
      return;
    }
    Log.d(TAG, "getDataOtaApi, code = " + dataUpdate.code + " msg: " + dataUpdate.codeDescription() + ",taesDataOta:" + dataUpdate.data);
    // A non-success result also leaves mTaesDataOtaMgr null.
    if (dataUpdate.isSuccess()) {
      onApiResultSuccess((IDataOtaApi) dataUpdate.data);
    }
  }

  /**
   * Replays the cached statuses in the order they were marked, then clears them so that none is
   * sent twice.
   */
  public void onApiResultSuccess(IDataOtaApi api) {
    mTaesDataOtaMgr = api;
    //提交在缓存中的
    if (!mCacheMarkMsg.isEmpty()) {
      for (Integer msg : mCacheMarkMsg) {
        markInitStatus(msg);
      }
      mCacheMarkMsg.clear();
    }
  }

  /**
   * 发起包更新
   *
   */
  public void requestDataOtaUpdate(ITTSDataOtaUpdateRequestCallback requestCallback) {
    if (mTaesDataOtaMgr != null) {
      mTaesDataOtaMgr.requestDataOtaUpdate(TTS_DATA_PKGNAME, mPkgDataVer,
          mBaseDataPath, mIsBaseCopyFromAssert, mIsBaseDataZip, mDataUpdateDestPath, new
              IUpdateRequestListener() {
                @Override
                public void onResult(int status, String info) {
                  Log.w(TAG, "UpdateRequestListener, onResult, status:" + status + " ,info:" + info);
                  // Status 1 stores info as the new version, which getCurrentDataVersion reads
                  // back; mPkgDataVer in memory keeps its old value.
                  if(status == 1)
                    mPreferences.edit().putString("updateVersion", info).apply();
                  // Every result is forwarded, so requestCallback must not be null.
                  requestCallback.onResult(status, info);
                }
              });
    } else {
      requestCallback.onResult(-1, "Taes OTA not ready");
      Log.w(TAG, "mTaesDataOtaMgr is null");
    }
  }

  /**
   * 标记初始化状态。接口未就绪时先缓存, 就绪后再提交
   *
   * @param status  TAG_START, TAG_END, 或者 TAG_FAILED
   */
  public void markInitStatus(int status) {
    if (mTaesDataOtaMgr != null) {
      mTaesDataOtaMgr.markInitStatus(TTS_DATA_PKGNAME, mPkgDataVer, status);
    } else {
      Log.i(TAG, "mTaesDataOtaMgr is not ready, cache.");
      //cache in the list
      mCacheMarkMsg.add(status);
    }
  }

  /**
   * 获取数据初始化错误的次数
   *
   * @return 错误次数, 接口未就绪时返回-1
   */
  public int getDataInitFailTimes() {
    if (mTaesDataOtaMgr != null) {
      // Each call changes the counter: if two calls find the data not OK, they return 1 and then
      // 2, and one call that finds it OK resets the counter to 0.
      int rollCount = mPreferences.getInt("failCount", 0);
      if (!mTaesDataOtaMgr.isDataInitAllOK(TTS_DATA_PKGNAME)) {
        mPreferences.edit().putInt("failCount", ++rollCount).apply();
        return rollCount;
      } else {
        mPreferences.edit().putInt("failCount", 0).apply();
        return 0;
      }
    }
    Log.w(TAG, "mTaesDataOtaMgr is null");
    return -1;
  }

  /**
   * 发起数据回滚的请求
   * @param callback 回滚结果回调
   */
  public void dataRollBack(ITTSDataOtaRollCallBack callback) {
    if (mTaesDataOtaMgr != null) {
      mTaesDataOtaMgr.dataRollBack(TTS_DATA_PKGNAME, mBaseDataPath, mIsBaseCopyFromAssert, mIsBaseDataZip,
          mRollDestPath, mUpdateDataPath, new IRollListener() {
            @Override
            public void onResult(int code, String s) {
              // Only code 0 resets the stored version and the fail count; any other code leaves
              // them unchanged.
              if (code == 0 ) {
                // Writes "0" only when the stored version differs from it.
                if(mPreferences.getString("updateVersion", "0").compareTo("0") != 0)
                  mPreferences.edit().putString("updateVersion", "0").apply();
                mPreferences.edit().putInt("failCount", 0).apply();
                // 回滚之后版本重置
                mPkgDataVer = "0";
              }
              callback.onResult(code, s);
            }
          });
    } else {
      Log.w(TAG, "mTaesDataOtaMgr is null");
      callback.onResult(-1, "Taes OTA not ready");
    }
  }
  /**
   * 获取当前的数据版本
   *
   * @return 当前数据版本, mPreferences为空时返回"-1"
   */
  public String getCurrentDataVersion() {
    if (mPreferences == null) {
      return "-1";
    } else {
      String version = mPreferences.getString("updateVersion", "0");
      Log.d(TAG, "getCurrentDataVersion:" + version);
      return version;
    }
  }
}
