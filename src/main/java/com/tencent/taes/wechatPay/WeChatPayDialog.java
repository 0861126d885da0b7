/*
 * Payment dialog built on ViewModelDialog, with three sections (QR code, error, success). All
 * three are driven by one WeChatPayViewModel, which the constructor creates and createViewModel
 * hands back. initViews does four things: it binds the close button, observes the UI mode for
 * theming, starts the view model, and watches payDone to close the dialog 3 seconds after it turns
 * true. A touch-down outside rootContainer also closes the dialog.
 */
package com.tencent.taes.wechatPay;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.DialogSection;
import com.tencent.taes.account.dialog.base.ViewModelDialog;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.TaesDialogExtraParam;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.util.task.UIHandler;
import com.tencent.taes.wechatPay.qrcode.PaySuccessViewHolder;
import com.tencent.taes.wechatPay.qrcode.QRCodeErrorViewHolder;
import com.tencent.taes.wechatPay.qrcode.QRCodeViewHolder;

import java.util.Map;
import java.util.Set;

public class WeChatPayDialog extends ViewModelDialog<WeChatPayViewModel> {
    private UIHandler uiHandler = new UIHandler();

    private WeChatPayViewModel viewModel;
    private final TaesDialogExtraParam extraParam;

    /**
     * The trigger source label is the enum name, plus "-" and repositoryId when that is non-empty;
     * for example name X with id r1 gives "X-r1", and a null or empty id gives "X". The view model
     * is given the application context rather than the dialog's.
     */
    public WeChatPayDialog(@NonNull Context context,
                           @NonNull WeChatPayOrder order,
                           TriggerSource triggerSource, String repositoryId,
                           @NonNull UIMode uiMode,
                           @Nullable Map<String, Object> params) {
        // The style is looked up by name at runtime, and getIdentifier returns 0 when no such
        // style exists.
        super(context, context.getResources().getIdentifier("BaseDialogStyle", "style", context.getPackageName()));
        String combineTriggerSource =
                TextUtils.isEmpty(repositoryId) ? triggerSource.name() :
                        triggerSource.name() + "-" + repositoryId;
        extraParam =
                new TaesDialogExtraParam(order, uiMode, context.getPackageName(),
                        combineTriggerSource, params);
        viewModel = new WeChatPayViewModel(getContext().getApplicationContext(), extraParam);
    }

    /**
     * Builds the view's rectangle in window coordinates from getLocationInWindow plus its width
     * and height. Because the inside test is strict, a touch exactly on an edge counts as outside.
     * A null view yields false, so nothing is dismissed.
     */
    private boolean isOutside(View view, MotionEvent event) {
        if (view != null) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected Set<? extends DialogSection<WeChatPayViewModel>> createSections() {
        return new ItemBuilder()
                .addSection(new QRCodeViewHolder())
                .addSection(new QRCodeErrorViewHolder())
                .addSection(new PaySuccessViewHolder())
                .getSections();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Returning true consumes the event, so the superclass never
        // sees that touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutside(rootContainer, event)) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initViews(View contentView) {
        final WeChatPayViewModel viewModel = getViewModel();

        // This observer is registered before viewModel.start(), so the UI mode that start() sets
        // right away already reaches updateTheme.
        viewModel.getUIMode().observeForever(this::updateTheme);

        contentView.findViewById(R.id.taes_close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        // Reports dialog event 2 before dismissing; the click runs between the
                        // EventCollector before and after calls.
                        WeChatPayDialog.this.getViewModel().sendDialogEvent(2);
                        WeChatPayDialog.this.dismiss();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
        // start() shows the QR section, registers for mode broadcasts and begins routing payment
        // messages.
        viewModel.start();

        viewModel.getPayDone().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean done) {
                if (done != null) {
                    // Each non-null change first drops what was posted earlier to uiHandler. A
                    // later false therefore cancels a pending close, and a repeated true restarts
                    // the 3-second wait.
                    uiHandler.removeCallbacksAndMessages(null);
                    if (done) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The value is re-read when the delay fires, so the dialog stays
                                // open if payDone went back to false in the meantime.
                                Boolean value = viewModel.getPayDone().getValue();
                                Log.d("TaesBaseDialog", "PayDone#onChanged done: " + value);
                                if (value != null && value) {
                                    dismiss();
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });
    }

    /**
     * Only UIMode.day picks the day drawables; night and null both get the default ones.
     */
    private void updateTheme(UIMode uiMode) {
        if (UIMode.day == uiMode) {
            setBackgroundRes(R.drawable.account_dialog_shape_day);
            setCloseIcon(R.drawable.ic_close_dialog_day);
        } else {
            setBackgroundRes(R.drawable.account_dialog_shape);
            setCloseIcon(R.drawable.ic_close_dialog);
        }
    }

    @Override
    protected WeChatPayViewModel createViewModel() {
        // Returns the instance built in the constructor, so the dialog and its sections share one
        // view model.
        return viewModel;
    }
}
