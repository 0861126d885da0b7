/*
 * Shows QR codes for service binding inside a card with a loading and retry overlay, and is the
 * shared base for QR templates. A subclass calls showLoading while a code is requested, then
 * showQrCode or showRetry with the same five views. createQrHelper starts a
 * FlowBindServiceQRHelper whose callbacks redraw those same views and report bind success to the
 * view model and the state listener. The retry overlay calls back into the subclass through
 * refreshByTag, using the overlay view's tag. Each helper created through createQrHelper is kept
 * in qrHelpers so release can stop its polling.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.newui.bindservice.FlowBindServiceQRHelper;
import com.tencent.wecarflow.newui.bindservice.FlowBindServiceVM;
import com.tencent.wecarflow.tools.qrcode.QrCodeGenerator;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQrCodeView extends BindTemplateBase {

    /**
     * Optional; it is told the status that a helper reports in onBindSuccess, and when it is null
     * nobody is told.
     */
    protected QrStateListener stateListener;
    protected Fragment fragment;
    protected FlowBindServiceVM viewModel;
    protected int serviceId;
    /**
     * Helpers started by createQrHelper, kept so that release can stop their polling.
     */
    protected List<FlowBindServiceQRHelper> qrHelpers = new ArrayList<>();

    public interface QrStateListener {
        void onStateChanged(int state);
    }

    public BaseQrCodeView(Fragment fragment, FlowBindServiceVM viewModel, int serviceId) {
        this.viewModel = viewModel;
        this.fragment = fragment;
        this.serviceId = serviceId;
    }

    @Override
    public void release() {
        // After the base release, the polling of each helper this view started is stopped.
        super.release();
        for (FlowBindServiceQRHelper qrHelper : qrHelpers) {
            qrHelper.stopPolling();
        }
    }

    /**
     * Renders code as a 280x280 bitmap through QrCodeGenerator; showQrCode uses it for the
     * CODE_DATA type.
     */
    public Bitmap createQrBitmap(String code) {
        // Black modules on a fully transparent white background
        return QrCodeGenerator.createColoredQrBitmap(code, 280, 280, Color.BLACK, 0x00FFFFFF);
    }


    /**
     * Creates a helper for one mode and wires its callbacks to the five display views passed in.
     * It starts polling at once with item and bindKey and records the helper in qrHelpers. The
     * views must be the ones already handed to showLoading or showQrCode, because the callbacks
     * redraw them in place.
     */
    public FlowBindServiceQRHelper createQrHelper(int cpId, boolean needBind, FlowBindModeItemInfo item,
                                                  String bindKey, View qrloadingContent,
                                                  ImageView qrretryImg, TextView qrretryText,
                                                  CardView qrCardView, ImageView qrivQrCode) {
        FlowBindServiceQRHelper qrHelper = new FlowBindServiceQRHelper(cpId, needBind, new FlowBindServiceQRHelper.QrPollCallback() {
            @Override
            public void onBindSuccess(int status) {
                // A BIND state for cpId goes to the view model only when the subclass says binding
                // is not already active and the guide bind page is showing; the state listener is
                // told either way.
                if (viewModel != null && !isBindActive() && BindingManager.getInstance().isGuideBindPageShow()) {
                    FlowBindServiceVM.BindState bindState = new FlowBindServiceVM.BindState(cpId, ServiceBindConstant.IqtBindStatus.BIND.getVale());
                    FlowResult<FlowBindServiceVM.BindState> flowResult = new FlowResult<>(bindState, null);
                    viewModel.bindStatusData.setValue(flowResult);
                }
                if (stateListener != null) {
                    stateListener.onStateChanged(status);
                }

            }

            @Override
            public boolean isStopped() {
                // Lets the helper see when the fragment is no longer added, which matters because
                // the display callbacks below read fragment.getContext().
                return !fragment.isAdded();
            }

            @Override
            public void onError(FlowBizErrorException error, boolean onRetry) {
                // An error with onRetry false leaves the display as it is.
                if (onRetry) {
                    showRetry(qrloadingContent, qrretryImg, qrretryText, qrCardView, qrivQrCode);
                }
            }

            @Override
            public void onQrCode(FlowBindServiceQrCode qrCode) {
                // A code delivered during polling replaces the shown one, either as a locally
                // generated bitmap or as a loaded image, depending on its type.
                showQrCode(qrCode.type, qrCode.data, qrloadingContent, qrretryImg, qrretryText, qrCardView, qrivQrCode);
            }

            @Override
            public void onRegInfo(FlowBindServiceRegInfo bindInfo) {
                showQrCode(bindInfo.type, bindInfo.data, qrloadingContent, qrretryImg, qrretryText, qrCardView, qrivQrCode);
            }
        });
        // The helper is recorded after polling has started, so release also stops this one.
        qrHelper.startPolling(item, bindKey, 4000);
        qrHelpers.add(qrHelper);
        return qrHelper;
    }

    public abstract void refreshByTag(String tag);

    public abstract boolean isBindActive();

    public void setStateListener(QrStateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Switches the card to the failed state: it stops the spinner from showLoading, shows the
     * overlay with the retry icon and text, and hides the QR image. Tapping the overlay retries
     * once. The overlay's tag is set by the subclass and must be a String or null, since it is
     * cast when clicked.
     */
    public void showRetry(View qrloadingContent, ImageView qrretryImg, TextView qrretryText, CardView qrCardView, ImageView qrivQrCode) {
        qrretryImg.clearAnimation();
        qrloadingContent.setVisibility(View.VISIBLE);
        qrivQrCode.setVisibility(View.GONE);
        qrCardView.setCardBackgroundColor(fragment.getContext().getResources().getColor(R.color.flow_common_white_10));
        qrretryImg.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_retry));
        qrretryText.setText(R.string.m_refresh_failed_click_retry);
        qrloadingContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The listener clears itself first, so repeated taps cannot start several reloads;
                // showRetry installs a new one on the next failure.
                v.setOnClickListener(null);
                showLoading(qrloadingContent, qrretryImg, qrretryText, qrCardView, qrivQrCode);
                // The subclass maps the tag to the code it should request again; a view with no
                // tag passes null.
                refreshByTag((String) v.getTag());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Shows the overlay with a rotating loading icon and hides the QR image; the rotation runs
     * until showRetry or a successful showQrCode clears it.
     */
    public void showLoading(View qrloadingContent, ImageView qrretryImg, TextView qrretryText, CardView qrCardView, ImageView qrivQrCode) {
        qrloadingContent.setVisibility(View.VISIBLE);
        qrivQrCode.setVisibility(View.GONE);
        qrCardView.setCardBackgroundColor(fragment.getContext().getResources().getColor(R.color.flow_common_white_10));
        qrretryImg.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_loading));
        Animation rotate = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.flow_anim_infinite_rotate);
        qrretryImg.startAnimation(rotate);
        qrretryText.setText(R.string.flow_taes_account_qrcode_loading);
    }

    public void showQrCode(int type, String codeData, View qrloadingContent, ImageView qrretryImg, TextView qrretryText, CardView qrCardView, ImageView qrivQrCode) {
        // With CODE_DATA the string is encoded here, and because the bitmap is made synchronously
        // the card switches to its shown state at once.
        if (type == ServiceBindConstant.QrCodeType.CODE_DATA.getVale()) {
            qrretryImg.clearAnimation();
            qrloadingContent.setVisibility(View.GONE);
            qrivQrCode.setVisibility(View.VISIBLE);
            int color = fragment.getContext().getResources().getColor(R.color.flow_common_white);
            qrCardView.setCardBackgroundColor(color);
            Bitmap bitmap = createQrBitmap(codeData);
            qrivQrCode.setImageBitmap(bitmap);
        } else {
            // codeData is an image URL here
            qrivQrCode.setVisibility(View.INVISIBLE);
            FlowUIUtils.loadImageWithListener(fragment, codeData, qrivQrCode, 0, new ImageLoaderBase.LoadCallback() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed download falls back to the retry overlay, so a tap can trigger
                    // refreshByTag.
                    showRetry(qrloadingContent, qrretryImg, qrretryText, qrCardView, qrivQrCode);
                }

                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // Only the surrounding state changes here: the overlay is hidden, the spinner
                    // stopped and the card turned white, as in the CODE_DATA branch; the bitmap
                    // argument is not used in this callback.
                    qrretryImg.clearAnimation();
                    qrloadingContent.setVisibility(View.GONE);
                    qrivQrCode.setVisibility(View.VISIBLE);
                    int color = fragment.getContext().getResources().getColor(R.color.flow_common_white);
                    qrCardView.setCardBackgroundColor(color);
                }
            });
        }
    }
}
