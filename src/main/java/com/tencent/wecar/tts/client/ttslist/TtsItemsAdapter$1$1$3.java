package com.tencent.wecar.tts.client.ttslist;

import android.widget.Toast;

import com.tencent.wecar.tts.larklite.utils.ContextHolder;

/**
 * Runs when a download fails. It resets the progress and flag so the user can retry.
 */
class TtsItemsAdapter$1$1$3 implements Runnable {
    final TtsItemsAdapter$1$1 this$2;

    TtsItemsAdapter$1$1$3(TtsItemsAdapter$1$1 outer) {
        this.this$2 = outer;
    }

    @Override
    public void run() {
        Toast.makeText(ContextHolder.getContext(), "下载失败", 0).show();
        this.this$2.this$1.val$ttsData.mIsDownLoading = false;
        this.this$2.this$1.val$ivDo.setProgress(0);
        this.this$2.this$1.val$tvStatus.setText("下载失败");
    }
}
