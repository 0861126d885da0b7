/*
 * Shows an About dialog with the app version, an optional upgrade button, and links to the user
 * agreement, privacy policy and open-source notices. onCreate sets the no-title style.
 * onCreateView inflates the layout, wires the controls in initViews and then sizes the window with
 * adjustDialogSize, so the view must exist before the wiring and the sizing run. Each of the three
 * link rows passes a day URL, a night URL and a title from the music status config to
 * openProtocolPage, which hands them to the router. When the same config enables upgrades, an
 * upgrade processor drives the download button and is released when the dialog is dismissed.
 */
package com.tencent.wecarflow.newui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.sota.utils.SotaBtnStateProcessor;
import com.tencent.wecarflow.adapt.FlowDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.HashMap;

public class AboutUsDialogFragment extends FlowDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Set in onCreateView. initViews looks up every child view through it, so it must be assigned
     * before initViews runs.
     */
    private View rootView;
    private FragmentActivity activity;
    // 版本升级
    private SotaBtnStateProcessor upgradeProcessor;
    // 成员控件下载升级
    private FlowTextView downloadSendTv;
    // 成员控件版本号
    private FlowTextView versionTv;
    // 成员控件用户协议
    private View userProtocolTv;
    // 成员控件隐私政策
    private View privacyTv;
    // 成员控件开源声明
    private View openSourceTv;
    // 成员控件关闭按钮
    private View closeIv;
    // 成员控件logo
    private View logoIv;

    /**
     * Resolves the child views, fills the version label, sets up the upgrade button from config
     * and attaches the click handlers. It runs once per view creation, called from onCreateView.
     */
    private void initViews() {
        downloadSendTv = rootView.findViewById(R.id.flow_setting_personal_info_download_send_tv);
        versionTv = rootView.findViewById(R.id.flow_setting_about_us_version_tv);
        userProtocolTv = rootView.findViewById(R.id.flow_setting_about_us_userprotocol_tv);
        privacyTv = rootView.findViewById(R.id.flow_setting_about_us_privacy_tv);
        openSourceTv = rootView.findViewById(R.id.flow_setting_about_us_opensource_tv);
        closeIv = rootView.findViewById(R.id.flow_setting_about_us_close_iv);
        logoIv = rootView.findViewById(R.id.flow_setting_about_us_logo_iv);
        // Joins the version name and the version code with a dash. For example, name 2.1.0 with
        // code 210 gives the label version 2.1.0-210.
        versionTv.setText("version " + PackageUtils2.getAppVersionName(getContext()) + "-" + PackageUtils2.getAppVersionCode(getContext()));
        // With upgrades disabled, the button is hidden and upgradeProcessor stays null, which
        // destroyUpgradeProcessor checks before releasing it.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableUpgrade()){
            upgradeProcessor = new SotaBtnStateProcessor(downloadSendTv, null, null, ContextHolder2.getContext());
            upgradeProcessor.init();
            downloadSendTv.setVisibility(View.VISIBLE);
        }else {
            downloadSendTv.setVisibility(View.GONE);
        }
        // A long press on the logo opens the debug settings route and closes this dialog.
        // Returning false reports the long press as not consumed.
        logoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventCollector.getInstance().onViewLongClickedBefore(view);
                FlowRouter.getInstance().navigate(getContext(), "qflow_debug_setting");
                dismiss();
                EventCollector.getInstance().onViewLongClicked(view);
                return false;
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler's action sits between the EventCollector before and after calls, the
                // same pattern every listener here follows.
                EventCollector.getInstance().onViewClickedBefore(view);
                dismiss();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        userProtocolTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The day and night URLs are read from the music status config at click time, not
                // when the dialog opens.
                openProtocolPage(MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolDay(), MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolNight(), getString(R.string.flow_setting_aboutus_user_agreement_text));
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                openProtocolPage(MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay(), MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight(), getString(R.string.flow_setting_aboutus_privacy_text));
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        openSourceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                openProtocolPage(MusicConfigManager.getInstance().getMusicStatusConfigBean().getAttributionProtectionDay(), MusicConfigManager.getInstance().getMusicStatusConfigBean().getAttributionProtectionNight(), getString(R.string.flow_setting_aboutus_open_source_text));
                EventCollector.getInstance().onViewClicked(v);
            }
        });

    }

    /**
     * Packs the page parameters into a map under the keys urlDay, urlNight, title, from (always
     * empty here) and offset (the status bar height). It then navigates to the
     * common_agreement_link route with the context from ContextHolder2, not this fragment's
     * context.
     */
    private void openProtocolPage(String urlDay, String urlNight, String title) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("urlDay", urlDay);
        map.put("urlNight", urlNight);
        map.put("title", title);
        map.put("from", "");
        map.put("offset", ScreenUtils2.getStatusBarHeight());
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "common_agreement_link", map);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves every key, including back, to the dialog's default handling.
        return false;
    }


    /**
     * 弹窗适配
     * @param phoneWidth  弹窗宽度
     * @param phoneHeight 弹窗高度
     */
    public void adjustDialogSize(int phoneWidth, int phoneHeight) {
        // Does nothing until the dialog exists.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window =  dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenHeightPx = ScreenUtils2.getScreenHeight();
        int screenWidthPx = ScreenUtils2.getScreenWidth();
        // Width is capped at the screen width minus 180 before scaling. On a 1920-wide screen the
        // cap is 1740, so a requested 840 stays 840.
        int maxWidth = screenWidthPx - 180;
        int finalWidthPx = Math.min(maxWidth, phoneWidth);
        // 设置Dialog大小，高度不超过屏幕的5/6
        lp.gravity = Gravity.CENTER;
        lp.width = FlowUIUtils.scalePx(finalWidthPx);
        // A non-positive height, or one at least five sixths of the screen height, falls back to
        // five sixths. On a 1080-high screen that is 900, so the 578 passed from onCreateView is
        // used as is.
        if (phoneHeight <= 0 || (phoneHeight >= screenHeightPx * 5.f/ 6)) {
            lp.height = FlowUIUtils.scalePx((int) (screenHeightPx * 5 / 6.0f));
        } else {
            lp.height = FlowUIUtils.scalePx(phoneHeight);
        }
        window.setAttributes(lp);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogStyle);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside cancels the dialog, which also reaches onDismiss and releases the
        // upgrade processor.
        dialog.setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(R.layout.flow_setting_about_us_dialog_layout, container);
        initViews();
        // Sizing runs after inflation and initViews. The requested 840 by 578 is clamped by
        // adjustDialogSize against the screen size.
        adjustDialogSize(840, 578);
        dialog.setOnKeyListener(this);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    // 弹窗关闭时销毁升级类
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The super call runs first, then the upgrade processor is released.
        super.onDismiss(dialog);
        destroyUpgradeProcessor();
    }

    // 注销升级类
    private void destroyUpgradeProcessor() {
        // Checks the config flag as well as null, so the processor is released only when upgrades
        // are still enabled at dismiss time.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableUpgrade() && upgradeProcessor != null) {
            upgradeProcessor.onDestroy();
        }
    }
}
