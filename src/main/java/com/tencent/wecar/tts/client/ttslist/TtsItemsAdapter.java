/*
 * Backs a RecyclerView list of custom TTS voice packages. Each row shows a name, avatar and size
 * or download state, and lets the user preview a demo clip, download the package, choose it as the
 * active speaker, or delete it. The click listeners in TtsViewHolder change the shared
 * mLocalDataSet and persist through mTtsRecordDao, then call notifyDataSetChanged so
 * onBindViewHolder redraws from the TtsData flags. Downloads run DownloadTask on a worker thread,
 * and DownloadProgressCallback posts progress, finish and failure back to the UI thread.
 * mIsNetPlaying and mIsTtsPlaying keep demo playback from overlapping with TTS speech reported by
 * mPlayingListener.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.remote.api.tts.listener.IPlayingListener;
import com.tencent.taes.report.EventHelper;
import com.tencent.wecar.tts.R;
import com.tencent.wecar.tts.client.TtsManagerInner;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.DownLoadModlelCallBack;
import com.tencent.wecar.tts.client.net.HttpConnectionUtil;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.ttslist.dao.TtsRecordDao;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.larklite.utils.MemFormat;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class TtsItemsAdapter extends RecyclerView.Adapter<TtsItemsAdapter.TtsViewHolder> {

    private static final String TAG = "TtsItemsAdapter";
    /**
     * List passed in by the caller and changed in place: deleted items move to the end and
     * finished downloads move to the front, so row positions shift after those actions.
     */
    ArrayList<TtsData> mLocalDataSet;

    final TtsRecordDao mTtsRecordDao;
    /**
     * Set on each download-start click from whether that row was at position 0, and read when any
     * download finishes, so it holds the value of the most recent start.
     */
    boolean mNeedSetModel = false;
    /**
     * Layout position of the last demo clip started; -1 until the first play.
     */
    private int mPlayingPos = -1;
    /**
     * The item currently used as the speaker. Row clicks, finished top-row downloads and
     * onBindViewHolder (whenever a bound item has inChose set) all update it.
     */
    TtsData mCurrentChoseTts = null;
    private Typeface mTf;
    final Context mContext;
    /**
     * True from a demo clip's onPlayStart until its onPlayStop or onPlayEnd.
     */
    private boolean mIsNetPlaying = false;
    /**
     * Mirrors the TTS engine's playing state as delivered to mPlayingListener; startPlay checks
     * it.
     */
    private boolean mIsTtsPlaying = false;

    public class TtsViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvDelete;
        public final ImageView cb;
        public final TextView tvCancel;
        public final LinearLayout llDelete;
        public final TextView tvName;
        public final TextView tvStatus;
        public final ImageView ivHead;
        public final ImageView ivPlay;
        public final DownLoadingView ivDo;

        public TtsViewHolder(View view) {
            super(view);
            tvDelete = view.findViewById(R.id.tv_delete);
            cb = view.findViewById(R.id.iv_choose);
            tvCancel = view.findViewById(R.id.tv_cancel);
            llDelete = view.findViewById(R.id.ll_delete);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            // mTf is loaded in the adapter constructor, so it is already set when any holder is
            // created.
            tvStatus.setTypeface(mTf);
            ivHead = view.findViewById(R.id.iv_head);
            ivPlay = view.findViewById(R.id.iv_play);
            // While a demo is playing, the tap stops it. A new clip starts only if a different row
            // was tapped, so tapping the playing row acts as stop. Example: row 2 playing, tap row
            // 2 stops it; tap row 4 stops row 2 and plays row 4.
            ivPlay.setOnClickListener((View v) -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (mIsNetPlaying) {
                    PlayerMgr.getInstance().stop();
                    if(mPlayingPos != getLayoutPosition()){
                        startPlay();
                    }
                }else{
                    startPlay();
                }
                EventCollector.getInstance().onViewClicked(v);
            });
            ivDo = view.findViewById(R.id.iv_do);

            view.setOnClickListener((View v) ->{
                EventCollector.getInstance().onViewClickedBefore(v);
                    // Unlike the download button, this handler reads the item at
                    // getLayoutPosition() without a range check.
                    TtsData ttsData = mLocalDataSet.get(getLayoutPosition());
                    String localPath = ttsData.getLocalPath();
                    // Switching happens only for a different item that has a local file. Tapping
                    // the current choice or an undownloaded item just collapses the delete panels
                    // below.
                    if (mCurrentChoseTts != ttsData && !TextUtils.isEmpty(localPath)) {
                        //点击了其他的而且已下载了，意味着要设置了
                        PlayerMgr.getInstance().stop();
                        // The speaker path is the folder that holds the model file, e.g.
                        // "/a/tts_model/x/f" gives "/a/tts_model/x"; a local path with no
                        // separator would make substring throw.
                        TtsManagerInner.getInstance().getITtsApi().setAppendTtsSpeakerPath(localPath.substring(0, localPath.lastIndexOf(File.separator)));
                        TtsManagerInner.getInstance().getITtsApi().setChooseTts(ttsData.getModelname(),ttsData.getNickname());

                        // Unmark and persist the previous choice first, so only one stored record
                        // keeps inChose set.
                        if (mCurrentChoseTts != null) {
                            mCurrentChoseTts.setInChose(false);
                            mTtsRecordDao.update(mCurrentChoseTts);
                        }
                        ttsData.setInChose(true);

                        TtsLog.d(TAG, "set TtsSpeakerPath=" + localPath.substring(0, localPath.lastIndexOf(File.separator)) + ",Modelname=" + ttsData.getModelname());
                        cb.setVisibility(View.VISIBLE);
                        tvStatus.setText("已选中");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.in_chose_text_color));
                        mCurrentChoseTts = ttsData;
                        mTtsRecordDao.update(ttsData);

                        // Reports the use of this voice package to EventHelper with the package
                        // name, local time and task id.
                        Map<String, String> eventParams = new ArrayMap<>(48);
                        Date cur = new Date();
                        eventParams.put("entrytype", mContext.getPackageName());
                        eventParams.put("time", cur.toLocaleString());
                        eventParams.put("taskid",ttsData.getTaskid());
                        EventHelper.getInstance().userAction("customtts_voicepacket_use", eventParams);
                    }

                    // Any row click closes every delete panel, and the full rebind also redraws
                    // status and tick marks from the data.
                    for (TtsData data : mLocalDataSet) {
                        data.mIsShowDelete = false;
                    }
                    notifyDataSetChanged();
                    EventCollector.getInstance().onViewClicked(v);

            });
            ivDo.setOnClickListener((View v) -> {
                EventCollector.getInstance().onViewClickedBefore(v);

                // getLayoutPosition() is -1 when the holder is not laid out; out-of-range clicks
                // are ignored but still reported to EventCollector.
                if (getLayoutPosition() < 0 || getLayoutPosition() > mLocalDataSet.size() - 1) {
                    EventCollector.getInstance().onViewClicked(v);
                    return;
                }
                TtsData ttsData = mLocalDataSet.get(getLayoutPosition());
                TtsLog.d(TAG, "model status=" + ttsData.getStatus());
                // Only items whose server status is "FINISHED" can be downloaded; any other status
                // just shows a toast.
                if (!"FINISHED".equals(ttsData.getStatus())) {
                    Toast.makeText(ContextHolder.getContext(), "无法下载", Toast.LENGTH_SHORT).show();
                } else {
                    // Which action runs depends on the DownLoadingView's mNotFinished state: while
                    // set, the click starts a download; otherwise it opens the delete panel.
                    if (ivDo.mNotFinished) {
                        ttsData.mIsShowDelete = false;
                        ivDo.setVisibility(View.VISIBLE);
                        llDelete.setVisibility(View.GONE);

                        TtsLog.d(TAG, "isDownLoading=" + ttsData.mIsDownLoading + ttsData.getNickname());
                        // mIsDownLoading is set in startDownLoad and cleared by the finish or
                        // failure update, which blocks a second concurrent download of the same
                        // item.
                        if (!ttsData.mIsDownLoading) {
                            //列表第一个
                            mNeedSetModel = getLayoutPosition() == 0;
                            startDownLoad(ttsData, ivDo, tvStatus, cb);
                        }
                    } else {
                        // The chosen package cannot be deleted; for others, all panels are closed
                        // and only this row's panel is shown after the rebind.
                        if (ttsData.getInChose()) {
                            Toast.makeText(ContextHolder.getContext(), "当前角色已选中", Toast.LENGTH_SHORT).show();
                        } else {
                            for (TtsData data : mLocalDataSet) {
                                data.mIsShowDelete = false;
                            }
                            ttsData.mIsShowDelete = true;
                            notifyDataSetChanged();
                        }
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            });
            tvDelete.setOnClickListener((View v) -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                TtsData ttsData = mLocalDataSet.get(getLayoutPosition());
                // Deleting removes the model file and the record, clears the local path, progress
                // and choice, and moves the item to the end of the list, e.g. [A,B,C] deleting B
                // gives [A,C,B].
                new File(ttsData.getLocalPath()).delete();
                mTtsRecordDao.delete(ttsData);
                ttsData.setLocalPath("");
                ttsData.setProgress(0);
                ttsData.setInChose(false);
                ttsData.mIsShowDelete = false;
                mTtsRecordDao.delete(ttsData);
                cb.setVisibility(View.GONE);

                mLocalDataSet.remove(getLayoutPosition());
                mLocalDataSet.add(ttsData);

                notifyDataSetChanged();
                EventCollector.getInstance().onViewClicked(v);

            });
            // Cancel hides this row's panel directly through resetView, without a full rebind.
            tvCancel.setOnClickListener((View v) -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                TtsData ttsData = mLocalDataSet.get(getLayoutPosition());
                ttsData.mIsShowDelete = false;
                resetView();
                EventCollector.getInstance().onViewClicked(v);
            });
        }

        /**
         * Refuses to start while TTS speech is playing. The callbacks keep mIsNetPlaying in step
         * with the PlayerMgr clip so the play button and mPlayingListener can stop it.
         */
        private void startPlay() {
            Log.d(TAG,"try startPlay net,mIsTtsPlaying =" + mIsTtsPlaying);
            if(mIsTtsPlaying){
                return;
            }
            mPlayingPos = getLayoutPosition();
            PlayerMgr.getInstance().play(mLocalDataSet.get(mPlayingPos).getDemoWavPath(), new PlayerMgr.SimplePlayCallBack(){
                @Override
                public void onPlayStart(String path) {
                    Log.d(TAG,"onStartPlay:"+path);
                    mIsNetPlaying = true;
                }

                @Override
                public void onPlayStop() {
                    TtsLog.d(TAG,"onPlayStop");
                    mIsNetPlaying = false;
                }

                @Override
                public void onPlayEnd(MediaPlayer mp) {
                    TtsLog.d(TAG, "onEndPlay");
                    mIsNetPlaying = false;
                }
            });
        }

        /**
         * Returns the row to its normal state, showing the download button in place of the delete
         * panel.
         */
        public void resetView() {
            llDelete.setVisibility(View.GONE);
            ivDo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the application context and registers mPlayingListener with the TTS API;
     * removePlayingListener undoes that registration.
     */
    public TtsItemsAdapter(ArrayList<TtsData> dataSet, Context context) {
        mLocalDataSet = dataSet;
        mContext = context.getApplicationContext();
        mTtsRecordDao = new TtsRecordDao();

        mTf = Typeface.createFromAsset(context.getAssets(), "font/din_medium.otf");
        TtsManagerInner.getInstance().getITtsApi().addPlayingListener(mPlayingListener);
    }

    @Override
    public TtsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tts_row_item, viewGroup, false);

        return new TtsViewHolder(view);
    }

    /**
     * voiceType 0 to 3 picks one of four avatars, and any other value falls back to the same
     * avatar as 0.
     */
    private int getImage(int voiceType) {
        switch (voiceType) {
            case 0:
                return R.drawable.girl_avatar;
            case 1:
                return R.drawable.avatar;
            case 2:
                return R.drawable.women_avatar;
            case 3:
                return R.drawable.men_avatar;
            default:
                return R.drawable.girl_avatar;
        }
    }

    @Override
    public void onBindViewHolder(TtsViewHolder viewHolder, final int position) {
        // Every visible field is set on each bind, because recycled holders carry the previous
        // item's state.
        viewHolder.tvName.setText(handleName(mLocalDataSet.get(position).getNickname()));
        if (!mLocalDataSet.get(position).mIsShowDelete) {
            viewHolder.llDelete.setVisibility(View.GONE);
            viewHolder.ivDo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llDelete.setVisibility(View.VISIBLE);
            viewHolder.ivDo.setVisibility(View.GONE);
        }

        // Progress of 100 or more shows the downloaded label; otherwise the model size is shown,
        // formatted by MemFormat.
        viewHolder.tvStatus.setText(mLocalDataSet.get(position).getProgress() >= 100 ? "已下载" : MemFormat.formatSize2StrMb(mLocalDataSet.get(position).getModelSize()));
        viewHolder.ivDo.setProgress(mLocalDataSet.get(position).getProgress());
        viewHolder.ivHead.setImageResource(getImage(mLocalDataSet.get(position).getVoiceType()));

        // Binding a chosen item also makes it mCurrentChoseTts, so the row click handler compares
        // against whatever the data marks as chosen.
        if (mLocalDataSet.get(position).getInChose()) {
            mCurrentChoseTts = mLocalDataSet.get(position);
        }
        viewHolder.cb.setVisibility(mLocalDataSet.get(position).getInChose() ? View.VISIBLE : View.GONE);
        // The chosen colour and label need both a complete download and inChose; every other row
        // gets the normal colour.
        if (mLocalDataSet.get(position).getProgress() >= 100 && mLocalDataSet.get(position).getInChose()) {
            viewHolder.tvStatus.setText("已选中");
            viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.in_chose_text_color));
        } else {
            viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.not_in_chose_text_color));
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(viewHolder, position, getItemId(position));
    }

    /**
     * Empty or null names become "". Names longer than 18 characters are cut to 16 plus "...",
     * e.g. 20 characters give 19; names of 17 or 18 stay whole.
     */
    private String handleName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() > 18) {
            return name.substring(0, 16) + "...";
        } else {
            return name;
        }
    }

    @Override
    public int getItemCount() {
        return mLocalDataSet.size();
    }

    /**
     * Reports connected only when an active network exists and says it is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * When offline, only a toast is shown and mIsDownLoading stays false, so the user can retry.
     * The flag is set before queuing so quick repeat clicks are ignored.
     */
    private void startDownLoad(TtsData ttsData, DownLoadingView ivDo, TextView tvStatus, ImageView cb) {
        if (!isNetworkConnected()) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        ttsData.mIsDownLoading = true;
        ThreadUtils.runOnWorkerThread(new DownloadTask(this, ttsData, ivDo, tvStatus, cb));
    }

    /**
     * Downloads one voice package on the worker thread; DownloadProgressCallback reports the progress
     * and the result back to the row.
     */
    static class DownloadTask implements Runnable {
        /** Folder under the app's files where voice packages go, one folder per model. */
        static final String MODEL_DIR = "/tts_model/";

        /**
         * Row views captured at click time; the callbacks update them directly in addition to the
         * TtsData fields.
         */
        final TtsItemsAdapter adapter;
        final TtsData ttsData;
        final DownLoadingView ivDo;
        final TextView tvStatus;
        final ImageView cb;

        DownloadTask(TtsItemsAdapter outer, TtsData ttsData, DownLoadingView ivDo, TextView tvStatus, ImageView cb) {
            this.adapter = outer;
            this.ttsData = ttsData;
            this.ivDo = ivDo;
            this.tvStatus = tvStatus;
            this.cb = cb;
        }

        @Override
        public void run() {
            // The destination is MODEL_DIR followed by the model name, e.g. model "abc" gives
            // "/tts_model/abc".
            HttpConnectionUtil.downloadFile(ttsData.getModelPath(), MODEL_DIR + ttsData.getModelname(),
                    new DownloadProgressCallback(this));
        }
    }

    /**
     * Progress of a voice package download, shown on the row on the main thread.
     */
    static class DownloadProgressCallback implements DownLoadModlelCallBack {
        final DownloadTask task;

        DownloadProgressCallback(DownloadTask outer) {
            this.task = outer;
        }

        @Override
        public void onStart(long downloaded, long total, float progress) {
            // Each callback hands its view changes to ThreadUtils.runOnUiThread, because
            // downloadFile calls it off the main thread.
            ThreadUtils.runOnUiThread(() -> task.tvStatus.setText("下载中"));
        }

        @Override
        public void onProgress(long downloaded, long total, float progress) {
            ThreadUtils.runOnUiThread(() -> {
                // The float progress is truncated to int, e.g. 42.7 becomes 42. It goes to both
                // the view and the data so a rebind shows the same value.
                task.ivDo.setProgress((int) progress);
                task.ttsData.setProgress((int) progress);
            });
        }

        @Override
        public void onFinish(File file) {
            // Finish and error work are wrapped in DownloadFinishedUpdate and
            // DownloadFailedUpdate, posted to the UI thread.
            ThreadUtils.runOnUiThread(new DownloadFinishedUpdate(this, file));
        }

        @Override
        public void onError(String msg) {
            ThreadUtils.runOnUiThread(new DownloadFailedUpdate(this));
        }
    }

    /**
     * Applies a completed download on the UI thread: updates the row, auto-selects if needed,
     * saves the record and moves the item to the top.
     */
    static class DownloadFinishedUpdate implements Runnable {
        final DownloadProgressCallback callback;
        final File file;

        DownloadFinishedUpdate(DownloadProgressCallback outer, File file) {
            this.callback = outer;
            this.file = file;
        }

        @Override
        public void run() {
            // The flag is cleared and the row shows complete before the null check, so with a null
            // file the item is not given a path, saved or moved, and only the log line follows.
            this.callback.task.ttsData.mIsDownLoading = false;
            this.callback.task.ivDo.setProgress(100);
            this.callback.task.tvStatus.setText("已下载");
            if (this.file != null) {
                String localPath = this.file.getAbsolutePath();
                this.callback.task.ttsData.setLocalPath(localPath);
                this.callback.task.ttsData.setProgress(100);
                TtsLog.d("TtsItemsAdapter", "mNeedSetModel=" + this.callback.task.adapter.mNeedSetModel);
                // mNeedSetModel comes from the last download-start click, so it decides
                // auto-selection for whichever download finishes.
                if (this.callback.task.adapter.mNeedSetModel) {
                    TtsManagerInner.getInstance().getITtsApi().setAppendTtsSpeakerPath(localPath.substring(0, localPath.lastIndexOf(File.separator)));
                    TtsManagerInner.getInstance().getITtsApi().setChooseTts(this.callback.task.ttsData.getModelname(), this.callback.task.ttsData.getNickname());
                    TtsLog.d("TtsItemsAdapter", "set TtsSpeakerPath=" + localPath.substring(0, localPath.lastIndexOf(File.separator)) + ",Modelname=" + this.callback.task.ttsData.getModelname());
                    this.callback.task.cb.setVisibility(View.VISIBLE);
                    this.callback.task.tvStatus.setText("已选中");
                    this.callback.task.tvStatus.setTextColor(this.callback.task.adapter.mContext.getResources().getColor(R.color.in_chose_text_color));
                    this.callback.task.ttsData.setInChose(true);
                    this.callback.task.adapter.mCurrentChoseTts = this.callback.task.ttsData;
                }
                // The record is saved, then the item is moved to index 0 by equality, e.g. [A,B,C]
                // with C finished gives [C,A,B].
                this.callback.task.adapter.mTtsRecordDao.insertOrUpdate(this.callback.task.ttsData);
                this.callback.task.adapter.mLocalDataSet.remove(this.callback.task.ttsData);
                this.callback.task.adapter.mLocalDataSet.add(0, this.callback.task.ttsData);
                this.callback.task.adapter.notifyDataSetChanged();
                TtsLog.d("TtsItemsAdapter", "\u4e0b\u8f7d\u5b8c\u6210=" + localPath);
                Map<String, String> eventParams = new ArrayMap<>(48);
                eventParams.put("userid", TtsLogin.getUserId());
                eventParams.put("voicetype", this.callback.task.ttsData.getVoiceType() + "");
                eventParams.put("nickname", this.callback.task.ttsData.getNickname());
                EventHelper.getInstance().userAction("customtts_voicepacket_download", eventParams);
                return;
            }
            TtsLog.d("TtsItemsAdapter", "file = null");
        }
    }

    /**
     * Runs on the UI thread after a download error.
     */
    static class DownloadFailedUpdate implements Runnable {
        final DownloadProgressCallback callback;

        DownloadFailedUpdate(DownloadProgressCallback outer) {
            this.callback = outer;
        }

        @Override
        public void run() {
            Toast.makeText(ContextHolder.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
            // Clearing mIsDownLoading and resetting the shown progress to 0 lets the user start
            // the download again; the item's local path and stored progress are left as they were.
            this.callback.task.ttsData.mIsDownLoading = false;
            this.callback.task.ivDo.setProgress(0);
            this.callback.task.tvStatus.setText("下载失败");
        }
    }

    /**
     * Detaches the listener added in the constructor from the TTS API.
     */
    public void removePlayingListener() {
        if (mPlayingListener != null) {
            TtsManagerInner.getInstance().getITtsApi().removePlayingListener(mPlayingListener);
        }
    }

    /**
     * When TTS speech starts during a demo clip, the clip is stopped; mIsTtsPlaying then makes
     * startPlay refuse until speech ends.
     */
    private IPlayingListener mPlayingListener = (boolean isPlaying) -> {
        if(isPlaying && mIsNetPlaying){
            PlayerMgr.getInstance().stop();
        }
        mIsTtsPlaying = isPlaying;
        Log.d(TAG,"tts onPlayingChanged,mIsTtsPlaying =" + mIsTtsPlaying);
    };

}
