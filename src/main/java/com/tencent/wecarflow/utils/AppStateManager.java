/*
 * Tracks activity lifecycles for the whole app through one singleton. register hooks an
 * ActivityLifecycleCallbacks into the Application, and each callback updates shared state before
 * passing the event to every AppStateListener; that state is the created-activity list, the
 * started-activity count and the last resumed activity. The started count rises in
 * onActivityStarted and falls in onActivityStopped, and updateBackgroundState turns changes of
 * that count between zero and non-zero into onBackgroundChanged notifications. register must run
 * before the activities of interest start, because the count begins at zero and only moves on
 * later callbacks.
 */
package com.tencent.wecarflow.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateManager {

    private boolean inBackground = false;

    /**
     * Subclasses must handle background changes; the per-activity hooks default to no-ops, so a
     * listener overrides only the events it needs.
     */
    public abstract static class AppStateListener {
        public abstract void onBackgroundChanged(boolean inBackground);

        public void onActivityDestroyed(Activity activity) {}

        public void onActivityPaused(Activity activity) {}

        public void onActivityResumed(Activity activity) {}

        public void onActivityStarted(Activity activity) {}

        public void onActivityStopped(Activity activity) {}

        public void onActivityCreated(Activity activity) {}
    }

    /**
     * A CopyOnWriteArrayList lets the lifecycle callbacks iterate listeners while the list is
     * being modified, without ConcurrentModificationException; each loop walks a snapshot.
     */
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Counts activities between onActivityStarted and onActivityStopped; it is clamped at zero on
     * stop, so an unmatched stop cannot push it negative.
     */
    private int activeActivityCount = 0;
    private Activity resumedActivity = null;

    private AppStateManager() {
    }

    /**
     * Holder idiom: the instance is created lazily on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        private static final AppStateManager instance = new AppStateManager();
    }

    public static AppStateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Notifies listeners only when the flag actually flips, which happens only as the count
     * crosses between zero and non-zero; a start that takes the count from 1 to 2 produces no
     * callback.
     */
    private void updateBackgroundState() {
        LogUtils.info("AppStateManager", "mActiveActivityCounts:" + activeActivityCount);
        if (activeActivityCount > 0) {
            if (!inBackground) {
                inBackground = true;
                notifyBackgroundChanged(true);
                LogUtils.info("AppStateManager", "background:false");
            }
        } else {
            if (inBackground) {
                inBackground = false;
                notifyBackgroundChanged(false);
                LogUtils.info("AppStateManager", "background:true");
            }
        }
    }

    /**
     * Runs on the calling thread; here that is the lifecycle callback thread, which is the main
     * thread.
     */
    private void notifyBackgroundChanged(boolean isBackground) {
        for (AppStateListener listener : listeners) {
            listener.onBackgroundChanged(isBackground);
        }
    }

    /**
     * Uses the application context, so any Context works as the argument; call it once, because
     * each call registers another callback and every event is then counted and forwarded again.
     */
    public void register(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        activities.add(activity);
                        for (AppStateListener listener : listeners) {
                            listener.onActivityCreated(activity);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        LogUtils.info("AppStateManager", "activity start:" + activity.getClass().getSimpleName());
                        // The count must change before updateBackgroundState runs, so listeners
                        // see the new state before onActivityStarted.
                        activeActivityCount++;
                        updateBackgroundState();
                        for (AppStateListener listener : listeners) {
                            listener.onActivityStarted(activity);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumedActivity = activity;
                        for (AppStateListener listener : listeners) {
                            listener.onActivityResumed(activity);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        for (AppStateListener listener : listeners) {
                            listener.onActivityPaused(activity);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        LogUtils.info("AppStateManager", "activity stop:" + activity.getClass().getSimpleName());
                        // The clamp covers a stop arriving without a matching start, such as a
                        // stop for an activity that started before register was called.
                        activeActivityCount--;
                        if (activeActivityCount < 0) {
                            activeActivityCount = 0;
                        }
                        updateBackgroundState();
                        for (AppStateListener listener : listeners) {
                            listener.onActivityStopped(activity);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activities.remove(activity);
                        // Clears the resumed reference only when it points to this activity, so
                        // destroying a background activity keeps the current one.
                        if (resumedActivity == activity) {
                            resumedActivity = null;
                        }
                        for (AppStateListener listener : listeners) {
                            listener.onActivityDestroyed(activity);
                        }
                    }
                }
        );
    }


}
