/*
 * Debug settings screen that binds a set of SettingsDebugItem rows to one shared click listener,
 * which dispatches each click by view id. The actions are: switching the account server after
 * rapid repeated taps, setting a debug display density that is saved and later applied through the
 * static dpi helpers, toggling PCM dumping, switching performance mode and rebooting, uploading
 * logs, opening a network test, and downloading a dynamic-show URL. Factory reset runs a chain of
 * delayed DebugHandler messages that ends in clearing app data. The clickEnabled flag is shared
 * state: once the reset starts it blocks both clicks and scrolling.
 */
package com.tencent.wecarflow.ui.debug;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.cloud.cmd.CloudCmdManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.nettest.NetTestActivity;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.feedback.DebugServerPrefs;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.media.player.cache2.ThumbPlayerImpl;
import com.tencent.wecarflow.newui.settings.RestoreFactorySettingUtil;
import com.tencent.wecarflow.newui.widget.CleanCacheDialog;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.base.BaseMusicFragment;
import com.tencent.wecarflow.ui.base.NoticeDialogFragment;
import com.tencent.wecarflow.ui.base.RestorableNoticeDialogFragment;
import com.tencent.wecarflow.ui.widget.SettingsDebugItem;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsDebugFragment extends BaseMusicFragment {
    private static final String TAG = "SettingsDebugFragment";
    private static final String FILE_TAES_ACCOUNT_ENV = "taes_account_env";

    /**
     * Message codes for the reset chain: DISMISS_DIALOG posts TEST_MESSAGE, and TEST_MESSAGE posts
     * TEST_CLOSE_SELF. onDestroyView removes all three.
     */
    private static final int TEST_MESSAGE = 0x400;
    private static final int TEST_CLOSE_SELF = 0x401;
    private static final int DISMISS_DIALOG = 0x402;

    private SettingsDebugItem debugServerItem;

    private SettingsDebugItem netTestItem;
    private SettingsDebugItem closeSelfItem;
    private SettingsDebugItem wecarIdItem;
    private SettingsDebugItem pcmItem;
    private SettingsDebugItem userIdItem;
    private SettingsDebugItem channelItem;
    private SettingsDebugItem returnFactoryItem;
    private SettingsDebugItem initAppItem;
    private SettingsDebugItem initAppCloseItem;
    private SettingsDebugItem feedBackLogItem;


    private Switch dynamicShowSwitch;
    private Button downloadButton;
    private EditText hippyUrlEdit;
    private TextView promptText;
    private View downloadContainer;
    private ScrollView scrollView;

    private ImageView qrCodeImage;

    private DebugHandler handler;
    private RestorableNoticeDialogFragment dialogFragment;

    /**
     * Cleared by showQuitPrompt so no action can start while the reset chain runs; it is never set
     * back to true in this class.
     */
    private boolean clickEnabled = true;

    private FlowTitleBar titleBar;

    /**
     * Together these require 10 taps within 2000 ms on the debug server row before the environment
     * switches.
     */
    private final static int KEY_PRESS_MIN_TIMES = 10;
    private final static int KEY_PRESS_INTERVAL = 2000;
    /**
     * Sliding window of the last KEY_PRESS_MIN_TIMES tap timestamps; index 0 holds the oldest. It
     * starts as all zeros.
     */
    long[] clickTimes = new long[KEY_PRESS_MIN_TIMES];

    public static SettingsDebugFragment newInstance() {
        return new SettingsDebugFragment();
    }

    /**
     * Shared by every clickable row. The EventCollector before/after calls wrap each click,
     * including clicks ignored while clickEnabled is false.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            LogUtils.info(TAG, "onClick " + clickEnabled);
            // The early return still reports the click end, so the collector always gets a
            // matching pair of calls.
            if (!clickEnabled) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            if (v.getId() == R.id.fragment_common_back_image) {
                FlowRouter.getInstance().pop();
            } else if (v.getId() == R.id.debug_server) {
                switchEnvOnRepeatedClick(KEY_PRESS_MIN_TIMES, KEY_PRESS_INTERVAL);
            } else if (v.getId() == R.id.close_self) {
                ActivityUtils.closeApp();
            } else if (v.getId() == R.id.return_factory) {
                showRestoreFactoryDialog();
            } else if (v.getId() == R.id.net_test) {
                Intent intent = new Intent(ContextHolder2.getContext(), NetTestActivity.class);
                ActivityUtils.startActivityWithDisplay(getActivity(), DisplayUtils2.getDisplayId(getActivity()), intent);
            } else if (v.getId() == R.id.init_app) {
                setPerfModeAndReboot(getContext(), true);
            } else if (v.getId() == R.id.init_app_close) {
                setPerfModeAndReboot(getContext(), false);
            } else if (v.getId() == R.id.feed_back_log) {
                CloudCmdManager.getInstance().feedBackLog();
            } else if (v.getId() == R.id.download_hippy) {
                // The text is passed on as typed, even when it is empty.
                String url = hippyUrlEdit.getText().toString();
                TestDynamicShowHelper instance = TestDynamicShowHelper.getInstance(getContext());
                instance.onPushUrlReceived(url);
            } else if (v.getId() == R.id.dpi) {
                showDpiDialog();
            } else if (v.getId() == R.id.pcm) {
                togglePcmLog();
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Builds a full-screen dialog whose OK button saves a positive density and closes the app, so
     * the new value takes effect on the next launch.
     */
    private void showDpiDialog() {
        Dialog dialog = new ReportDialog(getActivity(), R.style.BaseDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        View root = View.inflate(getActivity(), R.layout.flow_debug_set_dpi, null);
        dialog.setContentView(root);
        final EditText et = root.findViewById(R.id.debug_setdpi);
        View btnOk = root.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                String dpiStr = et.getText().toString();
                // Empty input, zero, negative values and text that fails to parse all leave the
                // saved value unchanged; parse errors are only logged.
                if (!dpiStr.isEmpty()) {
                    try {
                        float v1 = Float.valueOf(dpiStr);
                        if (v1 > 0) {
                            saveDpi(v1);
                            ActivityUtils.closeApp();
                        }
                    } catch (Throwable t) {
                        LogUtils.info(TAG, t.getLocalizedMessage());
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // With arguments (2, 3) the filter pattern allows at most 1 integer digit and 2 fraction
        // digits after a dot, or a leading dot with up to 3 digits.
        et.setFilters(new InputFilter[]{new DpiInputFilter(2, 3)});
        float dpi = getDpi();
        // A stored 0 means no debug density has been set, so the hint shows 1 instead.
        et.setHint("设置调试dpi,设置完成自动退出请重新进入。当前为:" + (dpi == 0 ? 1f : dpi));
        //修改dialog的一些属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp == null) {
            lp = new WindowManager.LayoutParams();
        }
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        //显示dialog
        dialog.show();
    }

    /**
     * commit writes synchronously rather than in the background as apply does; this matters
     * because the caller closes the app immediately afterwards.
     */
    public static void saveDpi(float v1) {
        Context appContext = ContextHolder2.getContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("debug", Context.MODE_PRIVATE);
        sharedPreferences.edit().putFloat("dpi", v1).commit();
    }

    /**
     * Clearing the account after changing the server flag drops any login tied to the previous
     * server.
     */
    private void setAccountEnv(boolean isTest) {
        DebugServerPrefs.setDebugServer(getContext(), isTest);
        AccountProxy.getInstance().clearAccount();
    }

    /**
     * The row is set to the new state before the static flag flips. Because the flag is static on
     * ThumbPlayerImpl, it lasts only as long as the process.
     */
    private void togglePcmLog() {
        pcmItem.setOn(!ThumbPlayerImpl.dumpPcmEnabled);
        ThumbPlayerImpl.dumpPcmEnabled = !ThumbPlayerImpl.dumpPcmEnabled;
    }

    /**
     * The QR image becomes INVISIBLE rather than GONE so it keeps its layout space, while the
     * download container collapses fully.
     */
    private void setDynamicShowVisible(boolean visible) {
        if (visible) {
            downloadContainer.setVisibility(View.VISIBLE);
            qrCodeImage.setVisibility(View.VISIBLE);
        } else {
            downloadContainer.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * InputFilter that accepts an edit only when the resulting text fully matches a pattern built
     * from the two digit-count limits.
     */
    private static class DpiInputFilter implements InputFilter{
        private Pattern pattern;
        public DpiInputFilter(int IntegerPart, int FractionalPart) {
            // Each bound is one less than its argument, except the final dot-led alternative,
            // which uses FractionalPart as it is.
            pattern= Pattern.compile("^\\d{0,"+(IntegerPart-1)+"}+((\\.\\d{0," + (FractionalPart-1) +"})?)||(\\.\\d{0," + (FractionalPart) +"})?$");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // Rebuilds the text as it would look after the edit: the dest text before dstart, then
            // the inserted source slice, then the dest text after dend.
            String s = dest.toString().substring(0,dstart) +
                    source.toString().substring(start,end) +
                    dest.toString().substring(dend);
            Matcher matcher= pattern.matcher(s);
            // Returning an empty string rejects the change; returning null keeps the source
            // unchanged.
            if (!matcher.matches()){
                return "";
            }
            return  null;
        }
    }

    /**
     * Each call shifts the window left by one and records the current uptime. The switch fires
     * once the tap recorded times taps ago happened within interval ms.
     */
    private void switchEnvOnRepeatedClick(int times, long interval) {
        // 先把后面 times-1 个元素往前移动，最后一个添加这次按下的时间戳
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // 如果0号位置的按下时间在 interval 以内，则触发开关事件
        if (clickTimes[0] >= SystemClock.uptimeMillis() - interval) {
            // Resetting the window means another full run of taps is needed before the next flip.
            clickTimes = new long[times];
            // Flips the current state: test gives 0 and sets the debug server off; non-test gives
            // 1 and sets it on. The same 0/1 is then stored under FILE_TAES_ACCOUNT_ENV.
            int accountUrl = isAccountEnvTest() ? 0 : 1;
            setAccountEnv(accountUrl == 1 ? true : false);
            clearMessageId();
            LogUtils.info(TAG, "onClick switchAccountEnv accountUrl: " + accountUrl);
            SPUtils.putSP(ContextHolder2.getContext(), FILE_TAES_ACCOUNT_ENV, accountUrl);
            // The 1 s delay leaves time for the success toast from clearMessageId to show before
            // the app closes.
            handler.postDelayed(() -> {
                ActivityUtils.closeApp();
            }, 1000);
        }
    }

    /**
     * dismiss掉弹窗
     *
     */
    private void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 清除messageid
     *
     */
    private void clearMessageId() {
        // Deletes the stored message id file under the app's internal files directory if it
        // exists. The success toast shows either way.
        Context appContext = getContext();
        String externalStorageDirectory = appContext.getFilesDir().getAbsolutePath();
        String uniqueFileName = externalStorageDirectory + File.separator + "wecar_messageid";
        File messageIdFile = new File(uniqueFileName);
        if (messageIdFile.exists()) {
            messageIdFile.delete();
        }

        ToastUtils2.showToast(getContext(), "切换成功");
    }

    /**
     * Applies the debug density saved by saveDpi to the app's display metrics; it is read once at
     * start, before the main activity inflates its views. 0 (not set) leaves the system density.
     */
    public static void applyDpi() {
        float dpi = getDpi();
        if (dpi <= 0) {
            return;
        }
        android.util.DisplayMetrics metrics = ContextHolder2.getContext().getResources().getDisplayMetrics();
        // Keeps the user's font scale ratio. Example: scaledDensity 3.0 over density 2.0 gives
        // 1.5; with dpi 1.5, densityDpi becomes 240 (1.5 × 160) and scaledDensity becomes 2.25.
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = dpi;
        metrics.densityDpi = (int) (dpi * android.util.DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = dpi * fontScale;
    }

    /**
     * Returns 0 when nothing has been saved; callers treat any value of 0 or less as "use the
     * system density".
     */
    public static float getDpi() {
        Context appContext = ContextHolder2.getContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("debug", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("dpi", 0);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isPerfMode(Context context) {
        return SPUtils.getSP(context, "is_perf_mode", Boolean.class, false);
    }

    public static void setPerfMode(Context context, boolean isPerfMode) {
        SPUtils.putSP(context, "is_perf_mode", isPerfMode);
    }

    /**
     * 设置性能模式并重启应用
     *
     */
    private void setPerfModeAndReboot(Context context, boolean isPerfMode) {
        // The flag is stored first so it is in place when the reboot scheduled 1 s later runs. The
        // row's selection is then read back from storage, not taken from the argument.
        setPerfMode(context, isPerfMode);
        ToastUtils2.showToast(context, "切换成功，1秒后重启");
        ThreadPool.runUITaskDelay(() -> ApplicationHelper.rebootApp(), 1000);
        initAppItem.setSelected(isPerfMode(context));
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_fragment_settings_debug, container, false);
        View backButton = view.findViewById(R.id.fragment_common_back_image);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitleText(getResources().getString(R.string.about), null);
        // The back button is hidden by configuration but still gets the click listener and the
        // margin adjustment.
        if (MusicConfigManager.getInstance().getUiConfigBean().isHideBackKey()) {
            backButton.setVisibility(View.GONE);
        }
        adjustTitleMargin(backButton);
        backButton.setOnClickListener(clickListener);
        // The debug server row's listener is attached by id before the field is assigned; the rows
        // for wecar id, user id and channel get no listener and only display values.
        view.findViewById(R.id.debug_server).setOnClickListener(clickListener);
        debugServerItem = view.findViewById(R.id.debug_server);
        debugServerItem.setNameAndValue("测试服务器", "");

        returnFactoryItem = view.findViewById(R.id.return_factory);
        returnFactoryItem.setNameAndValue("还原出厂设置", "");
        netTestItem = view.findViewById(R.id.net_test);
        netTestItem.setNameAndValue("网络拨测", "");
        initAppItem = view.findViewById(R.id.init_app);
        initAppItem.setNameAndValue("开启initApp", "");
        initAppCloseItem = view.findViewById(R.id.init_app_close);
        initAppCloseItem.setNameAndValue("关闭initApp", "");
        feedBackLogItem = view.findViewById(R.id.feed_back_log);
        feedBackLogItem.setNameAndValue("日志收集上报", "");

        SettingsDebugItem dpiItem = view.findViewById(R.id.dpi);
        dpiItem.setNameAndValue("调整爱趣听Dpi", "");
        dpiItem.setOnClickListener(clickListener);
        pcmItem = view.findViewById(R.id.pcm);
        pcmItem.setNameAndValue("记录pcm(进程周期内)", "");
        pcmItem.setOnClickListener(clickListener);
        // Shows the current process-wide PCM flag, which may already be on from an earlier visit
        // to this screen.
        pcmItem.setOn(ThumbPlayerImpl.dumpPcmEnabled);
        closeSelfItem = view.findViewById(R.id.close_self);
        scrollView = view.findViewById(R.id.scrollView);
        promptText = view.findViewById(R.id.prompt_text);
        qrCodeImage = view.findViewById(R.id.trigger_qr_code);

        downloadButton = view.findViewById(R.id.download_hippy);
        hippyUrlEdit = view.findViewById(R.id.hippy_url);
        downloadContainer = view.findViewById(R.id.download_container);
        dynamicShowSwitch = view.findViewById(R.id.openDynamicShow);

        downloadButton.setOnClickListener(clickListener);
        netTestItem.setOnClickListener(clickListener);
        closeSelfItem.setOnClickListener(clickListener);
        returnFactoryItem.setOnClickListener(clickListener);
        initAppItem.setOnClickListener(clickListener);
        initAppCloseItem.setOnClickListener(clickListener);
        feedBackLogItem.setOnClickListener(clickListener);

        // The row mirrors the server flag stored by DebugServerPrefs, the same value that
        // switchEnvOnRepeatedClick flips.
        if (isAccountEnvTest()) {
            debugServerItem.setOn(true);
        } else {
            debugServerItem.setOn(false);
        }

        wecarIdItem = view.findViewById(R.id.wecar_id);
        userIdItem = view.findViewById(R.id.user_id);
        channelItem = view.findViewById(R.id.channel);
        wecarIdItem.setNameAndValue("wecarid", "");
        channelItem.setNameAndValue("channel", TAESPalHelper.getInstance().getChannelString());
        // Bound to the view lifecycle, so updates stop after onDestroyView. Each new wecarid
        // refreshes the row and redraws the QR code; a null bitmap keeps the previous image.
        AccountProxy.getInstance().getWeCarIdLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final @Nullable String wecarid) {
                wecarIdItem.setNameAndValue("wecarid", wecarid);
                TestDynamicShowHelper instance = TestDynamicShowHelper.getInstance(getContext());
                Bitmap bitmap = instance.createQrCode(wecarid);
                if (bitmap != null) {
                    qrCodeImage.setImageBitmap(bitmap);
                }
            }
        });

        // Read once here; it does not update if the user id changes while the view is shown.
        userIdItem.setNameAndValue("userid", AccountProxy.getInstance().getUserId());
        closeSelfItem.setNameAndValue("退出爱趣听", "");
        LogUtils.info(TAG, getActivity().getApplicationContext().getFilesDir().getAbsolutePath());

        // Created here because switchEnvOnRepeatedClick and showQuitPrompt post to it, and both
        // can only be reached after the view exists.
        handler = new DebugHandler();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the scroll view stops scrolling while
                // clickEnabled is false; when clicks are allowed the touch passes through.
                return !clickEnabled; //false全部拦截
            }
        });

        boolean dynamicShowOpen = TestDynamicShowHelper.getInstance(getContext()).isDynamicShowOpen();
        // The initial check state is set before the listener is attached, so it does not write the
        // same value back to the helper.
        dynamicShowSwitch.setChecked(dynamicShowOpen);
        setDynamicShowVisible(dynamicShowSwitch.isChecked());

        dynamicShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
                TestDynamicShowHelper instance = TestDynamicShowHelper.getInstance(getContext());
                instance.setDynamicShowEnabled(isChecked);
                setDynamicShowVisible(isChecked);
                EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
            }
        });

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void adjustTitleMargin(View backButton) {
        // Example: with a top margin of 10 px and a 24 px status bar, the back button's top margin
        // becomes 34 px, so it clears the bar in immersive layouts.
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()
                || MusicConfigManager.getInstance().getUiConfigBean().isShowStatusBar()) {
            ActivityThemeSetter.useImmersiveMode(getActivity());
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
            int statusBarHeight = ActivityThemeSetter.getStatusBarHeight(getActivity());
            layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight + layoutParams.topMargin
                    , layoutParams.rightMargin, layoutParams.bottomMargin);
            backButton.setLayoutParams(layoutParams);
            ActivityThemeSetter.applyNightStatusBar(getActivity());
        }
    }

    private boolean isAccountEnvTest() {
        return DebugServerPrefs.isDebugServer(getContext());
    }

    public void setClickEnabled(boolean canClick) {
        clickEnabled = canClick;
        LogUtils.info(TAG, "setNoClick " + canClick);
    }

    /**
     * Text is ignored before the view is created or when it is empty, but the call is still
     * logged.
     */
    public void setPromptText(String text) {
        if (promptText != null && !TextUtils.isEmpty(text)) {
            promptText.setText(text);
        }
        LogUtils.info(TAG, "setPromptText " + text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        super.onDestroyView();

        // Dismissing the dialog and removing pending messages stops the reset chain from touching
        // a view that no longer exists. A TEST_CLOSE_SELF that has already run cannot be undone.
        dismissDialog();
        if (handler != null) {
            handler.removeMessages(TEST_MESSAGE);
            handler.removeMessages(TEST_CLOSE_SELF);
            handler.removeMessages(DISMISS_DIALOG);
        }
    }

    /**
     * 显示还原出厂设置弹窗
     *
     */
    public void showRestoreFactoryDialog() {
        // Builds a two-button notice dialog and keeps a reference to it so dismissDialog can close
        // it later. The listener is attached after show, and clicks go to dialogListener.
        RestorableNoticeDialogFragment.Builder builder = new RestorableNoticeDialogFragment.Builder();
        builder.setLayoutId(R.layout.layout_notice_fragment_dialog);
        builder.setTitle(getResources().getString(R.string.restore_factory_settings));
        String message = getResources().getString(R.string.restore_factory_info_one) +
                "\n" +
                getResources().getString(R.string.restore_factory_info_two);
        builder.setMessage(message);
        String buttonStr = getResources().getString(R.string.common_ok);
        builder.setPositiveText(buttonStr);
        buttonStr = getResources().getString(R.string.common_cancel);
        builder.setNegativeText(buttonStr);

        dialogFragment = builder.build();

        dialogFragment.show(getFragmentManager(), TAG);
        dialogFragment.setListener(dialogListener);
    }

    private NoticeDialogFragment.NoticeDialogListener dialogListener = new NoticeDialogFragment.NoticeDialogListener() {
        @Override
        public void onPositiveClick(View view) {
            //恢复出厂设置
            showQuitPrompt();
            // The reset flow starts before the notice dialog is dismissed, so clicks are already
            // disabled by the time it closes.
            dismissDialog();
        }

        @Override
        public void onNegativeClick(View view) {
            dismissDialog();
            ToastUtils2.showToastRes(R.string.clear_cache_cancel_hint);
        }
    };

    /**
     * 显示请勿退出提示，并开始恢复出厂设置流程
     *
     */
    public void showQuitPrompt() {
        // Clicks and scrolling are disabled even if the activity is gone. In that case no message
        // is posted and the reset never proceeds.
        setClickEnabled(false);
        if (getActivity() != null) {
            String quitPrompt = getActivity().getResources().getString(R.string.do_not_quit);
            CleanCacheDialog cleanCacheDialog = new CleanCacheDialog(getActivity(), quitPrompt);
            cleanCacheDialog.show();
            // After 3 s the handler chain continues: DISMISS_DIALOG, then TEST_MESSAGE
            // immediately, then TEST_CLOSE_SELF 3 s later, about 6 s in total before app data is
            // cleared.
            handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 3000);
        }
    }

    /**
     * Inner handler that reads the fragment's handler field to post the next step, so each message
     * only schedules the step that follows it.
     */
    private class DebugHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "msg.what = " + msg.what);
            switch (msg.what) {
                case TEST_MESSAGE:
                    handler.sendEmptyMessageDelayed(TEST_CLOSE_SELF, 3000);
                    // The success prompt is shown 3 s before the data is actually cleared.
                    setPromptText(ContextHolder2.getContext().getResources().getString(R.string.reset_success));
                    break;
                case TEST_CLOSE_SELF:
                    // Last step of the reset: clears this package's data together with the shared
                    // root path given by FileUtils2.
                    RestoreFactorySettingUtil.clearAppData(ContextHolder2.getContext().getPackageName(), FileUtils2.getRootPath());
                    break;
                case DISMISS_DIALOG:
                    handler.sendEmptyMessageDelayed(TEST_MESSAGE, 0);
                    break;
                default:
                    break;
            }
        }
    }
}
