/*
 * Declares the view callbacks BaseAccountDialog drives: building its content, switching day/night,
 * showing a disclaimer page by title and URL, and giving the root view used to detect outside
 * touches.
 */
package com.tencent.taes.account.dialog.login;

import android.view.View;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.UIMode;

@Keep
public interface IAccountContractView extends AccountContract.IView {

    /**
     * 初始化Dialog中要加载的View
     */
    void initDialogView();

    void switchIMode(UIMode currentMode);

    void showDisclaimersDialog(String title, String disclaimersUrl);

    View getRootContainerView();

    /**
     * 显示Dialog
     */
    void show();

    boolean isShowing();
}
