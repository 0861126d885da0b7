package com.tencent.taes.deviceinfo.fetcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.privacy.PrivacyAttrManager;

import java.util.concurrent.ExecutorService;

/**
 * TUUID使用Qimei拼接获取
 */
@Keep
public class TUUIDAlsaraFetcher extends Fetcher {

    private static final String TAG = "DeviceInfo_TUUIDFetcher";

    /**
     * tuuid 前缀字符串
     */
    private static final String TUUID_PREFIX = "TUUID2-";

    public TUUIDAlsaraFetcher(Context ctx, ExecutorService threadPool, Looper workerLooper, DataFetchedListener listener) {
        super(ctx, threadPool, workerLooper, listener);
    }

    @Override
    protected boolean isDependPAL() {
        return true;
    }

    @Override
    protected Bundle fetchData(boolean isTimeout) {
        // getAlsara may return empty before it is available; null before timeout makes the base
        // class retry with backoff.
        PrivacyAttrManager palManager = PrivacyAttrManager.getInstance();
        String alsara = palManager.getAlsara();
        Log.e(TAG, "fetchData return tuuid =" + alsara);
        if (!TextUtils.isEmpty(alsara)) {
            Bundle tuuidBundle = getSuccessBundle();
            // The TUUID is the alsara with the "TUUID2-" prefix; an empty alsara never produces a
            // TUUID.
            tuuidBundle.putString("KEY_TUUID", TUUID_PREFIX + alsara);
            return tuuidBundle;
        } else {
            if (isTimeout) {
                return getTimeoutBundle("ALSARA is Null !");
            }
        }
        return null;
    }

}
