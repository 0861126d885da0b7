/*
 * Periodically posts the current log statistics to a remote reporting service. The constructor
 * sets up TaaClient, and openUpload checks its arguments, sets the channel and device parameters
 * and starts upload(). On each tick, upload() has getReq turn the DataSource totals into a JSON
 * body and posts it through the Server interface from RetrofitFactory. uploadTask marks a running
 * upload; closeUpload disposes it, and an error restarts the chain.
 */
package com.tencent.taeslog;

import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.WecarLogStatisticsReq;
import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.WecarLogStatisticsRsp;
import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.log.LogStatisticsInfo;
import com.tencent.lib.taacc.TaaClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final String SCHEMES = "https";
    private static final String HOST = "gateway.example";
    private static final String CHANNEL = "channel_id";
    private static final String DEVICEID = "device_id";

    private DataSource dataSource;
    private TaesLog log = TaesLog.getLog("TaesLog", "Upload");
    private volatile Disposable uploadTask;
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Points the client at the fixed scheme and host, sets its log directory under external
     * storage, then initializes it; each new instance repeats this.
     */
    UploadUtil() {

        TaaClient.gClient().setHost(SCHEMES, HOST);
        TaaClient.gSetLogPath(
                Environment.getExternalStorageDirectory().getPath() + "/tencent/wecar/taacc", 5,
                false);
        TaaClient.gInitialize();
    }

    void setDataSource(DataSource dataSource) {

        this.dataSource = dataSource;
    }

    // 打开日志上传，参数为上传周期
    void openUpload(String wecarId, String userId, String channel, String deviceId, final long period) throws NullPointerException {

        // wecarId, channel and deviceId must be non-null, while userId may be null. These checks
        // come before the running check, so a null still throws while an upload is active.
        Objects.requireNonNull(wecarId);
        Objects.requireNonNull(channel);
        Objects.requireNonNull(deviceId);

        // Only one upload timer runs; later calls are ignored, even with new arguments.
        if (uploadTask != null) {
            log.e(TAG, "openUpload: is already running");
            return;
        }
        log.e(TAG, "openUpload: {wecarId: " + wecarId + " userId: " + userId + " channel: " + channel + " deviceId: " + deviceId + " period: " + period + "}");
        TaaClient.gClient().setParameter(CHANNEL, channel);
        TaaClient.gClient().setParameter(DEVICEID, deviceId);
        upload(wecarId, userId, channel, deviceId, period);
    }

    // 关闭日志上传
    void closeUpload() {

        if (uploadTask == null) {
            log.e(TAG, "closeUpload: not running");
            return;
        }

        uploadTask.dispose();
        uploadTask = null;
        log.e(TAG, "closeUpload: done");
    }

    // 按周期上传统计信息，出错后重新开始
    private void upload(final String wecarId, final String userId, final String channel, final String deviceId, final long period) {

        // Each tick builds a fresh body, so every upload carries the totals as they stand at that
        // moment; flatMap posts it and emits the parsed response.
        Observable.interval(period, TimeUnit.SECONDS).map(tick -> getReq(wecarId, userId, channel, deviceId)).flatMap(req -> {
            return RetrofitFactory.getInstance().get(SCHEMES + "://" + HOST + "/ClientEventReportSvc/wecar/").create(Server.class).upload(req);
        }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<TDFModel<WecarLogStatisticsRsp>>() {
            @Override
            public void onSubscribe(Disposable d) {

                uploadTask = d;
            }

            @Override
            public void onNext(TDFModel<WecarLogStatisticsRsp> wecarLogStatisticsRspTDFModel) {

                log.d(TAG, "upload response:\n" + gson.toJson(wecarLogStatisticsRspTDFModel));
                // An upload succeeds only when the wrapper reports success and the response data's
                // errCode is 0.
                if (wecarLogStatisticsRspTDFModel.isSuccess()) {
                    if (wecarLogStatisticsRspTDFModel.getData().getErrCode() == 0) {
                        log.d(TAG, "upload success");
                    } else {
                        log.e(TAG, "upload fail:" + wecarLogStatisticsRspTDFModel.getData().getErrMsg());
                    }
                } else {
                    log.e(TAG, "upload fail:" + wecarLogStatisticsRspTDFModel.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {

                log.e(TAG, "upload onError", e);
                // An error ends the interval stream, so the handle is cleared and upload()
                // subscribes again with the same arguments. The next attempt comes one full period
                // later.
                uploadTask = null;
                upload(wecarId, userId, channel, deviceId, period);
            }
        });
    }

    /**
     * Reads dataSource on every call, so setDataSource must run before the first tick.
     */
    private RequestBody getReq(String wecarId, String userId, String channel, String deviceId) {

        WecarLogStatisticsReq req = new WecarLogStatisticsReq();
        req.setChannel(channel);
        req.setWecarId(wecarId);
        req.setUserId(userId);
        req.setPackageName(TaesLogAppInfoHelper.getPkgName());
        req.setVersionCode(String.valueOf(TaesLogAppInfoHelper.getVersionCode()));
        req.setVersionName(TaesLogAppInfoHelper.getVersionName());
        req.setDeviceId(deviceId);
        req.setDeviceModel(Build.BRAND + " " + Build.MODEL);

        List<LogStatisticsInfo> list = new ArrayList<>();
        Map<String, StatisticsInfo> info = dataSource.getStatisticsInfo();
        // One timestamp is shared by all entries of a single request.
        long timestamp = System.currentTimeMillis();
        for (String key : info.keySet()) {
            LogStatisticsInfo logStatisticsInfo = new LogStatisticsInfo();
            logStatisticsInfo.setModule(info.get(key).getModule());
            logStatisticsInfo.setFunction(info.get(key).getFunction());
            // These are running totals, not per-period deltas.
            logStatisticsInfo.setBytes(info.get(key).getBytes());
            logStatisticsInfo.setLines(info.get(key).getLines());
            logStatisticsInfo.setTimeStamp(timestamp);
            list.add(logStatisticsInfo);
        }
        req.setLogStatisticsInfoList(list);

        String body = gson.toJson(req);
        log.d(TAG, "upload request:\n" + body);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
    }

    /**
     * Supplies the statistics to upload; StatisticsUtil.getStatisticsInfo has a matching
     * signature.
     */
    interface DataSource {
        Map<String, StatisticsInfo> getStatisticsInfo();
    }
}
