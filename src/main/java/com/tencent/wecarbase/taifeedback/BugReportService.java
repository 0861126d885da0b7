/*
 * Runs a bound feedback service that records a spoken bug description, copies it with the report
 * files, and hands the report directory to a scanner for upload. A client binds, gets a Messenger
 * backed by ServiceHandler, and sends MSG_START_RECORD carrying the report directory and its own
 * reply Messenger. The service then loops between TTS prompts and recording. Each MSG_TTS_END
 * either starts a recording, stops the current one, or closes the session when cancelled is set.
 * Recorder callbacks report progress to the client as integer codes and, on success, end in a file
 * copy whose finish posts MSG_REPORT_BUG to scan and send. All session state is touched on the
 * handler's thread, except where the recorder and the broadcast receiver call in directly.
 */
package com.tencent.wecarbase.taifeedback;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.wecarbase.IAccountCallback;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.client.SpeechManager;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.taifeedback.core.ReportUploader;
import com.tencent.wecarbase.taifeedback.core.TtsPlayer;
import com.tencent.wecarbase.taifeedback.report.CopyListener;
import com.tencent.wecarbase.taifeedback.report.FileCopier;
import com.tencent.wecarbase.taifeedback.report.ReportScanner;
import com.tencent.wecarbase.taifeedback.util.FileUtils;
import com.tencent.wecarbase.taifeedback.util.ToastHelper;
import com.tencent.wecarbase.taifeedback.record.RecordListener;
import com.tencent.wecarbase.taifeedback.record.Recorder;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.NetworkUtils;
import com.tencent.wecarbase.utils.ResourceUtils;
import com.tencent.wecarbase.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class BugReportService extends Service implements RecordListener {
    private final String fileExtension = "mp3";
    private Handler handler;
    private Recorder recorder;
    /**
     * True from doRecord until stopRecord, cancelRecord or a completion callback; handleTtsEnd
     * reads it to choose between stopping the recording and starting a new one.
     */
    private boolean recording;
    private String bugReportDir;
    private String imageFilePath;
    private String mp3FilePath;
    private ReportUploader reportUploader;
    public static final int MSG_CHECK_SEND = 0;
    public static final int MSG_WAIT_RECORD = 1;
    public static final int MSG_DO_RECORD = 2;
    public static final int MSG_REPORT_BUG = 3;
    public static final int MSG_START_RECORD = 4;
    public static final int MSG_STOP_RECORD = 5;
    public static final int MSG_CANCEL_RECORD = 6;
    public static final int MSG_NOTIFY_CLIENT_UPDATE = 9;
    public static final int MSG_DISMISS_FEEDBACK_UI = 10;
    public static final int MSG_EXIT_FOR_ASR = 11;
    public static final int MSG_NOTIFY_UI_QUIT = 12;
    public static final int MSG_TTS_END = 13;
    public static final int MSG_INTERUPT_RECORD = 14;
    public static final int MSG_STOP_TTS = 15;
    /**
     * The client's reply Messenger from MSG_START_RECORD; while null, sendToClient and onAmplitude
     * send nothing, so clearing it silences the client.
     */
    private Messenger replyMessenger = null;
    private Messenger serviceMessenger = null;
    public static final long TIME_OUT_VALUE = 30000;
    private ReportScanner reportScanner;
    /**
     * Set when the session must end; the next MSG_TTS_END then resets the recorder, clears this
     * flag and sends code 12 instead of recording again.
     */
    private boolean cancelled;
    /**
     * Gates scanAndSend: cleared at record start so MSG_CHECK_SEND cannot upload mid-session, and
     * set again by MSG_REPORT_BUG, errors, cancels and no-audio results.
     */
    private AtomicBoolean allowScan = new AtomicBoolean(true);
    private FileCopier fileCopier;
    /**
     * Number of silent recordings in the current session; reset to 0 by handlerStartRecord, with a
     * limit of one retry applied in onRecordNoAudio.
     */
    private int noAudioCount;
    private TtsPlayer ttsPlayer;
    /**
     * Once set, the TTS engine error toast is not shown again while this service instance lives;
     * only onCreate sets it to false.
     */
    private boolean ttsErrorShown;

    /**
     * The handler is created here, so it binds to the looper of the thread constructing the
     * service; the Messenger from onBind and all delayed messages run there.
     */
    public BugReportService() {
        handler = new ServiceHandler(this);
        noAudioCount = 0;
    }

    /**
     * Holds the service weakly so queued or delayed messages do not keep a destroyed service
     * alive; messages arriving after collection are dropped.
     */
    private static class ServiceHandler extends Handler {
        private WeakReference<BugReportService> serviceRef;

        ServiceHandler(BugReportService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BugReportService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CHECK_SEND: {
                    LogUtils.d("bugreport", "BugReport MSG_CHECK_SEND");
                    service.scanAndSend();
                    break;
                }
                case MSG_WAIT_RECORD: {
                    LogUtils.d("bugreport", "BugReport MSG_WAIT_RECORD");
                    service.waitForRecord();
                    break;
                }
                case MSG_DO_RECORD: {
                    LogUtils.d("bugreport", "BugReport MSG_DO_RECORD");
                    service.doRecord();
                    break;
                }
                case MSG_REPORT_BUG: {
                    LogUtils.d("bugreport", "BugReport MSG_REPORT_BUG");
                    // Forces scanning back on before sending, since handlerStartRecord turned it
                    // off for the session; this message comes from the copy listener once files
                    // are in place.
                    service.allowScan.set(true);
                    service.scanAndSend();
                    break;
                }
                case MSG_START_RECORD: {
                    LogUtils.d("bugreport", "BugReport MSG_START_RECORD");
                    service.handlerStartRecord(msg);
                    break;
                }
                case MSG_STOP_RECORD: {
                    LogUtils.d("bugreport", "MSG_STOP_RECORD");
                    service.stopRecord();
                    break;
                }
                case MSG_CANCEL_RECORD: {
                    LogUtils.d("bugreport", "BugReport MSG_CANCEL_RECORD");
                    service.handlerCancelRecord();
                    break;
                }
                case MSG_NOTIFY_CLIENT_UPDATE: {
                    LogUtils.d("bugreport", "BugReport MSG_NOTIFY_CLIENT_UPDATE");
                    service.sendToClient(4);
                    break;
                }
                case MSG_DISMISS_FEEDBACK_UI: {
                    LogUtils.d("bugreport", "BugReport MSG_DISMISS_FEEDBACK_UI");
                    // Resets upload and recorder before telling the client code 0, so a later
                    // session starts from a clean state.
                    service.resetUpload();
                    service.resetRecorder();
                    service.sendToClient(0);
                    break;
                }
                case MSG_EXIT_FOR_ASR: {
                    LogUtils.d("bugreport", "BugReport MSG_EXIT_FOR_ASR");
                    service.sendToClient(0);
                    break;
                }
                case MSG_NOTIFY_UI_QUIT: {
                    LogUtils.d("bugreport", "BugReport MSG_NOTIFY_UI_QUIT");
                    service.resetRecorder();
                    // Drops any pending dismiss so a UI that has already quit does not get a
                    // second reset and code 0.
                    removeMessages(MSG_DISMISS_FEEDBACK_UI);
                    break;
                }
                case MSG_INTERUPT_RECORD: {
                    LogUtils.d("bugreport", "MSG_INTERUPT_RECORD");
                    service.resetRecorder();
                    service.sendToClient(0);
                    break;
                }
                case MSG_STOP_TTS: {
                    LogUtils.d("bugreport", "BugReport MSG_STOP_TTS");
                    service.stopTts();
                    break;
                }
                case MSG_TTS_END: {
                    // arg1 carries the TTS result code; handleTtsEnd treats -2 as an engine error.
                    service.handleTtsEnd(msg.arg1);
                    break;
                }
            }
        }
    }

    /**
     * Starts a session: the opening prompt plays first, and recording begins only when that
     * prompt's MSG_TTS_END arrives with cancelled false and recording false.
     */
    public void handlerStartRecord(Message msg) {
        LogUtils.d("bugreport", "handlerStartRecord");
        // Disabled before anything else so a scan queued during the session cannot pick up a
        // half-written report directory.
        allowScan.set(false);
        this.replyMessenger = msg.replyTo;
        if (!isAllowRecord()) {
            return;
        }
        LogUtils.d("bugreport", "playTTS");
        playTts(getResources().getString(ResourceUtils.getIdentifier("feedback_wecar_suggest_feedback_tips", "string")));
        // msg.obj must be non-null or toString throws; the path is reused later for copying,
        // scanning and deletion.
        bugReportDir = msg.obj.toString();
        LogUtils.d("bugreport", " BugReport file dir : " + bugReportDir);
        imageFilePath = msg.getData().getString("ImageFile_Path");
        noAudioCount = 0;
        cancelled = false;
    }

    /**
     * Clears replyMessenger first so any callbacks fired by cancelRecord cannot reach the client,
     * then drops pending wait, record and report steps so none restart the session.
     */
    public void handlerCancelRecord() {
        replyMessenger = null;
        handler.removeMessages(MSG_WAIT_RECORD);
        handler.removeMessages(MSG_DO_RECORD);
        handler.removeMessages(MSG_REPORT_BUG);
        cancelled = true;
        LogUtils.d("bugreport", "MSG_CANCEL_RECORD");
        cancelRecord();
    }

    /**
     * Deletes the whole report directory, not just the audio file; it does nothing when the path
     * is empty or already gone.
     */
    private void deleteRecordFile() {
        LogUtils.d("bugreport", "BugReport deleteRecordFileIfExist = " + bugReportDir);
        if (TextUtils.isEmpty(bugReportDir) || !(new File(bugReportDir)).exists()) {
            return;
        }
        FileUtils.delete(new File(bugReportDir));
    }

    /**
     * Sends a bare what code with no payload; RemoteException is only printed, so a dead client
     * makes the send a silent no-op.
     */
    private void sendToClient(int code) {
        LogUtils.d("bugreport", "sendMsg2Client : " + code);
        if (replyMessenger != null) {
            try {
                replyMessenger.send(Message.obtain(null, code));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void resetUpload() {
        reportUploader.reset();
    }

    private String mAudioDir;

    /**
     * Shared tail of the error and cancel callbacks: stops the wait polling, resets the recorder
     * and sends code 0.
     */
    private void abortRecording() {
        try {
            handler.removeMessages(MSG_WAIT_RECORD);
            resetRecorder();
            sendToClient(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every 200 ms while another user holds audio recording, calling applyRecord each time;
     * once free, it schedules the real start 500 ms later.
     */
    private void waitForRecord() {
        boolean isAudioRecordUsed = isAudioRecordUsed();
        LogUtils.d("bugreport", "waitForRecord isAudioRecordUsed = " + isAudioRecordUsed);
        if (isAudioRecordUsed) {
            recorder.applyRecord();
            handler.removeMessages(MSG_WAIT_RECORD);
            handler.sendEmptyMessageDelayed(MSG_WAIT_RECORD, 200);
        } else {
            // Removing first keeps only one pending start, so repeated polls cannot queue two
            // recordings.
            handler.removeMessages(MSG_DO_RECORD);
            handler.sendEmptyMessageDelayed(MSG_DO_RECORD, 500);
        }
    }

    private void doRecord() {
        LogUtils.d("bugreport", "doRecord");
        recording = true;
        // Each recording gets a fresh name in the cache dir, e.g.
        // "<cacheDir>/<currentTimeMillis>.mp3", so sessions never overwrite each other.
        mp3FilePath = mAudioDir + File.separator + System.currentTimeMillis() + "." + fileExtension;
        LogUtils.d("bugreport", "mMp3FilePath = " + mp3FilePath);
        recorder.start(mp3FilePath);
    }

    private boolean isAudioRecordUsed() {
        return recorder.isAudioRecordUsed();
    }

    /**
     * Always returns true, so the early return in handlerStartRecord is never taken.
     */
    private boolean isAllowRecord() {
        LogUtils.d("bugreport", "isAllowRecord");
        return true;
    }

    /**
     * The recording guard makes repeated stop requests harmless; only the first one reaches
     * recorder.stop.
     */
    private void stopRecord() {
        LogUtils.d("bugreport", "stopRecord : " + recording);
        if (recording) {
            recording = false;
            recorder.stop();
        }
    }

    /**
     * Clears recording unconditionally, unlike stopRecord, then cancels and resets the recorder.
     */
    private void cancelRecord() {
        LogUtils.d("bugreport", "cancelRecord");
        recording = false;
        recorder.cancel();
        recorder.reset();
    }

    private Context appContext;

    /**
     * Registered in onCreate and removed in onDestroy; runs on the main thread for registered
     * receivers.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // When the network returns, the account id is refreshed and reports queued while
                // offline are sent.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    AccountManager.getInstance().getWeCarAccount(accountCallback);
                    sendPendingReports();
                    if (accActive) {
                        accActive = false;
                    }
                }
            } else if (WECAR_SYSTEM_ACC_ON.equals(action)) {
                LogUtils.d("bugreport", "ACC_ON");
                accActive = true;
            } else if (WECAR_SYSTEM_ACC_TRUE_OFF.equals(action)) {
                LogUtils.d("bugreport", "ACC_TRUE_OFF");
                accActive = false;
                reportScanner.stop();
                reportScanner.release();
            }
        }
    };
    /**
     * Stores only a non-empty WeCarId, so an empty result never overwrites a saved id; errors are
     * ignored.
     */
    private IAccountCallback.Callback accountCallback = new IAccountCallback.Callback() {
        @Override
        public void onSuccess(WeCarAccount weCarAccount) throws RemoteException {
            if (weCarAccount == null) {
                LogUtils.e("bugreport", "WeCarAccount == null");
                return;
            }
            if (!TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                LogUtils.e("bugreport", "WeCarId = " + weCarAccount.getWeCarId());
                getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
                        .edit().putString("wecarId", weCarAccount.getWeCarId()).apply();
            }
        }

        @Override
        public void onError(int errCode) throws RemoteException {

        }
    };

    public static final String WECAR_SYSTEM_ACC_ON = "com.tencent.wecar.system.acc.on";
    public static final String WECAR_SYSTEM_ACC_TRUE_OFF = "com.tencent.wecar.system.acc.true_off";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("bugreport", "BugReportService onCreate");
        // Speech must be initialised before TtsPlayer is built below and before any prompt plays.
        SpeechManager.getInstance().init(getApplicationContext());
        recorder = new Recorder(this);
        recorder.setRecordListener(this);
        // Audio files go to app-private cache; doRecord builds every recording path from this
        // directory.
        mAudioDir = getCacheDir().getAbsolutePath();
        LogUtils.d("bugreport", "mAudioDir = " + mAudioDir);
        appContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(WECAR_SYSTEM_ACC_ON);
        filter.addAction(WECAR_SYSTEM_ACC_TRUE_OFF);
        registerReceiver(connectivityReceiver, filter);
        reportScanner = ReportScanner.getInstance();
        fileCopier = new FileCopier(this);
        // Copy completion is the only path from a successful recording to upload: it posts
        // MSG_REPORT_BUG on the handler.
        fileCopier.setCopyListener(new CopyListener() {
            @Override
            public void onCopyFinished() {
                handler.sendEmptyMessage(MSG_REPORT_BUG);
            }
        });
        reportUploader = new ReportUploader(this, handler);
        ttsPlayer = new TtsPlayer(handler, appContext);
        ttsErrorShown = false;
        LogUtils.d("bugreport", "BugReportService onCreate end");
    }

    /**
     * Exceptions from release or unregister are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("bugreport", "onDestroy");
        try {
            BugReportManager.getInstance().release();
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new Messenger per bind, each wrapping the same handler, so every client talks to one
     * queue.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        serviceMessenger = new Messenger(handler);
        LogUtils.d("bugreport", "onBind");
        return serviceMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("bugreport", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Static, so it is shared across service instances; set by ACC_ON and cleared on power-off or
     * when the network returns.
     */
    private static boolean accActive = true;

    private void sendPendingReports() {
        reportScanner.sendPending();
    }

    /**
     * Synchronized because MSG_CHECK_SEND and MSG_REPORT_BUG both land here; pending checks are
     * dropped since this call scans now.
     */
    private synchronized void scanAndSend() {
        LogUtils.d("bugreport", "doScanAndSend2Server");
        if (!allowScan.get()) {
            LogUtils.d("bugreport", "Not AllowScanFolder");
            return;
        }
        handler.removeMessages(MSG_CHECK_SEND);
        reportScanner.scanAndSend(this, bugReportDir);
    }

    /**
     * The copy runs asynchronously; onCopyFinished continues the flow.
     */
    private void copyReportFiles(String amrPath) {
        LogUtils.d("bugreport", "BugReport copyReportFiles   mWeCarBugFileSaveDir = " + bugReportDir
                + " amrPath = " + amrPath);
        fileCopier.copy(bugReportDir, amrPath);
    }

    private void playTts(String text) {
        LogUtils.d("bugreport", "BugReport playTTS " + text);
        ttsPlayer.play(text);
    }

    /**
     * Central step of the prompt and record loop: every prompt end either closes a cancelled
     * session with code 12, stops a running recording, or starts a new one.
     */
    private void handleTtsEnd(int errorCode) {
        LogUtils.d("bugreport", "BugReport onTTSEnd  isIgnore: " +
                cancelled + " isRecording: " + recording + " errorCode: " + errorCode);
        // -2 marks a TTS engine error; the toast appears once, and the flow below still runs.
        if (errorCode == -2 && !ttsErrorShown) {
            ToastUtils.showToast(getApplicationContext(),
                    "语音提示不能播放：请检查语音引擎是否初始化完成！");
            ttsErrorShown = true;
        }
        if (cancelled) {
            resetRecorder();
            cancelled = false;
            sendToClient(12);
            return;
        }
        if (recording) {
            stopRecord();
        } else {
            applyRecord();
        }
    }

    /**
     * Requests the recorder, then starts the wait polling at once; failures are only printed and
     * leave no wait scheduled.
     */
    private void applyRecord() {
        try {
            LogUtils.d("bugreport", "BugReport applyRecord status : " + recorder.applyRecord());
            handler.removeMessages(MSG_WAIT_RECORD);
            handler.sendEmptyMessage(MSG_WAIT_RECORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetRecorder() {
        recorder.reset();
    }

    /**
     * Drops any pending upload so a new recording is not cut off by a scan, then tells the client
     * code 1.
     */
    @Override
    public void onRecordStarted() {
        LogUtils.d("bugreport", "onRecordStarted");
        handler.removeMessages(MSG_REPORT_BUG);
        sendToClient(1);
    }

    @Override
    public void onRecordCompleted(String amrPath, long duration) {
        LogUtils.d("bugreport", "BugReport onRecordCompleted : amrPath = " + amrPath + ", duration : " + duration);
        try {
            recording = false;
            resetRecorder();
            // An empty path or an invalid recording ends here without copying, so nothing is
            // uploaded for this attempt.
            if (TextUtils.isEmpty(amrPath) || recorder.isInvalid()) {
                LogUtils.e("bugreport", "BugReport amrPath is empty or record invalid");
                return;
            }
            copyReportFiles(amrPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice-activity events are passed to the client as MSG_STOP_RECORD and MSG_CANCEL_RECORD
     * codes.
     */
    @Override
    public void onVadBegin() {
        sendToClient(MSG_STOP_RECORD);
    }

    @Override
    public void onVadEnd() {
        sendToClient(MSG_CANCEL_RECORD);
    }

    /**
     * Error and cancel both delete the report directory and re-enable scanning before aborting;
     * the error path also shows a toast.
     */
    @Override
    public void onRecordError(String amrPath) {
        LogUtils.e("bugreport", "BugReport onRecordError : amrPath = " + amrPath);
        ToastHelper.show(this, "录音出错了", 0);
        resetRecorder();
        deleteRecordFile();
        allowScan.set(true);
        abortRecording();
    }

    @Override
    public void onRecordCancel(String amrPath) {
        LogUtils.d("bugreport", "BugReport onRecordCancel : amrPath = " + amrPath);
        resetRecorder();
        deleteRecordFile();
        allowScan.set(true);
        abortRecording();
    }

    /**
     * Sends code 3 with the amplitude boxed in obj, for each amplitude callback while a client is
     * attached.
     */
    @Override
    public void onAmplitude(int amp) {
        if (replyMessenger != null) {
            try {
                replyMessenger.send(Message.obtain(null, 3, Integer.valueOf(amp)));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Silence handling: with no client, the recorder is just reset; otherwise the first silent
     * attempt retries, and the second ends the session.
     */
    @Override
    public void onRecordNoAudio(String mp3FilePath) {
        LogUtils.d("bugreport", "BugReport onRecordNoAudio : amrPath = " + mp3FilePath);
        recording = false;
        if (replyMessenger == null) {
            resetRecorder();
            return;
        }
        noAudioCount++;
        // First silent attempt: code 9 plus a prompt; that prompt's end sees recording false and
        // cancelled false, so applyRecord starts another recording.
        if (noAudioCount <= 1) {
            sendToClient(9);
            playTts(getString(ResourceUtils.getIdentifier("feedback_no_voice", "string")));
        } else {
            // Second attempt: files deleted and cancelled set, so the exit prompt's end closes the
            // session with code 12.
            resetRecorder();
            deleteRecordFile();
            playTts(getString(ResourceUtils.getIdentifier("feedback_no_voice_exit", "string")));
            cancelled = true;
            LogUtils.d("bugreport", "BugReport onRecordNoAudio");
            sendToClient(10);
        }
        allowScan.set(true);
    }

    @Override
    public void onDismissRecordUI() {
        onSwitchReportUI();
    }

    /**
     * Posted to the handler so the state changes below run on the same thread as the message flow.
     */
    public void onSwitchReportUI() {
        LogUtils.d("bugreport", "BugReport onSwitchReportUI");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set first so the prompt played below closes the session at its end instead of
                // recording again.
                cancelled = true;
                handler.sendEmptyMessage(MSG_NOTIFY_CLIENT_UPDATE);
                // An invalid recording sends code 8; a valid one sends code 11 and picks the
                // failure or success prompt by current network state.
                if (recorder.isInvalid()) {
                    sendToClient(8);
                    playTts(getString(
                            ResourceUtils.getIdentifier("feedback_wecar_bugreport_invalid_record", "string")));
                } else {
                    if (replyMessenger == null) {
                        return;
                    }
                    // bind微信端
                    LogUtils.d("bugreport", "has bind wx");
                    sendToClient(11);
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        playTts(getString(
                                ResourceUtils.getIdentifier("feedback_wecar_bugreport_failed_str", "string")));
                    } else {
                        playTts(getString(
                                ResourceUtils.getIdentifier("feedback_wecar_bugreport_success_str", "string")));
                    }
                }
            }
        });
    }

    /**
     * Guarded because MSG_STOP_TTS may arrive before onCreate has built the player.
     */
    private void stopTts() {
        if (ttsPlayer != null) {
            ttsPlayer.stop();
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
