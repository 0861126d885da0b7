/*
 * Shows the QR code section of the WeChat pay dialog and loads the pay QR image. Selecting the
 * section asks the view model for a QR code. The view model's status LiveData then switches the
 * view between a spinning loading icon and the QR image. Its QR code LiveData delivers a bean
 * whose pay URL Glide loads into the image view. A successful load puts the fee string in the
 * title, while a failed load sends a WeChatPayErrorData to QRCodeErrorViewHolder, which later
 * dispatches back here.
 */
package com.tencent.taes.wechatPay.qrcode;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.DialogSection;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.QRCodeStatus;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayErrorData;
import com.tencent.taes.remote.api.account.bean.WeChatPayQRCodeBean;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

public class QRCodeViewHolder extends DialogSection<WeChatPayViewModel> {


    private ImageView qrImageView;
    private ImageView loadingView;
    private TextView titleView;
    private TextView contentView;

    /**
     * Loaded once in onViewGenerated and reused every time the spinner restarts.
     */
    private Animation loadingAnimation;
    @Override
    public void onSelected(Bundle bundle) {
        getView().setVisibility(View.VISIBLE);
        // This is the only place in the class that requests a code, so each return to this
        // section, such as after the error countdown, starts a new request.
        getViewModel().requestQRCode();
    }

    @Override
    public void onDeselected(Bundle bundle) {
        getView().setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.wechat_qr_code_pay;
    }

    @Override
    public void onViewGenerated(View view) {
        super.onViewGenerated(view);
        qrImageView = view.findViewById(R.id.iv_wechat_pay_qr);
        loadingView = view.findViewById(R.id.iv_wechat_pay_loading);
        titleView = view.findViewById(R.id.tv_qrcode_title);
        contentView = view.findViewById(R.id.tv_qrcode_content);

        // The loading title and spinner are shown from creation, before any status arrives.
        titleView.setText(R.string.account_loading);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        loadingView.startAnimation(loadingAnimation);

        Log.e("QRCodeViewHolder", "onCreateView " + getIndex());
        // Kept in a final local so the anonymous observers and the Glide listener can use the same
        // view model.
        final WeChatPayViewModel viewMode = getViewModel();

        viewMode.getUIMode().observeForever(new Observer<UIMode>() {
            @Override
            public void onChanged(@Nullable UIMode uiMode) {
                if (UIMode.day == uiMode) {
                    titleView.setTextColor(getColor(R.color.account_dialog_common_color_day));
                    contentView.setTextColor(getColor(R.color.account_dialog_common_color_day));
                } else {
                    titleView.setTextColor((getColor(R.color.account_disclaimer_text_color)));
                    contentView.setTextColor((getColor(R.color.account_disclaimer_text_color)));
                }
            }
        });

        getViewModel().getQRCodeStatus().observeForever(new Observer<QRCodeStatus>() {
            @Override
            public void onChanged(@Nullable QRCodeStatus qrCodeStatus) {
                Log.d("QRCodeViewHolder", "getQRCodeStatus #onChanged" + qrCodeStatus.name());
                // Status changes that arrive while the section is not visible are dropped, and the
                // widgets keep their last state until the next change.
                if (!isVisible()) {
                    return;
                }
                // 此处处理是否展示 loading
                if (qrCodeStatus == QRCodeStatus.loading) {
                    Log.d("QRCodeViewHolder", "getQRCodeStatus loading");
                    qrImageView.setVisibility(View.INVISIBLE); //qrcode
                    contentView.setVisibility(View.VISIBLE); //content_qrcode
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnimation(loadingAnimation);
                    titleView.setText(R.string.account_loading);

                } else {
                    // Any status other than loading shows the QR image and stops the spinner but
                    // leaves the title alone; the title is replaced only when Glide reports the
                    // image ready.
                    Log.d("QRCodeViewHolder", "getQRCodeStatus complete");
                    qrImageView.setVisibility(View.VISIBLE); //qrcode
                    contentView.setVisibility(View.VISIBLE); //content_qrcode
                    loadingView.setVisibility(View.GONE);
                    loadingView.clearAnimation();
                }
            }
        });

        getViewModel().getQRCode().observeForever(new Observer<WeChatPayQRCodeBean>() {
            @Override
            public void onChanged(@Nullable WeChatPayQRCodeBean weChatPayQRCodeBean) {
                Log.d("QRCodeViewHolder", ">>> getWeChatPayQRCodeBean " + GsonUtils.toJson(weChatPayQRCodeBean));
                Log.d("QRCodeViewHolder", ">>> rootView.getContext() " + view.getContext() + "  mIvPayQr=" + qrImageView + "  viewMode=" + viewMode + "  weChatPayQRCodeBean.getPayUrl(): " + weChatPayQRCodeBean.getPayUrl());
                // Each new bean starts a Glide load of its pay URL into qrImageView. Disk caching
                // is off, so an earlier code image is not read back from disk, and a load longer
                // than 3000 ms fails. Both the view model's listener and the local
                // section-switching listener are attached.
                Glide.with(view.getContext())
                        .load(weChatPayQRCodeBean.getPayUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .timeout(3000)
                        .addListener(viewMode.getGlideListener())
                        .addListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                Log.d("QRCodeViewHolder", "Glide onLoadFailed");
                                // The bundle uses the "data" key and the WeChatPayErrorData type
                                // that QRCodeErrorViewHolder reads to set its title, with -1 as
                                // the code.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", new WeChatPayErrorData(-1, "图片加载失败,网络或者服务器异常"));
                                getViewModel().dispatchToSection(QRCodeErrorViewHolder.class, bundle);
                                // Returning false lets Glide continue its normal failure handling
                                // on the target after this listener runs.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                                // 获取 成功的時候實付金額 在 onResourceReady 修改成功，姑且放这里
                                Log.d("QRCodeViewHolder", "Glide onResourceReady");
                                // The title switches from the loading text to the total fee string
                                // only once the image is ready.
                                titleView.setText(weChatPayQRCodeBean.getTotalFeeStr());
                                return false;
                            }
                        })
                        .into(qrImageView);

            }
        });
    }
}
