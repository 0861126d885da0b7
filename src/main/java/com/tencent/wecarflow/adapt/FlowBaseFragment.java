/*
 * Abstract base fragment that picks a phone, pad or car layout by screen type, creates its view
 * model from the subclass's generic type argument, and adds a centred loading spinner when the
 * root is a ConstraintLayout. Once onViewCreated has run, the view model's mOnShowLoading live
 * data drives showLoading and hideLoading and posts a matching EventBus string. onResume and
 * onFragmentShow reapply ScreenAdapter2 density, mark the page visible and register pageName with
 * FlowRouter, while onPause and onFragmentHide clear visibility. Orientation changes reapply
 * density at once and again 500 ms later. addClickView overlays a one-shot frame animation centred
 * on a screen touch point and removes it when the animation ends.
 */
package com.tencent.wecarflow.adapt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.hippy.base.SpeechAnimationDrawable;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.newui.access.FinishCallback;
import com.tencent.wecarflow.newui.widget.FlowOrientationListener;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.base.BaseMusicFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基类Fragment
 */
public abstract class FlowBaseFragment<T extends FlowBaseViewModel> extends BaseMusicFragment {

    private static final String TAG = "FlowBaseFragment";
    /**
     * Set in onCreate from the first generic argument of the direct superclass, and stays null if
     * that lookup fails.
     */
    protected T viewModel;
    /**
     * Filled in onCreateView through createLoadingView; it is null when the root is not a
     * ConstraintLayout or when an override returns null.
     */
    protected LoadingView loadingView;
    private FlowOrientationListener orientationListener;
    //页面标识
    public String pageName;
    //页面是否可见
    private boolean pageVisible = false;
    //根View
    private View rootView = null;

    /**
     * Added to the view's tree observer in onViewCreated and removed in onStop; it sends the
     * page-show profile event on every global layout pass, not just the first.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ProfileDaemon.sendEvent("TYPE_PAGE_SHOW_ANDROID");
        }
    };

    /**
     * 创建一个ViewModel
     *
     * @param cls ViewModel的Class
     * @param <U> 要创建的VM对象
     */
    private <U extends ViewModel> void initViewModel(@NonNull Class<U> cls) {
        // The provider is scoped to this fragment. The unchecked cast holds because onCreate
        // passes the resolved class of T.
        viewModel = (T) new ViewModelProvider(this).get(cls);
    }


    private void observeLoading() {
        // There is nothing to observe when onCreate could not build the view model.
        if (viewModel == null) {
            return;
        }

        // 监听loading
        viewModel.mOnShowLoading.observe(getViewLifecycleOwner(), isShow -> {
            if (isShow) {
                // The spinner is skipped while the mini bar shows, but show_loading is still
                // posted so that other listeners stay in step.
                if (!ActivityUtils.isMiniBarShow()) {
                    showLoading();
                }
                EventBus.getDefault().post("show_loading");
            } else {
                EventBus.getDefault().post("hide_loading");
                hideLoading();
            }
        });
    }

    private void refreshState() {
        // This runs 500 ms after a rotation, when the fragment may already be detached; returning
        // then avoids applying density without an activity.
        if (!isAdded()) {
            return;
        }
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
    }

    private void onOrientationChanged(int rotation) {
        // Density is applied at once and again 500 ms later by refreshState.
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        //刷新处理放到0.5s后
        FlowHelper.runOnMainDelay(this::refreshState, 500);
    }

    /**
     * 页面开始消失时调用
     */
    public void onFragmentHide() {
        pageVisible = false;
        LogUtils.info(TAG, "onFragmentWillHide in baseContainer" + getTag());
    }

    /**
     * 页面开始出现时调用
     */
    public void onFragmentShow() {
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        FlowRouter.getInstance().setCurrentPageId(pageName);
        pageVisible = true;
        LogUtils.info(TAG, "onFragmentWillShow in baseContainer");
        ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_SHOW");
    }

