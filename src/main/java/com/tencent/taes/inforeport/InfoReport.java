/*
 * Gathers app version and account details into one JSON object, writes it to a text file in the
 * external cache and uploads it with CosUploadManager. report(showToast) runs prepareReport on an
 * RxJava io thread. There, version info is added, and a load listener for the Account component
 * fills the account fields and releases a latch. After at most five seconds the file is written
 * and passed on to uploadToCos. The account fields (wecarId, channel, userId, deviceId) feed both
 * the file name and the upload setup. setAppName and setTaskId must therefore be called before
 * report, and extra sections can be added with put.
 */
package com.tencent.taes.inforeport;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.cos.CosFileName;
import com.tencent.taes.cos.CosUploadManager;
import com.tencent.taes.cos.UploadListener;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.LoginStatus;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.Model;
import com.tencent.taes.remote.api.account.bean.UserInfo;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonProvider;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SingleObserver;
import com.tencent.taes.util.TAESToastUtils;
import com.tencent.taes.util.ThreadPool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app版本信息收集类
 */
@Keep
public class InfoReport {
    private static final String TAG = "InfoReport";

    /**
     * Top-level report keyed by section name; put, initVersionInfo and the account callback write
     * sections into it, and toString serializes it for the file.
     */
    private JSONObject jsonObject = new JSONObject();
    private String appName;
    private String wecarId;
    private String channel;
    private String taskId;
    private String userId;
    private String deviceId;
    private boolean mShowToast;
    /**
     * Recreated in every prepareReport, so each report waits on its own count of one that the
     * account callbacks release.
     */
    private CountDownLatch mAccountLatch;

    public void put(String key, JSONObject obj) {
        // A JSONException is swallowed and the entry is simply left out; in org.json a null obj
        // removes any existing entry for the key.
        try {
            jsonObject.put(key, obj);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * 收集信息上传
     */
    public void report() {
        report(false);
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private void prepareReport(ObservableEmitter<File> emitter) throws Exception {
        initVersionInfo();
        mAccountLatch = new CountDownLatch(1);
        initAccountInfo();
        // Waits a while for the account component; without it the report goes out without its
        // account info.
        mAccountLatch.await(5, TimeUnit.SECONDS);
        // The boolean from await is not checked, so after a timeout the file is written with
        // whatever account fields are set by then, possibly null.
        File file = writeToFile();
        emitter.onNext(file);
    }

    private void initAccountInfo() {
        // The callback arrives once the Account component has loaded or failed to load, so the
        // fields below are written on whichever thread delivers it.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                // The finally block makes every exit count the latch down, including the early
                // returns for missing debug info or registration result, so prepareReport is not
                // held for the full timeout.
                try {
                APIResult<IAccountApi> apiResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                // All four checks must pass, or no account section is added and wecarId stays
                // unset.
                if (apiResult != null && apiResult.isSuccess() && apiResult.data != null && apiResult.data.getWeCarAccount() != null) {
                    // wecarId is kept even when a later check returns early, so the file name and
                    // upload setup can still use it.
                    wecarId = apiResult.data.getWeCarAccount().getWeCarId();
                    DebugInfo bean = GsonUtils.fromJson(apiResult.data.getAccountDebugInfo(), DebugInfo.class);
                    if (bean == null) {
                        return;
                    }
                    Model wecarIdResult = bean.getWecarIdResult();
                    if (wecarIdResult == null) {
                        return;
                    }

                    JSONObject object = new JSONObject();
                    try {
                        object.put("wecarId", wecarId);
                        object.put("wecarId注册状态", wecarIdResult.getErrorCode());
                        object.put("wecarId注册信息", wecarIdResult.getInfo());
                    } catch (JSONException e) {
                    }
                    String userAccount = bean.getUserAccount();
                    LoginStatus status = null;
                    UserInfo userInfo = null;
                    if (userAccount != null) {
                        LoginUser loginUser = GsonProvider.getInstance().fromJson(userAccount, LoginUser.class);
                        if (loginUser != null) {
                            status = loginUser.getLoginStatus();
                            userInfo = loginUser.getUserInfo();
                        }
                    }
                    String userAccountStr = "";
                    // Four cases set the text: no login status means the fetch failed; a status
                    // without a logged-in user means not logged in; a logged-in user with no
                    // userInfo gets a short note; otherwise nickname and userId are shown.
                    if (status != null) {
                        if (status.hasLoginUser()) {
                            if (userInfo != null) {
                                String nickname = userInfo.getNickname();
                                // userId is also part of the file name built in writeToFile.
                                userId = userInfo.getUserid();
                                userAccountStr = "nickName: " + nickname + ", userId = " + userId;
                            } else {
                                userAccountStr = "账号登录但无详细信息";
                            }
                        } else {
                            userAccountStr = "用户未登录";
                        }
                    } else {
                        userAccountStr = "获取用户信息失败";
                    }

                    channel = apiResult.data.getWeCarAccount().getChannel();
                    deviceId = TAESPalHelper.getInstance().getDeviceId();
                    try {
                        object.put("userAccount", userAccountStr);
                        object.put("appAuthStatus", bean.getAppAuthStatus());
                        object.put("accountEnv", bean.getAccountEnv());
                        object.put("weChatAuthString", bean.getWeChatAuthString());
                        object.put("palStatus", bean.getPalStatus());
                        object.put("palVersion", bean.getPalVersion());
                        object.put("palChannel", bean.getPalChannel());
                        object.put("palDeviceId", bean.getPalDeviceId());
                        object.put("palVin", bean.getPalVin());

                        // This put sits in the same try as the field puts, so any earlier
                        // JSONException skips the whole account section.
                        jsonObject.put("账号信息", object);
                    } catch (JSONException e) {
                    }

                }
                } finally {
                    mAccountLatch.countDown();
                }
            }

            @Override
            public void onFail(int i, String message) {
                Log.e(TAG, "TAESCommonListener onFail errorCode:" + i + " msg:" + message);
                // Failure also releases the latch, so the report is written at once without an
                // account section.
                mAccountLatch.countDown();
            }
        });
    }

