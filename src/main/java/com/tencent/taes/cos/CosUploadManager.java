/*
 * Uploads files to COS storage through the COS SDK, using temporary credentials that it requests
 * from a server first. upload checks whether credentials are cached. If none are, it posts a
 * request built from the AppInfo filled by init, parses the reply, builds a CosXmlSimpleService
 * and then starts the transfer. Otherwise it uploads straight away. A failed upload clears the
 * cached CosInfo, so the next call fetches credentials again. One shared instance holds this state
 * for the whole process.
 */
package com.tencent.taes.cos;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.AppInfo;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfo;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoReq;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.taes.Log;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SingleObserver;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.util.network.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CosUploadManager {
    /**
     * Sent as the requested credential duration. The expiry in initCosXmlService repeats the same
     * number as a literal added to a time in seconds, which would make it 36 hours. Changing this
     * constant alone does not move that expiry.
     */
    private static final int DURATION = 129600;
    private static final String TAG = "CosUploadManager";
    /**
     * Null means no usable credentials. upload fetches them in that case, and onFail resets this
     * field to null.
     */
    private CosInfo cosInfo;
    private CosXmlSimpleService cosXmlService;
    private String taskId;
    private AppInfo appInfo = new AppInfo();
    /** Where the upload keys come from: CosServer.URL unless set (e.g. to a server on this machine). */
    private String serverUrl = CosServer.URL;

    /**
     * Holder class. The instance is created when getInstance first touches this class, and class
     * loading makes that creation happen once.
     */
    private static class Singleton {
        private static CosUploadManager sInstance = new CosUploadManager();

        private Singleton() {
        }
    }

    /**
     * Reads the app version from ApplicationHelper's context, so that context has to be available
     * before the first getInstance call.
     */
    private CosUploadManager() {
        this.appInfo.setVersion(PackageUtils.getAppVersionName(ApplicationHelper.getContext()));
    }

    /**
     * Returns the CosInfo only when the outer status is 0, the data is non-null and the inner
     * errCode is 0. Otherwise it throws with the matching message. Inside map, that throw reaches
     * the subscriber as onError.
     */
    private static CosInfo parseCosInfo(TDFModel tDFModel) throws Exception {
        if (tDFModel.getStatus() == 0 && tDFModel.getData() != null) {
            CosInfoResp cosInfoResp = (CosInfoResp) tDFModel.getData();
            if (cosInfoResp.getErrCode() == 0) {
                return cosInfoResp.getCosInfo();
            }
            throw new RuntimeException(cosInfoResp.getErrMsg());
        }
        throw new RuntimeException(tDFModel.getMessage());
    }

    private Observable<CosInfo> getCosInfo() {
        return RetrofitFactory.getTaaGsonRetrofit(serverUrl).create(CosServer.class).getCosInfo(getRequestBody()).map(model -> parseCosInfo(model));
    }

    public static CosUploadManager getInstance() {
        return Singleton.sInstance;
    }

    /**
     * serializeNulls keeps AppInfo fields that were never set in the JSON as explicit nulls
     * instead of dropping them.
     */
    private RequestBody getRequestBody() {
        CosInfoReq cosInfoReq = new CosInfoReq();
        cosInfoReq.setDuration(DURATION);
        cosInfoReq.setAppInfo(this.appInfo);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new GsonBuilder().serializeNulls().create().toJson(cosInfoReq));
    }

    /**
     * The credentials are valid from the current time in seconds, currentTimeMillis / 1000. The
     * region comes from the server reply, and HTTPS is always on.
     */
    private void initCosXmlService(Context context, CosInfo cosInfo) {
        this.cosInfo = cosInfo;
        String tempAssessKey = cosInfo.getTempAssessKey();
        String tempSecretKey = cosInfo.getTempSecretKey();
        String tempToken = cosInfo.getTempToken();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        this.cosXmlService = new CosXmlSimpleService(context, new CosXmlServiceConfig.Builder().setRegion(cosInfo.getReginName()).isHttps(true).builder(), new CredentialProvider(new SessionQCloudCredentials(tempAssessKey, tempSecretKey, tempToken, currentTimeMillis, currentTimeMillis + 129600)));
    }

    /**
     * Requires cosInfo and cosXmlService to be set already. The object key is
     * rootDir/appName/taskDir/fileName; for example, rootDir "logs", appName "nav", an empty
     * taskId and file a.zip give "logs/nav/0/a.zip".
     */
    private void innerUpload(File file, final UploadListener uploadListener) {
        TransferManager transferManager = new TransferManager(this.cosXmlService, new TransferConfig.Builder().build());
        String bucketName = this.cosInfo.getBucketName();
        String taskDir = TextUtils.isEmpty(this.taskId) ? "0" : this.taskId;
        String cosPath = this.cosInfo.getRootDir() + "/" + this.appInfo.getAppName() + "/" + taskDir + "/" + file.getName();
        String absolutePath = file.getAbsolutePath();
        COSXMLUploadTask uploadTask = transferManager.upload(bucketName, cosPath, absolutePath, null);
        uploadTask.setCosXmlProgressListener((complete, target) -> reportProgress(uploadListener, complete, target));
        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException cosXmlClientException, CosXmlServiceException cosXmlServiceException) {
                // A client exception is reported in preference to a service exception. If both are
                // null, onError is skipped but onCompleted still runs.
                if (cosXmlClientException != null) {
                    uploadListener.onError(cosXmlClientException);
                } else if (cosXmlServiceException != null) {
                    uploadListener.onError(cosXmlServiceException);
                }
                // Drop the cached credentials so the next upload requests new ones
                CosUploadManager.this.cosInfo = null;
                uploadListener.onCompleted();
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                uploadListener.onSuccess(file);
                uploadListener.onCompleted();
            }
        });
    }

    /**
     * Reports progress as a fraction from 0 to 1; 512 of 2048 bytes gives 0.25. The division is
     * done in double, so a target of 0 yields NaN or Infinity rather than throwing.
     */
    private static void reportProgress(UploadListener uploadListener, long complete, long target) {
        uploadListener.onProgress((float) ((double) complete / target));
    }

    /**
     * Stores the values that go into both the credential request and the upload path, so call it
     * before the first upload.
     */
    public void init(String wecarId, String channelId, String appName, String taskId) {
        this.appInfo.setWecarId(wecarId);
        this.appInfo.setChannelId(channelId);
        this.appInfo.setAppName(appName);
        this.taskId = taskId;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * When credentials are missing, the fetch runs on the io scheduler, and the upload starts from
     * onNext on that thread. When credentials are cached, innerUpload runs on the caller's thread.
     * A fetch failure calls only onError, not onCompleted. Calls made while cosInfo is still null
     * each start their own fetch.
     */
    public void upload(final Context context, final File file, final UploadListener uploadListener) {
        if (this.cosInfo == null) {
            Log.e(TAG, "从服务器获取密钥...");
            getCosInfo().subscribeOn(Schedulers.io()).subscribe(new SingleObserver<CosInfo>() {
                @Override
                public void onError(Throwable th) {
                    uploadListener.onError(th);
                }

                @Override
                public void onNext(CosInfo cosInfo) {
                    Log.e(CosUploadManager.TAG, "密钥获取成功，初始化Cos实例...");
                    CosUploadManager.this.initCosXmlService(context, cosInfo);
                    CosUploadManager.this.innerUpload(file, uploadListener);
                }
            });
            return;
        }
        innerUpload(file, uploadListener);
    }

    /**
     * Always hands back the one credential object it was built with; refresh does nothing. New
     * keys arrive only when the service is rebuilt after cosInfo is cleared.
     */
    private static class CredentialProvider implements QCloudCredentialProvider {
        private SessionQCloudCredentials credentials;

        CredentialProvider(SessionQCloudCredentials credentials) {
            this.credentials = credentials;
        }

        public void refresh() {
        }

        @Override
        public QCloudCredentials getCredentials() {
            return this.credentials;
        }
    }
}
