/*
 * A recommendation mode that stores a successful response instead of always playing it at once,
 * and plays it later through playCachedResponse. A failed response is passed to RecommendManager
 * as an error, and a null response is ignored. A stored response is played at most once, because
 * playback clears it.
 */
package com.tencent.wecarflow.recommend;

import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.RecommendResponseBean;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.ContextHolder;

public class CachedRecommendMode extends DefaultRecommendMode {

    /**
     * The last successful response that has not been played yet; null when nothing is waiting.
     */
    private RecommendResponseBean response;

    @Override
    protected void setType(String... arg) {
        type = arg[0];
        // The action is always blank here, whereas the parent takes it from the second argument.
        action = "";
    }

    @Override
    protected void dealResponse(RecommendResponseBean response, boolean keepCurrent, boolean playRecommendTTS,
                                boolean needToastErr, boolean autoPlay) {
        if (null != response) {
            if (response.isSuccess()) {

                this.response = response;

                // Playback starts immediately only when needToastErr is set; otherwise the
                // response waits for a later playCachedResponse call.
                if (needToastErr) {
                    playCachedResponse(playRecommendTTS, autoPlay);
                }
            } else {
                RecommendManager.getInstance().notifyError(response.getErrcode(), new ServerErrorMessage(
                        response.getErrcode(), response.getErrMsg(), response.getToastType(), response.getToast()));
            }
        }
    }

    /**
     * Returns true if a stored response was handed to RecommendManager in music mode, and false if
     * none was waiting.
     */
    protected boolean playCachedResponse(boolean playRecommendTTS, boolean autoPlay) {
        if (null != response) {
            RecommendManager.getInstance().setMode(0);
            RecommendManager.getInstance().recommendByTags("music", "");
            if(playRecommendTTS) {
                LocalTTSProxy.getInstance().playTTSBySpeech(0, ContextHolder.getContext().getString(R.string.m_enter_casual));
            }
            RecommendManager.getInstance().handleResponse(response, false, autoPlay);
            // Clearing the field makes a second call return false instead of replaying the same
            // response.
            response = null;
            return true;
        } else {
            return false;
        }
    }
}
