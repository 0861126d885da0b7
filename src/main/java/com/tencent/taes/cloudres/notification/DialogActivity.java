/*
 * Host activity started when no foreground activity can show the notification. Once its window is
 * attached, it asks the singleton to show the stored notification dialog on itself. Touch and
 * configuration events are forwarded to EventCollector alongside normal handling.
 */
package com.tencent.taes.cloudres.notification;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class DialogActivity extends AppCompatActivity {

    /**
     * The dialog needs this activity's window token, so showing waits until the window is attached
     * rather than happening in onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultPostNotificationImpl.getInstance().showCurrentNotification(DialogActivity.this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reported once before dispatch and again afterwards with the dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean stateDispatch = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, stateDispatch, false);
        return stateDispatch;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
