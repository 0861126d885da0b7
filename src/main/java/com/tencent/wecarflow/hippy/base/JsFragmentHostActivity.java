/*
 * Hosts one fragment in an activity that can be opened from outside the app's own screens. Callers
 * pass a serializable getter in the Intent, and onCreate asks it for the fragment to add, unless
 * the fragment manager already restored one. A static field records the hosted fragment so
 * starVideoPlay can skip a launch while a VideoPlayFragment is showing; onDestroy clears it. Video
 * launches first go through a login check and then a one-second throttle. While alive, the
 * activity registers an account dialog listener with AccountProxy and forwards touch and
 * configuration events to EventCollector.
 */
package com.tencent.wecarflow.hippy.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecar.base.BaseFragmentActivity;
import com.tencent.wecarflow.accountdialog.TaesAccountDialogHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.hippy.unittest.UnitTestFragment;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.videoplay.VideoAdFloatingFragment;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.AppInitHelper;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 用于容纳可以直接从外部打开的hippyfragment。
 */
public class JsFragmentHostActivity extends BaseFragmentActivity {

    /**
     * Static, so the static launch methods can read it without an instance; it is set in onCreate
     * and reset to null in onDestroy, and it is volatile because readers may be on other threads.
     */
    private static volatile Fragment currentFragment;

    /**
     * SystemClock.elapsedRealtime() in milliseconds of the last recorded video launch attempt; 0
     * means no attempt yet.
     */
    private static long lastLaunchTime = 0;

    /**
     * Kept so onDestroy can dismiss its dialog and unregister it only if AccountProxy still holds
     * this same object.
     */
    private TaesAccountDialogHelper accountListener = null;

    private static void setCurrentFragment(Fragment fragment) {
        JsFragmentHostActivity.currentFragment = fragment;
    }

    /**
     * Unlike launchVideoPlay, this path has no throttle, and starAdVideoPlay calls it without a
     * login check.
     */
    private static void launchAdVideoPlay(Context context, String videoBean, String from, String page) {
        VideoBean video = GsonUtils.convert2Object(videoBean, VideoBean.class);
        launchActivity(context, new AdVideoPlayFragmentGetter(video, from), page);
    }

    public static Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Only the first call and rejected calls write lastLaunchTime. Example: first call at 5000 ms
     * launches and stores 5000; a call at 5800 gives 800 <= 1000, so it is dropped and 5800 is
     * stored; a call at 6700 gives 900, so it is dropped again; a call at 8000 gives 1300, so it
     * launches and 5800 stays stored.
     */
    private static void launchVideoPlay(Context context, String videoBean, String from, String page) {
        if (lastLaunchTime == 0) {
            lastLaunchTime = SystemClock.elapsedRealtime();
        } else {
            if ((SystemClock.elapsedRealtime() - lastLaunchTime) <= 1000) {
                lastLaunchTime = SystemClock.elapsedRealtime();
                LogUtils.error("JsFragmentHostActivity", "launch video activity too fast");
                return;
            }
        }
        VideoBean video = GsonUtils.convert2Object(videoBean, VideoBean.class);
        launchActivity(context, new VideoPlayFragmentGetter(video, from), page);
    }

