/*
 * Caches splash page content: a downloaded cover image goes to a JPEG file under the app files
 * directory, and its schedule and text fields go to an MMKV store with id splash. preloadImage
 * fetches the image with Glide, keeps the bitmap in pendingBitmap and posts saveTask to the main
 * looper, which writes it through saveBitmap. SplashContractImpl reads both the file and the MMKV
 * keys back, so paths and key names here must stay in step with that class.
 */
package app.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SplashCache {

    private SplashCache() {
    }

    /**
     * Computed when the class loads, so ContextHolder2 must already hold a context by then; it
     * ends with a slash, which the reader relies on when it appends splash/default_splash.jpg.
     */
    public static final String splashDir = ContextHolder2.getContext().getFilesDir().getPath() + "/tencent/wecarflow/";

    public static SplashCache getInstance() {
        return SplashCache.SingletonHolder.getInstance();
    }


    /**
     * The single instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static SplashCache instance;

        private static SplashCache getInstance() {
            if (instance == null) {
                instance = new SplashCache();
            }
            return instance;
        }
    }

    /**
     * Bound to the main looper, so each bitmap write runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared between the Glide callbacks and saveTask; saveTask writes whatever bitmap is here at
     * the moment it runs.
     */
    Bitmap pendingBitmap;

    /**
     * 保存图片bitmap到splash目录下的default_splash.jpg文件中
     *
     * @param bitmap 图片bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            LogUtils.info("ResUtils", "Ready to save picture");
            // The same default_splash.jpg is overwritten each time, so only the latest image is
            // kept.
            File path = new File(splashDir, "splash");
            LogUtils.info("ResUtils", "Save Path = " + path);
            if (!path.exists()) {
                path.mkdirs();
            }
            final String imgName = "default_splash.jpg";
            File internalFile = new File(path, imgName);
            out = new FileOutputStream(internalFile);
            // Compressed as JPEG at quality 80, so the stored copy is a re-encoded version of the
            // downloaded image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            LogUtils.info("ResUtils", "The picture is save to your phone!");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("ResUtils", Log.getStackTraceString(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveBitmap(pendingBitmap);
        }
    };

    /**
     * 预加载启动页图片
     *
     * @param url
     */
    public void preloadImage(String url) {
        Glide.with(ContextHolder2.getContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.info("ResUtils", "onResourceReady,  resource = " + resource);
                        // Storing the bitmap in the field and posting a task defers the write
                        // until the main thread picks it up.
                        pendingBitmap = resource;
                        handler.post(saveTask);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        LogUtils.info("ResUtils", "onLoadCleared,  placeholder = " + placeholder);
                        // Drops the reference to the bitmap so this class no longer holds it once
                        // Glide clears the load.
                        pendingBitmap = null;
                    }
                });
    }

    public MMKV getMmkv() {
        // Each call reopens the splash store by id in single-process mode, so the writer here and
        // the readers in SplashContractImpl share the same data.
        return MMKV.mmkvWithID("splash", MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * 保存一系列启动页时间信息
     *
     * @param startTime
     * @param endTime
     * @param currentTime
     * @param displayTime
     * @param sourceInfo
     */
    public void saveSplashInfo(long startTime, long endTime, long currentTime, int displayTime,
                               String sourceInfo, String pageActivityId, JumpInfo jumpInfo, String desc, String adLabel) {
        LogUtils.info("ResUtils", "Ready to save time, startTime = " + startTime + ", " +
                "endTime = " + endTime + ", currentTime = " + currentTime + ", " +
                "displayTime = " + displayTime + ", sourceInfo = " + sourceInfo +
                ", pageActivityId = " + pageActivityId + ", jumpInfo = " + jumpInfo +
                ", desc = " + desc);
        try {
            MMKV mmkv = getMmkv();
            mmkv.encode("splash_start_time", startTime);
            mmkv.encode("splash_end_time", endTime);
            mmkv.encode("splash_source_info", sourceInfo);
            mmkv.encode("splash_current_time", currentTime);
            mmkv.encode("splash_display_time", displayTime);
            mmkv.encode("splash_page_activity_id", pageActivityId);
            // JumpInfo is stored as a JSON string from GsonUtils and turned back into an object by
            // the reader.
            mmkv.encode("splash_jump_info", GsonUtils.convert2String(jumpInfo));
            mmkv.encode("splash_desc", desc);
            mmkv.encode("splash_ad_label", adLabel);
        } catch (Exception e) {
            LogUtils.info("ResUtils", Log.getStackTraceString(e));
        }
    }

}
