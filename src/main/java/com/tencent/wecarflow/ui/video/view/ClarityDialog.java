/*
 * A full-screen dialog for choosing video quality among up to four options. Only options whose URL
 * is non-empty are shown, and the option matching selectedIndex starts highlighted. A tap on an
 * option reports a quality code through QualityListener: 4 for 360p, 0 for 480p, 1 for 720p and 2
 * for 1080p. These are the same codes selectedIndex uses. show() arms a ten-second auto-dismiss
 * that each later non-closing tap restarts, and a tap on quit or the root view closes the dialog
 * at once.
 */
package com.tencent.wecarflow.ui.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;

public class ClarityDialog extends ReportDialog implements View.OnClickListener {
    /**
     * May be null; every callback below is guarded.
     */
    public final QualityListener qualityListener;
    private final Context context;
    private final int defaultIndex = 0;
    /**
     * 10000 ms, so ten seconds. It is armed by show() and re-armed by any tap that does not close
     * the dialog.
     */
    private final int autoDismissMs = 10000;
    private final String url360p;
    private final String url480p;
    private final String url720p;
    private final String url1080p;
    /**
     * Uses the listener's codes: 2 highlights 1080p, 1 highlights 720p, 0 highlights 480p and 4
     * highlights 360p. Any other value highlights nothing.
     */
    private final int selectedIndex;

    // called when a quality is selected
    public interface QualityListener {
        void onQualitySelected(int quality);
    }

    /**
     * setContentView must come before initView, because initView looks up views that exist only
     * after the layout is inflated.
     */
    public ClarityDialog(@NonNull Context context, int selectedIndex, String url360p, String url480p, String url720p, String url1080p, QualityListener qualityListener) {
        super(context, getThemeStyle());
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.url360p = url360p;
        this.url480p = url480p;
        this.url720p = url720p;
        this.url1080p = url1080p;
        this.qualityListener = qualityListener;
        setContentView(R.layout.dialog_video_clarity);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setupWindow();
        initView();
    }

    /**
     * Static because it runs inside the super(...) argument, before any instance state exists. The
     * non-fullscreen style is used when the UI config asks for immersive mode or a visible status
     * bar.
     */
    private static int getThemeStyle() {
        int themeStyle = R.style.Dialog_Fullscreen;
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode() || MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            themeStyle = R.style.Dialog_Not_Fullscreen;
        }
        return themeStyle;
    }

    private void setupWindow() {
        // On Lollipop and later, content is laid out under a transparent status bar. Older
        // releases use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        View dialogBgView = findViewById(R.id.dialog_bg);
        ViewGroup.LayoutParams layoutParams = dialogBgView.getLayoutParams();
        int orientation = DeviceUtils.getScreenOrientation();
        // Orientation value 2 gives the panel a 550 dp height, and every other value gives it 680
        // dp.
        if (orientation == 2) {
            layoutParams.height = dpToPx(context, 550);
        } else {
            layoutParams.height = dpToPx(context, 680);
        }
        dialogBgView.setLayoutParams(layoutParams);

        TextView tv360p = (TextView) findViewById(R.id.tv_360p);
        TextView tv480p = (TextView) findViewById(R.id.tv_480p);
        TextView tv720p = (TextView) findViewById(R.id.tv_720p);
        View view1080p = findViewById(R.id.ll_1080p);
        tv360p.setOnClickListener(this);
        tv480p.setOnClickListener(this);
        tv720p.setOnClickListener(this);
        view1080p.setOnClickListener(this);
        findViewById(R.id.root_view).setOnClickListener(this);
        dialogBgView.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);

        // The code only sets options visible and never hides them, so the starting visibility of
        // an option without a URL comes from the layout.
        if (!TextUtils.isEmpty(url360p)) {
            tv360p.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url480p)) {
            tv480p.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url720p)) {
            tv720p.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url1080p)) {
            view1080p.setVisibility(View.VISIBLE);
        }
        if (selectedIndex == 2) {
            view1080p.setSelected(true);
        } else if (selectedIndex == 1) {
            tv720p.setSelected(true);
        } else if (selectedIndex == 0) {
            tv480p.setSelected(true);
        } else if (selectedIndex == 4) {
            tv360p.setSelected(true);
        }
    }

    /**
     * Converts with the display's density and truncates the result. For example, 550 dp at density
     * 2.0 gives 1100 px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void dismiss() {
        // The dialog closes only when its context is an Activity that is neither finishing nor
        // destroyed. Otherwise the call returns without closing and without clearing the pending
        // auto-dismiss message.
        boolean isContextRunning = context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        if (!isContextRunning) {
            return;
        }
        super.dismiss();
        // Clears the pending auto-dismiss message so it cannot fire after the dialog has closed.
        dismissHandler.removeCallbacksAndMessages(null);
    }

    private Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 0 is the auto-dismiss timer. The isShowing check skips dismiss if the dialog
            // has already closed.
            if (msg.what == 0) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // onViewClickedBefore and onViewClicked, at the end of this method, bracket the whole
        // click handling for the report collector.
        EventCollector.getInstance().onViewClickedBefore(v);
        final int id = v.getId();
        // A tapped quality option clears the other options; the tapped view is then marked
        // selected.
        if (id == R.id.tv_360p || id == R.id.tv_480p || id == R.id.tv_720p || id == R.id.ll_1080p) {
            findViewById(R.id.tv_360p).setSelected(false);
            findViewById(R.id.tv_480p).setSelected(false);
            findViewById(R.id.tv_720p).setSelected(false);
            findViewById(R.id.ll_1080p).setSelected(false);
        }
        // Runs for every clicked view, including quit, root_view and dialog_bg, not only quality
        // options.
        v.setSelected(true);

        // A tap on dialog_bg falls into the else branch. It restarts the timer but reports no
        // quality, so taps inside the panel keep it open without changing anything.
        if (id == R.id.quit || id == R.id.root_view) {
            dismiss();
        } else {
            // Removing before re-sending leaves only one pending auto-dismiss message, counted
            // from the latest tap.
            dismissHandler.removeMessages(0);
            dismissHandler.sendEmptyMessageDelayed(0, autoDismissMs);
            if (id == R.id.tv_360p) {
                if (null != qualityListener) {
                    qualityListener.onQualitySelected(4);
                }
            }
            if (id == R.id.tv_480p) {
                if (null != qualityListener) {
                    qualityListener.onQualitySelected(0);
                }
            }
            if (id == R.id.tv_720p) {
                if (null != qualityListener) {
                    qualityListener.onQualitySelected(1);
                }
            }
            if (id == R.id.ll_1080p) {
                if (null != qualityListener) {
                    qualityListener.onQualitySelected(2);
                }
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void show() {
        super.show();
        // Arms the auto-dismiss only after the dialog is showing.
        dismissHandler.sendEmptyMessageDelayed(0, autoDismissMs);
    }
}
