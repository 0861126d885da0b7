/*
 * Uploads a log file to COS using temporary keys fetched from the server. upload checks the cached
 * cosInfo first. When it is absent, getCosInfo requests keys on an IO thread, initCosXmlService
 * caches them and builds the COS service, and innerUpload starts the transfer; later uploads reuse
 * both. A failed transfer clears cosInfo, so the next upload fetches new keys and builds a new
 * service. init should run before any upload so that the request body and the object path carry
 * the app identity.
 */
package com.tencent.taeslog;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 上传类
 */
class CosUploadManager {
    private static final String TAG = "CosUploadManager";
    /**
     * 36 * 60 * 60 = 129600, sent as the requested key duration in every key request.
     */
    private static final int DURATION = 36 * 60 * 60;
    private TaesLog taesLog = TaesLog.getLog("TaesLog", "Upload");
    private CosXmlSimpleService cosXmlService;
    private AppInfo appInfo;
    private CosInfo cosInfo;

    /**
     * Holder class: sInstance is created through class initialization the first time getInstance
     * touches it.
     */
    private static class Singleton {
        private static CosUploadManager sInstance = new CosUploadManager();
    }

    static CosUploadManager getInstance() {
        return Singleton.sInstance;
    }

    private CosUploadManager() {
        appInfo = new AppInfo();
        appInfo.setVersion(TaesLogAppInfoHelper.getVersionName());
    }

    void init(UploadConfig config) {
        appInfo.setWecarId(config.getWecarId());
        appInfo.setChannelId(config.getChannel());
        appInfo.setAppName(config.getAppName());
    }

    /**
     * When keys must be fetched, the upload continues on the IO thread after the fetch. A failed
     * fetch reports only listener.onError, without onCompleted.
     */
    void upload(Context context, String taskId, File file, UploadListener listener, boolean matrix) {
        if (cosInfo == null) {
            // 从未获取过临时密钥或上次上传失败后，重新获取
            taesLog.e(TAG, "从服务器获取密钥...");
            getCosInfo(matrix)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<CosInfo>() {
                        @Override
                        public void onNext(CosInfo info) {
                            taesLog.e(TAG, "密钥获取成功，初始化Cos实例...");
                            initCosXmlService(context, info);
                            innerUpload(taskId, file, listener);
                        }

                        @Override
                        public void onError(Throwable e) {
                            listener.onError(e);
                        }
                    });
        } else {
            innerUpload(taskId, file, listener);
        }
    }

    private Observable<CosInfo> getCosInfo(boolean matrix) {
        RetrofitFactory retrofitFactory = RetrofitFactory.getInstance();
        return retrofitFactory.get(matrix).create(Server.class)
                .getCosInfo(getRequestBody())
                .map(model -> {
                    // Success needs status 0, non-null data and errCode 0. Any other case throws,
                    // and the server's message reaches the observer's onError.
                    if (model.getStatus() == 0 && model.getData() != null) {
                        CosInfoResp resp = model.getData();
                        if (resp.getErrCode() == 0) {
                            return resp.getCosInfo();
                        } else {
                            throw new RuntimeException(resp.getErrMsg());
                        }
                    } else {
                        throw new RuntimeException(model.getMessage());
                    }
                });
    }

    private RequestBody getRequestBody() {
        CosInfoReq req = new CosInfoReq();
        req.setDuration(DURATION);
        req.setAppInfo(appInfo);
        // serializeNulls keeps unset AppInfo fields in the JSON as null instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(req));
    }

    private void initCosXmlService(Context context, CosInfo cosInfo) {
        // 缓存 cosInfo
        this.cosInfo = cosInfo;
        String tmpSecretId = cosInfo.getTempAssessKey();
        String tmpSecretKey = cosInfo.getTempSecretKey();
        String sessionToken = cosInfo.getTempToken();
        long startTime = cosInfo.getStartTime();
        long expiredTime = cosInfo.getExpiredTime();
        SessionQCloudCredentials credential = new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);

        CredentialProvider provider = new CredentialProvider(credential);
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(cosInfo.getReginName())
                .isHttps(true)
                .builder();
        cosXmlService = new CosXmlSimpleService(context, config, provider);
    }

    private void innerUpload(String taskId, File file, UploadListener listener) {
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // A new TransferManager is made for each upload over the cached service. The object key is
        // rootDir/appName/taskId/fileName, e.g. logs/nav/42/app.log for rootDir logs, appName nav,
        // taskId 42 and file app.log.
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        //上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(cosInfo.getBucketName(),
                cosInfo.getRootDir() + "/" + appInfo.getAppName() + "/" + taskId + "/" + file.getName(),
                file.getAbsolutePath(),
                null);
        cosxmlUploadTask.setCosXmlProgressListener((complete, target) -> {
            // The fraction of bytes sent, from 0 to 1; e.g. 512 of 2048 bytes gives 0.25.
            float progress = (float) (complete * 1.0 / target);
            listener.onProgress(progress);
        });

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A client-side exception is reported in preference to a service one. Either way,
                // onCompleted follows, just as it does after success.
                if (exception != null) {
                    listener.onError(exception);
                } else if (serviceException != null) {
                    listener.onError(serviceException);
                }
                // 出错后清空 cosInfo 以便下次重新获取
                cosInfo = null;
                listener.onCompleted();
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                listener.onSuccess(file);
                listener.onCompleted();
            }
        });
    }

    /**
     * Hands out fixed session credentials, and refresh is empty. New keys therefore come only from
     * a fresh getCosInfo after a failed upload clears the cache.
     */
    private static class CredentialProvider implements QCloudCredentialProvider {
        private SessionQCloudCredentials credentials;

        CredentialProvider(SessionQCloudCredentials credentials) {
            this.credentials = credentials;
        }

        @Override
        public QCloudCredentials getCredentials() {
            return credentials;
        }

        public void refresh() {
        }
    }
}
