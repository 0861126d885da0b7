/*
 * Two paths end the splash: the delayed goOn(false) posted in onCreate, or a tap that hands the
 * jump to SplashOperationManager and finishes through its callback. Both meet in goOn, whose done
 * flag lets only the first one start MainActivity. Every step runs on the main looper, so the flag
 * needs no lock. The handler's queue is cleared whenever the splash ends or a tap takes over, so
 * the timer cannot fire later.
 */
package com.tencent.wecarflow.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.bean.JumpInfo;

/**
 * The app's entry (launcher and the media session's activity): shows the cached splash picture for
 * its display time, then opens the main screen with the launch intent's extras. With no picture, or
 * with the main screen already running, it goes on at once. A tap within the splash's operation time
 * follows its jump info: an H5 page or an ad video through SplashOperationManager, any other page
 * through the main screen, which reads the jump from the extras handed on.
 */
public class SplashActivity extends Activity {
    /**
     * Bound to the main looper so the timer's goOn runs on the same thread as clicks and lifecycle
     * calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashOperationManager operationManager = new SplashOperationManager();
    /**
     * Set by the first goOn; later timer fires, taps or callbacks then do nothing.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashResManager res = SplashResManager.getInstance();
        // Loads the cached splash before getImage is asked, so the image check below sees it.
        res.loadSplashRes();
        Bitmap image = res.getImage();
        if (image == null || ActivityLifecycleHelper2.getCurrentActivity() != null) {
            goOn(false);
            return;
        }
        setContentView(R.layout.activity_splash);
        ImageView imageView = findViewById(R.id.splash_image);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(v -> onSplashClick());
        ((TextView) findViewById(R.id.splash_right_info)).setText(res.getRightInfo());
        ((TextView) findViewById(R.id.splash_tag)).setText(res.getTag());
        // The display time is in seconds; multiplying by 1000L makes the delay a long in
        // milliseconds, e.g. 3 becomes 3000.
        handler.postDelayed(() -> goOn(false), res.getDisplayTime() * 1000L);
    }

    private void onSplashClick() {
        JumpInfo jumpInfo = SplashResManager.getInstance().getJumpInfo();
        if (done || jumpInfo == null || !SplashResManager.getInstance().isOperationTimeAllowed()) {
            return;
        }
        // H5 and ad video open from here; the main screen gets the jump too, so the play chain waits for them
        handler.removeCallbacksAndMessages(null);
        SplashOperationManager.OperationCallback callback = new SplashOperationManager.OperationCallback() {
            @Override
            public void onSuccess() {
                goOn(true);
            }

            @Override
            public void onFailure() {
                goOn(false);
            }
        };
        // Any landing page other than these two goes straight on with the jump, for MainActivity
        // to open.
        if ("qflow_page_html".equals(jumpInfo.getLandingPageIndex())) {
            operationManager.startH5Page(this, jumpInfo.getContentSheetId(), callback);
        } else if ("qflow_ad_video_player".equals(jumpInfo.getLandingPageIndex())) {
            operationManager.startVideoAd(this, callback);
        } else {
            goOn(true);
        }
    }

    /**
     * Opens the main screen once; with the jump, the splash's jump info and report fields go with it.
     */
    private void goOn(boolean jump) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        operationManager.stopVideoAd();
        // Copying the launch intent keeps its action, data and extras, and only the target class
        // changes.
        Intent main = new Intent(getIntent()).setClass(this, MainActivity.class);
        if (jump) {
            SplashResManager res = SplashResManager.getInstance();
            // Numbers go in as strings, e.g. a display time of 3 goes as "3".
            main.putExtra("jumpInfo", res.getJumpInfo())
                    .putExtra("cardType", "open_page")
                    .putExtra("activity_id", res.getPageActivityId())
                    .putExtra("displayTime", String.valueOf(res.getDisplayTime()))
                    .putExtra("sourceInfo", res.getSourceInfo())
                    .putExtra("startTime", String.valueOf(res.getStartTime()))
                    .putExtra("endTime", String.valueOf(res.getEndTime()))
                    .putExtra("desc", res.getDesc())
                    .putExtra("tag", res.getTag());
        }
        startActivity(main);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer so goOn cannot start the main screen after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
