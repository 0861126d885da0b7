/*
 * Test helper that applies skin and page updates delivered by push. Once the feature is enabled
 * and subscribed, compLoadListener subscribes pushObserver when the Push component loads. Each
 * message's URL goes to onPushUrlReceived, which downloads and unpacks a zip into resDir on a
 * worker thread. showUpdateDialog then either asks the user or calls refreshSkin directly;
 * refreshSkin broadcasts the new skin id and recreates the current activity. The MMKV flags
 * "openDynamicShow" and "showDefault" decide whether getSkinsDir and getJsFilePath return paths
 * under resDir or empty strings.
 */
package com.tencent.wecarflow.hippy.dynamicshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.Log;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushMessageObserver;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.hippy.CloudResUtils;
import com.tencent.wecarflow.ui.base.NoticeDialogFragment;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态换肤/换页面 测试辅助类
 */
public class TestDynamicShowHelper {

    private static final String TAG = "DynamicShowHelper";

    /**
     * Lazily created singleton. volatile plus the lock in getInstance give double-checked
     * creation.
     */
    private static volatile TestDynamicShowHelper instance;

    /**
     * Root for downloaded resources, inside the app's external files dir "dynamicRes". The zip is
     * downloaded and unpacked here, and the skin and JS paths are built from it.
     */
    private String resDir;
    private IPushExApi pushApi;
    private Context context;
    private Handler workHandler;

    /**
     * Taken from the last push message's showDialog field and cleared when a push carries no
     * messages. It decides whether showUpdateDialog asks first or reloads directly.
     */
    private boolean showDialog;
    private WeakReference<NoticeDialogFragment> dialogRef;

