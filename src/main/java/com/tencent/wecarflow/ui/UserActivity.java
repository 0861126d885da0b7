/*
 * Builds a user-center settings screen and wires each of its rows: sound effect, sound quality,
 * about, skin, service binding, cache clearing and logout. In onCreate it registers listeners with
 * the sound-effect bridge, the quality manager and the SOTA update manager, and onDestroy removes
 * them again. Choosing a quality goes from the QualitySelectPanel to qualitySelected, which hands
 * a VipObserver to QualityHelper. If the VIP data check passes, that observer applies the quality;
 * if not, it opens a QR code fragment, and closing that fragment leads to vipFragmentClose. The
 * vipObserver and qualitySelector fields are the state these steps share.
 */
package com.tencent.wecarflow.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.sota.ISotaStateCallBack;
import com.tencent.sota.SotaUpdateManager;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecar.skin.base.BaseFragmentActivity;
import com.tencent.wecar.skin.mode.SkinMode;
import com.tencent.wecarflow.AppBootstrap;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.app.info.AppInfo;
import com.tencent.wecarflow.net.network.bean.vip.MusicVipResponseBean;
import com.tencent.wecarflow.play.SoundEffectBridge;
import com.tencent.wecarflow.quality.AudioQualityManager;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.report.ReportManager;
import com.tencent.wecarflow.taisdk.manager.CacheManager;
import com.tencent.wecarflow.ui.common.ConfirmDialogFragment;
import com.tencent.wecarflow.ui.common.DialogListeners;
import com.tencent.wecarflow.ui.common.FragmentNavigator;
import com.tencent.wecarflow.ui.common.about.OverlayFragment;
import com.tencent.wecarflow.ui.common.userinfo.UserInfoFragment;
import com.tencent.wecarflow.ui.common.userinfo.UserInfoView;
import com.tencent.wecarflow.ui.fragment.skin.SkinFragment;
import com.tencent.wecarflow.ui.vip.QualityHelper;
import com.tencent.wecarflow.ui.vip.VipQrCodeFragment;
import com.tencent.wecarflow.ui.widget.FunctionSettingsItem;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.BindRequestLauncher;
import com.tencent.wecarflow.utils.ClickThrottle;
import com.tencent.wecarflow.utils.DisplayUtils;
import com.tencent.wecarflow.utils.LogUtil;
import com.tencent.wecarflow.utils.ToastHelper;
import com.tencent.wecarflow.vip.QualitySelectPanel;
import com.tencent.wecarflow.vip.VipDataHolder;

import java.io.File;
import java.util.HashMap;

/**
 * The UserInfoView contract is met by showLogoutButton, which only changes whether the logout
 * button is visible.
 */
public class UserActivity extends BaseFragmentActivity implements UserInfoView {

    private static final String TAG = "FlowUserActivity";

    /**
     * The observer shows the QR fragment under this tag, and onCreate finds it under the same tag
     * after a recreation, so the two uses must stay equal.
     */
    private static final String FRAG_TAG_QR_CODE = "vip_qrcode";

    /**
     * Origin code passed to VipQrCodeFragment.newInstance; vipFragmentClose applies the saved
     * quality only when the close reports this value.
     */
    private static final int QR_CODE_FROM_QUALITY = 1;

    private ImageView backImage;
    private ImageView secondaryBackImage;
    private TextView logoutButton;
    private FrameLayout fragmentContainer;
    private FunctionSettingsItem soundEffectItem;
    private FunctionSettingsItem aboutUsItem;
    private FunctionSettingsItem skinItem;
    private FunctionSettingsItem soundQualityItem;
    private View serviceBindView;
    private View clearCacheView;
    private TextView cacheSizeText;
    private ImageView updateRedDot;
    private View qualitySelectView;
    /**
     * Created once with the activity, so every tap on the skin row shows this same instance, and
     * the close listener set on it in onCreate stays attached.
     */
    private SkinFragment skinFragment = new SkinFragment();
    private VipQrCodeFragment vipQrFragment;
    /**
     * Sends each reported state to updateSotaState; removeSotaCallback unregisters this callback
     * and then sets the field to null.
     */
    private ISotaStateCallBack sotaCallback = state -> {
        TaesLog.w(TAG, "SOTA.onSotaStateNotify: state:" + state);
        updateSotaState(state);
    };

