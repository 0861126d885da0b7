/*
 * Shows one popup at a time in an overlay window and removes it again, from a single shared
 * instance. init must run first: it stores the application context, the main-thread handler, the
 * window manager, the screen size and the window and child layout parameters that every show call
 * reuses. Each show method checks the overlay permission and the UI thread. It then builds a
 * PopupView by type, adds it hidden to a transparent full-screen root layout and attaches that
 * root to the window if needed. Finally it posts a message that reveals the popup with a slide_up
 * animation. Handler timeouts, the view's own timer, a tap on the root and direct dismiss calls
 * all end in the slide_down teardown of removeAllViewInner.
 */
package com.tencent.wecarbase.taibaseui.popupview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tencent.wecarbase.platform.WindowTypeUtils;
import com.tencent.wecarbase.platform.PermissionUtils;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Keep
public class PopupViewManager {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by getInstance; the fields below stay null until init runs.
     */
    private static PopupViewManager sInstance;
    /**
     * Transparent layer added to the window manager; created on demand by the show methods and set
     * back to null once teardown removes it from the window.
     */
    private LinearLayout mRootViewGroup;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowParams = null;
    private ViewGroup.LayoutParams mLinearLayoutParams = null;
    /**
     * True from a successful show until teardown; the slide_down end callback reads it to tell
     * whether a newer popup arrived during the animation.
     */
    private boolean isPopupWindowShow = false;
    private Handler mHandler = null;
    /**
     * Strong reference to the view built by the latest show call; removeAllViewInner animates this
     * one.
     */
    private PopupView mPopupView;
    /**
     * Weak handle to the same view, returned by the show methods and getCurrentPopupView and
     * tested by dismissPopupWindows; teardown sets it to null while mPopupView still holds the old
     * view.
     */
    private WeakReference<PopupView> mPopupViewRef;
    private static final int EVENT_CLOSE_POP_VIEW = 1000;
    /**
     * Default auto-close in milliseconds, used for park popups and for web_app popups whose delay
     * is 100 or less.
     */
    private static final int POP_VIEW_CLOSE_DELAY = 5000;
    private static final int WEB_APP_POP_VIEW_CLOSE_DELAY = 8000;
    private static final int EVENT_START_ANIMATION = 2000;
    private Context mContext;
    /**
     * Real display size from init, used as the root layout's minimum size.
     */
    private int mScreenHeight, mScreenWidth;