    /**
     * Stores the context from ContextHolder2 and starts a dedicated HandlerThread. Its handler
     * runs downloads and unzips off the main thread.
     */
    private TestDynamicShowHelper(Context context) {
        this.context = ContextHolder2.getContext();

        if (TextUtils.isEmpty(resDir)) {
            resDir = this.context.getExternalFilesDir("dynamicRes").getAbsolutePath();
        }

        if (workHandler == null) {
            HandlerThread workThread = new HandlerThread("TestDynamic_Thread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    public static TestDynamicShowHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TestDynamicShowHelper.class) {
                if (instance == null) {
                    instance = new TestDynamicShowHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Persists the switch in MMKV. Turning it off also drops the push subscription and calls
     * refreshSkin.
     */
    public void setDynamicShowEnabled(boolean enable) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putBoolean("openDynamicShow", enable);
        if (!enable) {
            unsubscribePush();
            refreshSkin();
        }
    }

    /**
     * Subscription happens in two steps: this call waits for the Push component to load, and
     * compLoadListener then subscribes pushObserver.
     */
    public void subscribePush() {
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", compLoadListener);
    }

    /**
     * pushApi is set only after the component has loaded, so before that only the load listener is
     * removed.
     */
    public void unsubscribePush() {
        TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push",
                compLoadListener);
        if (pushApi != null) {
            pushApi.unsubscribe(pushObserver);
        }
    }

    /**
     * An empty message list means restore defaults, with no dialog. Otherwise only the first
     * message is parsed as JSON: its url becomes the download URL, and showDialog, if present,
     * updates the flag. Invalid JSON or a missing url leaves the URL null, which onPushUrlReceived
     * treats like "default".
     */
    private final PushMessageObserver pushObserver = new PushMessageObserver() {

        @Override
        public void onMessageReceived(List<String> msgs) {
            String downloadUrl = null;
            if (msgs.size() == 0) {
                showDialog = false;
                // "default" 表示恢复默认资源
                downloadUrl = "default";
            } else {
                try {
                    JSONObject object = new JSONObject(msgs.get(0));
                    if (object.has("url")) {
                        downloadUrl = object.optString("url");
                    }
                    if (object.has("showDialog")) {
                        showDialog = object.optBoolean("showDialog");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            onPushUrlReceived(downloadUrl);
        }
    };

    /**
     * On load success, fetches IPushExApi and subscribes pushObserver under "testDynamicHippy". An
     * unsuccessful or empty result leaves pushApi unset.
     */
    private final TAESCommonListener compLoadListener = new TAESCommonListener() {
        @Override
        public void onFail(int code, String msg) {
            Log.e(TAG, "TAESCommonListener onFail errorCode:" + code + " msg:" + msg);
        }

        @Override
        public void onSuccess() {
            APIResult apiResult =
                    TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, null);
            if (apiResult != null && apiResult.isSuccess() && apiResult.data != null) {
                pushApi = (IPushExApi) apiResult.data;
                pushApi.subscribe("testDynamicHippy", pushObserver);
            }
        }
    };

    /**
     * Reads only the on/off switch. isDynamicShowEnabled additionally requires that defaults are
     * not being shown.
     */
    public boolean isDynamicShowOpen() {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.getBoolean("openDynamicShow", false);
    }

    /**
     * Encodes a URL containing wecarId into a 200x200 QR code, using the test variant when the
     * request environment is not 0. The matrix is copied pixel by pixel into an RGB_565 bitmap,
     * black for set modules. Returns null if encoding fails.
     */
    public Bitmap createQrCode(String wecarId) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            int size = 200;
            BitMatrix bitMatrix =
                    writer.encode(String.format(CommonAccountRequest.getRequestEnv() == 0
                            ? "https://platform.example/mobile/h5/triggerv2.html?wecarId=%s"
                            : "https://platform.example/mobile/h5/triggerv2.html?wecarId=%s&env=test", wecarId),
                            BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string when dynamic show is off or defaults are shown. Otherwise it returns
     * resDir + "/skins/" with a trailing separator, so readSkinPackageId can append the file name.
     */
    public String getSkinsDir() {
        if (isDynamicShowEnabled()) {
            return resDir + File.separator + "skins" + File.separator;
        } else {
            return "";
        }
    }

    /**
     * The bundle is expected inside a directory of the same name: "home" gives
     * resDir/home.android.js/home.android.js. Returns an empty string when dynamic show is not in
     * effect.
     */
    public String getJsFilePath(String jsFileName) {
        if (isDynamicShowEnabled()) {
            return resDir + "/" + jsFileName + ".android.js" + "/" + jsFileName + ".android.js";
        }
        return "";
    }

    /**
     * Both flags must agree. The switch must be on, and showDefault, which defaults to true, must
     * have been cleared by a non-default push.
     */
    private boolean isDynamicShowEnabled() {
        MMKV mmkv = MMKV.defaultMMKV();
        boolean openDynamic = mmkv.getBoolean("openDynamicShow", false);
        boolean showDefault = mmkv.getBoolean("showDefault", true);
        return openDynamic && !showDefault;
    }

    /**
     * True if resDir holds any directory whose name ends in android.js, matching the layout
     * getJsFilePath expects; plain files do not count.
     */
    private boolean hasJsBundle() {
        File rootFile = new File(resDir);
        for (File file : rootFile.listFiles()) {
            if (file.isDirectory() && file.getName().endsWith("android.js")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes the whole target directory first, so earlier downloads and unpacked resources are
     * gone before the new file is written. The response is copied in 1 KB chunks, and progress is
     * logged as a percentage of the reported content length. Any exception returns false.
     */
    private boolean downloadFile(String url, String path, String fileName) {
        try {
            File dir = new File(path);
            FileUtils2.deleteFile(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            URL httpUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            int totalSize = urlConnection.getContentLength();
            File file = new File(path, fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int downLoadFileSize = 0;
            byte[] buffer = new byte[1024];
            int len;
            while (true) {
                len = inputStream.read(buffer);
                downLoadFileSize += len;
                int progress = (int) (((float) downLoadFileSize / totalSize) * 100);
                Log.d(TAG, "download progress :" + progress);
                if (len < 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, len);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads skinPackageInfo.skinPackageId from skin-package.json in the skins directory and
     * returns it as a string. Returns null when the file is empty or missing, the field is absent,
     * or the JSON is invalid.
     */
    private String readSkinPackageId() {
        String content = FileUtils2.readFile(getSkinsDir() + "skin-package.json");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                JSONObject packageInfo = json.getJSONObject("skinPackageInfo");
                if (packageInfo != null) {
                    if (packageInfo.has("skinPackageId")) {
                        int skinId = packageInfo.getInt("skinPackageId");
                        return String.valueOf(skinId);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null, empty or "default" URL sets showDefault, so the path getters return empty strings,
     * and announces the reload at once. Any other URL is handled on the worker thread: the zip is
     * downloaded into resDir and unpacked there. The zip is deleted only if unpacking succeeded,
     * and the reload is announced even when unpacking failed. A failed download announces nothing.
     */
    public void onPushUrlReceived(String resUrl) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (TextUtils.isEmpty(resUrl) || "default".equals(resUrl)) {
            mmkv.putBoolean("showDefault", true);
            showUpdateDialog("恢复了默认，即将重新加载!");
            return;
        }

        // Cleared before the download finishes, so the path getters already point into resDir
        // while its contents are being replaced.
        mmkv.putBoolean("showDefault", false);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast("资源下载，解压中");
                boolean downloadSuccess = downloadFile(resUrl, resDir, "skinConfigAndJs.zip");
                Log.e(TAG, "downloadSuccess :" + downloadSuccess);
                if (downloadSuccess) {
                    try {
                        File zipFile = new File(resDir + File.separator + "skinConfigAndJs.zip");
                        boolean unzipSuccess =
                                CloudResUtils.unzipBundle(new FileInputStream(zipFile), resDir + File.separator);
                        if (unzipSuccess) {
                            FileUtils2.deleteFile(zipFile);
                        }
                        Log.e(TAG, "unzipSuccess :" + unzipSuccess);
                        showUpdateDialog("资源包下发成功，即将重新加载!");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When showDialog is off, or building or showing the dialog throws, the skin is refreshed at
     * once and msg is shown as a toast. Otherwise a notice dialog on the current FragmentActivity
     * leaves the choice to dialogListener. Without a usable FragmentActivity, nothing happens.
     */
    private void showUpdateDialog(String msg) {
        if (showDialog) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    try {
                        NoticeDialogFragment.Builder builder = new NoticeDialogFragment.Builder();
                        builder.setTitle("提示");
                        builder.setMessage(msg);
                        builder.setPositiveText("立即加载");
                        builder.setNegativeText("不加载");

                        // The local dialog variable holds the only strong reference, and dialogRef
                        // lets the listener dismiss the dialog later without keeping it alive.
                        dialogRef = new WeakReference<>(builder.build());
                        NoticeDialogFragment dialog = dialogRef.get();
                        if (dialog != null) {
                            Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
                            if (activity instanceof FragmentActivity) {
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "exit_app");
                                    dialog.setListener(dialogListener);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        //弹框显示异常时直接加载
                        refreshSkin();
                        showToast(msg);
                    }
                }
            });
        } else {
            refreshSkin();
            showToast(msg);
        }
    }


    /**
     * The positive button dismisses the dialog and refreshes the skin. The negative button
     * dismisses it and stores the off switch and the current time through SPUtils.
     */
    private final NoticeDialogFragment.NoticeDialogListener dialogListener =
            new NoticeDialogFragment.NoticeDialogListener() {
                @Override
                public void onPositiveClick(View view) {
                    if (dialogRef.get() != null) {
                        dialogRef.get().dismiss();
                    }
                    refreshSkin();
                }

                @Override
                public void onNegativeClick(View view) {
                    if (dialogRef.get() != null) {
                        dialogRef.get().dismiss();
                    }
                    //关闭动态换肤
                    SPUtils.putSP(context, "openDynamicShow", false);

                    //记录关闭正在换肤弹框的记录
                    SPUtils.putSP(context, "openDynamicShowTime", System.currentTimeMillis());
                }
            };

    /**
     * Runs on the UI thread. It broadcasts the skin id when skin-package.json provides one, then
     * recreates the current activity when an unpacked JS bundle exists. Each step is skipped when
     * its data is absent.
     */
    private void refreshSkin() {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                String skinId = readSkinPackageId();
                if (!TextUtils.isEmpty(skinId)) {
                    Intent skinChangedIntent = new Intent();
                    skinChangedIntent.setAction("com.tencent.wecarflow.skin_changed");
                    skinChangedIntent.putExtra("skin_changed_skinId", skinId);
                    context.sendBroadcast(skinChangedIntent);
                }

                if (hasJsBundle()) {
                    Activity currentActivity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
                    if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                        currentActivity.recreate();
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI thread because callers include the worker thread that runs downloads.
     */
    private void showToast(String msg) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast(context, msg, 1);
            }
        });
    }
}
