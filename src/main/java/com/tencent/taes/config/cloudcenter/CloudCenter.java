/*
 * Periodically pulls cloud configuration from a remote service, applies it locally and publishes
 * an IPC event for each change. init checks the local config file, starts a background
 * HandlerThread and schedules mRunnable. Each round fetches the server key list, deletes keys the
 * server no longer lists, and handles changed keys either directly or through batched value
 * requests. File entries are queued for HTTP download, and inline values and downloaded files must
 * match their MD5 before being stored and published. Round outcomes call postNextLoadEvent to
 * schedule the next round, and a "forceReload" push can start a round early or make the next delay
 * zero.
 */
package com.tencent.taes.config.cloudcenter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.config.cloudcenter.bean.CommonRsp;
import com.tencent.taes.config.cloudcenter.bean.ConfigKeyValue;
import com.tencent.taes.config.cloudcenter.bean.ConfigPairBean;
import com.tencent.taes.config.cloudcenter.bean.GetConfigKeyRsp;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueReq;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueRsp;
import com.tencent.taes.config.cloudcenter.config.CloudCenterConfig;
import com.tencent.taes.config.cloudcenter.download.HttpDownloader;
import com.tencent.taes.config.cloudcenter.persist.LocalConfigKeyManager;
import com.tencent.taes.config.cloudcenter.retrofit.GetConfigKeyHandler;
import com.tencent.taes.config.cloudcenter.retrofit.GetConfigValueHandler;
import com.tencent.taes.config.cloudcenter.retrofit.RainbowRetrofitHelper;
import com.tencent.taes.config.cloudcenter.tools.ClientInfoCollector;
import com.tencent.taes.config.cloudcenter.tools.Md5Utils;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.api.scene.IPushListener;
import com.tencent.taes.local.api.scene.ISceneMsgApi;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.taiutils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose state is shared by the handler thread, the RxJava io threads that deliver
 * results, the download callbacks and the push listener callback.
 */
@Keep
public class CloudCenter {

    /**
     * A push is acted on only when its "type" equals PUSH_TYPE_CONFIG_CENTER and its "cmd" equals
     * PUSH_CMD_FORCE_RELOAD.
     */
    private static final String PUSH_TYPE_CONFIG_CENTER = "configcenter";
    private static final String PUSH_CMD_FORCE_RELOAD = "forceReload";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours between successful rounds, unless the config
     * file sets checkInterval.
     */
    private static final long DEFAULT_CHECK_INTERVAL = 2 * 60 * 60 * 1000;
    /**
     * Retry delay after a failed round: 5 * 60 * 1000 = 300,000 ms.
     */
    private static final long ERROR_CHECK_INTERVAL = 5 * 60 * 1000;
    /**
     * Delay of the first round after init: 10 * 1000 = 10,000 ms.
     */
    private static final long FIRST_CHECK_DELAY = 10 * 1000;
    private static final String TAG = "CloudCenter";
    /**
     * Working intervals in milliseconds. initRainbowConfig replaces each one with the config
     * file's positive value in seconds times 1000, so 3600 becomes 3,600,000.
     */
    private long mCheckInterval = DEFAULT_CHECK_INTERVAL;
    private long mFirstCheckDelay = FIRST_CHECK_DELAY;
    private long mErrorCheckDelay = ERROR_CHECK_INTERVAL;

    /**
     * Handler on mNetworkThread that runs mRunnable. It is null until init builds it, and
     * postNextLoadEvent and the push listener check for that before using it.
     */
    private Handler mBackHandler;

    private GetConfigKeyHandler mGetConfigKeyHandler = new GetConfigKeyHandler();

    private GetConfigValueHandler mGetConfigValueHandler = new GetConfigValueHandler();

    private LocalConfigKeyManager mLocalConfigKeyManager = new LocalConfigKeyManager();

    /**
     * Entries waiting for download in the current round, keyed by config key. A later entry with
     * the same key replaces the earlier one, and the map becoming empty again is what lets
     * checkAllComplete end the round.
     */
    private Map<String, ConfigKeyValue> mDownloadList = new ConcurrentHashMap<>();
    // Keys whose download has already started in this round, so each starts only once.
    private Set<String> mStartedDownloads = ConcurrentHashMap.newKeySet();
    // 是否存在需要从服务端拉取Value的key
    private boolean mShouldGetValue = false;
    // 是否有key被删除
    private boolean mShouldDeleteKeys = false;
    // 是否正在加载配置
    private volatile boolean mIsLoadingConfig = false;
    // 是否强制加载
    private volatile boolean mForceLoadFlag = false;

