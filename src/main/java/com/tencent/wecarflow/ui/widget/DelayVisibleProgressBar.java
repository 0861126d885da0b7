/*
 * A ProgressBar that appears one second after being asked to become VISIBLE but hides at once, so
 * short loads never flash it. setVisibility queues a delayed message on DelayHandler, and
 * handleMessage then calls applyVisibility. Hiding the bar or detaching it from the window removes
 * any queued message first, and setVisibilityNow skips the queue.
 */
package com.tencent.wecarflow.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;

public class DelayVisibleProgressBar extends ProgressBar {

    private DelayHandler delayHandler;

    public DelayVisibleProgressBar(Context context) {
        super(context);
    }

    public DelayVisibleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayVisibleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static class DelayHandler extends Handler {
        /**
         * A weak reference, so a queued message neither keeps the view alive nor acts on a view
         * that has been collected.
         */
        private WeakReference<DelayVisibleProgressBar> barRef;

        public DelayHandler(DelayVisibleProgressBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            DelayVisibleProgressBar progressBar = barRef.get();
            if (progressBar == null) {
                LogUtils.info("DelayVisibleProgressBar", "handleMessage progressBar is null");
                return;
            }
            switch (msg.what) {
                case 1:
                    int visibility = msg.arg1;
                    LogUtils.info("DelayVisibleProgressBar", "setVisibility handleMessage: " + visibility);
                    progressBar.applyVisibility(visibility);
                    break;
            }
        }
    }

    private void applyVisibility(int visibility) {
        LogUtils.info("DelayVisibleProgressBar", "timeToChangeVisibility: " + visibility);
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (delayHandler != null && delayHandler.hasMessages(1)) {
            // Drops a pending show so the bar is not made visible after it leaves the window.
            delayHandler.removeMessages(1);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (delayHandler == null) {
            // Created lazily on the first call, bound to the calling thread's Looper.
            delayHandler = new DelayHandler(this);
        }
        //主动隐藏时要清除主动显示时的延时消息
        if (visibility == View.VISIBLE) {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = visibility;
            // Example: VISIBLE at 0 ms followed by GONE at 500 ms removes the message, so the bar
            // never shows. Two VISIBLE calls queue two messages, and each one applies VISIBLE.
            delayHandler.sendMessageDelayed(message, 1000 );
        } else {
            if (delayHandler.hasMessages(1)) {
                delayHandler.removeMessages(1);
            }
            super.setVisibility(visibility);
        }
    }

    public void setVisibilityNow(int visibility) {
        // Changes visibility directly but leaves any queued show in place, so an earlier VISIBLE
        // request can still apply after this call.
        super.setVisibility(visibility);
    }
}
