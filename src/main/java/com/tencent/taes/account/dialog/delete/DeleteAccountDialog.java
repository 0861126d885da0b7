/*
 * Shows a dialog with a QR code for deleting the user's account, fetched through the account API
 * and kept fresh until the dialog closes. show() puts the view into a loading state and queues
 * refreshQrCodeTask. That task fetches the code's URL and downloads the image with Glide, blocking
 * until it arrives. It then either shows the image and schedules the next refresh from the code's
 * expiry time, or shows a refresh button. Scan and deletion callbacks switch the view to the scan
 * result or dismiss the dialog, all view changes are posted to the main thread through
 * LoginDialogWorker, and dismiss() undoes each registration that show() makes.
 */
package com.tencent.taes.account.dialog.delete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.account.dialog.base.BaseDialog;
import com.tencent.taes.account.dialog.login.LoginDialogWorker;
import com.tencent.taes.account.dialog.utils.CirclePaddingCrop;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IDeleteAccountApi;
import com.tencent.taes.remote.api.account.IWqAccountApi;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ScreenUtils;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;

import java.util.concurrent.ExecutionException;

public class DeleteAccountDialog extends BaseDialog {
    /**
     * Current day or night mode, set by the constructor, the broadcast receiver and switchIMode;
     * posted runnables read it later to decide whether the QR mask is visible.
     */
    protected UIMode uiMode;
    private View rootContainer;
    private View lockContainer;
    private View loginContainer;
    private View scanResultContainer;
    private TextView titleText;
    private TextView scanResultText;
    private TextView scanResultTips;
    private TextView lockTips;
    private ImageView scanResultImage;
    private ImageView qrCodeImage;
    private ImageView qrCodeMask;
    private ImageView loadingBackground;
    private ImageView refreshButton;
    private ImageView loadingIcon;
    private ImageView closeButton;
    private Animation loadingAnimation;
    private IAccountApi accountApi;

    /**
     * A single instance, so the unregister call in dismiss removes exactly the receiver that show
     * registered.
     */
    private final UIModeReceiver uiModeReceiver = new UIModeReceiver();