    /**
     * Its Looper backs mBackHandler, so scheduled rounds start on this thread. init starts it
     * before the handler is created.
     */
    private HandlerThread mNetworkThread = new HandlerThread("CloudCenter_thread");

    /**
     * Holder idiom: the JVM creates mInstance when getInstance first loads this class.
     */
    static class LazyHolder {
        private static final CloudCenter mInstance = new CloudCenter();
    }

    private CloudCenter() {}

    public static CloudCenter getInstance() {
        return LazyHolder.mInstance;
    }

    /**
     * Set only after every init step has run, so an early return (null context, invalid config
     * file) or a caught exception leaves it false.
     */
    private boolean mInited = false;

    public void init(Context context) {
        if (mInited) {
            TaesLog.d(TAG, "already initialized, return");
            return;
        }

        TaesLog.d(TAG, "start update");
        try {
            if (context == null) {
                TaesLog.e(TAG, "Context = null");
                return;
            }

            if (!initRainbowConfig()) {
                TaesLog.d(TAG, "init failed due to illegal rainbow_config.json");
                return;
            }

            // Order matters here. mBackHandler must exist before postNextLoadEvent, which
            // otherwise schedules nothing, and the first round waits mFirstCheckDelay before
            // running.
            mNetworkThread.start();
            mBackHandler = new Handler(mNetworkThread.getLooper());
            postNextLoadEvent(mFirstCheckDelay);
            mLocalConfigKeyManager.init(context);
            ClientInfoCollector.init();
            TaaHttpRequest.init();
            RainbowRetrofitHelper.init();
            initPushListener();
            mInited = true;
        } catch (Throwable e) {
            TaesLog.e(TAG, "init fail " +e.getMessage(), e);
        }
    }

    /**
     * 初始化配置文化内容
     * @return
     */
    private boolean initRainbowConfig() {
        // Loads the local config file. When it is valid, the file is published through
        // CloudCenterConfigInfo and its positive interval fields override the defaults, while zero
        // or negative values keep them. An invalid file returns false, which makes init stop
        // before starting the thread.
        TaesLog.d(TAG, "initRainbowConfig start");
        CloudCenterConfig cloudCenterConfig = new CloudCenterConfig();
        cloudCenterConfig.init();
        TaesLog.d(TAG, "initRainbowConfig init");
        if (cloudCenterConfig.isValid()) {
            CloudCenterConfigInfo.setConfig(cloudCenterConfig.getConfigBean());
            if (cloudCenterConfig.getConfigBean().getCheckInterval() > 0) {
                mCheckInterval = cloudCenterConfig.getConfigBean().getCheckInterval()*1000;
            }
            if (cloudCenterConfig.getConfigBean().getFirstCheckInterval() > 0) {
                mFirstCheckDelay = cloudCenterConfig.getConfigBean().getFirstCheckInterval()*1000;
            }
            if (cloudCenterConfig.getConfigBean().getErrorRetryInterval() > 0) {
                mErrorCheckDelay = cloudCenterConfig.getConfigBean().getErrorRetryInterval()*1000;
            }
        }
        return cloudCenterConfig.isValid();
    }