    /**
     * The same listener instance is attached to new QR fragments in VipObserver and to restored
     * ones in onCreate.
     */
    private VipQrCodeFragment.VipCloseListener vipCloseListener = new VipQrCodeFragment.VipCloseListener() {
        @Override
        public void onClose(int from) {
            vipFragmentClose(from);
        }
    };
    private QualitySelectPanel qualitySelector;
    /**
     * Shows the current effect's name, or the default sound-effect label when there is no current
     * effect or effects are disabled.
     */
    private SoundEffectBridge.ChangeListener soundEffectListener = new SoundEffectBridge.ChangeListener() {
        @Override
        public void onChanged() {
            if (soundEffectItem != null) {
                SoundEffectItemBean currentItem = SoundEffectBridge.getInstance().getCurrentEffect();
                if (currentItem == null || !SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                    soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
                } else {
                    soundEffectItem.setValueText(currentItem.name);
                }
            }
        }
    };
    /**
     * Acts only when from is 5 and ignores every other origin, so quality changes made on this
     * screen update the row through their own code paths.
     */
    private AudioQualityManager.QualityListener qualityListener =
            new AudioQualityManager.QualityListener() {
        @Override
        public void onQualityChanged(int from, int quality) {
            if (5 == from) {
                QualityHelper helper = new QualityHelper();
                String qualityName = helper.getQualityName(quality);
                soundQualityItem.setValueText(qualityName);
            }
        }
    };
    /**
     * Observer for the most recent quality request. It is replaced on each qualitySelected call,
     * is null until the first one and is read by vipFragmentClose.
     */
    private VipObserver vipObserver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The bootstrap is initialized before the base context is wrapped, and the wrapped context
        // becomes this activity's base.
        AppBootstrap.ensureInit();
        super.attachBaseContext(AppBootstrap.wrapContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        Resources resources = getResources();
        resources.getDimension(R.dimen.tp_40);
        backImage = (ImageView) findViewById(R.id.fragment_common_back_image);
        // The on-screen back arrow is hidden when the UI config reports either a customized back
        // key or a back key.
        if (MusicConfigManager.getInstance().getUiConfigBean().isCustomizeBackKey()
                || MusicConfigManager.getInstance().getUiConfigBean().isHadBackKey()) {
            backImage.setVisibility(View.GONE);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoutButton = (TextView) findViewById(R.id.user_info_logout_button);
        fragmentContainer = (FrameLayout) findViewById(R.id.user_center_fragment_layout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        soundEffectItem = (FunctionSettingsItem) findViewById(R.id.view_sound_effect);
        // Only a successful load with code 101 or 103, while effects are enabled and a current
        // effect exists, shows that effect's name. Every other outcome reaches the default label;
        // the early return stops the default from overwriting the name.
        SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceCallback() {
            @Override
            public void onResourceHandleStart(int i, String s) {
                LogUtil.info(TAG, "init onResourceHandleStart what: " + i);
            }

            @Override
            public void onResourceHandleSuccess(int i, String s) {
                LogUtil.info(TAG, "init onResourceHandleSuccess what: " + i);
                if (i == 101 || i == 103) {
                    if (SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                        SoundEffectBridge.getInstance().useSoundEffect();
                        SoundEffectItemBean currentItem = SoundEffectBridge.getInstance().getCurrentEffect();
                        if (currentItem != null) {
                            soundEffectItem.setValueText(currentItem.name);
                            return;
                        }
                    }
                }
                soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
            }

            @Override
            public void onResourceHandleFailed(int i, int i2, String s, String s1) {
                LogUtil.info(TAG, "init onResourceHandleFailed what: " + i + ", code: " + i2);
                soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
            }
        });
        SoundEffectBridge.getInstance().addListener(soundEffectListener);
        soundEffectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap when ClickThrottle refuses it for the 1500 window, so quick
                // repeated taps open the sound effect page once.
                if (!ClickThrottle.isAllowed(1500)) {
                    return;
                }
                BindRequestLauncher.openSoundEffectPage(AppContextHolder.getContext());
            }
        });
        AudioQualityManager.getInstance().addListener(qualityListener);

        aboutUsItem = (FunctionSettingsItem) findViewById(R.id.view_about_us);
        aboutUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutUs();
            }
        });
        // Label is the version name, a dash and the version code; for example, name 2.1.0 and code
        // 210 give "2.1.0-210".
        aboutUsItem.setValueText(AppInfo.getVersionName() + "-" + AppInfo.getVersionCode());
        try {
            // The view is looked up by resource name at run time, so a layout without it leaves
            // secondaryBackImage null and no listener is set. Any exception from the lookup is
            // printed and does not stop onCreate.
            int resourceId = resources.getIdentifier("chj_back_img",
                    "id", this.getPackageName());
            secondaryBackImage = (ImageView) findViewById(resourceId);
            if (secondaryBackImage != null) {
                secondaryBackImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // On click, the secondary-display flag from the status config is
                            // passed to DisplayUtils; an exception is printed and the click does
                            // nothing more.
                            boolean isSecondaryDisplay = MusicConfigManager.getInstance().getMusicStatusConfigBean().isSecondaryDisplay();
                            DisplayUtils.setSecondaryDisplayEnabled(AppContextHolder.getContext(), isSecondaryDisplay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        skinItem = (FunctionSettingsItem) findViewById(R.id.view_theme_skin);
        skinItem.setOnClickListener(v -> showSkinFragment());
        // Sets the initial day or night label. The close listener below refreshes it after the
        // skin fragment closes.
        updateSkinText();
        skinFragment.setCloseListener(new SkinFragment.CloseListener() {
            @Override
            public void onClose() {
                LogUtil.info(TAG, "onSkinFragmentClose");
                updateSkinText();
            }
        });
        updateRedDot = (ImageView) findViewById(R.id.setting_about_update_red_dot);
        // Paired with removeSotaCallback in onDestroy.
        SotaUpdateManager.getInstance().addStateCallBack(sotaCallback);
        serviceBindView = findViewById(R.id.user_info_service_bind);
        serviceBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch order decides the action: logged in but unbound starts binding, any
                // bound account is cleared whether or not it is logged in, and anything else opens
                // the login page.
                if (AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isAccountBound()) {
                    startBinding();
                } else if (AccountProxy.getInstance().isAccountBound()) {
                    AccountProxy.getInstance().clearAccount();
                } else {
                    BindRequestLauncher.openLoginPage(UserActivity.this);
                }
            }
        });
        cacheSizeText = (TextView) findViewById(R.id.user_info_clear_cache_size);
        cacheSizeText.setText(CacheManager.getInstance().getCacheSize(this));
        clearCacheView = findViewById(R.id.user_info_clear_cache);
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the formatted size string with "0.00MB". On a match it shows a hint and
                // resets the label without a dialog; any other value, after a 500 throttle, opens
                // the confirm dialog.
                if (CacheManager.getInstance().getCacheSize(UserActivity.this).equals("0.00MB")) {
                    ToastHelper.showToast(getResources().getString(R.string.clear_cache_null_hint));
                    cacheSizeText.setText("0.00MB");
                } else {
                    if(!ClickThrottle.isAllowed(500)) return;
                    showClearCacheDialog();
                }
            }
        });

        qualitySelectView = findViewById(R.id.lyric_quality_select_view);
        soundQualityItem = (FunctionSettingsItem) findViewById(R.id.view_sound_quality);
        // Each tap rebuilds the panel, so the marked option matches the current quality before the
        // overlay is shown. A tap on the overlay itself hides it.
        soundQualityItem.setOnClickListener(v -> {
            setupQualityOptions();
            qualitySelectView.setVisibility(View.VISIBLE);
        });

        qualitySelectView.setOnClickListener(v -> {
            qualitySelectView.setVisibility(View.GONE);
        });

        // addUserInfoFragment skips the add when a restored fragment already fills its container.
        // setupQualityOptions sets the row's label and creates the qualitySelector that onDestroy
        // releases.
        addUserInfoFragment();
        setupQualityOptions();

        AppBootstrap.ensureInit();
        // setupActivity receives the activity only after its views and listeners are in place.
        AppBootstrap.setupActivity(this);

        // After a recreation the system restores fragments but not the callbacks held in this
        // activity, so the restored clear-cache dialog gets a new callback bound to this instance.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConfirmDialogFragment clearCacheDialog = (ConfirmDialogFragment)
                    fragmentManager.findFragmentByTag("confirm_clear_cache");
            if (clearCacheDialog != null) {
                clearCacheDialog.setCallback(clearCacheCallback(clearCacheDialog));
            }

            // Re-attach the close listener to a QR code fragment restored by the system
            VipQrCodeFragment fragment = (VipQrCodeFragment) fragmentManager.findFragmentByTag(
                    FRAG_TAG_QR_CODE
            );
            if (fragment != null) {
                fragment.setVipCloseListener(vipCloseListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every listener added to a singleton in onCreate is removed here, so those managers stop
        // calling back into this destroyed activity.
        qualitySelector.release();
        SoundEffectBridge.getInstance().removeListener(soundEffectListener);
        AudioQualityManager.getInstance().removeListener(qualityListener);
        removeSotaCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true from onResume to onStop, so a paused but still visible activity counts
        // as foreground.
        BindRequestLauncher.setForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BindRequestLauncher.setForeground(false);
        LogUtil.info(TAG, "onStop");
    }

    /**
     * Called from the quality panel. It stores a new observer for the requested quality, hides the
     * overlay and asks QualityHelper to apply the quality. The result is reported either way; for
     * example, quality 3 failing reports quality_selected "3" and is_success "0".
     */
    public void qualitySelected(int quality) {
        LogUtil.info(TAG, "qualitySelected quality： " + quality);
        QualityHelper helper = new QualityHelper();
        vipObserver = new VipObserver(quality);
        qualitySelectView.setVisibility(View.GONE);
        boolean succ = helper.selectQuality(quality, qualitySelector, this, vipObserver);
        HashMap<String, String> values = new HashMap<>();
        values.put("quality_selected", String.valueOf(quality));
        values.put("is_success", (succ ? "1" : "0"));
        ReportManager.report("user_center_quality_select", values);
        // On failure the observer stays in vipObserver, so vipFragmentClose can still read the
        // requested quality later.
        if (!succ) {
            return;
        }

        // On success the observer is taken off the VIP data before the toast and label show the
        // new quality.
        removeVipObserver();
        String qualityName = helper.getQualityName(quality);
        ToastHelper.showToast(String.format(getString(R.string.quality_selected), qualityName));
        soundQualityItem.setValueText(qualityName);
    }

    @Override
    public void showLogoutButton(boolean isShow) {
        if (isShow)
            logoutButton.setVisibility(View.VISIBLE);
        else
            logoutButton.setVisibility(View.GONE);
    }

    /**
     * Runs when a QR code fragment reports it closed. Only a close that came from the quality flow
     * (QR_CODE_FROM_QUALITY) acts; it reads the quality saved in the last VipObserver, and does
     * nothing when no quality selection has run in this activity, as after a recreation.
     */
    public void vipFragmentClose(int from) {
        LogUtil.info(TAG, "onVipFragmentClose from: " + from);
        if (from == QR_CODE_FROM_QUALITY && vipObserver != null) {
            int quality = vipObserver.quality;
            // Applies the quality only if it is available and the user is VIP. The observer is
            // removed whether or not the quality was applied.
            if (AudioQualityManager.getInstance().isQualityAvailable(quality)
                    && VipDataHolder.getInstance().isVip()) {
                // Uses the same first argument, 1, as every other setQuality call in this
                // activity.
                qualitySelector.setQuality(1, quality);
                QualityHelper helper = new QualityHelper();
                String qualityName = helper.getQualityName(quality);
                ToastHelper.showToast(String.format(getString(R.string.quality_selected), qualityName));
                soundQualityItem.setValueText(qualityName);
            } else {
                LogUtil.info(TAG, "onVipFragmentClose cannot select quality: " + quality);
            }
            removeVipObserver();
        }
    }

    private void removeVipObserver() {
        VipDataHolder.getInstance().getData().removeObserver(vipObserver);
    }

    private void showAboutUs() {
        // The container is made clickable and enabled while the overlay is shown, so it takes
        // touches; onDismiss turns both off again.
        OverlayFragment fragment = new OverlayFragment();
        fragmentContainer.setClickable(true);
        fragmentContainer.setEnabled(true);
        fragment.setListener(new OverlayFragment.OverlayListener() {
            @Override
            public void onDismiss() {
                fragmentContainer.setClickable(false);
                fragmentContainer.setEnabled(false);
            }
        });
        FragmentNavigator.show(
                getSupportFragmentManager(),
                fragment,
                R.id.user_center_fragment_layout);
    }

    private void showClearCacheDialog() {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setLayout(R.layout.layout_notice_fragment_dialog);
        builder.setTitle(getResources().getString(R.string.clear_cache_hint));
        builder.setMessage(getResources().getString(R.string.clear_cache_sub_hint));
        builder.setConfirmText(getResources().getString(R.string.common_ok));
        builder.setCancelText(getResources().getString(R.string.common_cancel));
        ConfirmDialogFragment dialog = builder.build();
        // Shown under the tag that onCreate uses to find it after a restore and that
        // dismissConfirmDialog checks. The callback is set right after show.
        dialog.show(getSupportFragmentManager(), "confirm_clear_cache");
        dialog.setCallback(clearCacheCallback(dialog));
    }

    /**
     * The callback captures the given dialog, so confirm and cancel dismiss that exact instance,
     * whether it was just built or restored.
     */
    private DialogListeners.ConfirmCallback clearCacheCallback(ConfirmDialogFragment dialog) {
        return new DialogListeners.ConfirmCallback() {
            @Override
            public void onConfirm(View view) {
                // The size is read before clearing, so the toast reports the amount that was freed
                // rather than what remains.
                String beforeSize = CacheManager.getInstance().getCacheSize(UserActivity.this);
                try {
                    // A child path of "" names the cache directory itself.
                    File file = new File(AppContextHolder.getContext().getCacheDir(), "");
                    CacheManager.getInstance().clearCache(file);
                } catch (Exception e) {
                    // A failed clear is only logged; the dialog is still dismissed, and the label
                    // is refreshed with whatever size remains.
                    LogUtil.error(TAG, "cls cache exp: io error" + e);
                }
                dismissConfirmDialog("confirm_clear_cache", dialog);
                cacheSizeText.setText(CacheManager.getInstance().getCacheSize(UserActivity.this));
                ToastHelper.showToast(String.format(getResources().getString(R.string.clear_cache_ok_hint), beforeSize));
            }

            @Override
            public void onCancel(View view) {
                dismissConfirmDialog("confirm_clear_cache", dialog);
                ToastHelper.showToastRes(R.string.clear_cache_cancel_hint);
            }
        };
    }

    private void logout() {
        // The holder is cleared first, and the login page is then opened with the context the
        // holder returns.
        AppContextHolder.clear();
        BindRequestLauncher.openLoginPage(AppContextHolder.getContext());
    }

    /**
     * Adds a new user info fragment unless one is already in its container, as after a restore.
     */
    private void addUserInfoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.user_info_fragment_container) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.user_info_fragment_container, UserInfoFragment.newInstance());
        transaction.commit();
    }

    private void startBinding() {
        // The show event is reported before the bind page opens.
        ReportManager.report("setting_binding_fragment_show", "100255", "");
        BindRequestLauncher.openBindPage(this);
    }


    private void showSkinFragment() {
        FragmentNavigator.show(
                getSupportFragmentManager(),
                skinFragment,
                R.id.user_center_fragment_layout);
    }

    private void updateSkinText() {
        if (skinItem != null) {
            skinItem.setValueText(SkinMode.isDayMode() ? getResources().getString(R.string.skin_day_mode) : getResources().getString(R.string.skin_night_mode));
        }
    }

    private void updateSotaState(int state) {
        LogUtil.info(TAG, " sota state = "
                + state);
        // State 2 shows the update red dot and state 3 hides it; any other state leaves it
        // unchanged.
        switch (state) {
            case 2:
                updateRedDot.setVisibility(View.VISIBLE);
                break;
            case 3:
                updateRedDot.setVisibility(View.GONE);
                break;
        }
    }

    private void dismissConfirmDialog(String tag, ConfirmDialogFragment dialog) {
        // Dismisses only for the clear-cache tag with a non-null dialog; any other input does
        // nothing.
        if ("confirm_clear_cache".equals(tag) && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the current quality, shows its name on the row and builds a new panel over the four
     * option views, sending selections to qualitySelected. Each call replaces the qualitySelector
     * field.
     */
    private void setupQualityOptions() {
        View fluent = findViewById(R.id.fluent);
        View standard = findViewById(R.id.standard);
        View hq = findViewById(R.id.hq);
        View sq = findViewById(R.id.sq);
        int currentQuality = AudioQualityManager.getInstance().getCurrentQuality();
        QualityHelper helper = new QualityHelper();
        String qualityName = helper.getQualityName(currentQuality);
        soundQualityItem.setValueText(qualityName);
        qualitySelector = new QualitySelectPanel(
                fluent,
                standard,
                hq,
                sq,
                new QualitySelectPanel.QualitySelectListener() {
                    @Override
                    public void onSelect(int quality) {
                        qualitySelected(quality);
                    }
                }
        );
        // 本地展示当前选择音质
        qualitySelector.setQuality(1, currentQuality);
        qualitySelector.show();
    }

    /**
     * 移除sota监听
     */
    private void removeSotaCallback() {
        SotaUpdateManager.getInstance().removeStateCallBack(sotaCallback);
        // Set to null only after it is unregistered, so the manager is given the same instance
        // that was added.
        sotaCallback = null;
    }

    /**
     * Holds one requested quality. On each VIP data change it first removes a QR page at the top
     * of the container. It then either applies the quality, when isGreenDiamond holds, and removes
     * itself, or opens a new QR page.
     */
    private class VipObserver implements Observer<MusicVipResponseBean> {
        private int quality;
        public VipObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipResponseBean bean) {
            LogUtil.info(TAG, "MusicVipData onChanged " + bean + ", quality: " + quality);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment topFragment = fragmentManager.findFragmentById(R.id.user_center_fragment_layout);
            if (topFragment instanceof VipQrCodeFragment) {
                LogUtil.info(TAG, "MusicVipData onChanged top is QQMusicVipQRCodeFragment");
                // Pops immediately, so the previous QR page is gone before either branch below
                // runs.
                fragmentManager.popBackStackImmediate();
            }
            // A null bean takes the QR branch, the same as a bean for which isGreenDiamond is
            // false.
            if (bean != null && bean.isGreenDiamond()) {
                qualitySelector.setQuality(1, quality);
                QualityHelper helper = new QualityHelper();
                String qualityName = helper.getQualityName(quality);
                ToastHelper.showToast(String.format(getString(R.string.quality_selected), qualityName));
                soundQualityItem.setValueText(qualityName);
                removeVipObserver();
            } else {
                LogUtil.info(TAG, "MusicVipData onChanged start vip qrcode fragment");
                // The origin and the shared close listener make a later close of this page go
                // through vipFragmentClose with QR_CODE_FROM_QUALITY. The tag lets onCreate find
                // the page again after a recreation.
                vipQrFragment = VipQrCodeFragment.newInstance(QR_CODE_FROM_QUALITY);
                vipQrFragment.setVipCloseListener(vipCloseListener);
                FragmentNavigator.show(
                        fragmentManager,
                        vipQrFragment,
                        R.id.user_center_fragment_layout,
                        FRAG_TAG_QR_CODE);
                ReportManager.report("user_center_vip_qrcode_show", "100703", "0");
            }
        }
    }
}
