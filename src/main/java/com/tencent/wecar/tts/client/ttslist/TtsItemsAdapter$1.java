package com.tencent.wecar.tts.client.ttslist;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wecar.tts.client.net.HttpConnectionUtil;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;

/**
 * Downloads one voice package on the worker thread; TtsItemsAdapter$1$1 reports the progress
 * and the result back to the row.
 */
class TtsItemsAdapter$1 implements Runnable {
    /** Folder under the app's files where voice packages go, one folder per model. */
    static final String MODEL_DIR = "/tts_model/";

    final TtsItemsAdapter this$0;
    final TtsData val$ttsData;
    final DownLoadingView val$ivDo;
    final TextView val$tvStatus;
    final ImageView val$cb;

    TtsItemsAdapter$1(TtsItemsAdapter outer, TtsData ttsData, DownLoadingView ivDo, TextView tvStatus, ImageView cb) {
        this.this$0 = outer;
        this.val$ttsData = ttsData;
        this.val$ivDo = ivDo;
        this.val$tvStatus = tvStatus;
        this.val$cb = cb;
    }

    @Override
    public void run() {
        HttpConnectionUtil.downloadFile(val$ttsData.getModelPath(), MODEL_DIR + val$ttsData.getModelname(),
                new TtsItemsAdapter$1$1(this));
    }
}