    /**
     * Compares the ui_mode extra with the enum ordinals and falls back to the night ordinal when
     * the extra is missing, so a missing extra selects night. A value matching neither ordinal
     * leaves uiMode unchanged but still reapplies the current styles.
     */
    private class UIModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.tencent.taes.SWITCH_UI_MODE":
                    int mode = intent.getIntExtra("ui_mode", UIMode.night.ordinal());
                    if (mode == UIMode.night.ordinal()) {
                        uiMode = UIMode.night;
                    } else if (mode == UIMode.day.ordinal()) {
                        uiMode = UIMode.day;
                    }
                    switchIMode(uiMode);
                    break;
            }
        }
    }

    /**
     * Restyles every themed view for the given mode, so it may run only after initView has looked
     * up the views. The QR mask needs both night mode and the showQrCodeMask config flag.
     */
    public void switchIMode(UIMode uiMode) {
        this.uiMode = uiMode;
        titleText.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        rootContainer.setBackground(getContext().getResources().getDrawable(uiMode == UIMode.night ? R.drawable.account_dialog_shape : R.drawable.account_dialog_shape_day));
        loadingBackground.setImageResource(uiMode == UIMode.night ? R.drawable.account_qr_core_loading_bg : R.drawable.account_qr_core_loading_bg_day);
        lockContainer.setBackgroundResource(uiMode == UIMode.night ? R.color.account_dialog_bg_color : R.color.account_dialog_bg_color_day);
        qrCodeMask.setVisibility(uiMode == UIMode.night && shouldShowQrMask() ? View.VISIBLE : View.GONE);
        lockTips.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        scanResultImage.setImageResource(this.uiMode == UIMode.night ? R.drawable.ic_account_scan_qrcore_success : R.drawable.ic_account_scan_qrcore_success_day);
        scanResultText.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResultTips.setTextAppearance(getContext(), uiMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
    }

    /**
     * Reads showQrCodeMask from account_ui_config.json and uses true when the key is absent.
     */
    private boolean shouldShowQrMask() {
        return ConfigManager.getInstance().getConfigValue("account_ui_config.json", "showQrCodeMask", Boolean.class, Boolean.TRUE);
    }

    /**
     * Registered with the account API on the first successful lookup and again on each later show.
     * Each method posts its view change to the main thread instead of touching views directly.
     */
    private IDeleteAccountApi.DeleteUserQrCodeCallBack qrCodeCallBack = new IDeleteAccountApi.DeleteUserQrCodeCallBack() {
        @Override
        public void onScanSuccess() {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    // A scanned code swaps the QR area for the scan result panel; the panel stays
                    // until the dialog closes.
                    scanResultContainer.setVisibility(View.VISIBLE);
                    loginContainer.setVisibility(View.GONE);
                }
            }, 0);
        }

        @Override
        public void onDeleteUserSuccess() {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    // Closing here also unregisters this callback and stops the refresh cycle,
                    // through dismiss.
                    dismiss();
                }
            }, 0);
        }
    };

    /**
     * Used before every fetch, from show and from the refresh button: it hides any old code and
     * starts the spinner animation. It also reapplies the mask rule, because the mode may have
     * changed.
     */
    private void showLoadingState() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(loadingAnimation);
                refreshButton.setVisibility(View.GONE);
                qrCodeMask.setVisibility(uiMode == UIMode.night && shouldShowQrMask() ? View.VISIBLE : View.GONE);
            }
        }, 0);
    }

    /**
     * Entered after a failed fetch. It stops the spinner and keeps the loading background as a
     * backdrop for the refresh button. No new fetch is scheduled, so the next attempt waits for a
     * click.
     */
    private void showRefreshState() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                loadingIcon.clearAnimation();
            }
        }, 0);
    }

    /**
     * Fetches the API lazily and registers the scan callback when it is fetched; show registers it
     * again on a later show. If the lookup fails, accountApi stays null and the refresh task does
     * nothing.
     */
    private void ensureAccountApi() {
        if (accountApi == null) {
            APIResult api = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
            if (api.isSuccess()) {
                accountApi = (IAccountApi) api.data;
                accountApi.registerDeleteUserQrCodeCallBack(qrCodeCallBack);
            }
        }
    }


    /**
     * Cancels any queued refresh before scheduling the next, so at most one refresh is pending.
     * The expiry is treated as seconds and compared with current milliseconds. For example, an
     * expiry 120 s ahead gives a delay of 120000 ms; an expiry at or before now gives 30 s; an
     * expiry two hours ahead is capped at 30 minutes.
     */
    private void showQrCode(Bitmap bitmap, DeleteUserQrCodeResult result) {
        showQrCodeImage(bitmap);
        cancelTask(refreshQrCodeTask);
        long now = System.currentTimeMillis();
        long expire = result.getExpireTime() * 1000L;
        long delay = expire - now;
        if (delay <= 0) {
            delay = 30 * 1000;
        }

        if (delay > 30 * 60 * 1000) {
            delay = 30 * 60 * 1000;
        }

        // A dialog dismissed while this code was fetched schedules no refresh; show starts a new fetch.
        if (isShowing()) {
            scheduleTask(refreshQrCodeTask, delay);
        }
    }

    private void postToUi(Runnable r, long delay) {
        LoginDialogWorker.postToMain(r, delay);
    }

    private void showQrCodeImage(Bitmap bitmap) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                qrCodeImage.setVisibility(View.VISIBLE);
                loadingBackground.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                loadingIcon.clearAnimation();
                qrCodeImage.setImageBitmap(bitmap);
            }
        }, 0);
    }

    /**
     * scheduleTask and cancelTask share LoginDialogWorker's work queue, which matches tasks by
     * Runnable instance. refreshQrCodeTask is therefore a single field, so that cancelTask can
     * remove what scheduleTask queued.
     */
    private void scheduleTask(Runnable r, long delay) {
        LoginDialogWorker.postToWork(r, delay);
    }

    private void cancelTask(Runnable r) {
        LoginDialogWorker.removeFromWork(r);
    }

    /**
     * Each run first tries to obtain the API. If the lookup fails, nothing is fetched and the view
     * stays in whatever state was posted before, usually loading.
     */
    private Runnable refreshQrCodeTask = new Runnable() {
        @Override
        public void run() {
            ensureAccountApi();
            if (accountApi != null) {
                accountApi.getDeleteAccountQrCode(new IWqAccountApi.CallBack<DeleteUserQrCodeResult>() {
                    @Override
                    public void onSuccess(DeleteUserQrCodeResult result) {
                        Bitmap load = null;
                        if (result != null && !TextUtils.isEmpty(result.getCodeUrl())) {
                            try {
                                // Skips the disk cache so each code is downloaded fresh, and
                                // applies the circle crop and a 10 s timeout. get() blocks this
                                // callback until the bitmap is ready or the request fails.
                                load = Glide.with(ContextHolder.getContext()).asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .transform(new CirclePaddingCrop(-1, 0.1f))
                                        .load(result.getCodeUrl())
                                        .timeout(10 * 1000)
                                        .submit().get();
                            } catch (ExecutionException e) {
                                // A failed or interrupted download leaves load null, which leads
                                // to the refresh state below.
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A null result, an empty URL and a failed download all end at the refresh
                        // button rather than at an empty image.
                        if (load == null) {
                            showRefreshState();
                            return;
                        }
                        showQrCode(load, result);
                    }

                    @Override
                    public void onError(int status, String error) {
                        // A fetch error also waits for a manual refresh instead of retrying.
                        showRefreshState();
                    }
                });
            }
        }
    };

    /**
     * Looks up BaseDialogStyle by name in the context's own package. The views are built later, in
     * onCreate.
     */
    public DeleteAccountDialog(Context context, UIMode mode, boolean drivingControlEnabled) {
        super(context, context.getResources().getIdentifier("BaseDialogStyle", "style", context.getPackageName()));
        this.drivingControlEnabled = drivingControlEnabled;
        this.uiMode = mode;
    }

    /**
     * Builds the container's bounds from its location in the window and its size, then tests the
     * touch point with strict comparisons, so edge pixels count as outside. For example, a
     * container at left 100 and width 400 keeps the dialog open for x = 300 but hides it for x =
     * 100 or x = 500. A null container never hides the dialog.
     */
    private boolean isShouldHide(View rootContainer, MotionEvent motionEvent) {
        if (rootContainer != null) {
            final int[] location = new int[]{0, 0};
            rootContainer.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + rootContainer.getHeight();
            int right = left + rootContainer.getWidth();
            // touches inside the container keep the dialog open
            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press outside the container dismisses the dialog, and that event is consumed; all
        // other touches go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isShouldHide(rootContainer, event)) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling first stops a queued refresh from fetching after close. A fetch already in
        // flight still reaches showQrCode, which schedules nothing once the dialog is hidden.
        cancelTask(refreshQrCodeTask);
        if (accountApi != null) {
            accountApi.unRegisterDeleteUserQrCodeCallBack(qrCodeCallBack);
        }
        DrivingControlHelper.getInstance().unregisterPalDrivingControlStatusChangeListener(drivingControlListener);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uiModeReceiver);
    }

    @Override
    public void show() {
        super.show();
        // Initialises the worker before anything below posts to it.
        LoginDialogWorker.init();
        // A dialog shown again after dismiss already has its API, so its callback is registered here.
        if (accountApi != null) {
            accountApi.registerDeleteUserQrCodeCallBack(qrCodeCallBack);
        }
        // Every show starts from the loading state with an immediate fetch, so a reopened dialog
        // never shows a stale code.
        showLoadingState();
        scheduleTask(refreshQrCodeTask, 0);
        if (drivingControlEnabled) {
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(drivingControlListener);
            // Sets the initial lock overlay from the current status, using the same rule as the
            // listener: 0 hides it, any other value shows it.
            lockContainer.setVisibility(DrivingControlHelper.getInstance().getPalDrivingControlStatus()
                    == 0 ? View.GONE : View.VISIBLE
            );
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.taes.SWITCH_UI_MODE");
        intentFilter.addAction("com.tencent.taes.DISMISS_DIALOG");
        // Registered on each show and removed on each dismiss, so repeated show and dismiss cycles
        // stay balanced.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uiModeReceiver, intentFilter);
    }

    /**
     * Called from onCreate after the layout is set, so every findViewById here resolves against
     * the delete-account layout. The close button is wired only when the layout provides it.
     */
    protected void initView() {
        rootContainer = findViewById(R.id.rootContainerView);
        applyDialogSize();

        loginContainer = findViewById(R.id.account_login_container);

        scanResultContainer = findViewById(R.id.scan_result_container);
        scanResultImage = findViewById(R.id.scan_result_img);
        scanResultText = findViewById(R.id.scan_result);
        scanResultTips = findViewById(R.id.scan_result_tips);

        lockContainer = findViewById(R.id.account_lock_container);
        lockTips = findViewById(R.id.account_lock_tips);
        titleText = findViewById(R.id.title);
        qrCodeImage = findViewById(R.id.qrcore);
        loadingBackground = findViewById(R.id.loading_bg);
        qrCodeMask = findViewById(R.id.qr_core_mask);
        loadingIcon = findViewById(R.id.account_loading);
        refreshButton = findViewById(R.id.account_qcore_refresh);
        closeButton = findViewById(R.id.close_btn);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        switchIMode(uiMode);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // A click repeats show's loading-then-fetch sequence. showQrCode cancels any
                // leftover refresh before it schedules the next one.
                showLoadingState();
                scheduleTask(refreshQrCodeTask, 0);
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    dismiss();
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_delete_dialog);
        initView();
    }

    /**
     * Fixed at construction; when false, show neither registers the listener nor changes
     * lockContainer, which keeps the visibility set by the layout.
     */
    private boolean drivingControlEnabled;
    private PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener drivingControlListener =
            new PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener() {
        @Override
        public void onDrivingControlStatusChange(int status) {
            // Status changes are posted to the main thread, so the listener may be called from any
            // thread.
            postToUi(new Runnable() {
                @Override
                public void run() {
                    if (status == 0) {
                        lockContainer.setVisibility(View.GONE);
                    } else {
                        lockContainer.setVisibility(View.VISIBLE);
                    }
                }
            }, 0);
        }
    };

    /**
     * Picks width and height keys by orientation and applies them only when both configured values
     * are positive. For example, a portrait height of 600 with a missing width (-1) leaves the
     * layout's own size, and a valid pair centres the container at exactly that size.
     */
    private void applyDialogSize() {
        int orientation = ScreenUtils.getScreenOrientation(getContext());
        // 1 is portrait
        String heightName = orientation == 1 ? "portraitDialogHeight" : "landDialogHeight";
        String widthName = orientation == 1 ? "portraitDialogWidth" : "landDialogWidth";
        int height = ConfigManager.getInstance().getConfigValue("account_ui_config.json", heightName, Integer.class, -1);
        int width = ConfigManager.getInstance().getConfigValue("account_ui_config.json", widthName, Integer.class, -1);
        if (height > 0 && width > 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            rootContainer.setLayoutParams(lp);
        }
    }
}
