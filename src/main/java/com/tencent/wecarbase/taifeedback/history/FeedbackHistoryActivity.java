/*
 * Hosts the feedback flow in one activity: a history fragment is shown first and can be replaced
 * by a feedback fragment, either when the fragment's callback asks for it or at once when the
 * launch intent's "from" extra contains "com.tencent.vui". parseIntent fills the fields that
 * switchToFeedback passes to the new fragment, so it must run before any switch. currentFragment
 * tracks which fragment is active; switches and back navigation deactivate the old one and
 * activate the new one. A local close broadcast is listened for only while resumed, and finish is
 * split into a hide step and a delayed real finish so the float window state is updated first.
 */
package com.tencent.wecarbase.taifeedback.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;

import com.tencent.wecarbase.intent.IntentChecker;
import com.tencent.wecarbase.window.WindowHelper;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.taifeedback.common.FloatWindowManager;
import com.tencent.wecarbase.taifeedback.skin.SkinManager;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.OreoOrientationHelper;
import com.tencent.wecarbase.utils.ResourceUtils;
import com.tencent.wormhole.stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryActivity extends FragmentActivity {

    private String fromParam = "";
    public static final String EXTRA_KEY_FROM_PARAM = "from";
    public static final String EXTRA_KEY_STYLE = "showMode";
    public static final String EXTRA_KEY_FROM = "pkgName";
    public static final String EXTRA_KEY_SCREENSHOT = "mScreenShotFilePath";
    private String screenShotFilePath;
    public static final String EXTRA_KEY_FILELIST = "mFilePathList";
    private ArrayList<String> filePathList;
    public static final String TAG = "bugreport";
    /**
     * Static, so the last parsed "pkgName" extra outlives this instance and is shared by every
     * instance of the activity.
     */
    public static String from = "";

    private boolean fromThirdPart = false;

    // Permission
    private final String permReadPhoneState = "android.permission.READ_PHONE_STATE";
    private final String permReadExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
    private final String permWriteExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final String permFineLocation = "android.permission.ACCESS_FINE_LOCATION";
    private final String permCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
    private final String permRecordAudio = "android.permission.RECORD_AUDIO";

    private BaseFeedbackFragment currentFragment = null;
    /**
     * Shared by the history and feedback fragments; each one gets it through setCallback before it
     * becomes currentFragment.
     */
    private BaseFeedbackFragment.Callback fragmentCallback = new BaseFeedbackFragment.Callback() {
        @Override
        public void onSwitchToFeedback() {
            // Posted to the UI thread so the fragment transaction in switchToFeedback never runs
            // on the caller's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchToFeedback();
                }
            });
        }

        @Override
        public void onDoBack() {
            LogUtils.d(TAG, "bugreport doBack() from " + from);
            // When opened from "com.tencent.vui" the feedback screen is the entry point, so back
            // closes the whole activity instead of returning to history.
            if(fromParam.contains("com.tencent.vui")) {
                finish();
            } else {
                doBack();
            }
        }
    };
    /**
     * Set by the first finish call and cleared by the delayed second call, which is the one that
     * really finishes.
     */
    private boolean finishRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On Android 8.0, fix the orientation of translucent or floating windows
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            boolean isTranslucentOrFloating = OreoOrientationHelper.isTranslucentOrFloating(this);
            if(isTranslucentOrFloating){
                boolean result = OreoOrientationHelper.fixOrientation(this);
                LogUtils.i(TAG, "onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fromThirdPart = IntentChecker.isFromThirdPart(getIntent());

        // The default window is set up before the layout is inflated, while the third-party window
        // is set up afterwards, once parseIntent has run.
        if (!fromThirdPart) {
            WindowHelper.setupDefaultWindow(this);
        }

        setContentView(ResourceUtils.getIdentifier("feedback_history", "layout"));
        parseIntent();

        if (fromThirdPart) {
            WindowHelper.setupThirdPartWindow(this);
        }

        LogUtils.d(TAG, "onCreate");
        AccountManager.getInstance().prepare();
        try {
            // After recreation the fragment manager already holds the history or feedback
            // fragment, so it is reused rather than added a second time.
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(ResourceUtils.getIdentifier("root_layout", "id"));
            BaseFeedbackFragment feedbackHistoryFragment = existingFragment instanceof BaseFeedbackFragment ? (BaseFeedbackFragment) existingFragment : null;
            // Only a freshly created history fragment triggers the automatic switch below, so a
            // recreated activity keeps the fragment the user was on.
            boolean restoredFragment = feedbackHistoryFragment != null;
            if (feedbackHistoryFragment == null) {
                feedbackHistoryFragment = FeedbackHistoryFragment.newInstance();
                OreoOrientationHelper.addFragment(getSupportFragmentManager(), feedbackHistoryFragment, ResourceUtils.getIdentifier("root_layout", "id"));
            }

            feedbackHistoryFragment.setCallback(fragmentCallback);
            currentFragment = feedbackHistoryFragment;
            currentFragment.activate();

            if (!restoredFragment && fromParam.contains("com.tencent.vui")) {
                switchToFeedback();
            }
            // Any failure in this block is logged and swallowed, so the activity still starts
            // without a fragment, and currentFragment may then stay null.
            AccountManager.getInstance().register(getApplicationContext());
        } catch (Throwable e) {
            LogUtils.e(TAG, "onCreate failed: ", e);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Uses request code 0.
                requestRuntimePermissions();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Request permission failed: ", e);
        }
        // Built here, but registered only in onResume and unregistered in onPause.
        closeReceiver = new IntentCommandReceiver();
    }

    /*
    * On Android 8.0, orientation requests are ignored for translucent or floating windows.
    */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Mirrors the check in onCreate: on Android 8.0 a translucent or floating window silently
        // drops the request instead of passing it to the base class.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            boolean isTranslucentOrFloating = OreoOrientationHelper.isTranslucentOrFloating(this);
            if(isTranslucentOrFloating){
                LogUtils.i(TAG, "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void requestRuntimePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                        permReadPhoneState,
                        permReadExternalStorage,
                        permWriteExternalStorage,
                        permFineLocation,
                        permCoarseLocation,
                        permRecordAudio},
                0);
    }

    private void parseIntent() {
        // Reads each extra only when present, so a missing extra keeps the value from the previous
        // parse, and the static from keeps a value from an earlier instance.
        Intent intent = getIntent();
        // Defaults to 0 when there is no intent or no "showMode" extra.
        int style = 0;
        try {
            if (intent != null) {
                if (intent.hasExtra(EXTRA_KEY_FROM_PARAM)) {
                    fromParam = intent.getStringExtra(EXTRA_KEY_FROM_PARAM);
                }

                if (intent.hasExtra(EXTRA_KEY_FROM)) {
                    from = intent.getStringExtra(EXTRA_KEY_FROM);
                }

                if (intent.hasExtra(EXTRA_KEY_SCREENSHOT)) {
                    screenShotFilePath = intent.getExtras().getString(EXTRA_KEY_SCREENSHOT);
                }

                if (intent.hasExtra(EXTRA_KEY_FILELIST)) {
                    filePathList = getIntent().getStringArrayListExtra(EXTRA_KEY_FILELIST);
                }

                if (intent.hasExtra(EXTRA_KEY_STYLE)) {
                    style = getIntent().getIntExtra(EXTRA_KEY_STYLE, 0);
                }
            }
        } catch (Exception e) {
            // An exception stops parsing, so later extras are skipped, but the skin style is still
            // applied below with whatever was read.
            e.printStackTrace();
        }

        SkinManager.getInstance().setStyle(from, style);
        LogUtils.d(TAG, "bugreport mCurrentFrom is from = " + from + " style = " + style + " from_param = " + fromParam);
        LogUtils.d(TAG, "bugreport mFilePathList is " + filePathList);
        LogUtils.d(TAG, "bugreport mScreenShotFilePath is " + screenShotFilePath);
    }
    private void switchToFeedback() {
        LogUtils.d(TAG,"switchToFeedback");
        // Builds the fragment from the screenshot path and file list taken from the intent, so
        // parseIntent must have run first.
        BaseFeedbackFragment fragment = FeedbackFragment.newInstance(from, filePathList, screenShotFilePath);
        fragment.setCallback(fragmentCallback);
        if (currentFragment != null) {
            // The old fragment is deactivated and the new one activated before the replace
            // transaction runs.
            currentFragment.deactivate();
        }
        currentFragment = fragment;
        currentFragment.activate();
        OreoOrientationHelper.replaceFragment(getSupportFragmentManager(), fragment, ResourceUtils.getIdentifier("root_layout", "id"));
        LogUtils.d(TAG,"switchToFeedback end");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG,"only log onStart");
        // Paired with the unregister in onStop, so skin updates are only received while the
        // activity is visible.
        SkinManager.getInstance().register(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "only log onResume");
        registerCloseReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "only log onPause");
        // Unregistering here pairs with the register in onResume, so a close broadcast that
        // arrives while paused is not delivered to this receiver.
        unregisterCloseReceiver();
        try {
            // Lets the current fragment ask for a back step whenever the activity is paused;
            // errors are logged so onPause still completes.
            checkDoBack();
        } catch (Throwable e) {
            LogUtils.e(TAG, "error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        SkinManager.getInstance().unregister(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AccountManager.getInstance().prepare();
        // Replaces the stored intent first, because parseIntent reads getIntent().
        setIntent(intent);
        LogUtils.d(TAG,"bugreport onNewIntent");
        handleThirdPartIntent();
    }

    private void handleThirdPartIntent(){
        LogUtils.d(TAG,"bugreport dealFromThirdpart");
        parseIntent();
        // Only this launch source forces the feedback fragment; other new intents just update the
        // parsed fields and skin style.
        if (fromParam.contains("com.tencent.vui")) {
            switchToFeedback();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG,"onDestroy");
        StatsReporter.report("fdback_close_242130");
        // Cleared so a late callback cannot act on a fragment after the activity is destroyed.
        currentFragment = null;
        try{
            AccountManager.getInstance().unregister(getApplicationContext());
        }catch (Exception e){
            LogUtils.e(TAG, e.getMessage());
        }
        SkinManager.getInstance().release();

        AccountManager.getInstance().clear();
        //恢复到默认值
        FeedbackFragment.backToHistory = false;
        LogUtils.d(TAG,"bugreport backToHistory is 00000  "  + FeedbackFragment.backToHistory);
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "onBackPressed");
        doBack();
    }

    /**
     * Called from onPause; it does nothing when no fragment is active or the fragment reports that
     * no back step is needed.
     */
    private void checkDoBack(){
        LogUtils.d(TAG,"checkDoBack");
        if(currentFragment!=null && currentFragment.needDoBack()){
            doBack();
        }
    }

    private void doBack() {
        try {
            // Releases the current fragment before the fragment count decides between popping the
            // back stack and leaving the activity.
            currentFragment.deactivate();
            currentFragment.release();
            int fSize = 0;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fSize++;
                }
            }
            LogUtils.d(TAG, "back fSize : " + fSize);
            int fnSize = 0;
            // With more than one live fragment the back stack is popped and the fragment at index
            // fnSize - 1 becomes current; for example, fSize 2 gives fnSize 1 after the pop, so
            // the fragment at index 0 is activated.
            if (fSize > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                List<Fragment> fs = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fs) {
                    if (fragment != null) {
                        fnSize++;
                    }
                }
                LogUtils.d(TAG, "fnSize : " + fnSize);
                Fragment f = fs.get(fnSize - 1);
                if (f != null) {
                    currentFragment = (BaseFeedbackFragment) f;
                    currentFragment.activate();
                }
            } else {
                try {
                    // With one fragment or none, the base behaviour runs, which closes the
                    // activity through finish below.
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    @Override
    public void finish() {
        // Second pass: the flag is cleared and the activity really finishes.
        if (finishRequested) {
            finishRequested = false;
            super.finish();
        } else {
            // First call hides the float window and schedules the real finish 500ms later.
            FloatWindowManager.getInstance().setShowing(getApplicationContext(), false);
            finishRequested = true;
            // The Handler is bound to the calling thread's looper, so the delayed finish re-enters
            // this method on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the setShowing(false) calls in finish and in the close receiver.
        FloatWindowManager.getInstance().setShowing(getApplicationContext(), true);
    }

    private BroadcastReceiver closeReceiver;

    private void registerCloseReceiver() {
        // The same action string is checked again in onReceive.
        IntentFilter filter = new IntentFilter("com.tencent.wecarbase.account.TAI_FEEDBACK_CLOSE");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    private class IntentCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.wecarbase.account.TAI_FEEDBACK_CLOSE".equals(intent.getAction())) {
                LogUtils.d(TAG, "Finish self from " + intent.getStringExtra("from"));
                // Hides the float window directly, because finishAffinity does not take the
                // two-step path that finish uses.
                FloatWindowManager.getInstance().setShowing(getApplicationContext(), false);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                ActivityCompat.finishAffinity(FeedbackHistoryActivity.this);
            }
        }
    }
}
