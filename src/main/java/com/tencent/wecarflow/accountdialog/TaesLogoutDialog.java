/*
 * Shows a logout dialog with the user's nickname, avatar and a logout button. A click either asks
 * the view model to log out or, if no user is logged in, reports success at once. The logout
 * outcome comes back through the wxBindState LiveData: an error shows a failure toast, false shows
 * a success toast, and both close the dialog.
 */
package com.tencent.wecarflow.accountdialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

public class TaesLogoutDialog extends BaseAccountDialog2 {

    private TextView nickNameText;
    private ImageView userImage;

    /**
     * An error shows the failure toast and closes the dialog. A false value means the binding is
     * gone, so success is shown. A true value leaves the dialog open.
     */
    private void onLogoutResult(FlowResult<Boolean> result) {
        if (result.error != null) {
            ToastUtils2.showToastRes(R.string.flow_taes_logout_failed);
            dismiss();
            return;
        }
        boolean logout = result.data;
        if (!logout) {
            showLogoutSuccessAndDismiss();
        }
    }

    /**
     * When logged in, the outcome arrives later through onLogoutResult. Otherwise no request is
     * made and success is shown immediately.
     */
    private void onLogoutClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (viewModel.isLoggedIn()) {
            viewModel.logout();
        } else {
            showLogoutSuccessAndDismiss();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    public static TaesLogoutDialog newInstance(String sourceInfo, String openFrom) {
        TaesLogoutDialog dialog = new TaesLogoutDialog();
        Bundle args = new Bundle();
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        dialog.setArguments(args);
        return dialog;
    }

    private void showLogoutSuccessAndDismiss() {
        ToastUtils2.showToastRes(R.string.account_logout_toast);
        dismiss();
    }

    private void observeLogout() {
        viewModel.wxBindState.observe(getViewLifecycleOwner(), this::onLogoutResult);
    }

    /**
     * A null or empty avatar URL skips the load and leaves the layout's image in place. A load
     * failure is only logged and the view is left unchanged.
     */
    private void loadUserInfo() {
        nickNameText.setText(viewModel.getNickName());

        String imageUrl = viewModel.getAvatarUrl();

        if (imageUrl != null && !imageUrl.isEmpty()) {
            FlowUIUtils.loadImageWithListener(this, imageUrl, userImage, 0, new ImageLoaderBase.LoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    LogUtils.info("FlowTAESLogoutDialog", "mUserImage onLoadFailed!");
                }
            });
        }
    }

    @Override
    protected void setupObservers() {
    }

    @Override
    public void bindViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.flow_taes_account_logout_dialog, null);
        closeButton = rootView.findViewById(R.id.closeIv);
        nickNameText = rootView.findViewById(R.id.nick_name);
        userImage = rootView.findViewById(R.id.user_image);
        CardView logoutButton = rootView.findViewById(R.id.account_logout_btn);
        logoutButton.setOnClickListener((view) -> onLogoutClick(view));
        loadUserInfo();
        setDialogSize(600, 420);
        super.bindViews();

        observeLogout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is set after super.onCreate and before the view is created.
        style = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
