/*
 * Subclasses read callback and active directly. Because release clears the callback, subclasses
 * null-check it before every call.
 */
package com.tencent.wecarbase.taifeedback.history;

import android.support.v4.app.Fragment;

/**
 * A page of the feedback centre. The activity makes one page current at a time (activate /
 * deactivate) and hears from it through the callback.
 */
public abstract class BaseFeedbackFragment extends Fragment {

    public interface Callback {
        /** Open the feedback (recording) page. */
        void onSwitchToFeedback();

        /** Go one page back. */
        void onDoBack();
    }

    protected Callback callback;
    protected boolean active;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /** Frees what the page holds; it is not shown again. */
    public void release() {
        // After this, page buttons that check the callback do nothing.
        callback = null;
    }

    /** Whether the page must be left when the screen goes to the background. */
    public boolean needDoBack() {
        // Pages with no work in progress keep the default false; FeedbackFragment answers true
        // while it is recording.
        return false;
    }
}