    /**
     * 初始化云控推送监听器
     */
    private void initPushListener() {
        // The callback fires once the "Scene" component loads, and only then can its ISceneMsgApi
        // be fetched and the push listener attached. On failure no listener is attached and only
        // scheduled rounds run.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Scene", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                TaesLog.d(TAG, "initPushListener, TAESFrameworkManager registerCompLoadListener success");
                getPushServiceApi();
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                TaesLog.e(TAG, "initPushListener, TAESFrameworkManager registerCompLoadListener failed code: " + errorNo + " msg: " + errorMsg);
            }
        });
    }

    private ISceneMsgApi mSceneMsgApi = null;
    /**
     * 获取结果推送的api
     */
    private void getPushServiceApi() {
        // A failed lookup is only logged, so force reload pushes are then never delivered here.
        APIResult result = TAESFrameworkManager.getInstance().getApi("Scene", ISceneMsgApi.class, null);
        if (result.isSuccess()) {
            TaesLog.d(TAG, "getPushServiceApi onSuccess");
            mSceneMsgApi = (ISceneMsgApi) result.data;
            mSceneMsgApi.addPushListener(PUSH_TYPE_CONFIG_CENTER, mPushListener);
        } else {
            TaesLog.e(TAG, "Location getFailed, errorCode = "  + result.code +  " msg = " + result.codeDescription());
        }
    }

    /**
     * A message missing "cmd" or "type" makes getString throw JSONException, which is logged and
     * otherwise ignored.
     */
    private IPushListener mPushListener = new IPushListener() {
        @Override
        public void onMsgReceived(JSONObject msg, JSONObject extras) {
            if (msg != null) {
                TaesLog.d(TAG, "onMsgReceived msg = " + msg.toString());
                try {
                    String cmd = msg.getString("cmd");
                    String type = msg.getString("type");
                    if (PUSH_TYPE_CONFIG_CENTER.equals(type) && PUSH_CMD_FORCE_RELOAD.equals(cmd)) {
                        // 正在加载配置，则置mForceLoadFlag为true，在一轮加载结束后立刻进行新一轮加载
                        if (mIsLoadingConfig) {
                            TaesLog.d(TAG, "onMsgReceived,  mIsLoadingConfig = true, set mForceLoadFlag = true");
                            mForceLoadFlag = true;
                        } else {
                            // With no round running, this cancels the pending scheduled round so
                            // it does not fire soon after, then starts a round at once on the push
                            // callback's thread.
                            if (mBackHandler != null) {
                                TaesLog.d(TAG, "onMsgReceived start force reload config");
                                mBackHandler.removeCallbacks(mRunnable);
                                getConfigKeys();
                            }
                        }
                    }
                } catch (JSONException e) {
                    TaesLog.e(TAG, "onMsgReceived e = " + e.getMessage(), e );
                }

            } else {
                TaesLog.e(TAG, "onMsgReceived msg = null");
            }
        }
    };

    /**
     * 根据本地保存的key列表从服务端获取value
     * @param requestList
     */
    private void getConfigValues(List<GetConfigValueReq> requestList) {
        // Each request becomes one network Observable, and flatMap merges their responses, so
        // configs arrive in whatever order the requests finish. Every returned entry goes through
        // consumeConfigBean. One failing request sends the whole stream to onError, which
        // schedules a retry after mErrorCheckDelay.
        Observable.fromIterable(requestList)
                .flatMap(new Function<GetConfigValueReq, Observable<CommonRsp<GetConfigValueRsp>>>() {
                    @Override
                    public Observable<CommonRsp<GetConfigValueRsp>> apply(
                            GetConfigValueReq getConfigValueReq) {
                        return mGetConfigValueHandler.getConfigValue(getConfigValueReq);
                    }
                })
                .doOnNext(new Consumer<CommonRsp<GetConfigValueRsp>>() {
                    @Override
                    public void accept(CommonRsp<GetConfigValueRsp> pollingResp) {
                        if (pollingResp != null) {
                            TaesLog.d(TAG, "GetValueRsp: code = " + pollingResp.getRetCode() +
                                    " msg = " + pollingResp.getRetMsg());
                        } else {
                            TaesLog.d(TAG, "pollingResp = null");
                        }
                    }
                })
                .flatMap(new Function<CommonRsp<GetConfigValueRsp>, Observable<ConfigKeyValue>>() {
                    @Override
                    public Observable<ConfigKeyValue> apply(
                            CommonRsp<GetConfigValueRsp> pollingResp) throws Exception {
                        if (pollingResp != null) {
                            List<ConfigKeyValue> configList =
                                    pollingResp.getData().getData().getConfigList();
                            TaesLog.d(TAG, "GetConfigValueRsp = " + JsonUtils.toJson(pollingResp)
                            );
                            // Each response is flattened into its individual config entries, so
                            // onNext sees one entry at a time.
                            return Observable.fromIterable(configList);
                        }
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ConfigKeyValue>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConfigKeyValue configPair) {
                        TaesLog.d(TAG, "onNext key = " + configPair.getKey() + " value = " + configPair.getValue() + " url = " + configPair.getUrl());
                        consumeConfigBean(configPair);
                    }

                    @Override
                    public void onError(Throwable e) {
                        TaesLog.e(TAG, "pollingConfig onError e = " + e.getMessage(), e );
                        TaesLog.d(TAG, "pollingConfig onComplete next check " + mErrorCheckDelay);
                        postNextLoadEvent(mErrorCheckDelay);
                    }

                    @Override
                    public void onComplete() {
                        // Once every value request has finished, this persists the key map and
                        // toggle map and schedules the next normal round. It then starts downloads
                        // for file entries queued from the values, and downloadFiles skips keys
                        // already started in this round.
                        mLocalConfigKeyManager.setKeyMapToSp();
                        mLocalConfigKeyManager.writeToggleMapToDisk();
                        TaesLog.d(TAG, "config update finish");
                        TaesLog.d(TAG, "pollingConfig onComplete next check " + mCheckInterval);
                        postNextLoadEvent(mCheckInterval);
                        if (!mDownloadList.isEmpty()) {
                            downloadFiles();
                        }
                    }
                });
    }

    /**
     * Posted on mBackHandler by postNextLoadEvent; each run is one polling round.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getConfigKeys();
        }
    };

    /**
     * 拉取服务端配置的key列表
     */
    private void getConfigKeys() {
        // Resets per-round state before the request so queued downloads and flags from a previous
        // round do not carry over. Listeners of earlier downloads then find their key missing from
        // mDownloadList and skip success handling.
        mDownloadList.clear();
        mStartedDownloads.clear();
        mShouldGetValue = false;
        mShouldDeleteKeys = false;
        // postNextLoadEvent clears this again. While it is set, a force reload push only sets
        // mForceLoadFlag.
        mIsLoadingConfig = true;
        // trampoline makes the subscription happen on the calling thread: the handler thread for
        // scheduled rounds, or the push thread for forced ones. observeOn moves the results to io
        // threads.
        mGetConfigKeyHandler.getConfigKeys()
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<CommonRsp<GetConfigKeyRsp>>() {
                    @Override
                    public void accept(CommonRsp<GetConfigKeyRsp> pollingResp)
                            throws Exception {
                        if (pollingResp != null) {
                            TaesLog.d(TAG, "GetConfigKeyRsp: code = " + pollingResp.getRetCode() +
                                    " msg = " + pollingResp.getRetMsg());
                            // A non-zero retCode, a non-zero data status or a null response all
                            // throw, which routes the round to onError and a retry after
                            // mErrorCheckDelay.
                            if (pollingResp.getRetCode() != 0) {
                                throw new Exception("GetConfigKeyRsp.getRetCode = " + pollingResp.getRetCode());
                            }
                            if (pollingResp.getData().getStatus() != 0) {
                                throw new Exception("GetConfigKeyRsp.getData.getStatus = " + pollingResp.getData().getStatus());
                            }
                        } else {
                            TaesLog.d(TAG, "pollingResp = null");
                            throw new Exception("GetConfigKeyRsp is null");
                        }
                    }
                })
                .map(new Function<CommonRsp<GetConfigKeyRsp>, GetConfigKeyRsp>() {
                    @Override
                    public GetConfigKeyRsp apply(CommonRsp<GetConfigKeyRsp> pollingResp) throws Exception {
                        TaesLog.d(TAG, "GetConfigKeyRsp = " + JsonUtils.toJson(pollingResp)
                        );
                        return pollingResp.getData();
                    }
                })
                .doOnNext(new Consumer<GetConfigKeyRsp>() {
                    @Override
                    public void accept(GetConfigKeyRsp getConfigKeyRsp) throws Exception {
                        // 计算被删除的key集合
                        List<String> deleteKeys = GetConfigKeyHandler.getDeleteKeys(
                                getConfigKeyRsp.getData().getKeyList(),
                                mLocalConfigKeyManager.getKeyMap());
                        // Keys stored locally but absent from the server list are removed one by
                        // one, each publishing a DELETE event. mShouldDeleteKeys makes onComplete
                        // persist the smaller maps.
                        for (String deleteKey: deleteKeys) {
                            TaesLog.d(TAG, "deleteKey = " + deleteKey);
                            deleteConfig(deleteKey);
                            mShouldDeleteKeys = true;
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<GetConfigKeyRsp>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetConfigKeyRsp pollingResp) {
                        // Only keys that differ from the local key map are processed. Type 1 keys
                        // go straight to consumeConfigBean, whose non-zero-type branch queues them
                        // for download; all others need their values fetched.
                        List<ConfigKeyValue> updateKeyList = mapToConfigBeans(pollingResp);
                        List<ConfigKeyValue> needGetValList = new ArrayList<>();
                        // TYPE为1的Key直接处理，其余的Key需要从服务端拉取Value
                        for (ConfigKeyValue keyValue: updateKeyList) {
                            if (keyValue.getType() == 1) {
                                consumeConfigBean(keyValue);
                            } else {
                                needGetValList.add(keyValue);
                            }
                        }
                        //将需要拉取Value的Key列表按指定的大小打包成请求列表
                        int size = pollingResp.getData().getPullSizeLimit();
                        // The batch size comes from the server's pullSizeLimit, and the value
                        // handler does the packing.
                        List<GetConfigValueReq> requestList =
                                mGetConfigValueHandler.packGetConfigValueRequestBeans(needGetValList, size);
                        // With nothing to fetch, no value request runs and onComplete below ends
                        // the round.
                        if (!requestList.isEmpty()) {
                            getConfigValues(requestList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TaesLog.e(TAG, "pollingConfig onError e = " + e.getMessage(), e );
                        TaesLog.d(TAG, "pollingConfig onComplete next check " + mErrorCheckDelay);
                        postNextLoadEvent(mErrorCheckDelay);
                    }

                    @Override
                    public void onComplete() {
                        // Persists only when deletions changed the maps; updated keys are
                        // persisted by getConfigValues or the download callbacks.
                        if (mShouldDeleteKeys) {
                            mLocalConfigKeyManager.setKeyMapToSp();
                            mLocalConfigKeyManager.writeToggleMapToDisk();
                        }
                        // mShouldGetValue is reset to false at the start of each round; while it
                        // is false, the next normal round is scheduled here.
                        if (!mShouldGetValue) {
                            TaesLog.d(TAG, "config update finish");
                            TaesLog.d(TAG, "pollingConfig onComplete next check " +  mCheckInterval);
                            postNextLoadEvent(mCheckInterval);
                        }

                        // Downloads here cover entries added synchronously by type 1 keys; entries
                        // added later by value responses are downloaded when those requests complete.
                        if (!mDownloadList.isEmpty()) {
                            // Covers downloads queued by type 1 keys in onNext; keys queued later
                            // are started from getConfigValues, and mStartedDownloads stops either
                            // path from starting a key twice.
                            downloadFiles();
                        }
                    }
                });
    }

    /**
     * 根据Key和Value的值发送事件
     * @param configPair
     */
    private void consumeConfigPair(ConfigPairBean configPair) {
        TaesLog.d(TAG, "consumeConfigPair: " + JsonUtils.toJson(configPair));
        // A pair with an empty or null key is dropped without storage or event.
        if (TextUtils.isEmpty(configPair.getKey())) {
            return;
        }

        // Key "cfg/a.json" has a dot, so it is a file and must resolve under the root path;
        // "../x.json" resolves outside and is rejected before any write or event.
        boolean isFile = isFile(configPair);
        if (isFile && !isInsideDir(String.valueOf(mLocalConfigKeyManager.getRootPath()), configPair.getKey())) {
            TaesLog.e(TAG, "consumeConfigPair, illegal file key = " + configPair.getKey());
            return;
        }
        boolean isDelete = isDelete(configPair);
        String type = CloudCenterConstants.EVENT_TYPE_VARIABLE;
        String name = configPair.getKey();
        String value = configPair.getValue();
        if (isFile) {
            type = CloudCenterConstants.EVENT_TYPE_FILE;
            // File events carry the local path, which is the root path concatenated with the key,
            // instead of the content.
            value = mLocalConfigKeyManager.getRootPath() + configPair.getKey();
        }

        // A DELETE removes the file or toggle. Any other event type writes the value as file
        // content or stores it as a toggle.
        if (isDelete) {
            if (isFile) {
                mLocalConfigKeyManager.deleteConfigFile(configPair.getKey());
            } else {
                mLocalConfigKeyManager.removeToggle(configPair.getKey());
            }
        } else {
            if (isFile) {
                mLocalConfigKeyManager.writeConfigFile(configPair.getKey(), String.valueOf(configPair.getValue()));
            } else {
                mLocalConfigKeyManager.putToggle(configPair.getKey(), configPair.getValue());
            }
        }

        // Published after local storage changes, with the pair's own event type as the action.
        IPCEvent event = CloudCenterEventFactory.buildEvent(configPair.getKey(), value, type, configPair.getEventType());
        TAESFrameworkManager.getInstance().getEventDispatcher().publish(event);
    }

    /**
     * 配置文件下载成功的处理，包含写文件，发送事件给业务和更新配置信息到SP文件
     * @param config
     * @param file
     */
    private void onConfigDownloadSuccess(ConfigKeyValue config, File file) {
        // The downloaded file's MD5 must match the server value. On a mismatch the key value is
        // not recorded and no event is sent.
        if (verifyConfig(config.getMd5(), file)) {
            TaesLog.d(TAG, "onConfigDownloadSuccess, verify md5 success, config key = " + config.getKey());
            String name = config.getKey();
            String valuePath = file.getPath();
            String action = CloudCenterConstants.EVENT_ACTION_ADD;
            String type = CloudCenterConstants.EVENT_TYPE_FILE;
            // Records this version in the local key map, which the next round's getUpdateKeys
            // comparison reads.
            mLocalConfigKeyManager.putKeyValue(config);
            IPCEvent event = CloudCenterEventFactory.buildEvent(name, valuePath, type, action);
            TAESFrameworkManager.getInstance().getEventDispatcher().publish(event);
        } else {
            TaesLog.d(TAG, "onConfigDownloadSuccess, verify md5 failed, config key = " + config.getKey());
        }
    }

    /**
     * 判断是否是文件
     * @param configPair
     * @return
     */
    private boolean isFile(ConfigPairBean configPair) {
        if (configPair != null) {
            return isFile(configPair.getKey());
        }
        return false;
    }

    /**
     * 判断是否是文件
     * @param key
     * @return
     */
    private boolean isFile(String key) {
        // One dot anywhere marks a file: "a.json" is a file, "switch_x" a variable.
        if (key.contains(".")) {
            return true;
        }
        return false;
    }

    /**
     * 判断configPair的action是否是delete
     * @param configPair
     * @return
     */
    private boolean isDelete(ConfigPairBean configPair) {
        if (configPair != null) {
            // Only EVENT_ACTION_DELETE counts as a delete; a null pair gives false.
            return CloudCenterConstants.EVENT_ACTION_DELETE.equals(configPair.getEventType());
        }
        return false;
    }

    /**
     * 将拉取的ConfigKey列表的结果与本地保存的列表计算不一样的Key列表
     * @param rsp
     * @return
     */
    private List<ConfigKeyValue> mapToConfigBeans(GetConfigKeyRsp rsp) {
        return GetConfigKeyHandler.getUpdateKeys(rsp.getData().getKeyList(), mLocalConfigKeyManager.getKeyMap());
    }

    /**
     * 获取对应的kv列表或Value
     * @param keyValue
     */
    private void consumeConfigBean(ConfigKeyValue keyValue) {
        // Type 0 carries its value inline: the value's MD5 must match before it is stored and
        // published, and the key value is recorded either way. Other types are downloaded and need
        // a URL plus a key inside the cloud path, so "a/b.json" passes and "../b.json" fails.
        if (keyValue.getType() == 0) {
            if (verifyConfig(keyValue.getMd5(), keyValue.getValue())) {
                ConfigPairBean configPairBean = new ConfigPairBean();
                configPairBean.setKey(keyValue.getKey());
                configPairBean.setValue(keyValue.getValue());
                configPairBean.setEventType(CloudCenterConstants.EVENT_ACTION_ADD);
                consumeConfigPair(configPairBean);
            }
            mLocalConfigKeyManager.putKeyValue(keyValue);
        } else {
            if (TextUtils.isEmpty(keyValue.getUrl())) {
                TaesLog.e(TAG, "error download url is empty key = " + keyValue.getKey());
            } else if (TextUtils.isEmpty(keyValue.getKey())
                    || !isInsideDir(String.valueOf(BaseConfig.getConfigPathHolder().getCloudPath()), keyValue.getKey())) {
                TaesLog.e(TAG, "error download illegal key = " + keyValue.getKey());
            } else {
                TaesLog.e(TAG, "download key = " + keyValue.getKey() + " url = " + keyValue.getUrl());
                // Keyed by key, so a second entry for the same key in one round replaces the
                // first. The download itself starts later in downloadFiles.
                mDownloadList.put(keyValue.getKey(), keyValue);
            }
        }

    }

    /**
     * 删除指定的Key对应的value值
     * @param key
     */
    private void deleteConfig(String key) {
        // An empty value with a DELETE action makes consumeConfigPair remove the file or toggle
        // and publish a delete event. The key is then dropped from the local key map.
        ConfigPairBean deleteConfig = new ConfigPairBean();
        deleteConfig.setKey(key);
        deleteConfig.setValue("");
        deleteConfig.setEventType(CloudCenterConstants.EVENT_ACTION_DELETE);
        consumeConfigPair(deleteConfig);
        mLocalConfigKeyManager.removeKey(key);
    }

    /**
     * One listener per download, bound to its config before the download starts.
     */
    private class SimpleDownloadListener extends HttpDownloader.DownloadListener {
        public ConfigKeyValue config;

        public SimpleDownloadListener() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onCompleted() {
            // The containsKey check means only a download still listed in the current round gets
            // success handling. A listener left from a round that cleared mDownloadList only runs
            // the completion check.
            if (config != null && mDownloadList.containsKey(config.getKey())) {
                mDownloadList.remove(config.getKey());
                onConfigDownloadSuccess(config, new File(BaseConfig.getConfigPathHolder().getCloudPath(), config.getKey()));
                TaesLog.d(TAG, "download success, config key = " + config.getKey());
            }
            checkAllComplete();
        }

        @Override
        public void onError() {
            if (config != null && mDownloadList.containsKey(config.getKey())) {
                mDownloadList.remove(config.getKey());
                TaesLog.d(TAG, "download error, config key = " + config.getKey());
            }
            checkAllComplete();
        }

        /**
         * 判断下载队列是否都完成了，决定调用保存SP和定时发送下一个Runnable
         */
        private void checkAllComplete() {
            // The last pending download has ended, successfully or not, so this persists the key
            // map and schedules the next normal round.
            if (mDownloadList.isEmpty()) {
                mLocalConfigKeyManager.setKeyMapToSp();
                TaesLog.d(TAG, "config update finish");
                TaesLog.d(TAG, "pollingConfig onComplete next check " + mCheckInterval);
                postNextLoadEvent(mCheckInterval);
            }
        }
    }

    /**
     * 下载所有的配置文件
     */
    private void downloadFiles() {
        // Copies the values first, because callbacks remove entries from the map while downloads
        // run.
        List<ConfigKeyValue> configList = new ArrayList<>(mDownloadList.values());
        TaesLog.d(TAG, "start download files = " + JsonUtils.toJson(configList));
        for (ConfigKeyValue config: configList) {
            // Set.add returns false for a key already started this round, so calls from both
            // onComplete handlers start each file only once.
            if (!mStartedDownloads.add(config.getKey())) {
                continue;
            }
            SimpleDownloadListener downloadListener = new SimpleDownloadListener();
            downloadListener.config = config;
            HttpDownloader.startHttpDownload(config.getUrl(),
                    BaseConfig.getConfigPathHolder().getCloudPath(),
                    config.getKey(),
                    downloadListener);
        }
    }

    /**
     * 判断name对应的文件是否位于base目录内
     * @param base
     * @param name
     * @return
     */
    private static boolean isInsideDir(String base, String name) {
        try {
            // Canonical paths resolve "..", "." and symbolic links. A null or empty base falls
            // back to the working directory.
            File dir = new File(base == null || base.isEmpty() ? "." : base).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            // The trailing separator stops base "/data/cloud" from accepting "/data/cloudy/x".
            // With name "sub/a.json" the target is "/data/cloud/sub/a.json", which is inside;
            // "../a.json" gives "/data/a.json", which is outside.
            String prefix = dir.getPath().endsWith(File.separator) ? dir.getPath() : dir.getPath() + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private boolean verifyConfig(String md5, String content) {
        // Hashes the inline value and compares the hash with the expected MD5.
        String mD5NowFile = Md5Utils.getMD5(content);
        if (mD5NowFile.equals(md5)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean verifyConfig(String md5, File file) {
        // Hashes the file's contents and compares the hash with the server's MD5.
        String mD5NowFile = Md5Utils.getMD5(file);
        if (md5.equals(mD5NowFile)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送下一轮Runnable
     * @param delay
     */
    private void postNextLoadEvent(long delay) {
        // Clears the loading flag. A force reload requested during the round sets the delay to 0,
        // so a new round starts at once. Removing mRunnable first keeps at most one round pending.
        mIsLoadingConfig = false;
        if (mForceLoadFlag) {
            mForceLoadFlag = false;
            delay = 0;
        }
        if (mBackHandler != null) {
            mBackHandler.removeCallbacks(mRunnable);
            mBackHandler.postDelayed(mRunnable, delay);
        }
    }
}