    /**
     * Exceptions here, such as a missing package, leave prepareReport before any file exists and
     * reach the Observable's error path.
     */
    private void initVersionInfo() throws Exception {
        PackageInfo packageInfo = ContextHolder.getContext().getPackageManager()
                .getPackageInfo(ContextHolder.getContext().getPackageName(), 0);
        JSONObject object = new JSONObject();
        object.put("VersionName", packageInfo.versionName);
        object.put("VersionCode", packageInfo.versionCode);
        object.put("TaesVersion", TAESFrameworkManager.getInstance().getTAESVersion());
        object.put("型号", Build.BRAND + " " + Build.MODEL);
        jsonObject.put("版本信息", object);
    }

    public void report(boolean showToast) {
        // Kept in a field that the upload callback reads later; a second report before the first
        // upload succeeds overwrites it.
        mShowToast = showToast;
        // subscribeOn moves prepareReport to the io scheduler, and doOnNext then uploads the
        // emitted file on that same thread.
        Observable.<File>create(this::prepareReport)
                .doOnNext(this::uploadToCos)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver());
    }

    private void uploadToCos(File file) {
        // Called again on every upload with the current account values, which may be null if the
        // account wait timed out.
        CosUploadManager.getInstance().init(wecarId, channel, appName, taskId);

        CosUploadManager.getInstance().upload(ContextHolder.getContext(), file, new UploadListener() {
            @Override
            public void onSuccess(File uploadedFile) {
                Log.e(TAG, "上传成功：" + file.getName());
                // Only a successful upload deletes the file passed to onSuccess; after onError the
                // local file stays in the cache.
                uploadedFile.delete();
                if (mShowToast) {
                    // The toast goes through runUITask so that it is shown from the UI thread.
                    ThreadPool.runUITask(this::showSuccessToast);
                }
            }

            private void showSuccessToast() {
                TAESToastUtils.show(ContextHolder.getContext(), "SDK 版本信息收集成功！", Toast.LENGTH_SHORT);
                // Clearing the flag stops later success callbacks from toasting until report(true)
                // sets it again.
                mShowToast = false;
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "上传失败：", e);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onProgress(float progress) {
                String percent = String.valueOf(progress * 100f);
                // Keeps one digit after the point: a progress of 0.4567 gives "45.67", which
                // becomes "45.6%".
                Log.e(TAG, "上传进度：" + percent.substring(0, percent.indexOf('.') + 2) + "%");
            }
        });
    }

    private File writeToFile() throws IOException {
        // The string form of cosFileName becomes the file's base name, so it carries the task,
        // channel, account, device, package and app version values gathered above.
        CosFileName cosFileName = new CosFileName.Builder()
                .taskId(taskId)
                .key0("VerInfo")
                .channel(channel)
                .wecarId(wecarId)
                .userId(userId)
                .deviceId(deviceId)
                .pkgName(ContextHolder.getContext().getPackageName())
                .appVer(PackageUtils.getAppVersionName(ContextHolder.getContext()))
                .build();

        File file = new File(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath()
                + "/info/" + cosFileName
                + ".txt");
        file.getParentFile().mkdirs();
        // If the file already exists, createNewFile leaves it in place, and the FileOutputStream
        // below truncates it, so a repeat report with the same name overwrites it.
        file.createNewFile();

        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter bw = new BufferedWriter(osw);
        bw.write(toString());
        bw.flush();
        // Closing the BufferedWriter also closes the wrapped writer and file stream.
        bw.close();
        return file;
    }

    @Override
    @NonNull
    public String toString() {
        // The file's content is whatever this returns: the report's JSON text passed through
        // GsonUtils.toJson.
        return GsonUtils.toJson(jsonObject.toString());
    }
}
