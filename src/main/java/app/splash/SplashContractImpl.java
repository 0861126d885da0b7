/*
 * Supplies the splash screen with its content by reading back what SplashCache stored: the saved
 * image file, schedule times, texts, jump target and ad label, gathered into one SplashResBean by
 * getSplashRes. updateSplashRes asks the server for fresh open-page data; on a response with data
 * it hands the cover URL and fields to SplashCache, so new content shows up only in later
 * getSplashRes calls. Each reader returns a neutral value, such as an empty string, 0 or null,
 * when the store throws, so a missing cache gives a mostly empty bean rather than an error.
 */
package app.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wecar.splash.interfaces.ISplashContract;
import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.bean.SplashResBean;
import com.tencent.wecarflow.biz.R;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.OpenPageInfoResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import app.core.base.feature.request.OpenPageRequestBuilder;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashContractImpl implements ISplashContract {

    /**
     * 解析出年份
     *
     * @return
     */
    private String parseYear(String year) {
        // 2021 is both the fallback for text that is not a number and the lowest year returned:
        // 2019 becomes 2021, 2024 stays 2024, abc becomes 2021.
        int yearInt = 2021;
        try {
            yearInt = Integer.parseInt(year);
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
        }
        yearInt = (yearInt < 2021) ? 2021 : yearInt;
        return yearInt + "";
    }

    /**
     * 系统年份
     *
     * @return
     */
    private String getCurrentYear() {
        LogUtils.info("SplashContractImpI", "Ready to get time");
        Calendar ca = null;
        String currentYear = "";
        try {
            long currentTime = SplashCache.getInstance().getMmkv()
                    .decodeLong("splash_current_time", 0L);
            // 0 is the default that means no server time was saved, and in that case the device
            // clock supplies the year.
            if (currentTime == 0) {
                LogUtils.info("SplashContractImpI", "current time no storage, read in system");
                //时间戳
                long time = System.currentTimeMillis();
                ca = Calendar.getInstance();
                //时间戳转date
                ca.setTimeInMillis(time);
                currentYear = ca.get(Calendar.YEAR) + "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                // The saved server time is in seconds and Date expects milliseconds, hence the
                // factor of 1000.
                currentYear = (sdf.format(new Date(currentTime * 1000)));
            }
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            LogUtils.info("SplashContractImpI", "current time read error, read in system");
            //时间戳
            long time = System.currentTimeMillis();
            ca = Calendar.getInstance();
            //时间戳转date
            ca.setTimeInMillis(time);
            currentYear = ca.get(Calendar.YEAR) + "";
        }

        return currentYear;
    }

    /**
     * 描述
     *
     * @return
     */
    private String getDesc() {
        try {
            return SplashCache.getInstance().getMmkv().decodeString("splash_desc", "");
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 倒计时
     *
     * @return
     */
    private int getDisplayTime() {
        try {
            // 0 is returned both when no countdown was saved and when the store throws.
            return SplashCache.getInstance().getMmkv().decodeInt("splash_display_time", 0);
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * 结束时间
     *
     * @return
     */
    private long getEndTime() {
        try {
            return SplashCache.getInstance().getMmkv().decodeLong("splash_end_time", 0L);
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * 广告标签
     *
     * @return
     */
    private String getAdLabel() {
        try {
            return SplashCache.getInstance().getMmkv().decodeString("splash_ad_label", "");
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 获取版权信息
     *
     * @return
     */
    private String getRightInfo() {
        final String decade = getCurrentYear();
        final String year = parseYear(decade);
        final Context context = ContextHolder2.getContext();
        final String rightInfo = context.getResources().getString(R.string.right_info, year);
        LogUtils.info("SplashContractImpI", "getRightInfo, year = " + decade + ", " +
                "rightYear = " + year + ", right = " + rightInfo);
        return rightInfo;
    }

    /**
     * 获取来源信息
     *
     * @return
     */
    private String getSourceInfo() {
        LogUtils.info("SplashContractImpI", "Ready to get source info");
        try {
            return SplashCache.getInstance().getMmkv().decodeString("splash_source_info", "");
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 开始时间
     *
     * @return
     */
    private long getStartTime() {
        try {
            return SplashCache.getInstance().getMmkv().decodeLong("splash_start_time", 0L);
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * 对服务端返回的startTime和endTime进行判断, 看用户能否进行操作
     *
     * @return
     */
    private boolean isTimeAllowed() {
        final long startTime = getStartTime();
        final long endTime = getEndTime();
        // Converted to seconds to match the stored start and end times; both bounds are inclusive,
        // so with start 100 and end 200 a time of 200 passes and 201 does not. With nothing
        // stored, both are 0 and the check fails.
        final long sysTime = System.currentTimeMillis() / 1000;
        LogUtils.info("SplashContractImpI", "isTimeAllowed, startTime = " + startTime + ", " +
                "endTime = " + endTime + ", sysTime = " + sysTime);
        return sysTime >= startTime && sysTime <= endTime;
    }

    /**
     * 读取启动图片
     *
     * @return
     */
    private Bitmap getSplashImage() {
        LogUtils.info("SplashContractImpI", "Ready to read picture");
        try {
            // Same path that SplashCache.saveBitmap writes to.
            final String imgPath = SplashCache.splashDir + "splash" + "/" + "default_splash.jpg";
            LogUtils.info("SplashContractImpI", "read path = " + imgPath);
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                LogUtils.info("SplashContractImpI", "read img file not exists");
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only, returning no bitmap but filling outWidth and
            // outHeight for the size check.
            options.inJustDecodeBounds = true;
            //读image流
            Bitmap bitmap = decodeImage(imgPath, options);
            // An image 3840 pixels or more on either side is downsampled by the factor from
            // FileUtils2.calculateInSampleSize before the real decode; smaller ones decode at full
            // size.
            if (options.outWidth >= 3840 || options.outHeight >= 3840) {
                options.inSampleSize = FileUtils2.calculateInSampleSize(options, 3840);
                Log.d("SplashContractImpI", "sampleSize is :" + options.inSampleSize);
                options.inJustDecodeBounds = false;
                bitmap = decodeImage(imgPath, options);
            } else {
                options.inJustDecodeBounds = false;
                bitmap = decodeImage(imgPath, options);
            }
            return bitmap;
        } catch (OutOfMemoryError | Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
        }
        return null;
    }

    /** Decodes the image through a stream that is closed again. */
    private static Bitmap decodeImage(String imgPath, BitmapFactory.Options options) throws IOException {
        // A new stream for each pass lets the bounds pass and the full decode each start at the
        // beginning of the file.
        try (FileInputStream in = new FileInputStream(imgPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * 获取跳转信息
     *
     * @return
     */
    public JumpInfo getJumpInfo() {
        try {
            // The stored string, empty when nothing was saved, goes to the converter as is; its
            // result, or null on an exception, becomes the jump info.
            return GsonUtils.convert2Object(
                    SplashCache.getInstance().getMmkv().decodeString("splash_jump_info", ""),
                    JumpInfo.class
            );
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public SplashResBean getSplashRes() {
        // Start and end times are read twice, once in isTimeAllowed and again for the bean, each
        // time from the store.
        final SplashResBean splashResBean = new SplashResBean();
        // The image decode runs synchronously here, so this call does file I/O on the caller's
        // thread.
        splashResBean.setImgRes(getSplashImage());
        splashResBean.setOperationTimeAllowed(isTimeAllowed());
        splashResBean.setRightInfo(getRightInfo());
        splashResBean.setSourceInfo(getSourceInfo());
        splashResBean.setDisplayTime(getDisplayTime());
        splashResBean.setPageActivityId(getPageActivityId());
        splashResBean.setJumpInfo(getJumpInfo());
        splashResBean.setStartTime(getStartTime());
        splashResBean.setEndTime(getEndTime());
        splashResBean.setDesc(getDesc());
        splashResBean.setTag(getAdLabel());
        LogUtils.info("SplashContractImpI", "getSplashRes = " + splashResBean);
        return splashResBean;
    }

    /**
     * 获取活动id
     *
     * @return
     */
    public String getPageActivityId() {
        try {
            return SplashCache.getInstance().getMmkv().decodeString("splash_page_activity_id", "");
        } catch (Exception e) {
            LogUtils.info("SplashContractImpI", Log.getStackTraceString(e));
            return "";
        }
    }

    @Override
    public Disposable updateSplashRes(String userId, int source) {
        LogUtils.info("SplashContractImpI", "updateSplashRes: userId=" + userId + ",displayType=" + source);
        SplashCallback callback = new SplashCallback() {
            @Override
            public void onSuccess(OpenPageInfoResponseBean bean) {
                LogUtils.info("SplashContractImpI", "updateSplashRes, onLoadSuccess, bean = " + bean);
                // Data is cached only when hasData is true; otherwise the previously stored splash
                // stays in place.
                if (bean.hasData()) {
                    //预加载
                    SplashCache.getInstance().preloadImage(bean.getCoverUrl());
                    SplashCache.getInstance().saveSplashInfo(bean.getStartTime(),
                            bean.getEndTime(), bean.getCurrentTime(),
                            bean.getDisplayTime(), bean.getSource_info(),
                            bean.getPageActivityId(), bean.getJumpInfo(), bean.getDesc(),
                            bean.getAdLabel()
                    );
                }
            }

            @Override
            public void onFailure(int errorCode, ServerErrorMessage errorMsg) {
                LogUtils.info("SplashContractImpI", "updateSplashRes, onRequestError, " +
                        "errorCode = " + errorCode + "  msg = " + errorMsg);
            }
        };
        // The returned Disposable comes from RequestUtils and lets the caller dispose of the
        // request.
        return RequestUtils.sendRequest(OpenPageRequestBuilder.getInstance().buildRequest(userId, source), new RequestCallback<OpenPageInfoResponseBean>() {
            @Override
            public void onResult(@NonNull OpenPageInfoResponseBean openPageInfoResponseBean) {
                callback.onSuccess(openPageInfoResponseBean);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
                LogUtils.info("SplashContractImpI", "updateSplashRes: onError: " + serverErrorMessage.getMsg());
                // Errors are only logged through onFailure, and the cached data is left untouched.
                callback.onFailure(serverErrorMessage.getCode(), serverErrorMessage);
            }
        });
    }

    @Override
    public String getVersion() {
        // No version is reported; callers of the contract receive null.
        return null;
    }
}
