/*
 * Hosts a draggable floating player bar whose content is a Hippy JavaScript view. Attaching to a
 * window starts an engine through recreateEngine, and its success callback runs loadView to add
 * the root view. Hot-updated bundles from the runtime directory are preferred over packaged ones.
 * A failing hot bundle is rolled back and the chain restarts, with separate counters capping
 * engine and view retries. Touches are intercepted once they pass a slop, so a drag moves the bar
 * by rewriting its left and bottom margins, which are saved in MMKV and restored on the next
 * attach; skin and visibility changes are forwarded to the engine and EventBus.
 */
package com.tencent.wecarflow.ui.fragment.mainpage;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.taes.util.ResourceUtil;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.hippy.HippyBundles;
import com.tencent.wecarflow.hippy.HippyEngineHolder;
import com.tencent.wecarflow.hippy.HippyReport;
import com.tencent.wecarflow.hippy.HippyReportHelper;
import com.tencent.wecarflow.hippy.CloudResUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.MinibarJsDataProvider;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.GlobalFlag;

import java.io.File;
import java.util.List;

import app.skin.util.SkinThemeConfigUtils;
import org.greenrobot.eventbus.EventBus;

public class Minibar extends FrameLayout implements
        SkinUpdateManager.SkinModeListener {

    /**
     * Set by recreateEngine and still referenced after destroyEngine; null only before the first
     * engine is created, which sendEvent and onSkinModeChanged check.
     */
    protected HippyEngine hippyEngine;
    /**
     * Assigned when loadView's callback succeeds; detach and recreateEngine destroy the module
     * through it.
     */
    protected HippyRootView hippyRootView;
    protected Context hostContext;
    /**
     * Last size requested through setSizeInDp, in pixels.
     */
    protected float widthPx;
    protected float heightPx;
    /**
     * Touch-down position in this view's own coordinates, recorded by onInterceptTouchEvent and
     * used by onTouchEvent as the drag anchor.
     */
    protected float downX;
    protected float downY;
    /**
     * Set once a gesture passes the slop, so the matching up or cancel is consumed instead of
     * reaching the Hippy view as a tap.
     */
    protected Boolean moved = false;
    /**
     * Measured in dp; dpToPx converts it on each move, so on a density 2.0 screen the slop is 10
     * px.
     */
    protected float touchSlop = 5;
    /**
     * True while the margins equal the default on both axes; updated on attach and after every
     * drag step.
     */
    protected boolean atInitialPosition = true;
    protected String engineTag;
    protected MinibarJsDataProvider jsDataProvider;

    /**
     * Holds the saved position under the keys marginLeft, marginBottom and isWindowMode.
     */
    MMKV kv = MMKV.defaultMMKV();

    //默认位置
    protected int defaultMargin;

    /**
     * Incremented only after a hot bundle fails; once a counter exceeds 2 its load step stops, so
     * the first attempt gets at most two retries of that kind.
     */
    protected int engineRetryCount = 0;
    protected int viewRetryCount = 0;

    /**
     * When false, onTouchEvent defers to FrameLayout, although onInterceptTouchEvent still
     * intercepts moves past the slop.
     */
    boolean draggable = true;

    public void disableDrag() {
        this.draggable = false;
    }

    public boolean isAtInitialPosition() {
        return atInitialPosition;
    }

    /**
     * Local bundle that loadView prefers over every other source when GlobalFlag is set and the
     * file exists.
     */
    private static final String minibarBundlePath = HippyBundles.viewDirectory
            + "minibar/minibar.android.js";

    public Minibar(@NonNull Context context) {
        this(context, null);
    }

    //将Dp转化为 PX
    private int dpToPx(float dpValue) {
        // Returns 0 when the context is not an Activity; otherwise rounds to the nearest pixel,
        // e.g. 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
        int pxValue = 0;
        if (getContext() instanceof Activity) {
            DisplayMetrics metrics =
                    ScreenAdapter2.getInstance().getDisplayMetrics(getContext());
            float scale = metrics.density;
            pxValue = (int) (dpValue * scale + 0.5f);
        }
        return pxValue;
    }

    /**
     * Needs existing layout params, so it only works once the view has been added to a parent.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setSizeInDp(int width, int height) {
        // Does nothing unless hostContext is an Activity. Example: 200 x 60 dp at density 2 gives
        // 400 x 120 px, and the resize is skipped if the current width is within 2 px of 400 or
        // the height within 2 px of 120.
        if (hostContext instanceof Activity) {
            DisplayMetrics metrics =
                    ScreenAdapter2.getInstance().getDisplayMetrics(hostContext);
            float density = metrics.density;
            widthPx = width * density;
            heightPx = height * density;
            // resize only when both dimensions differ noticeably
            if (Math.abs(getWidth() - widthPx) < 2 || Math.abs(getHeight() - heightPx) < 2) {
                return;
            }
            setSize((int) widthPx, (int) heightPx);
        }
    }

    public void sendEvent(HippyMap hippyMap, String event) {
        // Events are dropped silently before the engine exists or when the name is null or empty.
        if (hippyEngine == null || TextUtils.isEmpty(event)) {
            return;
        }
        hippyEngine.sendEvent(event, hippyMap);
    }

    /**
     * Synchronized so concurrent first calls share one tag. The tag is a random number below
     * Short.MAX_VALUE joined with the boot-relative nanosecond clock, and it stays fixed for this
     * instance, so every recreated engine reuses it.
     */
    public synchronized String getEngineTag() {
        if (engineTag == null) {
            engineTag = String.valueOf(Math.random() * Short.MAX_VALUE) + SystemClock.elapsedRealtimeNanos();
        }
        return engineTag;
    }

    /**
     * Returns the skin string of the first entry in the current skin package whose bundle name is
     * minibar, or an empty string when there is no package, no list or no match.
     */
    public String getSkinJsonByBundleName() {
        String bundleName = "minibar";
        String skinJsonString = "";
        SkinPackage skinPackage = SkinUpdateManager.getInstance().getCurrentSkinPackage();
        if (TextUtils.isEmpty(bundleName) || skinPackage == null) {
            return skinJsonString;
        }

        List<SkinPackage.SkinListBean> skinList = skinPackage.getSkinList();
        if (skinList != null && !skinList.isEmpty()) {
            for (SkinPackage.SkinListBean bean : skinList) {
                if (bean.getBundleName().equals(bundleName)) {
                    skinJsonString = bean.getSkin();
                    break;
                }
            }
        }
        return skinJsonString;
    }

    protected void recreateEngine() {

        // Tears down the previous module and engine first, so a retry never leaves two engines
        // alive; this runs even when the retry guard below then stops.
        if (hippyEngine != null && hippyRootView != null) {
            hippyEngine.destroyModule(hippyRootView);
        }
        if (hippyEngine != null) {
            hippyEngine.destroyEngine();
        }
        // Reached after rollbacks: with engineRetryCount at 3, no new engine is created.
        if (engineRetryCount > 2) {
            LogUtils.w("Minibar", "minibar engine retry safeguard!");
            return;
        }

        String vendorJsName = null;
        String vendorHotJsName = null;

        final String prefix = CloudResUtils.getRuntimeDir();
        final String jsBundleName = "minibar.android.js";
        final String hotVendorJsName = jsBundleName + "/vendor.android.js";
        // Exactly one of the two vendor names ends up non-null: the absolute hot path when the
        // runtime directory holds a vendor file that passes checkLaunchBundle, otherwise the
        // relative asset name.
        boolean vendorHotExist = new File(prefix + hotVendorJsName).isFile();
        if (vendorHotExist) {
            if (CloudResUtils.checkLaunchBundle(jsBundleName, prefix)) {
                vendorHotJsName = prefix + hotVendorJsName;
            } else {
                vendorJsName = jsBundleName + "/vendor.android.js";
                LogUtils.w("Minibar", "minibar cfg version problem");
            }
        } else {
            vendorJsName = jsBundleName + "/vendor.android.js";
        }
        // Final copies for the callback, which reports against whichever path was used.
        final String hotPath = vendorHotJsName;
        final String assetPath = vendorJsName;
        final long startTime = SystemClock.elapsedRealtime();
        hippyEngine = HippyBundles.createEngine(getContext(),
            new HippyEngine.EngineListener() {
                @Override
                public void onInitialized(HippyEngine.EngineInitStatus status,
                    String msg) {

                    if (status == HippyEngine.EngineInitStatus.STATUS_OK) {
                        final long endTime = SystemClock.elapsedRealtime() - startTime;
                        // Timing runs from just before createEngine to the init callback, in
                        // milliseconds.
                        if (hotPath != null) {
                            HippyReport.setInfo(""+endTime, "", HippyReportHelper.getReportVersion(), hotPath);
                            HippyReport.report("jsbundle_launch_hot_upgrade_success");
                            HippyReport.report("jsbundle_launch_engine_time");
                        } else {
                            HippyReport.setInfo(""+endTime, "", HippyReportHelper.getReportVersion(), assetPath);
                            HippyReport.report("jsbundle_launch_engine_time");
                        }
                        // Module loading is chained here so the view is only built on a ready
                        // engine.
                        loadView();
                    } else {
                        LogUtils.w("Minibar",
                            "minibar hippy engine failed:"
                                + status
                                + " msg:"
                                + msg);
                        // Only a hot vendor is retried: rolling back and recreating lets the next
                        // attempt choose its files again. An asset failure is only reported, and
                        // the bar stays empty.
                        if (hotPath != null) {
                            LogUtils.w("Minibar", "will rollback, problem js is: Minibar engine vendor");
                            HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), hotPath);
                            HippyReport.report("jsbundle_launch_hot_upgrade_failed");
                            // rollback
                            CloudResUtils.rollback();
                            HippyReport.report("jsbundle_launch_hot_rollback");
                            engineRetryCount++;
                            LogUtils.i("Minibar", "hot engine failed, retry: " + engineRetryCount);
                            recreateEngine();
                        } else {
                            HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), assetPath);
                            HippyReport.report("jsbundle_launch_assets_failed");
                        }
                    }
                }
            }, vendorJsName, vendorHotJsName, getEngineTag(), HippyEngineHolder.getInstance().getEngine() != null);
    }

    protected void loadView() {
        // Checked before anything else; past 2 view retries no module is loaded, even though the
        // engine may be ready.
        if (viewRetryCount > 2) {
            LogUtils.w("Minibar", "minibar view retry safeguard!");
            return;
        }

        final String jsBundleName = "minibar.android.js";
        String prefix = CloudResUtils.getRuntimeDir();
        // Bundle choice mirrors recreateEngine: the packaged asset by default, replaced by the
        // runtime copy when it exists and checkLaunchBundle accepts it. Nulling bundleJsName keeps
        // only one source.
        final String hotBundleJs = jsBundleName + "/minibar.android.js";

        String bundleJsName = jsBundleName + "/minibar.android.js";
        String bundleHotJsName = null;

        File bundleHotJS = new File(prefix + hotBundleJs);
        if (bundleHotJS.isFile()) {
            if (CloudResUtils.checkLaunchBundle(jsBundleName, prefix)) {
                bundleHotJsName = CloudResUtils.getRuntimeDir() + hotBundleJs;
                bundleJsName = null;
            } else {
                LogUtils.w("Minibar", "minibar cfg version problem");
            }
        }

        // The flag overrides both the asset and the runtime hot bundle.
        if (GlobalFlag.getFlag()) {
            File bundleHotTestJS = new File(minibarBundlePath);
            if (bundleHotTestJS.isFile()) {
                bundleHotJsName = minibarBundlePath;
                bundleJsName = null;
            }
        }
        final String hotPath = bundleHotJsName;
        final String assetPath = bundleJsName;

        final long startTime = SystemClock.elapsedRealtime();
        ScreenUtils2.loadHippyModule(getContext(),
                "minibar", bundleJsName, bundleHotJsName, hippyEngine,
                new ScreenUtils2.ModuleCallback() {
            @Override
            public void onLoaded(HippyRootView hippyRootView1) {
                final long endTime = SystemClock.elapsedRealtime() - startTime;
                // Kept so onFailed, recreateEngine and detach can remove or destroy it.
                hippyRootView = hippyRootView1;
                addView(hippyRootView);
                if (hotPath != null) {
                    HippyReport.setInfo(""+endTime, "", HippyReportHelper.getReportVersion(), hotPath);
                    HippyReport.report("jsbundle_launch_hot_upgrade_success");
                    HippyReport.report("jsbundle_launch_view_time");
                } else {
                    HippyReport.setInfo(""+endTime, "", HippyReportHelper.getReportVersion(), assetPath);
                    HippyReport.report("jsbundle_launch_view_time");
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.w("Minibar", "minibar hippyview created failed:" + msg);
                // A failing hot bundle is rolled back and the whole engine is rebuilt. Its
                // onInitialized then calls loadView again, now guarded by the raised
                // viewRetryCount.
                if (hotPath != null) {
                    LogUtils.w("Minibar", "will rollback, problem js is: Minibar js bundle");
                    HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), hotPath);
                    HippyReport.report("jsbundle_launch_hot_upgrade_failed");
                    CloudResUtils.rollback();
                    HippyReport.report("jsbundle_launch_hot_rollback");
                    viewRetryCount++;
                    LogUtils.i("Minibar", "hot view failed, retry: " + viewRetryCount);
                    // Removes any root view left from an earlier successful load before
                    // rebuilding.
                    if (hippyRootView != null) {
                        removeView(hippyRootView);
                    }
                    recreateEngine();
                } else {
                    HippyReport.setInfo(msg, "", HippyReportHelper.getReportVersion(), assetPath);
                    HippyReport.report("jsbundle_launch_assets_failed");
                }
            }
        }, new HippyMap());
    }

    @Override
    public void onSkinModeChanged(String skinThemeConfigPath, boolean isUseDarkTheme) {
        // The callback's arguments are not used: night mode is read from SkinThemeConfigUtils and
        // sent with the layout size, the minibar skin string and the skin id. Returns early before
        // an engine exists.
        if (hippyEngine == null) {
            LogUtils.w("Minibar", "onSkinResourcesChange: mHippyEngine==null");
            return;
        }
        Pair<Float, Float> pair = ScreenUtils2.getLayoutSize(getContext());
        HippyMap hippyMap = new HippyMap();
        boolean isNightMode = SkinThemeConfigUtils.isNightThemeCurrent();
        hippyMap.pushBoolean("isNightMode", isNightMode);
        hippyMap.pushDouble("screen_width", pair.first);
        hippyMap.pushDouble("screen_height", pair.second);
        hippyMap.pushString("skin", getSkinJsonByBundleName());
        hippyMap.pushString("skinId", SkinUpdateManager.getInstance().getCurrentSkinId());
        hippyEngine.sendEvent("hippy_event_skin_change", hippyMap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is undone in onDetachedFromWindow; engine creation completes asynchronously
        // and adds the view later.
        SkinUpdateManager.getInstance().addModeListener(this);
        recreateEngine();
        jsDataProvider.registerMinibar(getContext());
        // Assumes the parent is a ConstraintLayout and, further down, that the context is an
        // Activity; both casts throw otherwise.
        ConstraintLayout.LayoutParams frameLayoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        int dimension =
            ResourceUtil.getDimension(getContext(),
                R.dimen.m_minibar_margin_left_bottom);

        // Screen type 3, or a config that disables saving, always starts the bar at the resource
        // margin on both sides.
        if (DeviceUtils.getScreenType() == 3 || !MusicConfigManager.getInstance().getMusicStatusConfigBean().getSaveMinibarPosition()) {
            frameLayoutParams.leftMargin = dimension;
            frameLayoutParams.bottomMargin = dimension;
        } else {

            // Saved margins fall back to the resource margin when no value was stored.
            frameLayoutParams.leftMargin = kv.decodeInt("marginLeft", dimension);
            frameLayoutParams.bottomMargin = kv.decodeInt("marginBottom", dimension);

            // A change between window mode and full mode since the last save resets the bar to the
            // default margins.
            boolean isWindowMode = ActivityThemeSetter.hasUiMargins();
            if (isWindowMode != kv.decodeBool("isWindowMode", isWindowMode)) {
                frameLayoutParams.leftMargin = dimension;
                frameLayoutParams.bottomMargin = dimension;
            }

            // atInitialPosition starts true, so it only needs clearing when a restored margin
            // differs from the default.
            if (!(frameLayoutParams.leftMargin == dimension && frameLayoutParams.bottomMargin
                    == dimension)) {
                atInitialPosition = false;
            }
        }

        // A saved margin larger than the current screen size is reset to the default on both axes.
        if (frameLayoutParams.leftMargin > DeviceUtils.getScreenWidth((Activity) getContext())
             || frameLayoutParams.bottomMargin > DeviceUtils.getScreenHeight((Activity) getContext())) {
            frameLayoutParams.leftMargin = dimension;
            frameLayoutParams.bottomMargin = dimension;
        }

        setLayoutParams(frameLayoutParams);
        // Captured here for layoutAt, which compares new margins against it.
        defaultMargin = ResourceUtil.getDimension(getContext(), R.dimen.m_minibar_margin_left_bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the attach steps and destroys the module and engine; the retry counters keep
        // their values.
        super.onDetachedFromWindow();
        SkinUpdateManager.getInstance().removeModeListener(this);
        jsDataProvider.unregisterMinibar();
        if (hippyEngine != null && hippyRootView != null) {
            hippyEngine.destroyModule(hippyRootView);
        }
        if (hippyEngine != null) {
            hippyEngine.destroyEngine();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception lets the Hippy view receive taps while drags go to onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Either axis past the slop starts a drag; returning true sends the rest of the
                // gesture to onTouchEvent and cancels it for the child.
                if (Math.abs(moveX - downX) > dpToPx(touchSlop) || Math.abs(moveY - downY) > dpToPx(
                        touchSlop)) {
                    moved = Boolean.TRUE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumes the release after a drag so the child does not treat it as a click;
                // otherwise falls through to the default and returns false.
                if (moved) {
                    return true;
                }
            default:
                break;

        }
        return false;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {

            // When not draggable, the default FrameLayout handling applies.
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX();
                float moveY = event.getY();
                // Coordinates are relative to this view, so once layoutAt moves the view under the
                // finger, the delta is again the offset from the grab point, and downX and downY
                // need no update.
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                // A move with zero change on either axis leaves the position unchanged.
                if (deltaX != 0 && deltaY != 0) {
                    layoutAt((int) (getLeft() + deltaX), (int) (getTop() + deltaY));

                    //通知悬浮位置变化
                    EventBus.getDefault().post("event_move_minibar");


                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //按下取消，或者松开的时候，restore：
                setPressed(false);
                break;

        }
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }


    /**
     * 按照布局指令，更新最终的xy
     */
    private void layoutAt(int fitX, int fitY) {
        // Screen size comes from ScreenUtils2, with the display metrics as fallback when either
        // dimension is reported as zero.
        float fixWidth = ScreenUtils2.getScreenWidth();
        float fixHeight = ScreenUtils2.getScreenHeight();
        float navHeight = ScreenUtils2.getStatusBarHeight();
        if (fixWidth == 0 || fixHeight == 0) {
            Context context = getContext();
            DisplayMetrics displayMetrics2 =
                    ScreenAdapter2.getInstance().getDisplayMetrics(context);
            fixWidth = displayMetrics2.widthPixels;
            fixHeight = displayMetrics2.heightPixels;
        }

        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) getLayoutParams();

        int marginLeft = fitX;
        // Converts the top edge to a bottom margin: with a 720 px screen, fitY 500, height 100 and
        // a 40 px status bar, the bottom margin is 720 - 500 - 100 - 40 = 80.
        int marginBottom = (int) (fixHeight - fitY - getHeight() - navHeight);
        // Clamping keeps the bar on screen. Past the right edge it sticks to the right, and below
        // the bottom it gets margin 0. Left of zero it gets margin 0, and above the top it gets
        // the largest bottom margin. Any remaining negative value becomes 0.
        if (fitX > fixWidth - getWidth()) {
            marginLeft = (int) (fixWidth - getWidth());
        }
        if (fitY > fixHeight - getHeight()) {
            marginBottom = 0;
        }
        if (fitX < 0) {
            marginLeft = 0;
        }
        if (fitY < 0) {
            marginBottom = (int) (fixHeight - getHeight() - navHeight);
        }
        if (marginBottom < 0) {
            marginBottom = 0;
        }
        layoutParams.leftMargin = marginLeft;
        layoutParams.bottomMargin = marginBottom;
        setLayoutParams(layoutParams);
        // Every drag step is saved with the current window mode, which onAttachedToWindow compares
        // before reusing the margins.
        kv.encode("marginLeft", marginLeft);
        kv.encode("marginBottom", marginBottom);
        kv.encode("isWindowMode", ActivityThemeSetter.hasUiMargins());

        // Only an exact match on both margins counts as the initial position.
        if (marginLeft == defaultMargin && marginBottom == defaultMargin) {
            atInitialPosition = true;
        } else {
            atInitialPosition = false;
        }

        LogUtils.i("Minibar", "layoutXY, minibarMarginLeftBottom = " + defaultMargin
            + ", leftMargin = " + marginLeft + ", bottomMargin = " + marginBottom
            + ", isAtInitialPosition = " + atInitialPosition);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Posts on every call, including repeated calls with the same value.
        if (visibility == VISIBLE) {
            EventBus.getDefault().post("event_show_minibar");
        } else {
            EventBus.getDefault().post("event_hide_minibar");
        }

    }

    /**
     * Constructors only pass through to FrameLayout; engine and position setup wait for
     * onAttachedToWindow.
     */
    public Minibar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Minibar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

}
