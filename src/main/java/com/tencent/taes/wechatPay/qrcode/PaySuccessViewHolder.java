/*
 * Shows the payment-success section of the WeChat pay dialog, with a done icon and a success title
 * whose color follows the view model's day or night mode. Selecting the section makes it visible
 * and sets the shared payDone flag to true. Deselecting it hides the section and sets the flag
 * back to false.
 */
package com.tencent.taes.wechatPay.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.DialogSection;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

public class PaySuccessViewHolder extends DialogSection<WeChatPayViewModel> {

    ImageView iconView;
    TextView titleView;

    @Override
    public void onSelected(Bundle bundle) {
        getView().setVisibility(View.VISIBLE);
        getViewModel().showError();
        // payDone stays true from here until onDeselected sets it to false.
        getViewModel().getPayDone().setValue(true);
    }

    @Override
    public void onDeselected(Bundle bundle) {
        getView().setVisibility(View.GONE);
        getViewModel().getPayDone().setValue(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.wechat_qrcode_done_or_error;
    }

    @Override
    public void onViewGenerated(View view) {
        super.onViewGenerated(view);
        Log.e("QRCodeViewOrderHolder", "onCreateView " + getIndex());

        titleView = view.findViewById(R.id.tv_wechat_pay_done_error_title);
        iconView = view.findViewById(R.id.iv_mid_tag);
        titleView.setText(R.string.wechar_pay_success);
        iconView.setImageResource(R.drawable.ic_svg_wechat_done);

        // observeForever is not tied to a lifecycle, so the title color updates on every UI mode
        // change; any mode other than day, including null, gets the non-day color.
        getViewModel().getUIMode().observeForever(new Observer<UIMode>() {
            @Override
            public void onChanged(@Nullable UIMode uiMode) {
                if (UIMode.day == uiMode) {
                    titleView.setTextColor(getColor(R.color.account_dialog_common_color_day));
                } else {
                    titleView.setTextColor((getColor(R.color.account_disclaimer_text_color)));

                }
            }
        });
    }
}