    /**
     * 打开承载某个Hippy界面的Activity
     */
    public static void launchActivity(
            Context context,
            HippyFragmentGetter hippyFragmentGetter,
            String page
    ) {
        // A null context or getter makes the call return quietly without starting anything.
        if (context == null) {
            return;
        }
        if (hippyFragmentGetter == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, JsFragmentHostActivity.class);
            // The getter travels in the Intent as a Serializable, so every getter and each of its
            // fields, such as VideoBean, must stay serializable.
            intent.putExtra("hippy_fragment", hippyFragmentGetter);
            intent.putExtra("page", page);

            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果此 activity 在栈中已经启动，则在启动新的Intent前，会先清除它之上所有的activity
            // Starts the activity on the same display as the calling context.
            ActivityUtils.startActivityWithDisplay(context, DisplayUtils2.getDisplayId(context), intent);
        } catch (Exception e) {
            // Start failures are logged and swallowed, so callers get no signal that nothing
            // opened.
            LogUtils.error("JsFragmentHostActivity", "launchActivity error Exception:" + e.toString() + "\t" + e.getMessage
                    ());
        }
    }

    public static void starAdVideoPlay(Context context, String videoBean, String from, String page) {
        launchAdVideoPlay(context, videoBean, from, page);
    }

    public static void starVideoPlay(Context context, String videoBean, String from, String page) {
        // A null currentFragment fails instanceof, so a launch goes ahead when no host is alive.
        if (currentFragment instanceof VideoPlayFragment) {
            LogUtils.info("JsFragmentHostActivity", "mCurrentFragment instanceof VideoPlayFragment");
            return;
        }

        AccountProxy accountProxy = AccountProxy.getInstance();
        // An expired session is treated the same as no login: the refresh-code dialog opens and
        // the launch is deferred until login finishes.
        boolean shouldLogin = !accountProxy.isLoggedIn() || accountProxy.isExpired();
        if (shouldLogin) {
            accountProxy.openRefreshCodeDialog();
            // After login the continuation still goes through launchVideoPlay, so the one-second
            // throttle also applies to deferred launches; the null return means no Disposable is
            // handed back.
            ForceLoginHelper.getInstance().handleAccountCode(11004, new UserActionContinuable() {
                @Override
                public Disposable continueUserAction() {
                    launchVideoPlay(context, videoBean, from, page);
                    return null;
                }
            });
            return;
        }
        launchVideoPlay(context, videoBean, from, page);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the window animation when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // 设置固定density
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        super.onCreate(savedInstanceState);
        AppInitHelper.initUiConfig(this);

        setContentView(R.layout.activity_hippyfrag_container);

        int containerPage = R.id.hippy_fragment_container;

        FragmentManager manager = getSupportFragmentManager();
        // A non-null result means the activity was recreated and the fragment was restored, so the
        // getter is not used again; without this check a second fragment would stack in the
        // container.
        Fragment exist = manager.findFragmentById(containerPage);
        if (null != exist) {
            setCurrentFragment(exist);
            FlowAccessibilityHelper.getInstance().notifyActivityChange(this);
            accountListener = new TaesAccountDialogHelper(this);
            AccountProxy.getInstance().setAccountInfoListener(accountListener);
            return;
        }

        try {
            // If the extra is missing or of another type, the cast or getFrag call throws and the
            // Throwable catch logs it. The container then stays empty and currentFragment keeps
            // its old value.
            HippyFragmentGetter getter = (HippyFragmentGetter) getIntent().getSerializableExtra("hippy_fragment");
            Fragment f = getter.getFrag();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(containerPage, f);
            // Committing with allowed state loss avoids an exception if the state has already been
            // saved.
            transaction.commitAllowingStateLoss();
            setCurrentFragment(f);
        } catch (Throwable e) {
            LogUtils.error("JsFragmentHostActivity", "addPlayerFragment: " + e.getMessage());
        }

        // The recreation branch above repeats these same registration steps before it returns
        // early.
        FlowAccessibilityHelper.getInstance().notifyActivityChange(this);

        accountListener = new TaesAccountDialogHelper(this);
        AccountProxy.getInstance().setAccountInfoListener(accountListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing happens even if a newer instance has already set its own fragment.
        setCurrentFragment(null);
        if (accountListener != null) {
            accountListener.dismissDialog();
            // Only clears the AccountProxy listener when the one it holds is this activity's, so a
            // listener set by a newer instance is left in place.
            if (accountListener == AccountProxy.getInstance().getAccountInfo()) {
                AccountProxy.getInstance().setAccountInfoListener(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.setSecondActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called twice around dispatch: once before with false, and once after
        // with whether the event was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean flag = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, flag, false);
        return flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    /**
     * Produces the fragment to host. It extends Serializable so the getter can ride in an Intent
     * extra and is read back in onCreate.
     */
    interface HippyFragmentGetter extends Serializable {

        Fragment getFrag();

    }

    /**
     * Builds a UnitTestFragment whose arguments are copied from the map; only String, Boolean
     * and Integer values are carried over.
     */
    public static class UnitTestHippyFragGetter implements HippyFragmentGetter {

        private static final long serialVersionUID = 1L;
        /**
         * May be null or empty, in which case getFrag attaches an empty Bundle.
         */
        private final CustomMap<String, Object> arguments;

        public UnitTestHippyFragGetter(CustomMap<String, Object> arguments) {
            this.arguments = arguments;
        }

        @Override
        public Fragment getFrag() {
            Fragment fragment = new UnitTestFragment();
            Bundle bundle = new Bundle();
            // Three passes, one per value type. An entry whose value is not a String, Boolean or
            // Integer, or is null, never reaches the Bundle.
            if (null != arguments && !arguments.isEmpty()) {
                HashMap<String, String> string = arguments.getStringValueEntry();
                if (!string.isEmpty()) {
                    for (HashMap.Entry<String, String> item : string.entrySet()) {
                        bundle.putString(item.getKey(), item.getValue());
                    }
                }
            }
            if (null != arguments && !arguments.isEmpty()) {
                HashMap<String, Boolean> bool = arguments.getBooleanValueEntry();
                if (!bool.isEmpty()) {
                    for (HashMap.Entry<String, Boolean> item : bool.entrySet()) {
                        bundle.putBoolean(item.getKey(), item.getValue());
                    }
                }
            }
            if (null != arguments && !arguments.isEmpty()) {
                HashMap<String, Integer> integer = arguments.getIntValueEntry();
                if (!integer.isEmpty()) {
                    for (HashMap.Entry<String, Integer> item : integer.entrySet()) {
                        // Unboxing cannot fail here, because getIntValueEntry only keeps values
                        // that passed an instanceof check and are therefore non-null.
                        bundle.putInt(item.getKey(), item.getValue());
                    }
                }
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * 支持的数据类型转换。
     */
    public static class CustomMap<K extends String, V> extends HashMap<K, V> implements Serializable {

        public CustomMap() {
            super();
        }

        /**
         * Each of these three methods returns a new HashMap holding only the entries whose value
         * is of the named type; null values are excluded, and an empty map gives an empty result.
         * Example: {a="x", b=true, c=3L} yields {b=true} here, {a="x"} from getStringValueEntry,
         * and nothing from getIntValueEntry, because 3L is a Long.
         */
        public HashMap<String, Boolean> getBooleanValueEntry() {
            HashMap<String, Boolean> map = new HashMap<>();
            if (!isEmpty()) {
                for (Entry<K, V> entry : entrySet()) {
                    String key = entry.getKey();
                    V vl = entry.getValue();
                    if (vl instanceof Boolean) {
                        map.put(key, (Boolean) vl);
                    }
                }
            }
            return map;
        }

        public HashMap<String, Integer> getIntValueEntry() {
            HashMap<String, Integer> map = new HashMap<>();
            if (!isEmpty()) {
                for (Entry<K, V> entry : entrySet()) {
                    String key = entry.getKey();
                    V vl = entry.getValue();
                    if (vl instanceof Integer) {
                        map.put(key, (Integer) vl);
                    }
                }
            }
            return map;
        }

        public HashMap<String, String> getStringValueEntry() {
            HashMap<String, String> map = new HashMap<>();
            if (!isEmpty()) {
                for (Entry<K, V> entry : entrySet()) {
                    String key = entry.getKey();
                    V vl = entry.getValue();
                    if (vl instanceof String) {
                        map.put(key, (String) vl);
                    }
                }
            }
            return map;
        }

    }

    /**
     * Builds a VideoPlayFragment that receives the video under "video" and the source under
     * "from". The fields are package-private so the ad subclass can read them.
     */
    public static class VideoPlayFragmentGetter implements HippyFragmentGetter {
        private static final long serialVersionUID = 1L;
        VideoBean videoBean;
        String from;

        /**
         * With this constructor "from" stays null, and a null string is placed in the Bundle.
         */
        public VideoPlayFragmentGetter(VideoBean videoBean) {
            this.videoBean = videoBean;
        }

        public VideoPlayFragmentGetter(VideoBean videoBean, String from) {
            this.videoBean = videoBean;
            this.from = from;
        }

        @Override
        public Fragment getFrag() {
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", videoBean);
            bundle.putString("from", from);
            videoPlayFragment.setArguments(bundle);
            return videoPlayFragment;
        }
    }

    /**
     * 视频广告 播放
     */
    public static class AdVideoPlayFragmentGetter extends VideoPlayFragmentGetter {
        private static final long serialVersionUID = 1L;

        public AdVideoPlayFragmentGetter(VideoBean videoBean) {
            super(videoBean);
        }

        public AdVideoPlayFragmentGetter(VideoBean videoBean, String from) {
            super(videoBean, from);
        }

        /**
         * Uses the same "video" and "from" argument keys as the parent but creates a
         * VideoAdFloatingFragment, so starVideoPlay's VideoPlayFragment check does not see it.
         */
        @Override
        public Fragment getFrag() {
            VideoAdFloatingFragment videoPlayFragment = new VideoAdFloatingFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", videoBean);
            bundle.putString("from", from);
            videoPlayFragment.setArguments(bundle);
            return videoPlayFragment;
        }
    }

}
