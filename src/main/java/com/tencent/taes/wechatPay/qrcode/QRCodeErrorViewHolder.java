/*
 * Shows the QR code error section. The error text passed in the selection bundle becomes the
 * title, and a two-step countdown message runs before the dialog switches back to the QR code
 * section. Selecting the section starts the countdown on the view model and keeps its Disposable
 * in a field. Deselecting disposes that subscription, so a countdown that is no longer shown
 * cannot switch sections. Tapping the QR background switches back at once, and text colors follow
 * the day or night mode.
 */
package com.tencent.taes.wechatPay.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.DialogSection;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayErrorData;
import com.tencent.taes.util.DisposableUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;

public class QRCodeErrorViewHolder extends DialogSection<WeChatPayViewModel> {

    private TextView titleView;
    private TextView contentView;
    /**
     * Holds the current countdown subscription; it is replaced on each selection and disposed on
     * deselection.
     */
    Disposable disposable;


    @Override
    public int getLayoutRes() {
        return R.layout.wechat_qrcode_error;
    }


    @Override
    public void onSelected(Bundle bundle) {
        Log.d("QRCodeErrorViewHolder", "#callAction");
        // Only a WeChatPayErrorData stored under the "data" key changes the title; a null bundle
        // or any other value leaves the previous title text in place.
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("data");
            Log.d("QRCodeErrorViewHolder", "#callAction weChatPayQRCodeBean: " + GsonUtils.toJson(serializable));
            if (null != serializable && serializable instanceof WeChatPayErrorData) {
                WeChatPayErrorData data = (WeChatPayErrorData) serializable;
                titleView.setText(data.getInfo());
            }
        }
        getView().setVisibility(View.VISIBLE);// 加载错误的时候显示
        // Disposing the earlier countdown first stops two subscriptions from both updating the
        // text and both dispatching to the QR code section.
        DisposableUtils.dispose(disposable);
        disposable = getViewModel().countdown(2).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d("QRCodeErrorViewHolder", Thread.currentThread().getName() + " #callAction aLong " + aLong);
                        // The remaining seconds are 2 minus the emitted value, so an emitted 0
                        // shows 2 and an emitted 1 shows 1.
                        String strOfErrorViewHolderCountDown = getContext().getResources().getString(R.string.rqcode_refresh_again_seconds, (2 - aLong));
                        if (null != contentView) {
                            contentView.setText(strOfErrorViewHolderCountDown);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error is only logged; RxJava does not run the completion action after
                        // an error, so the dialog then stays on this section.
                        Log.e("QRCodeErrorViewHolder", "strOfErrorViewHolderCountDown " + throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion hands control back to QRCodeViewHolder, whose onSelected
                        // requests a fresh QR code.
                        getViewModel().dispatchToSection(QRCodeViewHolder.class, null);
                    }
                });
    }

    @Override
    public void onDeselected(Bundle bundle) {
        DisposableUtils.dispose(disposable);
        Log.d("QRCodeErrorViewHolder", "#cancelAction");
        getView().setVisibility(View.GONE);
    }


    @Override
    public void onViewGenerated(View view) {
        super.onViewGenerated(view);
        Log.e("QRCodeErrorViewHolder", "onCreateView " + getIndex());

        titleView = view.findViewById(R.id.qrcode_error_title);
        contentView = view.findViewById(R.id.qrcode_error_content);

        getViewModel().getUIMode().observeForever(new Observer<UIMode>() {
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


        view.findViewById(R.id.iv_bg_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to EventCollector before and after the dispatch, so the
                // section switch happens between the two calls.
                EventCollector.getInstance().onViewClickedBefore(view);
                getViewModel().dispatchToSection(QRCodeViewHolder.class, null);//bg_qrcode
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }


}
