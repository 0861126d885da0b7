/*
 * Base class for recommendation modes. Subclasses must implement doRecommend and may override
 * setType and setCacheEnabled, which do nothing here.
 */
package com.tencent.wecarflow.recommend;

import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;

public abstract class RecommendMode {

    protected CompositeDisposable disposables = new CompositeDisposable();

    protected RecommendMode() {
    }

    protected abstract void doRecommend(boolean keepCurrent, boolean playRecommendTTS, boolean needToastErr, boolean autoPlay);

    protected void setType(String... arg) {}

    /**
     * Disposes every subscription added to the shared set; the set stays usable for later
     * additions.
     */
    protected void cancelTask() {
        LogUtils.info("Mode", "cancelTask");
        disposables.clear();
    }

    protected void setCacheEnabled(boolean enable) {}
}
