package com.tencent.wecar.tts.client.ttslist;

import android.util.ArrayMap;
import android.widget.TextView;

import com.tencent.taes.report.EventHelper;
import com.tencent.wecar.tts.R;
import com.tencent.wecar.tts.client.TtsManagerInner;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.log.TtsLog;

import java.io.File;
import java.util.Map;

/**
 * Runs after a successful download. It records the local path, selects the package if the download
 * started from the first row, persists it, and moves it to the top of the list.
 */
class TtsItemsAdapter$1$1$2 implements Runnable {
    final TtsItemsAdapter$1$1 this$2;
    final File val$file;

    TtsItemsAdapter$1$1$2(TtsItemsAdapter$1$1 outer, File file) {
        this.this$2 = outer;
        this.val$file = file;
    }

    @Override
    public void run() {
        // Clear the flag first, so the row can be tapped again even if the file is null.
        this.this$2.this$1.val$ttsData.mIsDownLoading = false;
        this.this$2.this$1.val$ivDo.setProgress(100);
        this.this$2.this$1.val$tvStatus.setText("已下载");
        if (this.val$file != null) {
            String localPath = this.val$file.getAbsolutePath();
            this.this$2.this$1.val$ttsData.setLocalPath(localPath);
            this.this$2.this$1.val$ttsData.setProgress(100);
            TtsLog.d("TtsItemsAdapter", "mNeedSetModel=" + this.this$2.this$1.this$0.mNeedSetModel);
            if (this.this$2.this$1.this$0.mNeedSetModel) {
                // Same rule as a manual select: the engine gets the directory that contains the
                // model file.
                TtsManagerInner.getInstance().getITtsApi().setAppendTtsSpeakerPath(localPath.substring(0, localPath.lastIndexOf(File.separator)));
                TtsManagerInner.getInstance().getITtsApi().setChooseTts(this.this$2.this$1.val$ttsData.getModelname(), this.this$2.this$1.val$ttsData.getNickname());
                TtsLog.d("TtsItemsAdapter", "set TtsSpeakerPath=" + localPath.substring(0, localPath.lastIndexOf(File.separator)) + ",Modelname=" + this.this$2.this$1.val$ttsData.getModelname());
                this.this$2.this$1.val$cb.setVisibility(0);
                this.this$2.this$1.val$tvStatus.setText("已选中");
                TextView textView = this.this$2.this$1.val$tvStatus;
                TtsItemsAdapter$1 downloadTask = this.this$2.this$1;
                textView.setTextColor(downloadTask.this$0.mContext.getResources().getColor(R.color.in_chose_text_color));
                this.this$2.this$1.val$ttsData.setInChose(true);
                this.this$2.this$1.this$0.mCurrentChoseTts = this.this$2.this$1.val$ttsData;
            }
            // The stored record is written before the list is reordered, so the persisted state
            // matches what is displayed.
            this.this$2.this$1.this$0.mTtsRecordDao.insertOrUpdate(this.this$2.this$1.val$ttsData);
            // Removing and then inserting at index 0 puts the finished package first.
            this.this$2.this$1.this$0.mLocalDataSet.remove(this.this$2.this$1.val$ttsData);
            this.this$2.this$1.this$0.mLocalDataSet.add(0, this.this$2.this$1.val$ttsData);
            this.this$2.this$1.this$0.notifyDataSetChanged();
            TtsLog.d("TtsItemsAdapter", "\u4e0b\u8f7d\u5b8c\u6210=" + localPath);
            Map<String, String> eventParams = new ArrayMap<>(48);
            eventParams.put("userid", TtsLogin.getUserId());
            eventParams.put("voicetype", this.this$2.this$1.val$ttsData.getVoiceType() + "");
            eventParams.put("nickname", this.this$2.this$1.val$ttsData.getNickname());
            EventHelper.getInstance().userAction("customtts_voicepacket_download", eventParams);
            return;
        }
        TtsLog.d("TtsItemsAdapter", "file = null");
    }
}
