/*
 * Shows a privacy agreement dialog whose accept (left) button stays disabled under a prompt label
 * until the agreement text has been scrolled to its bottom, or until layout shows that the text
 * fits without scrolling. The content segments are joined into one spannable text, and linked
 * segments become clickable spans that route to an agreement page with day and night links.
 * Accepting dismisses the dialog and may then open a storage permission alert; rejecting dismisses
 * it and exits the app. The content and the read flag survive recreation through the instance
 * state bundle, but the view model does not, so it must come from the constructor or from
 * bindFragment before the view is created.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.Manifest;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.PermissionHandler;

import java.util.HashMap;

public class PrivacyAgreementDialog extends FlowCommonDialog {

    private PrivacyAgreementHelper.PrivacyContent content;
    private FragmentActivity activity;

    /**
     * Becomes true once the text has been read to the end; it sets the initial left label and
     * enablement in buildDialog and is saved across recreation.
     */
    private boolean leftBtnEnabled = false;
    private View contentView;

    private SpannableStringBuilder contentText;
    /**
     * Built once and then mutated in place by enableLeftButton, so later builds keep the enabled
     * state.
     */
    private ConfigBuilder dialogBuilder;
    private FlowRecommendVM viewModel;

    /**
     * Public no-arg constructor for fragment recreation; the fields are then restored in onCreate
     * and bindFragment.
     */
    public PrivacyAgreementDialog() {

    }

    public PrivacyAgreementDialog(Fragment fragment,
                                  PrivacyAgreementHelper.PrivacyContent c, FlowRecommendVM viewModel) {
        activity = fragment.getActivity();
        content = c;
        this.viewModel = viewModel;
    }

    private void buildDialog(View v) {
        // Both setupContentView and getConfig call this, and only the first call builds, so the
        // content view captured then is the one kept.
        if (dialogBuilder != null) {
            return;
        }
        dialogBuilder = new ConfigBuilder()
                .setTitle(content.title)
                .setShowClosed(false)
                .setContentView(v)
                .setLeftBtnEnable(leftBtnEnabled)
                .setLeftText(leftBtnEnabled ? content.leftBtnText : "请阅读完协议")
                .setRightText(content.rightBtnText)
                .setOnLeftButtonClickListener(fragment -> {
                    dismissAndProceed(fragment);
                })
                .setOnRightButtonClickListener(fragment -> {
                    fragment.dismiss();
                    ApplicationHelper.exitApp();
                });
    }

    private void watchScrollToBottom(ScrollView svMain, TextView tvMain) {
        svMain.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = svMain.getScrollY();
                // delH is the scroll range, meaning text height minus viewport height; for
                // example, 1200 px of text in an 800 px view gives 400, and the bottom is reached
                // when scrollY equals 400.
                int delH = tvMain.getHeight() - svMain.getHeight();
                if (delH == 0 || (scrollY == delH && !leftBtnEnabled)) {
                    // Removing the listener first makes the enable step run only once.
                    svMain.getViewTreeObserver().removeOnScrollChangedListener(this);
                    enableLeftButton();
                }
            }
        });
        svMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A one-shot check after the first layout: for example, 500 px of text in an 800
                // px view gives -300, so no scrolling is possible and the button is enabled at
                // once.
                svMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int delH = tvMain.getHeight() - svMain.getHeight();
                if (delH <= 0) {
                    enableLeftButton();
                }
            }
        });
    }

    /**
     * Relies on dialogBuilder already having been built by setupContentView; it pushes a freshly
     * built config through updateConfig.
     */
    private void enableLeftButton() {
        leftBtnEnabled = true;
        dialogBuilder.setLeftText(content.leftBtnText)
                .setLeftBtnEnable(true);
        updateConfig(dialogBuilder.build());
    }

    /**
     * Uses the same tag as showIfContentReady and returns null when there is no activity or no
     * fragment with that tag.
     */
    public static PrivacyAgreementDialog findDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        return (PrivacyAgreementDialog) activity.getSupportFragmentManager().findFragmentByTag("PrivacyAgreementDialog");
    }

    private void buildContentText(PrivacyAgreementHelper.PrivacyContent contentList) {
        if (contentList != null) {
            // The first pass joins all the segments; the second pass attaches spans at each
            // segment's stored start and end, which must index into this joined text.
            StringBuilder builder = new StringBuilder();
            for (PrivacyAgreementHelper.PrivacyContent.ContentSegment seg : contentList.segments) {
                builder.append(seg.segment);
            }
            contentText = new SpannableStringBuilder(builder.toString());
            for (PrivacyAgreementHelper.PrivacyContent.ContentSegment seg : contentList.segments) {
                if (seg.linked) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // The route receives the day and night URLs, the segment text as the
                            // title, an empty source and the status bar height as an offset.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("urlDay", seg.dayLink);
                            params.put("urlNight", seg.nightLink);
                            params.put("title", seg.segment);
                            params.put("from", "");
                            params.put("offset", ScreenUtils2.getStatusBarHeight());
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                                    "common_agreement_link", params);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Links are drawn in the brand color without an underline.
                            ds.setColor(SkinResources.getColor(R.color.flow_common_brand_30));
                            ds.setUnderlineText(false);
                        }
                    };
                    contentText.setSpan(clickableSpan, seg.start, seg.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void observeViewModel(LifecycleOwner owner, FlowRecommendVM viewModel) {
        viewModel.drivingStateLiveData.observe(owner, new Observer<FlowResult<Boolean>>() {
            @Override
            public void onChanged(FlowResult<Boolean> booleanFlowResult) {
                // Forwards only the data field of the result; the observer follows the lifecycle
                // of the owner it is given.
                setSafeDrivingVisible(booleanFlowResult.data);
            }
        });
    }

    private void setupContentView() {
        contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.flow_privacy_dialog_content, null);
        ScrollView svMain = contentView.findViewById(R.id.contentSv);
        TextView tvMain = contentView.findViewById(R.id.contentTv);
        tvMain.setText(contentText);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvMain.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the dialog here with the inflated view, so the buildDialog call inside getConfig
        // finds the builder already set.
        buildDialog(contentView);
        watchScrollToBottom(svMain, tvMain);
    }

    private void dismissAndProceed(DialogFragment dialog) {
        dialog.dismiss();
        // eg. 首次协议，又缺少权限，同时显示
        checkAndShowPermissionDialog();
    }

    /**
     * Shows the alert only when the agreement is accepted, a storage permission is missing, and
     * neither permission dialog is already showing, which prevents stacked dialogs.
     */
    public void checkAndShowPermissionDialog() {
        if (PrivacyAgreementHelper.Helper.agree()
                && !PermissionHandler.hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && !PermissionAlertDialogFragment.isShowing(activity)
                && !PermissionDenyCheckDialogFragment.isShowing(activity)) {
            new PermissionAlertDialogFragment(1)
                    .showDialog(activity.getSupportFragmentManager());
        }
    }


    /**
     * Returns null without showing anything when no content was supplied.
     */
    public PrivacyAgreementDialog showIfContentReady() {
        if (content != null) {
            show(activity.getSupportFragmentManager(), "PrivacyAgreementDialog");
            return this;
        }
        return null;
    }

    public void bindFragment(Fragment fragment, FlowRecommendVM viewModel) {
        activity = fragment.getActivity();
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // State is restored before super.onCreate; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            content = (PrivacyAgreementHelper.PrivacyContent)
                    savedInstanceState.getSerializable("agreement");
            activity = getActivity();
            leftBtnEnabled = savedInstanceState.getBoolean("leftBtnEnable");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text must be built before setupContentView, because setupContentView puts
        // contentText into the TextView.
        buildContentText(content);
        setupContentView();
        // The activity, not this fragment, is used as the lifecycle owner.
        observeViewModel(activity, viewModel);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("agreement", content);
        outState.putBoolean("leftBtnEnable", leftBtnEnabled);
    }

    @Override
    protected DialogConfig getConfig() {
        // Builds a new config from the shared builder on each call.
        buildDialog(contentView);
        return dialogBuilder.build();
    }
}
