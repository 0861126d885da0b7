/*
 * A two-button dialog that shows a title, a message and OK and cancel buttons supplied at
 * construction. The constructors only store the texts, listeners and day-skin flag. onCreate
 * inflates the layout, and initView then binds the views to those stored values and picks day or
 * night drawables and colors. show() prepares the window before displaying it and logs any
 * exception instead of throwing it.
 */
package com.tencent.taes.cloudres.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.taes.cloudres.R;
import com.tencent.taes.cloudres.log.LogUtils;

public class DefaultNotificationDialog extends ReportDialog {

    private static final String TAG = "BaseDialog";
    private Button mOkBtn;
    private Button mCancelBtn;
    private TextView mContentMSg;
    private TextView mTitle;
    private View mContainerView;

    private String title;
    private String msg;
    private String okBtnText;
    private View.OnClickListener okListener;

    private String cancelBtnText;
    private View.OnClickListener cancelListener;
    //是否是白天模式
    private boolean mIsDaySkin = false;

    /**
     * Asks the input method service to hide the soft keyboard for whichever window the view is
     * attached to; does nothing if the service is unavailable.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Defaults to the night skin (skinDay false) and delegates to the full constructor.
     */
    public DefaultNotificationDialog(@NonNull Context context, int themeResId, String title, String msg, String okBtnText, View.OnClickListener okListener, String cancelBtnText, View.OnClickListener cancelListener) {
        this(context, themeResId, false, title, msg, okBtnText, okListener, cancelBtnText, cancelListener);
    }

    /**
     * Views don't exist yet, so values are only stored here and applied in initView. A null or
     * empty title falls back to the dialog_title string resource, while the other texts are kept
     * exactly as passed, null included.
     */
    public DefaultNotificationDialog(@NonNull Context context, int themeResId, boolean skinDay, String title, String msg, String okBtnText, View.OnClickListener okListener, String cancelBtnText, View.OnClickListener cancelListener) {
        super(context, themeResId);
        this.title = context.getString(R.string.dialog_title);
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        this.msg = msg;
        this.okBtnText = okBtnText;
        this.okListener = okListener;

        this.cancelBtnText = cancelBtnText;
        this.cancelListener = cancelListener;

        this.mIsDaySkin = skinDay;
    }

    /**
     * Must run after setContentView, because findViewById looks up views in the inflated layout.
     * Each view gets its day variant when mIsDaySkin is true and the default variant otherwise.
     * Listeners are attached as given, so a null listener leaves that button without a click
     * handler.
     */
    private void initView() {
        mContainerView = findViewById(R.id.rootContainerView);
        mOkBtn = findViewById(R.id.btn_ok);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mContentMSg = findViewById(R.id.content_msg);
        mTitle = findViewById(R.id.title);
        mTitle.setText(title);

        mContentMSg.setText(msg);
        mOkBtn.setText(okBtnText);
        mOkBtn.setOnClickListener(okListener);

        mCancelBtn.setText(cancelBtnText);
        mCancelBtn.setOnClickListener(cancelListener);

        mContainerView.setBackground(mIsDaySkin? getContext().getResources().getDrawable(R.drawable.cloudres_dialog_shape_day) :
                getContext().getResources().getDrawable(R.drawable.cloudres_dialog_shape));

        //设置文本颜色
        mTitle.setTextColor(mIsDaySkin? getContext().getResources().getColor(R.color.cloudres_dialog_common_color_day) :
                getContext().getResources().getColor(R.color.cloudres_dialog_common_color));
        mContentMSg.setTextColor(mIsDaySkin? getContext().getResources().getColor(R.color.cloudres_dialog_common_color_day) :
                getContext().getResources().getColor(R.color.cloudres_dialog_common_color));

        mOkBtn.setBackground(mIsDaySkin? getContext().getResources().getDrawable(R.drawable.cloudres_dialog_button_day) :
                getContext().getResources().getDrawable(R.drawable.cloudres_dialog_button));
        mCancelBtn.setBackground(mIsDaySkin? getContext().getResources().getDrawable(R.drawable.cloudres_dialog_button_day) :
                getContext().getResources().getDrawable(R.drawable.cloudres_dialog_button));
        //设置文本颜色
        mOkBtn.setTextColor(mIsDaySkin? getContext().getResources().getColor(R.color.cloudres_btn_text_color_day) :
                getContext().getResources().getColor(R.color.cloudres_btn_text_color));
        mCancelBtn.setTextColor(mIsDaySkin? getContext().getResources().getColor(R.color.cloudres_btn_text_color_day) :
                getContext().getResources().getColor(R.color.cloudres_btn_text_color));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside or pressing back cancels the dialog without calling cancelListener,
        // which is bound only to the cancel button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The layout must be set before initView, which looks its views up.
        setContentView(R.layout.cloudres_notification_dialog);
        initView();
    }

    @Override
    public void show() {
        // Any failure, such as a null window or super.show() being unable to add the window, is
        // logged and the dialog is not shown.
        try {
            Window window = getWindow();
            hideKeyboard(window.getDecorView());
            // Non-focusable while being shown, so showing does not take input focus from the
            // current window; clearing the flag after super.show() lets the dialog take focus from
            // then on.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            super.show();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }
}
