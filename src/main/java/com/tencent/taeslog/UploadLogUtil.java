/*
 * Packs the log root and any extra paths into one zip file and uploads it, reporting back through
 * the caller's UploadListener. upload builds a remote file name from the config. It then zips the
 * files within the config's time window into the external cache directory. When zipping succeeds,
 * it uploads the archive through CosUploadManager and logs and forwards each upload callback. The
 * test flag comes from TaesLog.setTestEnv and is passed to the upload.
 */
package com.tencent.taeslog;

import android.content.Context;

import com.tencent.taes.cos.CosFileName;

import java.io.File;
import java.io.IOException;

/**
 * Log上传服务器功能实现类
 */

class UploadLogUtil {

    private static final String TAG = "UploadLogUtil";
    private boolean test;

    /**
     * Created while TaesLog's own class initialization is still running, through its
     * sUploadLogUtil field.
     */
    private TaesLog taesLog = TaesLog.getLog("TaesLog", "Upload");

    void setTest(boolean test) {
        this.test = test;
    }

    void upload(final Context context, final UploadConfig config) {
        taesLog.e(TAG, "upload: " + config);

        // The manager is initialized with this config before the archive is built and uploaded.
        CosUploadManager.getInstance().init(config);

        final CosFileName cosFileName = new CosFileName.Builder()
                .taskId(config.getTaskId())
                .key0("Log")
                .key1(config.getKey())
                .channel(config.getChannel())
                .wecarId(config.getWecarId())
                .userId(config.getUserId())
                .deviceId(config.getDeviceId())
                .pkgName(config.getPkgName())
                .appVer(config.getAppVer())
                .startTime(config.getStartTimeStr())
                .endTime(config.getEndTimeStr())
                .build();

        // The zip is named after the CosFileName's string form and placed in the app's external
        // cache directory.
        ZipUtil zipUtil = new ZipUtil()
                .setStartTime(config.getStartTime())
                .setEndTime(config.getEndTime())
                .setZipPath(context.getExternalCacheDir() + "/" + cosFileName + ".zip");

        // Inside the archive, the main logs go under "log/TaesLog/" and each extra path under
        // "log/Other/".
        zipUtil.addPath(TaesLog.getRootPath(), "log/TaesLog/");

        for (String path : config.getPaths()) {
            zipUtil.addPath(path, "log/Other/");
        }

        final UploadListener listener = config.getListener();

        zipUtil.start(new ZipUtil.ZipListener() {
            @Override
            public void onSuccess(final File file) {
                taesLog.e(TAG, "文件保存到：" + file.getAbsolutePath() + "，上传后自动删除");
                // The upload key is the task id, or "0" when no task id was set.
                String key2 = "0";

                if (config.getTaskId() != null) {
                    key2 = config.getTaskId();
                }

                CosUploadManager.getInstance().upload(context, key2, file, new UploadListener() {
                    @Override
                    public void onCompleted() {
                        // The zip is deleted only when the upload completes, before the caller
                        // hears about it; on error the file stays on disk.
                        file.delete();
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        taesLog.e(TAG, "上传失败：", e);
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Truncates to one decimal, not rounding: progress 0.4567 gives "45.67..."
                        // and the cut after the dot's next digit leaves "45.6".
                        String valueStr = String.valueOf(progress * 100);
                        int index = valueStr.indexOf('.');
                        valueStr = valueStr.substring(0, index + 2);
                        taesLog.e(TAG, "上传进度：" + valueStr + "%");
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(File uploadedFile) {
                        taesLog.e(TAG, "上传成功：" + file.getName());
                        if (listener != null) {
                            listener.onSuccess(uploadedFile);
                        }
                    }
                }, test);
            }

            @Override
            public void onFail(IOException e) {
                taesLog.e(TAG, "压缩失败", e);
                // A zip failure reaches the caller as onError, the same callback as an upload
                // failure.
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }
}
