/*
 * Performs clicks on views, either directly or, when simulated clicks are enabled in config, by
 * showing an animated overlay in a separate window over the target and clicking after the
 * animation ends. The overlay position is computed from the target's location relative to the
 * content view, adjusted for the overlay size and the status bar.
 */
package com.tencent.wecarflow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;

public class ViewUtils {
    /**
     * A dimension resource id, not pixels; it is resolved with getDimension at each use, and the
     * height reuses the same id, so the overlay is square.
     */
    public static final int clickWidth = R.dimen.tp_100;
    public static final int clickHeight = clickWidth;

    /**
     * The view's context must be an Activity because of the cast. The result is the overlay's
     * top-left x and y relative to the content view.
     */
    private static int[] computeClickOffset(View view, boolean center) {
        Activity activity = (Activity) view.getContext();
        int[] offset = new int[2];
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        int[] contentLocation = new int[2];
        contentView.getLocationInWindow(contentLocation);

        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);

        offset[0] = viewLocation[0] - contentLocation[0];
        offset[1] = viewLocation[1] - contentLocation[1];

        int wc = view.getMeasuredWidth();
        int hc = view.getMeasuredHeight();

        int wpx = (int) view.getContext().getResources().getDimension(clickWidth);
        int hpx = (int) view.getContext().getResources().getDimension(clickHeight);

        // Centers the overlay on the view: a 60px-wide view with a 100px overlay gives x -= 20; a
        // 140px-wide view gives x += 20.
        if (center) {
            if(wc >= wpx) {
                offset[0] += (wc - wpx) / 2;
            } else {
                offset[0] -= (wpx - wc) / 2;
            }

            if(hc >= hpx) {
                offset[1] += (hc - hpx) / 2;
            } else {
                offset[1] -= (hpx - hc) / 2;
            }
        } else {
            // Without centering, the overlay is left-aligned with the view and only moved up when
            // the view is shorter than it.
            if(hc < hpx) {
                offset[1] -= (hpx - hc) / 2;
            }
        }

        // Shifts the overlay up by the status bar height when immersive mode or the status bar is
        // enabled.
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()
                || MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            int statusBarHeight = ActivityThemeSetter.getStatusBarHeight(view.getContext());
            offset[1] -= statusBarHeight;
        }
        return offset;
    }

    /**
     *
     * @param view 点击事件是作用到此控件
     * @param targetView 点击动画显示的位置
     * @param fastMode 快速播放，播放时长为300ms，否则播放时长为1s
     * @param performClick 是否执行点击事件
     * @param center 点击动画是否居中于targetView
     *
     * @return 返回-1, 表示view不允许点击或者view没显示, 这种情况不应该返回true
     */
    public static int performOrSimulateClick(View view, View targetView, boolean fastMode, boolean performClick, boolean center) {
        // With simulation disabled, the click happens at once and the performClick and center
        // flags are ignored; the result is 0, or -1 for a null view.
        if(!MusicConfigManager.getInstance().getUiConfigBean().isSimulateClick()) {
            if (view != null) {
                view.performClick();
                return 0;
            }
            return -1;
        }

        // Both view and targetView must be non-null here, as both are dereferenced.
        return showClickAnimation(view, fastMode, performClick, computeClickOffset(targetView, center));
    }

    /**
     * 模拟点击
     * @return 返回-1, 表示view不允许点击或者view没显示, 这种情况不应该返回true
     */
    public static int click(View view, boolean fastMode) {
       // Uses the same view as click target and animation anchor, centered, always clicking.
       return performOrSimulateClick(view, view, fastMode, true, true);
    }

    /**
     * The overlay is always added and animated. It is removed in the delayed runnable, and the
     * click is performed there only when view is clickable and visible. It uses the current
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    private static int showClickAnimation(View view, boolean fastMode, boolean performClick, int[] location) {
        Context context = view.getContext();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.simulate_click_animation);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = (int) context.getResources().getDimension(clickWidth);
        params.height = (int) context.getResources().getDimension(clickHeight);

        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = location[0];
        params.y = location[1];
        params.format = PixelFormat.TRANSLUCENT;

        windowManager.addView(imageView, params);
        // Cast requires the drawable resource to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        int duration = fastMode ? 300 : 1000;

        // Sampled now, so changes to clickability or visibility during the delay do not affect
        // whether the click runs.
        final boolean clickable = view.isClickable() && view.getVisibility() == View.VISIBLE;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                windowManager.removeView(imageView);
                if (performClick && clickable) {
                    view.performClick();
                }
            }
        }, duration);
        // Returns before the delayed click happens: 1 means a click is scheduled only if
        // performClick is true, -1 means none will run.
        return clickable ? 1 : -1;
    }

}
