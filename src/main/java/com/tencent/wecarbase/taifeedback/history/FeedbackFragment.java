/*
 * Binds to BugReportService in onCreate and talks to it with Messenger messages. A tap on the
 * record button either starts a recording into a fresh folder or asks the service to stop. Each
 * message carries replyMessenger, so the service's result codes come back to onServiceMessage on
 * the main thread. There they update the button, the status text and the recording flag, or leave
 * the page. release cancels an open recording and tells the service the page is quitting.
 */
package com.tencent.wecarbase.taifeedback.history;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.wecarbase.taifeedback.BugReportService;
import com.tencent.wecarbase.taifeedback.report.ReportScanner;
import com.tencent.wecarbase.taifeedback.util.FileUtils;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The feedback page: records the driver's spoken feedback through {@link BugReportService}
 * into a new report folder, which the service then sends.
 */
public class FeedbackFragment extends BaseFeedbackFragment {

    private static final String TAG = "bugreport";

    /** Set when the page was left back to the history; the activity clears it when it closes. */
    public static boolean backToHistory = false;

    /**
     * Set only by newInstance, as plain fields. from is used only for logging, and the two paths
     * feed startRecord.
     */
    private String from;
    private String screenShotFilePath;
    private ArrayList<String> filePathList;
    /**
     * Null until the bind connects and after a disconnect. send drops messages while it is null,
     * so a tap before the connection does nothing.
     */
    private Messenger service;
    /**
     * True from the service's code 1 until a code that ends the recording, or until release
     * cancels it.
     */
    private boolean recording;
    private TextView status;
    private Button record;

    /** Codes the service sends back (BugReportService.sendToClient). */
    private final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onServiceMessage(msg.what);
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static FeedbackFragment newInstance(String from, ArrayList<String> filePathList, String screenShotFilePath) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.from = from;
        fragment.screenShotFilePath = screenShotFilePath;
        fragment.filePathList = filePathList;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The bind lasts for the whole fragment life, and the matching unbind is in onDestroy.
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(new Intent(context, BugReportService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getIdentifier("feedback_fragment", "layout"), container, false);
        status = root.findViewById(ResourceUtils.getIdentifier("feedback_status", "id"));
        record = root.findViewById(ResourceUtils.getIdentifier("feedback_record", "id"));
        record.setOnClickListener(v -> {
            if (recording) {
                send(BugReportService.MSG_STOP_RECORD, null);
            } else {
                startRecord();
            }
        });
        root.findViewById(ResourceUtils.getIdentifier("feedback_back", "id")).setOnClickListener(v -> goBack());
        return root;
    }

    private void startRecord() {
        // Each report gets a folder named by the current time in ms under the reports root, which
        // is where ReportScanner later lists it.
        File dir = new File(ReportScanner.reportsRoot(getContext()), String.valueOf(System.currentTimeMillis()));
        // mkdirs returns false when the folder already exists or cannot be made. In either case
        // nothing is sent and the status text stays as it was.
        if (!dir.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
            return;
        }
        LogUtils.d(TAG, "feedback from " + from + " into " + dir);
        // The extra files are copied in before the service is told, so they are part of the report
        // from the start.
        if (filePathList != null) {
            for (String path : filePathList) {
                FileUtils.copyInto(new File(path), dir);
            }
        }
        Bundle data = new Bundle();
        data.putString("ImageFile_Path", screenShotFilePath);
        // The folder path goes as obj, and the screenshot path goes in the data Bundle.
        send(BugReportService.MSG_START_RECORD, dir.getAbsolutePath(), data);
        status.setText(ResourceUtils.getIdentifier("feedback_status_prepare", "string"));
    }

    private void send(int what, Object obj) {
        send(what, obj, null);
    }

    private void send(int what, Object obj, Bundle data) {
        if (service == null) {
            return;
        }
        Message msg = Message.obtain(null, what, obj);
        msg.replyTo = replyMessenger;
        if (data != null) {
            msg.setData(data);
        }
        try {
            service.send(msg);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "send " + what + " failed: " + e);
        }
    }

    void onServiceMessage(int code) {
        switch (code) {
            // Code 1 switches the page to recording: the status text and the button change to
            // their recording strings.
            case 1:
                recording = true;
                status.setText(ResourceUtils.getIdentifier("feedback_status_recording", "string"));
                record.setText(ResourceUtils.getIdentifier("feedback_stop", "string"));
                break;
            case 8:
            case 9:
            case 11:
                // Codes 8, 9 and 11 end the recording but keep the page. They show the
                // invalid-record text, the no-voice text or the success text respectively; for
                // example, 8 picks the invalid-record string.
                recording = false;
                record.setText(ResourceUtils.getIdentifier("feedback_record", "string"));
                status.setText(ResourceUtils.getIdentifier(code == 11 ? "feedback_wecar_bugreport_success_str"
                        : code == 8 ? "feedback_wecar_bugreport_invalid_record" : "feedback_no_voice", "string"));
                break;
            case 0:
            case 10:
            case 12:
                // Codes 0, 10 and 12 end the recording and leave the page.
                recording = false;
                goBack();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        // The flag is set even when no callback is left to take the page back.
        backToHistory = true;
        if (callback != null) {
            callback.onDoBack();
        }
    }

    /** Recording stops when the screen goes to the background. */
    @Override
    public boolean needDoBack() {
        return recording;
    }

    @Override
    public void release() {
        // An open recording is cancelled first, then the service is told the page quits, and only
        // after both is the callback cleared. Both messages are dropped if the service is no
        // longer connected.
        if (recording) {
            send(BugReportService.MSG_CANCEL_RECORD, null);
            recording = false;
        }
        send(BugReportService.MSG_NOTIFY_UI_QUIT, null);
        super.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unbindService(connection);
    }
}
