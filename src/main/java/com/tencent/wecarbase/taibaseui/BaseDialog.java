/*
 * Themed dialog whose show and dismiss are skipped when the owning context is null, a finishing
 * Activity or a destroyed BaseActivity, or when the dialog is already in the requested state.
 * DialogBuilder collects a message, an optional sub-message, two button texts with callbacks, the
 * cancel settings and a colour style. create() then makes the dialog through the overridable
 * createDialog and fills it with setupContent. setupContent inflates one layout, hides pieces
 * whose text is empty, and wires each button to run its callback and then dismiss.
 */
package com.tencent.wecarbase.taibaseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.wecarbase.BaseActivity;
import com.tencent.wecarbase.utils.ResourceUtils;

public class BaseDialog extends Dialog {

    /**
     * Receives the dialog itself. The dialog dismisses only after the callback returns.
     */
    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Selects the button text colours: SAME makes both buttons white, while DIFF makes the left
     * blue and the right grey.
     */
    public enum BtnType {
        SAME, DIFF
    }

    /**
     * Kept exactly as passed in, so show and dismiss can check the Activity itself rather than the
     * themed context the dialog uses.
     */
    protected Context context;

    public BaseDialog(Context context) {
        // The style is looked up by name at runtime, as is every resource in this class.
        super(context, ResourceUtils.getIdentifier("tai_sdk_base_dialog", "style"));
        this.context = context;
    }

    @Override
    public void show() {
        // Each early return leaves the dialog silently unshown, so no window is added for a
        // missing, finishing or destroyed owner.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                return;
            }
        }

        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.isActivityDestroyed()) {
                return;
            }
        }

        // Makes repeated show() calls a no-op.
        if (isShowing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        // Uses the same guards as show(): with a null, finishing or destroyed owner the call
        // returns without dismissing.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                return;
            }
        }

        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.isActivityDestroyed()) {
                return;
            }
        }

        // Dismissing a dialog that is not showing returns early.
        if (!isShowing()) {
            return;
        }

        super.dismiss();
    }

    protected void setupContent(Activity act,
                                String message,
                                String subTitle,
                                String leftText,
                                String rightText,
                                final OnButtonClickListener leftCallback,
                                final OnButtonClickListener rightCallback,
                                boolean canceledOnTouchOutside,
                                boolean cancelable,
                                final BtnType btnType) {
        View dialogLayout = View.inflate(getContext(),
                ResourceUtils.getIdentifier("tai_sdk_base_dialog", "layout"), null);
        TextView tvMessage = (TextView) dialogLayout.findViewById(ResourceUtils.getIdentifier("tv_message", "id"));
        TextView tvSubTitle = (TextView) dialogLayout.findViewById(ResourceUtils.getIdentifier("tv_sub_message", "id"));
        TextView btnLeft = (TextView) dialogLayout.findViewById(ResourceUtils.getIdentifier("btn_left", "id"));
        TextView btnRight = (TextView) dialogLayout.findViewById(ResourceUtils.getIdentifier("btn_right", "id"));
        View dividerV = dialogLayout.findViewById(ResourceUtils.getIdentifier("divider_v", "id"));

        // An empty message leaves the layout's own text in place instead of hiding the view.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        // Unlike the message, an empty sub-title hides its view.
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftText)) {
            btnLeft.setText(leftText);
            // SAME makes the left text white; DIFF makes it blue.
            if (btnType == BtnType.SAME) {
                btnLeft.setTextColor(getContext().getResources()
                        .getColor(ResourceUtils.getIdentifier("tai_sdk_base_dialog_white_btn_text_color",
                                "color")));
            } else {
                btnLeft.setTextColor(getContext().getResources()
                        .getColor(ResourceUtils.getIdentifier("tai_sdk_base_dialog_blue_btn_text_color",
                                "color")));
            }
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dismiss, so it still sees the dialog showing.
                    if (leftCallback != null) {
                        leftCallback.onClick(BaseDialog.this);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        } else {
            btnLeft.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            btnRight.setText(rightText);
            // SAME makes the right text white; DIFF makes it grey.
            if (btnType == BtnType.SAME) {
                btnRight.setTextColor(getContext().getResources()
                        .getColor(ResourceUtils.getIdentifier("tai_sdk_base_dialog_white_btn_text_color",
                                "color")));
            } else {
                btnRight.setTextColor(getContext().getResources()
                        .getColor(ResourceUtils.getIdentifier("tai_sdk_base_dialog_grey_btn_text_color",
                                "color")));
            }
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightCallback != null) {
                        rightCallback.onClick(BaseDialog.this);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        } else {
            btnRight.setVisibility(View.GONE);
        }

        // When neither button text is set, the left button is forced visible as a single blue
        // button with fixed text that only dismisses, so the dialog always has a way to close.
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText)) {
            btnLeft.setTextColor(getContext().getResources()
                    .getColor(ResourceUtils.getIdentifier("tai_sdk_base_dialog_blue_btn_text_color", "color")));
            btnLeft.setText("好的");
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The vertical divider belongs between two buttons. For example, with the left text set
        // and the right empty, the right button is GONE, so the divider goes too.
        if (btnLeft.getVisibility() == View.GONE || btnRight.getVisibility() == View.GONE) {
            dividerV.setVisibility(View.GONE);
        }

        setContentView(dialogLayout);
        // Both flags default to false in the builder, so the dialog is not cancelable unless the
        // caller asks for it.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }

    public static class DialogBuilder {

        protected Activity activity;
        protected String message;
        protected String subMessage;
        protected String leftText;
        protected String rightText;
        protected OnButtonClickListener leftCallback;
        protected OnButtonClickListener rightCallback;
        protected boolean canceledOnTouchOutside = false;
        protected boolean cancelable = false;
        /**
         * DIFF is the default colour style when setBtnType is never called.
         */
        protected BtnType btnType = BtnType.DIFF;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setSubMessage(String subMsg) {
            this.subMessage = subMsg;
            return this;
        }

        public DialogBuilder setLeftButton(String text, OnButtonClickListener callback) {
            this.leftText = text;
            this.leftCallback = callback;
            return this;
        }

        public DialogBuilder setRightButton(String text, OnButtonClickListener callback) {
            this.rightText = text;
            this.rightCallback = callback;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean flag) {
            this.canceledOnTouchOutside = flag;
            return this;
        }

        public DialogBuilder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public DialogBuilder setBtnType(BtnType btnType) {
            this.btnType = btnType;
            return this;
        }

        /**
         * Subclasses override this to return a BaseDialog subtype; create() still fills it through
         * setupContent.
         */
        protected BaseDialog createDialog(Activity activity) {
            return new BaseDialog(activity);
        }

        public Dialog create() {
            // Builder values are read only here, so setters called after create() do not affect
            // the returned dialog.
            BaseDialog dialog = createDialog(activity);
            dialog.setupContent(activity,
                    message,
                    subMessage,
                    leftText,
                    rightText,
                    leftCallback,
                    rightCallback,
                    canceledOnTouchOutside,
                    cancelable,
                    btnType);
            return dialog;
        }
    }
}
