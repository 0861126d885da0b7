package com.tencent.wecarspeech.fusionsdk.sdk.text;

public interface ITaiTextSemanticCallback {
    /**
     * 精简的语义JSON串回调.
     *
     * @param errCode 错误码
     * @param semantic  精简的语义JSON
     */
    void onSemanticResult(int errCode, String semantic);

    /**
     * 上下层 语义合并处理完毕回调.
     *
     * @param sessionId
     * @param result {@link SemanticProcessedResult}
     */
    public void onSemanticProcessedResult(long sessionId, SemanticProcessedResult result);
}
