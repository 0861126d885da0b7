// Stand-in for the RMonitor performance-monitor SDK's first-frame watcher (com.tencent.rmonitor). After an activity resumes, the
// next drawn frame completes the launch of that page and the listener is told its name.
package com.tencent.rmonitor.launch;

import android.app.Activity;
import android.view.Choreographer;

public class ActivityFrameMonitor {
    public interface LaunchListener {
        void onLaunchComplete(LaunchCompleteInfo info);
    }

    public static class LaunchCompleteInfo {
        public final String pageName;
        public final long frameTimeNanos;

        public LaunchCompleteInfo(String pageName, long frameTimeNanos) {
            this.pageName = pageName;
            this.frameTimeNanos = frameTimeNanos;
        }

        @Override
        public String toString() {
            return "LaunchCompleteInfo{pageName=" + pageName + ", frameTimeNanos=" + frameTimeNanos + "}";
        }
    }

    private final LaunchListener listener;
    private volatile boolean stopped;

    public ActivityFrameMonitor(LaunchListener listener) {
        this.listener = listener;
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        if (stopped || activity == null) {
            return;
        }
        final String pageName = activity.getClass().getName();
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (!stopped) {
                    listener.onLaunchComplete(new LaunchCompleteInfo(pageName, frameTimeNanos));
                }
            }
        });
    }

    public void onActivityStopped(Activity activity) {
    }

    public void stop() {
        stopped = true;
    }
}