    /**
     * Only the first call creates the instance; later calls return it without taking the lock.
     */
    public static PopupViewManager getInstance() {
        if (null == sInstance) {
            synchronized (PopupViewManager.class) {
                if (null == sInstance) {
                    sInstance = new PopupViewManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Can run again: the window manager and both parameter objects are built only while still
     * null, but the context is replaced and the shown flag reset on every call.
     */
    public synchronized void init(Context context) {
        if (null == context) {
            throw new RuntimeException("context can not be null");
        }
        // The application context is kept so the singleton holds no Activity, and every PopupView
        // is created with it.
        mContext = context.getApplicationContext();
        getHandler();

        if (null == mWindowManager) {
            mWindowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            // getRealMetrics reports the full physical screen, system bar areas included, so the
            // root can cover it all.
            mWindowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            mScreenHeight = outMetrics.heightPixels;
            mScreenWidth = outMetrics.widthPixels;
        }

        if (null == mWindowParams) {
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowTypeUtils.getWindowType();
            // Not touch modal, so touches outside the window's area go to windows behind it; the
            // translucent format lets the transparent root show what lies underneath.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWindowParams.format = PixelFormat.TRANSLUCENT;
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.gravity = Gravity.TOP|Gravity.END;
        }

        if (null == mLinearLayoutParams) {
            // Popups take the full width and their own height; with the root's bottom gravity they
            // sit at the bottom edge.
            mLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        isPopupWindowShow = false;
    }

    /**
     * Judged by the window manager alone, which init sets on its first run.
     */
    public boolean isInit() {
        return mWindowManager != null;
    }

    public void setPopupViewLayout(int layoutResId) {
        PopupView.setLayoutResId(layoutResId);
    }

    public PopupView getCurrentPopupView() {
        return null != mPopupViewRef ? mPopupViewRef.get() : null;
    }

    /**
     * Builds the main-looper handler once, so both events run on the main thread whichever thread
     * posted them.
     */
    private Handler getHandler() {
        if (null != mHandler) {
            return mHandler;
        }

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_CLOSE_POP_VIEW:
                        // Goes through dismissPopupWindows, so a timeout that fires with nothing
                        // shown does nothing.
                        dismissPopupWindows();
                        break;
                    case EVENT_START_ANIMATION:
                        // msg.obj is the view posted by the show method; it was added as GONE and
                        // becomes visible only here, together with its slide_up.
                        PopupView view = (PopupView) msg.obj;
                        if (null != view) {
                            view.setVisibility(View.VISIBLE);
                            view.startAnimation(AnimationUtils.loadAnimation(
                                mContext, ResourceUtils.getIdentifier("slide_up", "anim")));
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        return mHandler;
    }

    /**
     * The 8000 ms delay is over 100, so createPopupViewWebApp hands the timeout to the view's
     * startDelayClose instead of the handler; bottomBarLogo is not passed on, and
     * bottomBarLogoName travels in the bottomIconName slot.
     */
    public synchronized PopupView showPopupWebAppAutoClose(String title, String detail,
        String buttonText, Integer bottomBarLogo, String bottomBarLogoName,
        PopupViewListener listener) {
        LogUtils.d(TAG, "showPopupWebAppAutoClose" + title);

        if (null == mHandler) {
            getHandler();
        }
        // Remove Old closing message if the message is pending.
        mHandler.removeMessages(EVENT_CLOSE_POP_VIEW);
        return showPopupWindowWithType(title, detail, null, bottomBarLogo,
            "web_app", WEB_APP_POP_VIEW_CLOSE_DELAY, buttonText, bottomBarLogoName, listener);
    }

    /**
     * The close message is queued before the popup is built, so the 5000 ms count starts now;
     * createPopupViewPark schedules nothing itself.
     */
    public synchronized PopupView showPopupWindowParkAutoClose(String title, String detail,
        String bottomBarLogoName, Integer bottomBarLogo) {
        LogUtils.d(TAG, "showPopupWindowParkAutoClose" + title);

        if (null == mHandler) {
            getHandler();
        }
        // Remove Old closing message if the message is pending.
        mHandler.removeMessages(EVENT_CLOSE_POP_VIEW);
        mHandler.sendEmptyMessageDelayed(EVENT_CLOSE_POP_VIEW, POP_VIEW_CLOSE_DELAY);
        return showPopupWindowWithType(title, detail, bottomBarLogoName, bottomBarLogo,
            "park");
    }

    /**
     * Passes delay 0 and no button text, icon or listener: a web_app popup shown this way falls
     * back to the 5000 ms handler close, while park and other types get no auto close.
     */
    public synchronized PopupView showPopupWindowWithType(String title, String detail,
        String bottomBarLogoName, Integer bottomBarLogo, String type) {
        return showPopupWindowWithType(title, detail, bottomBarLogoName,
            bottomBarLogo, type, 0, null, null, null);
    }

    /**
     * Returns null without the overlay permission and throws off the UI thread; exceptions while
     * building are logged, and the result is read from mPopupViewRef, so it is whatever the last
     * create step stored there.
     */
    public synchronized PopupView showPopupWindowWithType(String title, String detail,
        String bottomBarLogoName, Integer bottomBarLogo, String type, int delay, String buttonText, String bottomIconName,
        PopupViewListener listener) {
        LogUtils.d(TAG, "showPopupWindowWithType" + title);

        if (!PermissionUtils.hasPermission(mContext, "android.permission.SYSTEM_ALERT_WINDOW")) {
            LogUtils.e(TAG, "Check SYSTEM_ALERT_WINDOW permission failed!");
            return null;
        }

        assertUIThread();

        // When a popup is replaced, the old view is dropped without slide_down and the attached
        // root is reused.
        if (isPopupWindowShow) {
            mRootViewGroup.removeAllViews();
        }
        LogUtils.d(TAG, "isPopupWindowShow");

        // Null on the first show or after teardown has finished; while a slide_down is still
        // running, the old root is reused.
        if (null == mRootViewGroup) {
            createRootViewGroup(mContext);
        }
        LogUtils.d(TAG, "createRootViewGroup");

        try {
            if ("park".equals(type)) {
                mPopupView = createPopupViewPark(title, detail, bottomBarLogoName, bottomBarLogo);
            } else if ("web_app".equals(type)) {
                mPopupView = createPopupViewWebApp(title, detail, delay, buttonText, bottomIconName, listener);
            } else {
                // Any other type string builds the default popup with only a title.
                mPopupView = createPopupViewLocked(title, null, null, null);
            }
            mRootViewGroup.addView(mPopupView, mLinearLayoutParams);
            // Stays hidden until the EVENT_START_ANIMATION message is handled.
            mPopupView.setVisibility(View.GONE);

            // The root is attached only when it has no parent, so a reused root is never added
            // twice.
            if (null == mRootViewGroup.getParent()) {
                mWindowManager.addView(mRootViewGroup, mWindowParams);
            }
            Message message = mHandler.obtainMessage(EVENT_START_ANIMATION, mPopupView);
            mHandler.sendMessage(message);

            isPopupWindowShow = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Show popup window failed:", e);
        }

        return null != mPopupViewRef ? mPopupViewRef.get() : null;
    }

    public synchronized PopupView showPopupWindow(String title, String buttonTitle,
        String buttonCancelTitle, ArrayList<String> messageList,
        ArrayList<String> btnNameList, PopupViewListener listener) {

        if (!PermissionUtils.hasPermission(mContext, "android.permission.SYSTEM_ALERT_WINDOW")) {
            LogUtils.e(TAG, "Check SYSTEM_ALERT_WINDOW permission failed!");
            return null;
        }

        assertUIThread();

        if (isPopupWindowShow) {
            mRootViewGroup.removeAllViews();
        }

        if (null == mRootViewGroup) {
            createRootViewGroup(mContext);
        }

        try {
            mPopupView = createPopupViewLocked(title, buttonTitle, buttonCancelTitle, listener);
            mRootViewGroup.addView(mPopupView, mLinearLayoutParams);
            mPopupView.setVisibility(View.GONE);

            if (null == mRootViewGroup.getParent()) {
                mWindowManager.addView(mRootViewGroup, mWindowParams);
            }
            Message message = mHandler.obtainMessage(EVENT_START_ANIMATION, mPopupView);
            mHandler.sendMessage(message);

            isPopupWindowShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null != mPopupViewRef ? mPopupViewRef.get() : null;
    }

    /**
     * The weak reference is the sign that a popup exists; if it is null while the flag is set,
     * only an error is logged and the flag is cleared, with the root left in place.
     */
    public synchronized void dismissPopupWindows() {
        LogUtils.d(TAG, "dismissPopupWindows");

        if (!isPopupWindowShow) {
            return;
        }

        if (null != (mPopupViewRef != null ? mPopupViewRef.get() : null)) {
            removeAllViewInner();
        } else {
            LogUtils.e(TAG, "PopupView should not be null");
        }
        isPopupWindowShow = false;
    }

    public boolean isPopupWindowShow() {
        return isPopupWindowShow;
    }

    private PopupView createPopupViewWebApp(String title, String detail, int delay,
        String buttonText, String bottomIconName, PopupViewListener listener) {
        LogUtils.d(TAG, "createPopupViewWebApp" + title);
        final PopupView popupView = new PopupView(mContext, "web_app");

        // If set a delay, use the delay instead of the default delay.
        if (delay > 100) {
            // The view's timer calls back into dismissPopupWindows, the same path as the handler
            // timeout, and removeAllViewInner cancels it on teardown.
            popupView.startDelayClose(delay, () ->
                dismissPopupWindows());
        } else {
            // Example: the five-argument show passes 0, so a web_app popup built there closes
            // after 5000 ms through the handler.
            mHandler.sendEmptyMessageDelayed(EVENT_CLOSE_POP_VIEW, POP_VIEW_CLOSE_DELAY);
        }

        popupView.setPopupViewListener(listener);
        popupView.setTitle(title);
        popupView.setDetail(detail);
        // Limit button text length; a longer text is not set.
        if (!TextUtils.isEmpty(buttonText) && buttonText.length() <= 5) {
            popupView.setPostiveBtnTitle(buttonText);
        }

        if (!TextUtils.isEmpty(bottomIconName)) {
            popupView.setWebAppIcon(bottomIconName);
        }

        // Stored last, so the weak reference points at the newest view and the show method returns
        // it.
        mPopupViewRef = new WeakReference<>(popupView);

        return popupView;
    }

    private PopupView createPopupViewPark(String title, String detail,
        String bottomBarLogoName, Integer bottomBarLogo) {
        LogUtils.d(TAG, "createPopupViewPark" + title);
        final PopupView popupView = new PopupView(mContext, "park");
        popupView.setTitle(title);
        popupView.setDetail(detail);
        popupView.setBottomBarLogoName(bottomBarLogoName);
        popupView.setBottomBarLogo(bottomBarLogo);
        popupView.setBottomBarVisibility(bottomBarLogoName);

        mPopupViewRef = new WeakReference<>(popupView);

        return popupView;
    }

    /**
     * Serves unknown types with a title only and showPopupWindow with button titles and a
     * listener; no auto close is scheduled.
     */
    private PopupView createPopupViewLocked(String title, String buttonTitle,
        String buttonCancelTitle, PopupViewListener listener) {
        final PopupView popupView = new PopupView(mContext);
        popupView.setTitle(title);
        popupView.setPostiveBtnTitle(buttonTitle);
        popupView.setNegativeBtnTitle(buttonCancelTitle);
        popupView.setPopupViewListener(listener);

        mPopupViewRef = new WeakReference<>(popupView);

        return popupView;
    }

    /**
     * Runs after the permission check in the show methods, so a missing permission still returns
     * null off the UI thread rather than throwing.
     */
    private void assertUIThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("需要在UI线程进行此函数调用");
        }
    }

    /**
     * Shown state is cleared at the end of this method, before slide_down finishes, so the flag is
     * false during the animation; a show arriving in that time sets it true again, which the end
     * callback detects. Pending close and start messages are removed so an older timer cannot
     * close the next popup.
     */
    private void removeAllViewInner() {
        final View animatedView = mPopupView;
        Animation slideDown = AnimationUtils.loadAnimation(mContext,
            ResourceUtils.getIdentifier("slide_down", "anim"));
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Teardown runs at the end of slide_down so the popup stays on screen while it
                // slides out; the root view is nulled so the next show creates a new one. If a new
                // popup was shown meanwhile, only the slid-out view is removed.
                if (isPopupWindowShow) {
                    mRootViewGroup.removeView(animatedView);
                    return;
                }
                mRootViewGroup.removeAllViews();
                mWindowManager.removeView(mRootViewGroup);
                mRootViewGroup = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A view that is not attached cannot animate, so the root is taken off the window at once.
        if (null != mPopupView && mPopupView.isAttachedToWindow()) {
            mPopupView.cancelDelayClose();
            mPopupView.startAnimation(slideDown);
        } else {
            mRootViewGroup.removeAllViews();
            mWindowManager.removeView(mRootViewGroup);
            mRootViewGroup = null;
        }
        mHandler.removeMessages(EVENT_CLOSE_POP_VIEW);
        mHandler.removeMessages(EVENT_START_ANIMATION);
        isPopupWindowShow = false;
        mPopupViewRef = null;
    }

    private void createRootViewGroup(Context context) {
        // A full-screen minimum size with bottom gravity makes this a transparent layer that keeps
        // the popup at the bottom edge.
        mRootViewGroup = new LinearLayout(context);
        mRootViewGroup.setBackgroundColor(Color.TRANSPARENT);
        mRootViewGroup.setMinimumHeight(mScreenHeight);
        mRootViewGroup.setMinimumWidth(mScreenWidth);
        mRootViewGroup.setOrientation(LinearLayout.VERTICAL);
        mRootViewGroup.setGravity(Gravity.BOTTOM);
        // A tap on the root starts teardown directly, skipping the flag and weak-reference checks
        // of dismissPopupWindows.
        mRootViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViewInner();
            }
        });
    }
}
