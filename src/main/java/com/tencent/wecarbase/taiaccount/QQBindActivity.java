/*
 * Shows an account-binding screen over a transparent window and drives it through a
 * QQBindPresenter, which reports results back through the RequestCallback methods. onCreate builds
 * the views in the loading state and then initialises the presenter with this activity as its
 * callback. onStart, onStop and onDestroy forward to the presenter's matching lifecycle calls. A
 * failed load shows an error area: tapping it retries when the network is available. The logout
 * text asks for confirmation before unbinding, and while an unbind is pending, flag-101 results
 * leave the screen untouched.
 */
package com.tencent.wecarbase.taiaccount;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.tencent.wecarbase.account.callback.RequestCallback;
import com.tencent.wecarbase.account.presenter.QQBindPresenter;
import com.tencent.wecarbase.client.model.LoginUser;
import com.tencent.wecarbase.taibaseui.BaseDialog;
import com.tencent.wecarbase.utils.NetworkUtils;
import com.tencent.wecarbase.utils.ResourceUtils;
import com.tencent.wecarbase.utils.ToastUtils;

/**
 * QQ用户绑定车机页面
 */
public class QQBindActivity extends AccountBaseActivity implements RequestCallback {

    private QQBindPresenter bindPresenter = new QQBindPresenter();
    private boolean unbinding = false; // 是否在解绑中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明背景
        getWindow().setBackgroundDrawableResource(ResourceUtils.getIdentifier("transparent", "color"));
        setContentView(ResourceUtils.getIdentifier("activity_qqbind", "layout"));
        initViews();
        // Runs after initViews, so the loading layout is already showing when the presenter begins
        // reporting through this callback.
        bindPresenter.init(this, 1, pkgName);
    }

    @Override
    protected void initViews() {
        initBase();
        registerLinstners();
        // Starts in the loading state. A flag-101 success (onLoginSucc) or failure
        // (showErrorLayout) replaces it.
        showLoadingLayout();
    }

    @Override
    protected void registerLinstners() {
        loadFailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, a tap only shows a toast and leaves the error layout in place, so no
                // request is made.
                if (!NetworkUtils.isNetworkAvailable(QQBindActivity.this)) {
                    ToastUtils.showToast(QQBindActivity.this, getString(ResourceUtils.getIdentifier
                            ("tai_sdk_network_error", "string")));
                    return;
                }
                // Returns to loading before retrying, so the next flag-101 result replaces the
                // loading view rather than the error layout.
                showLoadingLayout();
                bindPresenter.retry();
            }
        });
        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button confirms the unbind. The right button has no callback, so it
                // only dismisses. Back and outside touches also cancel.
                new BaseDialog.DialogBuilder(QQBindActivity.this).setMessage(
                        getString(ResourceUtils.getIdentifier("tai_sdk_qq_bind_dialog_unbind_tips",
                                "string"))).
                        setLeftButton(getString(ResourceUtils.getIdentifier("tai_sdk_qq_bind_dialog_unbind",
                                "string")), new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dlg) {
                                // The flag is set before unbind() so that any flag-101 result
                                // delivered while the unbind is pending is ignored. Only the
                                // flag-102 handlers clear it.
                                unbinding = true;
                                bindPresenter.unbind();
                                showProgress(getString(ResourceUtils.getIdentifier("tai_sdk_qq_bind_unbinding",
                                        "string")));
                            }
                        }).
                        setRightButton(getString(ResourceUtils.getIdentifier
                                ("tai_sdk_qq_bind_dialog_unbind_cancel", "string")), null)
                        .setCanceledOnTouchOutside(true).setCancelable(true)
                        .setBtnType(BaseDialog.BtnType.DIFF).create().show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bindPresenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindPresenter.destroy();
    }

    @Override
    public void onRequestSucc(int flag, int type, Object data) {
        // Any result ends the progress shown while unbinding.
        hideProgress();
        if (flag == 101) {
            // The presenter is told even while unbinding; only the screen update is skipped.
            bindPresenter.onLoginFinished();
            if (unbinding) {
                return;
            }
            // data is cast to LoginUser, so a flag-101 success must carry one.
            onLoginSucc((LoginUser) data);
        } else if (flag == 102) {
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_qq_bind_unbind_succ",
                    "string")));
            unbinding = false;
            // refresh() is called only after unbinding is cleared, so any flag-101 result that
            // follows is shown rather than ignored.
            bindPresenter.refresh();
        }
    }

    @Override
    public void onRequestException(int flag, int type, Exception e) {
        hideProgress();
        if (flag == 101) {
            if (unbinding) {
                return;
            }
            // Outside an unbind, a failure swaps the loading view for the error layout, whose tap
            // handler retries.
            showErrorLayout();
        } else if (flag == 102) {
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_qq_bind_unbind_fail",
                    "string")));
            // On unbind failure the current screen stays as it is, and clearing the flag lets
            // later flag-101 results through again.
            unbinding = false;
        }
    }
}
