/*
 * A recommendation mode whose doRecommend does nothing, so selecting it turns every request into a
 * no-op.
 */
package com.tencent.wecarflow.recommend;

@Deprecated
public class NoopRecommendMode extends RecommendMode {
    @Override
    protected void doRecommend(boolean keepCurrent, boolean playRecommendTTS, boolean needToastErr, boolean autoPlay) {

    }

}
