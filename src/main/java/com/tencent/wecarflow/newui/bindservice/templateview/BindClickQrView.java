/*
 * Builds a two-button bind dialog. It inflates its layout into the given parent, fills the title,
 * subtitle and an optional logo from the mode list, and maps the first two bind modes to the left
 * and right buttons. A click reports the matching mode to the listener registered for that side,
 * between EventCollector's before and after click calls.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.ui.R;

public class BindClickQrView extends BindTemplateBase{

    private Fragment fragment;
    private FlowBindServiceModeList modeList;
    private View rootView;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView logoImage;
    private View leftButton;
    private TextView leftButtonText;
    private View rightButton;
    private TextView rightButtonText;
    /**
     * Read when a click happens, so setModeListeners may be called after construction; with a null
     * listener a click only does event reporting.
     */
    private ModeSelectListener leftListener;
    private ModeSelectListener rightListener;

    public interface ModeSelectListener {
        void onModeSelected(FlowBindModeItemInfo itemInfo);
    }


    public BindClickQrView(Fragment fragment, ViewGroup parent, FlowBindServiceModeList modeList) {
        this.fragment = fragment;
        this.modeList = modeList;

        // With attachToRoot true the inflater returns parent itself, so the lookups below search
        // the whole parent.
        rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.flow_bind_dialog_click_and_qrcode, parent, true);

        titleText = rootView.findViewById(R.id.title);
        subTitleText = rootView.findViewById(R.id.subTitle);
        logoImage = rootView.findViewById(R.id.iv_service_logo);
        leftButton = rootView.findViewById(R.id.bind_btn_left);
        leftButtonText = rootView.findViewById(R.id.bind_btn_text_left);
        rightButton = rootView.findViewById(R.id.bind_btn_right);
        rightButtonText = rootView.findViewById(R.id.bind_btn_text_right);

        renderContent();
    }


    private void renderContent() {
        titleText.setText(modeList.title);
        subTitleText.setText(modeList.subTitle);
        // Without an icon, the logo view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(modeList.icon)) {
            FlowUIUtils.loadImageWithListener(fragment, modeList.icon, logoImage, R.mipmap.icon_default_service_logo, null);
        }
        // bindModeList needs at least two entries, and entries after the second are not shown.
        // Each lambda captures its own mode, so a click reports that mode.
        FlowBindModeItemInfo modeItemInfo = modeList.bindModeList.get(0);
        FlowBindModeItemInfo flowBindModeItemInfo = modeList.bindModeList.get(1);
        leftButtonText.setText(modeItemInfo.buttonText);
        rightButtonText.setText(flowBindModeItemInfo.buttonText);
        leftButton.setOnClickListener(v -> onLeftClick(modeItemInfo, v));
        rightButton.setOnClickListener(v -> onRightClick(flowBindModeItemInfo, v));
    }

    private void onLeftClick(FlowBindModeItemInfo itemData, View view) {
        // onViewClickedBefore and onViewClicked wrap the listener call, so a listener's work falls
        // between the two reports.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (leftListener != null) {
            leftListener.onModeSelected(itemData);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onRightClick(FlowBindModeItemInfo itemData, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (rightListener != null) {
            rightListener.onModeSelected(itemData);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public void setModeListeners(ModeSelectListener left, ModeSelectListener right) {
        this.leftListener = left;
        this.rightListener = right;
    }
}
