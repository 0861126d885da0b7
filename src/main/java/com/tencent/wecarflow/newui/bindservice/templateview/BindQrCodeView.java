/*
 * Shows a QR-code bind dialog built from one of two sources: a registration info object that is
 * already fetched, or a mode list whose first mode is used to request a code through
 * FlowBindServiceVM. Both public constructors delegate to the private one, which inflates the
 * layout and finds the views. Each then sets its source field, fills the header, shows the loading
 * state and calls bindData. That order matters because setupHeader and bindData branch on
 * whichever source field is non-null. refreshByTag requests again from the same source.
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
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.newui.bindservice.FlowBindServiceVM;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

public class BindQrCodeView extends BaseQrCodeView {
    private FlowBindServiceModeList modeList;
    private FlowBindServiceRegInfo regInfo;
    private View rootView;

    private TextView titleView;
    private TextView subTitleView;
    private CardView qrCodeCard;
    private ImageView qrCodeImage;
    private View loadingContent;
    private ImageView retryImage;
    private FlowTextView retryText;

    public BindQrCodeView(Fragment fragment, ViewGroup container, FlowBindServiceModeList modeList, FlowBindServiceVM viewModel) {
        // The delegating this(...) call must come first, so modeList is assigned after the views
        // exist but before setupHeader reads it. serviceId is taken from the mode list.
        this(fragment, container, viewModel, modeList.serviceId);
        this.modeList = modeList;

        setupHeader();

        showLoading(loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);

        bindData();
    }


    /**
     * Registration-info variant: the QR data is already in hand, so serviceId has to be passed
     * separately.
     */
    public BindQrCodeView(Fragment fragment, ViewGroup container, int serviceId, FlowBindServiceRegInfo regInfo, FlowBindServiceVM viewModel) {
        this(fragment, container, viewModel, serviceId);
        this.regInfo = regInfo;

        setupHeader();

        showLoading(loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);

        bindData();
    }

    /**
     * The registration path draws the code at once and creates the helper with the true flag, no
     * mode item and regInfo.auth. The mode-list path starts a load and handles the answer in
     * onQrCodeChanged.
     */
    private void bindData() {
        if (regInfo != null) {
            showQrCode(regInfo.type, regInfo.data, loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);
            createQrHelper(serviceId, true, null, regInfo.auth, loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);
        } else if (modeList != null) {
            FlowBindModeItemInfo info = modeList.bindModeList.get(0);
            viewModel.loadQrCode(serviceId, info.type, info.subType);
            // The observer is tied to the fragment's lifecycle. LiveData hands it the latest value
            // once the fragment is active, even if the load has already set one.
            viewModel.qrCodeData.observe(fragment, data -> onQrCodeChanged(data));
        }

    }

    /**
     * The superclass constructor stores fragment, viewModel and serviceId, which is why the
     * inflate call reads this.fragment.
     */
    private BindQrCodeView(Fragment fragment, ViewGroup container, FlowBindServiceVM viewModel, int serviceId) {
        super(fragment, viewModel, serviceId);

        rootView = LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.flow_bind_dialog_oneqrcode, container,true);

        titleView = rootView.findViewById(R.id.title);
        subTitleView = rootView.findViewById(R.id.subTitle);
        qrCodeCard = rootView.findViewById(R.id.qrcode);
        qrCodeImage = rootView.findViewById(R.id.iv_qrcode);
        loadingContent = rootView.findViewById(R.id.scan_loading_content);
        retryImage = rootView.findViewById(R.id.scan_loading_retry_img);
        retryText = rootView.findViewById(R.id.scan_loading_retry_text);
    }

    /**
     * regInfo wins when it is set. If neither source is set, the title is empty. The subtitle is
     * hidden when empty, and the QR image stays hidden until showQrCode runs.
     */
    private void setupHeader() {
        String title = "";
        String subTitle = "";
        if (regInfo != null) {
            title = regInfo.title;
            subTitle = regInfo.subTitle;
        } else if (modeList != null) {
            title = modeList.title;
            subTitle = modeList.subTitle;
        }
        titleView.setText(title);

        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        qrCodeImage.setVisibility(View.GONE);
    }

    /**
     * A null result is ignored, and an error switches to the retry state. Only a successful result
     * draws the code and creates the helper with the false flag and the first mode item.
     */
    private void onQrCodeChanged(FlowResult<FlowBindServiceQrCode> result) {
        if (result == null) return;
        if (result.error != null) {
            showRetry(loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);
            return;
        }
        showQrCode(result.data.type, result.data.data, loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);
        createQrHelper(serviceId, false, modeList.bindModeList.get(0), result.data.auth, loadingContent, retryImage, retryText, qrCodeCard, qrCodeImage);
    }


    /**
     * Only a view built from registration info counts as active.
     */
    @Override
    public boolean isBindActive() {
        return regInfo != null;
    }

    /**
     * The tag is not read. The mode-list path loads the QR code again, and the registration path
     * asks the view model to load the registration info again.
     */
    @Override
    public void refreshByTag(String tag) {
        if (modeList != null) {
            FlowBindModeItemInfo info = modeList.bindModeList.get(0);
            viewModel.loadQrCode(serviceId, info.type, info.subType);
        } else if (regInfo != null) {
            viewModel.loadBindServiceRegInfo(serviceId);
        }
    }
}
