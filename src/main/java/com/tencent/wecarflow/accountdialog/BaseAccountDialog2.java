/*
 * Base dialog fragment for the account dialogs. onCreate builds a fresh TaesAccountViewModel,
 * registers the dialog with TaesAccountDialogHelper and subscribes to skin changes. onCreateView
 * then calls bindViews and setupObservers and returns rootView, so an overriding bindViews must
 * set rootView and the other view fields before that. Each skin update runs onDelayedStart 200 ms
 * later on the main thread. onDestroy undoes the registrations, cancels a running loading
 * animation, tells AccountProxy the login page closed and clears the view model; onDismiss asks
 * the page below it in the router stack to show itself again.
 */
package com.tencent.wecarflow.accountdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.resources.SkinManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

public class BaseAccountDialog2 extends FlowDialogFragment {
    protected TaesAccountViewModel viewModel;
    protected FragmentActivity activity;
    /**
     * Defaults to 0 and is returned by getDialogStyle; QrCodeAccountDialog sets it to 2 after the
     * base onCreate has run.
     */
    protected int style = 0;
    protected View rootView;            // dialog的根节点View
    protected View bodyView;             // dialog的内容View
    protected ImageView closeButton;     // 关闭按钮
    protected Animation loadingAnimation;

    /**
     * Kept in a final field so that addObserver in onCreate and removeObserver in onDestroy
     * receive the same reference.
     */
    private final SkinManager.SkinResourcesObserver resourcesCallback = this::onResourcesUpdated;

    /**
     * dialog内容的样式
     */
    public int getDialogStyle() {
        return style;
    }

    /**
     * Empty hook that subclasses can override; it runs on the main thread 200 ms after each skin
     * resource update.
     */
    protected void onDelayedStart() {
    }

    /**
     * 是否显示内容
     */
    public void setContentVisible(boolean b) {
        // bodyView is only set once a subclass's bindViews finds it, so calls made before that do
        // nothing.
        if (null != bodyView) {
            bodyView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    protected void setupObservers() {
        observeVisibility();
    }

    private void observeVisibility() {
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed; a
        // true login state shows the body and a false one hides it.
        viewModel.loginState.observe(getViewLifecycleOwner(), result -> setContentVisible(result.data));
    }

    public void bindViews() {
        // If a subclass found no close button there is nothing to wire. A click is reported to
        // EventCollector both before and after the dismiss.
        if (null != closeButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    dismiss();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created here, before any view exists, so the bindViews and setupObservers calls made
        // from onCreateView can already use it; each creation gets a new instance.
        viewModel = new TaesAccountViewModel();
        activity = getActivity();
        // Makes this instance the helper's current dialog; onDestroy sets it back to null.
        TaesAccountDialogHelper.setDialog(this);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(resourcesCallback);
        // Set during onCreate so the no-title style and BaseDialogStyle theme are in place when
        // the Dialog itself is built.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        //去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //触摸dialog之外的地方，可以取消dialog显示
        dialog.setCanceledOnTouchOutside(true);
        // 获取内容View
        bindViews();
        // Runs after bindViews because observeVisibility toggles bodyView, which bindViews
        // assigns.
        setupObservers();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is cancelled only while it is still running; one that has already ended is
        // left alone.
        TaesAccountDialogHelper.setDialog(null);
        if (null != loadingAnimation && !loadingAnimation.hasEnded()) {
            loadingAnimation.cancel();
        }
        AccountProxy.getInstance().onLoginPageClosed();
        releaseObservers();
        SkinManager.getInstance().removeObserver(resourcesCallback);
        // The view model is constructed directly rather than through a ViewModelProvider, so its
        // cleanup is triggered here, after the observers have been released.
        viewModel.onCleared();
    }

    private void onResourcesUpdated(Resources resources) {
        // Every skin update posts its own delayed call, so several quick updates run
        // onDelayedStart several times.
        FlowHelper.runOnMainDelay(this::onMainDelayed, 200);
    }

    private void onMainDelayed() {
        onDelayedStart();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.info("FlowTAESAccountBaseDialog", "onDismiss");
        // Looks up the fragment under this dialog in the router page stack and tells it that it is
        // visible again; a null result or any other fragment type is ignored.
        Fragment fragment = RouterPageStackHelper.findPreviousFragment(getActivity(), this);
        if (fragment instanceof FlowBaseFragment) {
            ((FlowBaseFragment) fragment).onFragmentShow();
        } else if (fragment instanceof HippyContainerFragment) {
            ((HippyContainerFragment) fragment).onWillShow();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns early when there is no dialog. Width is capped at the screen width minus 180: on a
     * 1920-wide screen 840 stays 840, and on an 800-wide screen it becomes 620. Height is capped
     * at five sixths of the screen height: for 1080 that is 900, so 670 is kept, while 0, a
     * negative value or anything from 900 up becomes 900. Both caps compare unscaled values and
     * only then pass them through FlowUIUtils.scalePx.
     */
    public void setDialogSize(int width, int height) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        View decorView = window.getDecorView();
        // Zero padding stops the decor view's default insets from shrinking the content.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        int screenHeight = ScreenUtils2.getScreenHeight();
        int screenWidth = ScreenUtils2.getScreenWidth();
        width = Math.min(screenWidth - 180, width);
        params.gravity = Gravity.CENTER;
        params.width = FlowUIUtils.scalePx(width);
        int maxHeight = (int) (screenHeight * 5.0f / 6);
        if (height > 0 && height < maxHeight) {
            params.height = FlowUIUtils.scalePx(height);
        } else {
            params.height = FlowUIUtils.scalePx(maxHeight);
        }
        window.setAttributes(params);
    }

    private void releaseObservers() {
        // Removes every observer that these LiveData fields have registered with the activity as
        // owner, such as the qrLoading one from QrCodeAccountDialog; observers bound to the view
        // lifecycle are dropped automatically when the view is destroyed.
        viewModel.loginQrCode.removeObservers(activity);
        viewModel.deleteQrCode.removeObservers(activity);
        viewModel.accessCodeResult.removeObservers(activity);
        viewModel.deleteUserResult.removeObservers(activity);
        viewModel.qrLoading.removeObservers(activity);
        viewModel.wxBindState.removeObservers(activity);
        viewModel.tokenExpired.removeObservers(activity);
        viewModel.scanSuccess.removeObservers(activity);
        // Pairs with startLoginObserving, which QrCodeAccountDialog.observeViewModel calls.
        viewModel.stopLoginObserving();
    }

}
