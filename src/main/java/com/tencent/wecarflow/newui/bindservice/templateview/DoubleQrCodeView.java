/*
 * Shows a bind template with two QR codes. For the bind modes it fills a left and a right card,
 * sets each card to loading and asks the view model for that mode's code. Results arrive through
 * the view model's qrCodeData LiveData, and each one is routed to its card by comparing the result
 * tag with a key built from serviceId, type and subType. A successful result is drawn and starts a
 * polling helper for that mode. An error shows retry, and a retry tap comes back through
 * refreshByTag to request that mode again.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.newui.bindservice.FlowBindServiceVM;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
import com.tencent.wecarflow.ui.R;

public class DoubleQrCodeView extends BaseQrCodeView {

    private View qrContainer;
    private FlowBindServiceModeList modeList;
    private TextView titleText;
    private TextView subTitleText;

    public DoubleQrCodeView(Fragment fragment, ViewGroup parent, FlowBindServiceModeList modeList, FlowBindServiceVM viewModel) {
        // modeList.serviceId becomes serviceId, which every request key below uses.
        super(fragment, viewModel, modeList.serviceId);
        this.modeList = modeList;
        // super sets this.fragment before it is read here. With attachToRoot true, qrContainer is
        // the parent itself, and all later lookups search it.
        qrContainer = LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.flow_bind_dialog_doubleqrcode, parent, true);
        titleText = qrContainer.findViewById(R.id.title);
        subTitleText = qrContainer.findViewById(R.id.subTitle);
        bindTitle();
        setupQrCodes();
    }

    private void setupQrCodes() {
        for (int i = 0; i < modeList.bindModeList.size(); i++) {
            FlowBindModeItemInfo modeItemInfo = modeList.bindModeList.get(i);
            String iconUrl;
            // The icon is chosen once, from the skin that is current at construction; it is not
            // chosen again after a later skin change.
            if (FlowSkinUpdateManager.getInstance().isNightSkin()) {
                iconUrl = modeItemInfo.iconNight;
            } else {
                iconUrl = modeItemInfo.icon;
            }
            CardView qrContainerView = null;
            // Index 0 fills the left card and index 1 the right one, the two cards this layout
            // provides.
            if (i == 0) {
                qrContainerView = qrContainer.findViewById(R.id.qrcode_left);
                ImageView iconView = qrContainer.findViewById(R.id.iv_icon_left);
                TextView nameText = qrContainer.findViewById(R.id.tv_name_left);
                FlowUIUtils.loadImageWithPlaceholder(fragment, iconUrl, iconView, R.mipmap.icon_default_service_logo);
                nameText.setText(modeItemInfo.displayText);
            } else if (i == 1) {
                qrContainerView = qrContainer.findViewById(R.id.qrcode_right);
                ImageView iconView = qrContainer.findViewById(R.id.iv_icon_right);
                TextView nameText = qrContainer.findViewById(R.id.tv_name_right);
                FlowUIUtils.loadImageWithPlaceholder(fragment, iconUrl, iconView, R.mipmap.icon_default_service_logo);
                nameText.setText(modeItemInfo.displayText);
            }

            ImageView qrImageView = qrContainerView.findViewById(R.id.iv_qrcode);
            View loadingView = qrContainerView.findViewById(R.id.scan_loading_content);
            ImageView retryImageView = qrContainerView.findViewById(R.id.scan_loading_retry_img);
            TextView retryText = qrContainerView.findViewById(R.id.scan_loading_retry_text);

            // Each card is set to loading before its request goes out, so the spinner shows while
            // the reply is pending.
            showLoading(loadingView, retryImageView, retryText, qrContainerView, qrImageView);
            viewModel.loadQrCode(serviceId, modeItemInfo.type, modeItemInfo.subType);
        }
        // A single observer serves both cards. It is registered after the requests, with the
        // fragment as owner, and routes each emission by its tag.
        viewModel.qrCodeData.observe(fragment, flowResult -> onQrUpdate(flowResult));
    }

    private void bindTitle() {
        String title = modeList.title;
        String subTitle = modeList.subTitle;
        titleText.setText(title);
        // An empty or null subtitle hides its view rather than leaving a blank line.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(subTitle);
        } else {
            subTitleText.setVisibility(View.GONE);
        }
    }

    private void onQrUpdate(FlowResult<FlowBindServiceQrCode> qrCodeFlowResult) {
        for (int i = 0; i < modeList.bindModeList.size(); i++) {
            FlowBindModeItemInfo modeItemInfo = modeList.bindModeList.get(i);
            // Results are tagged with serviceId + type + subType
            String key = String.valueOf(serviceId) + modeItemInfo.type + modeItemInfo.subType;
            // For example, serviceId 12, type 3 and subType 0 give the key "1230". The first mode
            // whose key equals the result tag receives the result and the loop stops; a tag that
            // matches no mode is ignored.
            if (TextUtils.equals(key, qrCodeFlowResult.tag)) {
                if (i == 0) {
                    CardView qrContainerView = qrContainer.findViewById(R.id.qrcode_left);
                    updateQrCard(qrContainerView, qrCodeFlowResult, modeItemInfo);
                } else if (i == 1) {
                    CardView qrContainerView = qrContainer.findViewById(R.id.qrcode_right);
                    updateQrCard(qrContainerView, qrCodeFlowResult, modeItemInfo);
                }
                break;
            }
        }
    }

    private void updateQrCard(CardView cardView, FlowResult<FlowBindServiceQrCode> flowResult, FlowBindModeItemInfo modeItemInfo) {
        ImageView qrImageView = cardView.findViewById(R.id.iv_qrcode);
        View loadingView = cardView.findViewById(R.id.scan_loading_content);
        ImageView retryImageView = cardView.findViewById(R.id.scan_loading_retry_img);
        TextView retryText = cardView.findViewById(R.id.scan_loading_retry_text);
        // The tag is kept on the overlay so that a later retry tap in showRetry can pass it to
        // refreshByTag.
        loadingView.setTag(flowResult.tag);

        // When error is null, the result must carry data, because its fields are read below.
        if (flowResult.error != null) {
            showRetry(loadingView, retryImageView, retryText, cardView, qrImageView);
        } else {
            showQrCode(flowResult.data.type, flowResult.data.data, loadingView, retryImageView, retryText, cardView, qrImageView);
            // Polling starts only after the first code is shown. The result's auth becomes the
            // helper's bindKey, and needBind is false.
            createQrHelper(serviceId, false, modeItemInfo, flowResult.data.auth, loadingView, retryImageView, retryText, cardView, qrImageView);
        }
    }

    @Override
    public boolean isBindActive() {
        return false;
    }

    @Override
    public void refreshByTag(String flowResult) {
        for (int i = 0; i < modeList.bindModeList.size(); i++) {
            FlowBindModeItemInfo modeItemInfo = modeList.bindModeList.get(i);
            String key = String.valueOf(serviceId) + modeItemInfo.type + modeItemInfo.subType;
            if (TextUtils.equals(key, flowResult)) {
                FlowBindModeItemInfo item = modeList.bindModeList.get(i);
                viewModel.loadQrCode(serviceId, item.type, item.subType);
                break;
            }
        }
    }
}