    public void showLoading() {
        // This only turns GONE into VISIBLE; an INVISIBLE view or a missing loading view is left
        // as it is.
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void addClickView(int x, int y, FinishCallback finishCallback) {
        if (rootView == null) {
            LogUtils.error(TAG, "mRootView is null return.");
            return;
        }
        // The 150 px design size is scaled for the screen, giving a square overlay.
        int finalWidth = FlowUIUtils.scalePx(150);
        int finalHeight = FlowUIUtils.scalePx(150);
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(finalWidth, finalHeight);
        int[] lc = new int[2];
        rootView.getLocationOnScreen(lc);
        // 控件所在屏幕x
        int rootX = lc[0];
        // 控件所在屏幕y
        int rootY = lc[1];
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // 动画图片以touch点为中心展示
        layoutParams.leftMargin = x - finalWidth / 2 - rootX;
        layoutParams.topMargin = y - finalHeight / 2 - rootY;
        ImageView imageView = createClickView(finishCallback);
        LogUtils.info(TAG, "addAnimalView width:" + finalWidth + " ,height:" + finalWidth + ",x:" + x
                + " ,y:" + y + ",rootX:" + rootX + " ,rootY:" + rootY);
        ((ViewGroup) rootView).addView(imageView, layoutParams);
    }

    protected void initLoadingView(ViewGroup rootView) {
        loadingView = createLoadingView(rootView);
    }

    private ImageView createClickView(FinishCallback finishCallback) {
        if (getContext() == null) {
            LogUtils.error(TAG, "context is null return.");
            return null;
        }
        // 加载帧动画
        ImageView imageView = new ImageView(getContext());
        // 设置事件（动画结束后直接remove）
        SpeechAnimationDrawable animationDrawable =
                new SpeechAnimationDrawable(() -> removeClickView(imageView, finishCallback));
        try {
            // Plays once through seven 50 ms frames, about 350 ms in all.
            animationDrawable.setOneShot(true);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click1), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click2), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click3), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click4), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click5), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click6), 50);
            animationDrawable.addFrame(ContextCompat.getDrawable(getContext(), R.drawable.click8), 50);
            imageView.setBackground(animationDrawable);
            animationDrawable.start();
        } catch (Throwable t) {
            LogUtils.error(TAG, t.getMessage());
        }

        return imageView;

    }

    private void removeClickView(ImageView imageView, FinishCallback finishCallback) {
        // Any Throwable, including one from the callback, is caught and logged, so the animation's
        // end callback does not throw.
        try {
            LogUtils.info(TAG, "addAnimalView finish.");
            ((ViewGroup) rootView).removeView(imageView);
            finishCallback.onFinish();
        } catch (Throwable t) {
            LogUtils.error(TAG, t.getMessage());
        }
    }

    /**
     * 子类可覆写实现
     */
    protected LoadingView createLoadingView(ViewGroup rootView) {
        // Only a ConstraintLayout root gets a spinner, because centring uses parent constraints;
        // other roots get null, and then showLoading and hideLoading do nothing.
        if (!(rootView instanceof ConstraintLayout)) {
            return null;
        }
        int width_height = FlowUIUtils.scalePx(150);
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(width_height, width_height);

        // 在父布局中居中
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        LoadingView loadingView = new LoadingView(rootView.getContext());
        // The spinner starts hidden, and elevation 5 draws it above siblings that have lower
        // elevation.
        loadingView.setVisibility(View.GONE);
        loadingView.setElevation(5f);
        rootView.addView(loadingView, layoutParams);
        return loadingView;
    }


    @LayoutRes
    protected abstract int getPhoneLayoutId();

    @LayoutRes
    protected abstract int getPadLayoutId();

    @LayoutRes
    protected abstract int getCarLayoutId();

    protected int getLayoutId() {
        // Screen type 1 selects the phone layout and 2 the pad layout; any other value falls back
        // to the car layout.
        int phoneType = DeviceUtils.getScreenType();
        if (phoneType == 1) {
            return getPhoneLayoutId();
        } else if (phoneType == 2) {
            return getPadLayoutId();
        } else {
            return getCarLayoutId();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives from onCreate to onDestroy, so it survives view recreation.
        orientationListener = new FlowOrientationListener(requireActivity());
        orientationListener.setListener(this::onOrientationChanged);
        orientationListener.enable();
        // 获取页面标识
        if (getArguments() != null) {
            // pageName stays null when there are no arguments or no "page" key, and it is still
            // passed to the router.
            pageName = getArguments().getString("page");
        }
        FlowRouter.getInstance().setCurrentPageId(pageName);
        // 初始化ViewModel
        try {
            // Reads T from the direct superclass: for example, class X extends
            // FlowBaseFragment<FooVM> yields FooVM. A generic intermediate class yields a
            // TypeVariable and is rejected. A non-generic direct superclass makes the cast throw,
            // which is caught below.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (type instanceof Class) {
                initViewModel((Class) type);
            } else {
                LogUtils.error(TAG, "error vm class type");
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, "type error:" + t.getMessage());
        }

        if (viewModel == null) {
            LogUtils.error(TAG, "fail to init view model object, write your fragment like:"
                    + " public class FlowOfficialSongListFragment extends FlowBaseFragment<FlowOfficialVM>");
        }
        ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_CREATE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // 初始化loading
        initLoadingView((ViewGroup) view);
        // Set after the loading view is added; addClickView and removeClickView use it as the
        // overlay parent.
        rootView = view;
        // Reports the new view to the videoreport fragment collector.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with enable() in onCreate, so orientation callbacks stop with the fragment.
        orientationListener.disable();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        // True from here until onPause or onFragmentHide; it starts false on creation.
        pageVisible = true;
        FlowRouter.getInstance().setCurrentPageId(pageName);
        ProfileDaemon.sendEvent("TYPE_PAGE_FRAGMENT_SHOW");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the add in onViewCreated.
        if (getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // The view exists at this point, so observeLoading can use getViewLifecycleOwner.
        observeLoading();
    }

    public void hideLoading() {
        // This only turns VISIBLE into GONE, unlike hideLoadingThen, which hides without checking.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingThen(Runnable someThing) {
        // The runnable is posted to the main looper only when a loading view exists; without one
        // it does not run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            if (someThing != null) {
                new Handler(Looper.getMainLooper()).post(someThing);
            }
        }
    }

    /**
     * 重写该方法处理数据异常的事件
     */
    public void onDataError(String errMsg) {
        // The default handling only hides the spinner and ignores errMsg.
        hideLoading();
    }

    /**
     * 是否可见： fragment初始化时是不可见的
     */
    public boolean isPageVisible() {
        // Set by onResume and onFragmentShow, and cleared by onPause and onFragmentHide.
        return pageVisible;
    }

}
