/*
 * Shows a fixed-size dialog where the user types an email address and asks the server to mail
 * their personal information to it. As the text changes, a regex check enables or dims the send
 * view. A tap on the send view re-checks the address and calls
 * OnlineRepository.sendInformationMail with the account's user id. Either server answer shows a
 * toast and, if the fragment is still attached, hides the keyboard and dismisses the dialog; the
 * close view does the same without a request. initViews, called from onCreateView once the layout
 * is inflated, looks up and wires the views.
 */
package com.tencent.wecarflow.newui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.widget.FlowEditText;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.regex.Pattern;

public class PersonalInfoDownloadDialog extends FlowDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener
{
    private FragmentActivity activity;
    private View rootView;
    private View closeView;
    private FlowEditText emailEdit;
    private FlowTextView sendView;
    /**
     * Last validity result applied to the send view. It starts false, so the send view is only
     * touched when the text first becomes valid and then on each later flip.
     */
    private boolean emailValid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No-title style with the app's base dialog theme, set in onCreate so it is in place
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogStyle);
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final Dialog dialog = getDialog();
        // Transparent window background so only the inflated layout's own shape shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not cancel the dialog; the close view or a finished request dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.flow_setting_personal_info_download_dialog_layout, container);
        this.initViews();
        dialog.setOnKeyListener(this);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    private boolean isValidEmail(String email)
    {
        if (email == null || email.isEmpty()) {
            return false;
        }
        String checkPattern = "^(\\w+([-.][A-Za-z0-9]+)*)@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$";
        return Pattern.matches(checkPattern, email);
    }

    /**
     * Drops focus and hides the soft keyboard before the dialog goes away; guarded for calls made
     * before initViews has found the field.
     */
    private void clearEmailFocus()
    {
        if (emailEdit != null) {
            emailEdit.clearFocus();
            CommonUtils2.hideInputMethod(requireContext(), emailEdit);
        }
    }

    private void initViews()
    {
        closeView = rootView.findViewById(R.id.flow_setting_personal_info_download_close_iv);
        emailEdit = rootView.findViewById(R.id.flow_setting_personal_info_download_email_edt);
        sendView = rootView.findViewById(R.id.flow_setting_personal_info_download_send_tv);

        emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                boolean valid = isValidEmail(s.toString());
                if (valid == emailValid) {
                    return;
                }

                emailValid = valid;
                if (valid) {
                    sendView.setAlpha(1.0f);
                    sendView.setClickable(true);
                }
                else {
                    sendView.setAlpha(0.3f);
                    sendView.setClickable(false);
                }
            }
        });

        sendView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventCollector.getInstance().onViewClickedBefore(view);
                // The address is checked again at tap time, and FlowUIUtils.canClickNow() must
                // also allow the tap before any request is sent.
                if (isValidEmail(emailEdit.getText().toString()) && FlowUIUtils.canClickNow()) {
                    // Sends the current user id and the typed address; the callback below handles
                    // both outcomes.
                    OnlineRepository.getInstance().sendInformationMail(AccountProxy.getInstance().getUserId(),
                            emailEdit.getText().toString(), new RequestCallback<BaseResponseBean>()
                            {
                                @Override
                                public void onResult(@NonNull BaseResponseBean data)
                                {
                                    // The toast uses the holder's context, so it still shows when
                                    // the dialog is already gone.
                                    ToastUtils2.showShortToast(ContextHolder2.getContext(), data.getToast());
                                    // A dialog the user closed before the answer has nothing left to close.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    clearEmailFocus();
                                    // The answer may come while the app is in the background.
                                    dismissAllowingStateLoss();
                                }

                                @Override
                                public void onError(@NonNull ServerErrorMessage errorMessage)
                                {
                                    // Mirrors onResult: toast text from the server error, then the
                                    // same guarded dismissal.
                                    ToastUtils2.showShortToast(ContextHolder2.getContext(), errorMessage.getToastMsg());
                                    // A dialog the user closed before the answer has nothing left to close.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    clearEmailFocus();
                                    // The answer may come while the app is in the background.
                                    dismissAllowingStateLoss();
                                }
                            });
                }
                // onViewClickedBefore and onViewClicked bracket every path through the handler,
                // including a rejected tap.
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventCollector.getInstance().onViewClickedBefore(view);
                // The keyboard is hidden before dismiss() while the field's window still exists.
                clearEmailFocus();
                dismiss();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        setDialogSize(840, 474);
    }

    /**
     * Returns without effect when no dialog exists yet. Width is capped at screen width minus 180.
     * Height must be positive and below five sixths of the screen height, or that cap is used
     * instead; both values then go through FlowUIUtils.scalePx. Example: on a 1920 by 720 screen,
     * width stays 840 and the cap is 600, so 474 is kept; on a 480-high screen the cap is 400 and
     * replaces 474.
     */
    public void setDialogSize(int width, int height)
    {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        final int currentHeight = ScreenUtils2.getScreenHeight();
        final int maxWidth = ScreenUtils2.getScreenWidth();

        width = Math.min(maxWidth - 180, width);
        lp.gravity = Gravity.CENTER;
        lp.width = FlowUIUtils.scalePx(width);
        float maxHeight = currentHeight * 5.0f / 6.0f;
        if (height > 0 && height < maxHeight) {
            lp.height = FlowUIUtils.scalePx(height);
        }
        else {
            lp.height = FlowUIUtils.scalePx((int) maxHeight);
        }
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Returning false leaves every key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }
}
