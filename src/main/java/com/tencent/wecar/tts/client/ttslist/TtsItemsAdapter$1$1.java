package com.tencent.wecar.tts.client.ttslist;

import com.tencent.wecar.tts.client.net.DownLoadModlelCallBack;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;

import java.io.File;

/**
 * Progress of a voice package download, shown on the row on the main thread.
 */
class TtsItemsAdapter$1$1 implements DownLoadModlelCallBack {
    final TtsItemsAdapter$1 this$1;

    TtsItemsAdapter$1$1(TtsItemsAdapter$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onStart(long downloaded, long total, float progress) {
        ThreadUtils.runOnUiThread(() -> this$1.val$tvStatus.setText("下载中"));
    }

    @Override
    public void onProgress(long downloaded, long total, float progress) {
        ThreadUtils.runOnUiThread(() -> {
            this$1.val$ivDo.setProgress((int) progress);
            this$1.val$ttsData.setProgress((int) progress);
        });
    }

    @Override
    public void onFinish(File file) {
        ThreadUtils.runOnUiThread(new TtsItemsAdapter$1$1$2(this, file));
    }

    @Override
    public void onError(String msg) {
        ThreadUtils.runOnUiThread(new TtsItemsAdapter$1$1$3(this));
    }
}
