/*
 * Shows a configurable modal dialog as a DialogFragment, with an optional close icon, a title,
 * text or a custom content view, and up to two buttons. A DialogConfig built by ConfigBuilder
 * holds every setting. bindViews finds the views in the inflated layout and applyConfig copies the
 * config into them. applyConfig runs again after updateConfig merges new values into the config
 * and whenever the skin observer reports new resources. Clicks go through onClick to listeners
 * held in the config. The config is parcelled into saved state, so its plain values survive
 * recreation but its view and listeners do not.
 */
package com.tencent.wecarflow.newui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.SkinManager;
import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowDialogFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * Acts as its own key listener and as the click listener for both button cards and the
 * safe-driving view, so onClick tells the sources apart by reference.
 */
public class FlowCommonDialog extends FlowDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * These view references stay null until bindViews runs from onCreateView; applyConfig checks
     * closeView to detect that state.
     */
    private ImageView closeView;
    private FlowTextView titleView;
    private FlowTextView contentTextView;
    private FrameLayout contentContainer;
    private CardView leftBtnCard;
    private CardView rightBtnCard;
    private FlowTextView leftBtnTextView;
    private FlowTextView rightBtnTextView;
    private View safeDrivingView;
    private LinearLayout container;


    /**
     * Set by the one-argument constructor or restored from saved state in onCreate. It stays null
     * when the no-argument constructor is used with no saved state. updateConfig changes this
     * object in place rather than replacing it.
     */
    private DialogConfig config;

    /**
     * Kept in a field so the exact instance added in onCreate can be passed to removeObserver in
     * onDestroy.
     */
    private final SkinManager.SkinResourcesObserver resourcesListener =
            resources -> onResourcesChanged(resources);

    /**
     * Lets the framework recreate the fragment; the config then comes back from the saved Bundle
     * in onCreate.
     */
    public FlowCommonDialog() {
    }

    public FlowCommonDialog(DialogConfig config) {
        this.config = config;
    }

    /**
     * Pushes every config value into the bound views. It runs from bindViews, updateConfig and
     * skin changes, so each branch sets both the shown and the hidden state instead of relying on
     * layout defaults. Colour ids are resolved through SkinResources on every call, which is how a
     * skin change recolours an open dialog.
     */
    private void applyConfig(DialogConfig config) {
        // The skin observer is registered in onCreate, before onCreateView binds the views, so a
        // callback can arrive while the views are still null; this return skips it.
        if (closeView == null) {
            return;
        }

        // Hiding uses INVISIBLE rather than GONE, so the close icon keeps its space in the layout
        // either way.
        if (config.showClosed) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this::onCloseClicked);
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }

        // The Dialog exists only once the fragment has created it, so the outside-touch flag is
        // applied only when getDialog returns one.
        this.setCancelable(config.cancelable);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        }
        // With no title the title row is hidden and the content is pushed down by a fixed scaled
        // top margin so it does not sit against the top edge. The title colour is applied only when
        // the title is shown.
        if (TextUtils.isEmpty(config.title)) {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams container_ll_param = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
            container_ll_param.setMargins(container_ll_param.leftMargin, FlowUIUtils.scalePx(100), container_ll_param.rightMargin, container_ll_param.bottomMargin);
            contentContainer.setLayoutParams(container_ll_param);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(config.title);
            applyTitleColor(config);
        }
        // Each spacing is a dimension resource id, resolved to pixels and truncated to int. build
        // replaces a zero id with a default, because resolving id 0 would throw
        // Resources.NotFoundException.
        container.setPadding((int) getResources().getDimension(config.containerLlLeftSpacing), (int) getResources().getDimension(config.containerLlTopSpacing)
                , (int) getResources().getDimension(config.containerLlRightSpacing), (int) getResources().getDimension(config.containerLlBottomSpacing));
        // Text content takes precedence: when both text and a custom view are set, the view is
        // ignored.
        if (!TextUtils.isEmpty(config.content)) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(config.content);
            contentTextView.setTextSize(getResources().getDimension(config.contentTextSize));
            applyContentColor(config);
        } else if (config.contentView != null && config.contentView.getParent() != contentContainer) {
            // A view can have only one parent, so it is detached from any earlier parent before it
            // is added here.
            if (config.contentView.getParent() != null) {
                ((ViewGroup) config.contentView.getParent()).removeView(config.contentView);
            }
            // The default text view is removed so the custom view fills the container on its own,
            // at MATCH_PARENT in both directions.
            contentContainer.removeView(contentTextView);
            contentContainer.addView(config.contentView);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            config.contentView.setLayoutParams(param);
        } else {
            // With neither text nor a view, the text view is hidden but the container keeps its
            // margins.
            contentTextView.setVisibility(View.GONE);
        }
        // -1, the builder's default, keeps the layout's own gravity. Any other value is applied.
        if (config.contentGravity != -1) {
            contentTextView.setGravity(config.contentGravity);
        }

        // A button card is shown only when its label is non-empty. A null or empty label hides the
        // whole card, so the dialog can have zero, one or two buttons.
        if (!TextUtils.isEmpty(config.leftText)) {
            leftBtnCard.setVisibility(View.VISIBLE);
            leftBtnTextView.setText(config.leftText);
            applyLeftButton(config);
        } else {
            leftBtnCard.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.rightText)) {
            rightBtnCard.setVisibility(View.VISIBLE);
            rightBtnTextView.setText(config.rightText);
            applyRightButton(config);
        } else {
            rightBtnCard.setVisibility(View.GONE);
        }
    }

    /**
     * All three views share this fragment's onClick, which separates them by reference.
     */
    private void bindClickListeners() {
        leftBtnCard.setOnClickListener(this);
        rightBtnCard.setOnClickListener(this);
        safeDrivingView.setOnClickListener(this);
    }

    /**
     * The order matters: views are looked up first, then applyConfig fills them, then listeners
     * are attached, and finally the window is sized. resizeWindow needs getDialog(), which is
     * available because this runs from onCreateView.
     */
    private void bindViews(final View view) {
        closeView = view.findViewById(R.id.closeIv);
        titleView = view.findViewById(R.id.titleTv);
        contentContainer = view.findViewById(R.id.contentContainer);
        leftBtnCard = view.findViewById(R.id.leftBtnCv);
        rightBtnCard = view.findViewById(R.id.rightBtnCv);
        contentTextView = view.findViewById(R.id.contentTv);
        leftBtnTextView = view.findViewById(R.id.leftBtnTv);
        rightBtnTextView = view.findViewById(R.id.rightBtnTv);
        safeDrivingView = view.findViewById(R.id.safeDrivingLv);
        container = view.findViewById(R.id.container_ll);
        applyConfig(getConfig());
        bindClickListeners();
        resizeWindow();
    }

    /**
     * Dismisses the dialog between the same EventCollector before and after calls that onClick
     * makes.
     */
    private void onCloseClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);

        dismiss();

        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * The new Resources argument is not used; reapplying the config resolves every colour id again
     * through SkinResources.
     */
    private void onResourcesChanged(Resources resources) {
        applyConfig(getConfig());
    }

    /**
     * Sizes the window from the config or from computed defaults. With needResize false, the
     * window keeps the size its style gives it; a null config is treated as needResize true with
     * no explicit size. Example: with resizeWidth 0 and a screen height of 720, the width is
     * min(720 - 180, 1080) = 540 before FlowUIUtils.scalePx. With resizeHeight 0 and a screen
     * width of 1920, the height is 1920 * 5 / 6 = 1600 before scaling.
     */
    private void resizeWindow() {
        if ((null != config) && !config.needResize) {
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent background and zero decor padding leave only the inflated layout visible,
        // with no window inset around it.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        int screenWidth = ScreenUtils2.getScreenWidth();
        int screenHeight = ScreenUtils2.getScreenHeight();
        int childWidth;

        if ((null != config) && (0 != config.resizeWidth)) {
            childWidth = config.resizeWidth;
        } else {
            childWidth = 1080;
        }
        // The width cap comes from the screen height: before scaling, the width is at most the
        // screen height minus 180, even when resizeWidth is set.
        childWidth = Math.min(screenHeight - 180, childWidth);
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = FlowUIUtils.scalePx(childWidth);
        if ((null != config) && (0 != config.resizeHeight)) {
            windowParams.height = FlowUIUtils.scalePx(config.resizeHeight);
        } else {
            // The default height is five sixths of the screen width, truncated to int before it is
            // scaled.
            windowParams.height = FlowUIUtils.scalePx((int) (screenWidth * 5f / 6));
        }

        window.setAttributes(windowParams);
    }

    /**
     * The colour id is resolved at apply time, so the colour follows the current skin.
     */
    private void applyContentColor(final DialogConfig config) {
        contentTextView.setTextColor(SkinResources.getColor(config.contentTextColor));
    }

    /**
     * Chooses the enabled or disabled colour pair from leftBtnEnable. When updateConfig disables a
     * button, a newConfig built with that button disabled carries default disabled colour ids, and
     * the merge copies them in.
     */
    private void applyLeftButton(final DialogConfig config) {
        if (config.leftBtnEnable) {
            leftBtnTextView.setTextColor(SkinResources.getColor(config.leftTextEnableColor));
            leftBtnTextView.setBackgroundColor(SkinResources.getColor(config.leftBgEnableColor));
        } else {
            leftBtnTextView.setTextColor(SkinResources.getColor(config.leftTextDisableColor));
            leftBtnTextView.setBackgroundColor(SkinResources.getColor(config.leftBgDisableColor));
        }
    }

    /**
     * Follows the same rule as the left button, driven by rightBtnEnable and the right-hand colour
     * ids.
     */
    private void applyRightButton(final DialogConfig config) {
        if (config.rightBtnEnable) {
            rightBtnTextView.setTextColor(SkinResources.getColor(config.rightTextEnableColor));
            rightBtnTextView.setBackgroundColor(SkinResources.getColor(config.rightBgEnableColor));
        } else {
            rightBtnTextView.setTextColor(SkinResources.getColor(config.rightTextDisableColor));
            rightBtnTextView.setBackgroundColor(SkinResources.getColor(config.rightBgDisableColor));
        }
    }

    /**
     * Called only when the title is shown.
     */
    private void applyTitleColor(final DialogConfig config) {
        titleView.setTextColor(SkinResources.getColor(config.titleTextColor));
    }

    /**
     * Creates the fragment with the config and shows it under the fixed tag "FlowCommonDialog"
     * through the overridden show. It returns the instance so the caller can later call
     * updateConfig or dismiss.
     */
    public static FlowCommonDialog showDialog(FragmentActivity activity, DialogConfig config) {
        FlowCommonDialog dialog = new FlowCommonDialog(config);
        dialog.show(activity.getSupportFragmentManager(), "FlowCommonDialog");
        return dialog;
    }

    /**
     * Merges newConfig into the current config in place and then reapplies it. The four booleans
     * are always copied. Strings and contentView are copied only when non-null, and colour ids
     * only when non-zero. canceledOnTouchOutside, gravity, sizes, spacing, text size and listeners
     * keep their current values. A current config must already exist.
     */
    public void updateConfig(DialogConfig newConfig) {
        if (newConfig == null) {
            return;
        }

        final DialogConfig curConfig = getConfig();

        if (newConfig.showClosed != curConfig.showClosed) {
            curConfig.showClosed = newConfig.showClosed;
        }
        if (newConfig.cancelable != curConfig.cancelable) {
            curConfig.cancelable = newConfig.cancelable;
        }
        if (newConfig.leftBtnEnable != curConfig.leftBtnEnable) {
            curConfig.leftBtnEnable = newConfig.leftBtnEnable;
        }
        if (newConfig.rightBtnEnable != curConfig.rightBtnEnable) {
            curConfig.rightBtnEnable = newConfig.rightBtnEnable;
        }

        // A null title leaves the old one, so null cannot clear it. An empty string is non-null
        // and differs from a current "A", so it replaces the title, and applyConfig then hides the
        // title row.
        if (newConfig.title != null && !TextUtils.equals(curConfig.title, newConfig.title)) {
            curConfig.title = newConfig.title;
        }
        if (newConfig.content != null && !TextUtils.equals(curConfig.content, newConfig.content)) {
            curConfig.content = newConfig.content;
        }
        if (newConfig.leftText != null && !TextUtils.equals(curConfig.leftText, newConfig.leftText)) {
            curConfig.leftText = newConfig.leftText;
        }
        if (newConfig.rightText != null && !TextUtils.equals(curConfig.rightText, newConfig.rightText)) {
            curConfig.rightText = newConfig.rightText;
        }

        // A new contentView shows only when the content text is empty, because applyConfig gives
        // text precedence.
        if (newConfig.contentView != null && newConfig.contentView != curConfig.contentView) {
            curConfig.contentView = newConfig.contentView;
        }

        // A newConfig from build always has non-zero title and content colour ids. Unless the
        // caller set them, those defaults overwrite any custom ids here.
        if (newConfig.titleTextColor != 0 && curConfig.titleTextColor != newConfig.titleTextColor) {
            curConfig.titleTextColor = newConfig.titleTextColor;
        }
        if (newConfig.contentTextColor != 0 && curConfig.contentTextColor != newConfig.contentTextColor) {
            curConfig.contentTextColor = newConfig.contentTextColor;
        }
        if (newConfig.leftBgEnableColor != 0 && curConfig.leftBgEnableColor != newConfig.leftBgEnableColor) {
            curConfig.leftBgEnableColor = newConfig.leftBgEnableColor;
        }
        if (newConfig.leftBgDisableColor != 0 && curConfig.leftBgDisableColor != newConfig.leftBgDisableColor) {
            curConfig.leftBgDisableColor = newConfig.leftBgDisableColor;
        }
        if (newConfig.leftTextEnableColor != 0 && curConfig.leftTextEnableColor != newConfig.leftTextEnableColor) {
            curConfig.leftTextEnableColor = newConfig.leftTextEnableColor;
        }
        if (newConfig.leftTextDisableColor != 0 && curConfig.leftTextDisableColor != newConfig.leftTextDisableColor) {
            curConfig.leftTextDisableColor = newConfig.leftTextDisableColor;
        }

        if (newConfig.rightBgEnableColor != 0 && curConfig.rightBgEnableColor != newConfig.rightBgEnableColor) {
            curConfig.rightBgEnableColor = newConfig.rightBgEnableColor;
        }
        if (newConfig.rightBgDisableColor != 0 && curConfig.rightBgDisableColor != newConfig.rightBgDisableColor) {
            curConfig.rightBgDisableColor = newConfig.rightBgDisableColor;
        }
        if (newConfig.rightTextEnableColor != 0 && curConfig.rightTextEnableColor != newConfig.rightTextEnableColor) {
            curConfig.rightTextEnableColor = newConfig.rightTextEnableColor;
        }
        if (newConfig.rightTextDisableColor != 0 && curConfig.rightTextDisableColor != newConfig.rightTextDisableColor) {
            curConfig.rightTextDisableColor = newConfig.rightTextDisableColor;
        }

        // Views change only if they are already bound. Before onCreateView, the merged values wait
        // in the config until bindViews applies them.
        applyConfig(curConfig);
    }

    /**
     * Each button listener fires only when its button is enabled and a listener is set. Nothing
     * here dismisses the dialog, so a listener that should close it must call dismiss on the
     * fragment it receives. Any other source, such as the safe-driving view, is only logged.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        DialogConfig config = getConfig();

        if (v == leftBtnCard) {
            if (config.onLeftButtonClickedListener != null && config.leftBtnEnable) {
                config.onLeftButtonClickedListener.onButtonClick(FlowCommonDialog.this);
            }
        } else if (v == rightBtnCard) {
            if (config.onRightButtonClickedListener != null && config.rightBtnEnable) {
                config.onRightButtonClickedListener.onButtonClick(FlowCommonDialog.this);
            }
        } else {
            LogUtils.info("FlowBaseFragmentDialog", "onClick() v -> " + v);
        }

        EventCollector.getInstance().onViewClicked(v);
    }


    ///////////// Fragment Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the config so a recreated fragment keeps its texts, flags, sizes and colour
        // ids. contentView and the listeners are not parcelled and come back null.
        if (null != savedInstanceState) {
            if (null != savedInstanceState.getParcelable("config")) {
                config = (DialogConfig) savedInstanceState.getParcelable("config");
            }
        }
        // setStyle has to run before the Dialog is created, which is why it is called here and not
        // later.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);

        // Paired with removeObserver in onDestroy. Between the two calls, a skin change reapplies
        // the config.
        SkinManager.getInstance().addObserver(resourcesListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In the DialogFragment lifecycle the dialog already exists by this point, so it is used
        // without a null check.
        Dialog dialog = getDialog();
        if (null != dialog.getWindow()) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // requestWindowFeature must be called before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // applyConfig, reached through bindViews, later replaces this with
        // config.canceledOnTouchOutside.
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.flow_common_dialog, container);
        bindViews(view);
        // Key events pass through onKey, which returns false, so the Dialog's own handling, such
        // as back-key cancel governed by cancelable, still runs.
        dialog.setOnKeyListener(this);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy, so no later skin callback reaches this
        // fragment.
        SkinManager.getInstance().removeObserver(resourcesListener);
        super.onDestroy();
    }

    /**
     * Calls the config's dismiss listener after the base handling, whatever caused the dismissal.
     * After a state restore this listener is null, so nothing is called.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        DialogConfig config = getConfig();
        if (config.onDismissListener != null) {
            config.onDismissListener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the parcelled fields survive; see writeToParcel for which ones.
        outState.putParcelable("config", config);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false never consumes a key, leaving default key handling in place.
        return false;
    }

    /**
     * Protected so a subclass can override it. applyConfig's callers, updateConfig, onClick and
     * onDismiss read through it, while resizeWindow and onSaveInstanceState use the field
     * directly.
     */
    protected DialogConfig getConfig() {
        return config;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment in its own transaction before super.show lets the same
            // instance be shown again. Any exception, for example one thrown after state is saved,
            // is printed and swallowed, so the dialog simply does not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing before the views are bound, and the value is not stored. applyConfig also does
     * not touch this view, so the visibility holds until the next call.
     */
    public void setSafeDrivingVisible(boolean can) {
        if (safeDrivingView != null) {
            safeDrivingView.setVisibility(can ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Holds every dialog setting. Its fields are package-private and mutable so updateConfig can
     * merge into them. Instances come only from ConfigBuilder.build or from a Parcel.
     */
    public static class DialogConfig implements Parcelable {

        boolean showClosed;
        boolean cancelable;
        boolean canceledOnTouchOutside;
        boolean needResize;
        String title;
        String content;
        int contentGravity;
        /**
         * Like the three listeners, this field is left out of writeToParcel, so a restored config
         * has it null.
         */
        transient View contentView;
        String leftText;
        String rightText;
        boolean leftBtnEnable;
        boolean rightBtnEnable;

        /**
         * Raw sizes passed to FlowUIUtils.scalePx in resizeWindow; 0 means the computed default is
         * used.
         */
        int resizeWidth;
        int resizeHeight;

        /**
         * The colour and dimension fields hold resource ids, not values. They are resolved when
         * applied, and 0 means unset to both build and updateConfig.
         */
        @ColorRes
        int titleTextColor;
        @DimenRes
        int contentTextSize;
        @DimenRes
        int containerLlTopSpacing;
        @DimenRes
        int containerLlBottomSpacing;
        @DimenRes
        int containerLlLeftSpacing;
        @DimenRes
        int containerLlRightSpacing;
        @ColorRes
        int contentTextColor;
        @ColorRes
        int leftBgEnableColor;
        @ColorRes
        int leftBgDisableColor;
        @ColorRes
        int leftTextEnableColor;
        @ColorRes
        int leftTextDisableColor;
        @ColorRes
        int rightBgEnableColor;
        @ColorRes
        int rightBgDisableColor;
        @ColorRes
        int rightTextEnableColor;
        @ColorRes
        int rightTextDisableColor;

        transient FlowCommonDialog.OnDismissListener onDismissListener;
        transient FlowCommonDialog.OnButtonClickListener onLeftButtonClickedListener;
        transient FlowCommonDialog.OnButtonClickListener onRightButtonClickedListener;


        /**
         * Private, so configs are created only through ConfigBuilder.build and the Parcel
         * constructor.
         */
        private DialogConfig(boolean showClosed, boolean cancelable, boolean canceledOnTouchOutside,
                             boolean needResize, String title, String content, int contentGravity, View contentView,
                             String leftText, String rightText, boolean leftBtnEnable, boolean rightBtnEnable,
                             int resizeWidth, int resizeHeight, @ColorRes int titleTextColor,
                             @DimenRes int contentTextSize, @DimenRes int containerLlTopSpacing,
                             @DimenRes int containerLlBottomSpacing, @DimenRes int containerLlLeftSpacing,
                             @DimenRes int containerLlRightSpacing, @ColorRes int contentTextColor,
                             @ColorRes int leftBgEnableColor, @ColorRes int leftBgDisableColor,
                             @ColorRes int leftTextEnableColor, @ColorRes int leftTextDisableColor,
                             @ColorRes int rightBgEnableColor, @ColorRes int rightBgDisableColor,
                             @ColorRes int rightTextEnableColor, @ColorRes int rightTextDisableColor,
                             FlowCommonDialog.OnDismissListener onDismissListener,
                             FlowCommonDialog.OnButtonClickListener onLeftButtonClickedListener,
                             FlowCommonDialog.OnButtonClickListener onRightButtonClickedListener) {
            this.showClosed = showClosed;
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            this.needResize = needResize;
            this.title = title;
            this.content = content;
            this.contentGravity = contentGravity;
            this.contentView = contentView;
            this.leftText = leftText;
            this.rightText = rightText;
            this.leftBtnEnable = leftBtnEnable;
            this.rightBtnEnable = rightBtnEnable;
            this.resizeWidth = resizeWidth;
            this.resizeHeight = resizeHeight;
            this.titleTextColor = titleTextColor;
            this.contentTextSize = contentTextSize;
            this.containerLlTopSpacing = containerLlTopSpacing;
            this.containerLlBottomSpacing = containerLlBottomSpacing;
            this.containerLlLeftSpacing = containerLlLeftSpacing;
            this.containerLlRightSpacing = containerLlRightSpacing;
            this.contentTextColor = contentTextColor;
            this.leftBgEnableColor = leftBgEnableColor;
            this.leftBgDisableColor = leftBgDisableColor;
            this.leftTextEnableColor = leftTextEnableColor;
            this.leftTextDisableColor = leftTextDisableColor;
            this.rightBgEnableColor = rightBgEnableColor;
            this.rightBgDisableColor = rightBgDisableColor;
            this.rightTextEnableColor = rightTextEnableColor;
            this.rightTextDisableColor = rightTextDisableColor;
            this.onDismissListener = onDismissListener;
            this.onLeftButtonClickedListener = onLeftButtonClickedListener;
            this.onRightButtonClickedListener = onRightButtonClickedListener;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two must change
         * together. canceledOnTouchOutside, needResize and contentGravity come last in both.
         */
        private DialogConfig(Parcel in) {
            this.showClosed = in.readByte() != 0;
            this.cancelable = in.readByte() != 0;
            this.title = in.readString();
            this.content = in.readString();
            this.leftText = in.readString();
            this.rightText = in.readString();
            this.leftBtnEnable = in.readByte() != 0;
            this.rightBtnEnable = in.readByte() != 0;
            this.resizeWidth = in.readInt();
            this.resizeHeight = in.readInt();
            this.titleTextColor = in.readInt();
            this.contentTextSize = in.readInt();
            this.containerLlTopSpacing = in.readInt();
            this.containerLlBottomSpacing = in.readInt();
            this.containerLlLeftSpacing = in.readInt();
            this.containerLlRightSpacing = in.readInt();
            this.contentTextColor = in.readInt();
            this.leftBgEnableColor = in.readInt();
            this.leftBgDisableColor = in.readInt();
            this.leftTextEnableColor = in.readInt();
            this.leftTextDisableColor = in.readInt();
            this.rightBgEnableColor = in.readInt();
            this.rightBgDisableColor = in.readInt();
            this.rightTextEnableColor = in.readInt();
            this.rightTextDisableColor = in.readInt();
            this.canceledOnTouchOutside = in.readByte() != 0;
            this.needResize = in.readByte() != 0;
            this.contentGravity = in.readInt();
        }


        @Override
        public int describeContents() {
            // No file descriptors are written, so the content flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Each boolean is written as one byte, 1 for true and 0 for false, and read back as
            // true when non-zero.
            dest.writeByte((byte) (showClosed ? 1 : 0));
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(leftText);
            dest.writeString(rightText);
            dest.writeByte((byte) (leftBtnEnable ? 1 : 0));
            dest.writeByte((byte) (rightBtnEnable ? 1 : 0));
            dest.writeInt(resizeWidth);
            dest.writeInt(resizeHeight);
            dest.writeInt(titleTextColor);
            dest.writeInt(contentTextSize);
            dest.writeInt(containerLlTopSpacing);
            dest.writeInt(containerLlBottomSpacing);
            dest.writeInt(containerLlLeftSpacing);
            dest.writeInt(containerLlRightSpacing);
            dest.writeInt(contentTextColor);
            dest.writeInt(leftBgEnableColor);
            dest.writeInt(leftBgDisableColor);
            dest.writeInt(leftTextEnableColor);
            dest.writeInt(leftTextDisableColor);
            dest.writeInt(rightBgEnableColor);
            dest.writeInt(rightBgDisableColor);
            dest.writeInt(rightTextEnableColor);
            dest.writeInt(rightTextDisableColor);
            dest.writeByte((byte) (canceledOnTouchOutside ? 1 : 0));
            dest.writeByte((byte) (needResize ? 1 : 0));
            dest.writeInt(contentGravity);
        }

        /**
         * CREATOR is the field name Android's Parcelable mechanism looks up; Bundle.getParcelable
         * in onCreate relies on it.
         */
        public static final Creator<DialogConfig> CREATOR = new Creator<DialogConfig>() {
            @Override
            public DialogConfig createFromParcel(Parcel in) {
                return new DialogConfig(in);
            }

            @Override
            public DialogConfig[] newArray(int size) {
                return new DialogConfig[size];
            }
        };

        public static final Creator<DialogConfig> CREATE = new Creator<DialogConfig>() {
            @Override
            public DialogConfig createFromParcel(Parcel in) {
                return new DialogConfig(in);
            }

            @Override
            public DialogConfig[] newArray(int size) {
                return new DialogConfig[size];
            }
        };
    }

    /**
     * Collects settings and produces a DialogConfig. By default there is no close icon, the dialog
     * is not cancelable and not cancelled on outside touch, the window is resized, both buttons
     * are enabled, gravity is -1 and both sizes are 0.
     */
    public static class ConfigBuilder {

        boolean showClosed = false;
        boolean cancelable = false;
        boolean canceledOnTouchOutside = false;
        boolean needResize = true;
        String title;
        String content;
        /**
         * -1 tells applyConfig to keep the layout's own gravity.
         */
        int contentGravity = -1;
        View contentView;
        String leftText;
        String rightText;
        boolean leftBtnEnable = true;
        boolean rightBtnEnable = true;
        int resizeWidth = 0;
        int resizeHeight = 0;

        @ColorRes
        int titleTextColor;
        @DimenRes
        int contentTextSize;
        @DimenRes
        int containerLlTopSpacing;
        @DimenRes
        int containerLlBottomSpacing;
        @DimenRes
        int containerLlLeftSpacing;
        @DimenRes
        int containerLlRightSpacing;
        @ColorRes
        int contentTextColor;

        @ColorRes
        int leftBgEnableColor;
        @ColorRes
        int leftBgDisableColor;
        @ColorRes
        int leftTextEnableColor;
        @ColorRes
        int leftTextDisableColor;

        @ColorRes
        int rightBgEnableColor;
        @ColorRes
        int rightBgDisableColor;
        @ColorRes
        int rightTextEnableColor;
        @ColorRes
        int rightTextDisableColor;

        OnDismissListener onDismissListener;
        OnButtonClickListener onLeftButtonClickedListener;
        OnButtonClickListener onRightButtonClickedListener;


        /**
         * Each setter stores one value and returns this, so calls can be chained before build.
         */
        public ConfigBuilder setShowClosed(boolean showClosed) {
            this.showClosed = showClosed;
            return this;
        }

        /**
         * Sets the dialog's cancelable flag.
         */
        public ConfigBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfigBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfigBuilder setNeedResize(boolean needResize) {
            this.needResize = needResize;
            return this;
        }

        public ConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfigBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ConfigBuilder setContentGravity(int contentGravity) {
            this.contentGravity = contentGravity;
            return this;
        }

        public ConfigBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ConfigBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public ConfigBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public ConfigBuilder setLeftBtnEnable(boolean leftBtnEnable) {
            this.leftBtnEnable = leftBtnEnable;
            return this;
        }

        /**
         * The value is in the units passed to FlowUIUtils.scalePx; 0 keeps the computed default.
         */
        public ConfigBuilder setResizeWidth(int resizeWidth) {
            this.resizeWidth = resizeWidth;
            return this;
        }

        public ConfigBuilder setResizeHeight(int resizeHeight) {
            this.resizeHeight = resizeHeight;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value; 0 lets build pick the default.
         */
        public ConfigBuilder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * Takes a dimension resource id, resolved with getDimension when it is applied.
         */
        public ConfigBuilder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public ConfigBuilder setContainerLlTopSpacing(int containerLlTopSpacing) {
            this.containerLlTopSpacing = containerLlTopSpacing;
            return this;
        }

        public ConfigBuilder setContainerLlBottomSpacing(int containerLlBottomSpacing) {
            this.containerLlBottomSpacing = containerLlBottomSpacing;
            return this;
        }

        public ConfigBuilder setContainerLlLeftSpacing(int containerLlLeftSpacing) {
            this.containerLlLeftSpacing = containerLlLeftSpacing;
            return this;
        }

        public ConfigBuilder setContainerLlRightSpacing(int containerLlRightSpacing) {
            this.containerLlRightSpacing = containerLlRightSpacing;
            return this;
        }

        public ConfigBuilder setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public ConfigBuilder setLeftBtnBgEnableColor(int leftBgEnableColor) {
            this.leftBgEnableColor = leftBgEnableColor;
            return this;
        }

        public ConfigBuilder setLeftTextEnableColor(int leftTextEnableColor) {
            this.leftTextEnableColor = leftTextEnableColor;
            return this;
        }

        public ConfigBuilder setRightBtnBgEnableColor(int rightBgEnableColor) {
            this.rightBgEnableColor = rightBgEnableColor;
            return this;
        }

        public ConfigBuilder setRightTextEnableColor(int rightTextEnableColor) {
            this.rightTextEnableColor = rightTextEnableColor;
            return this;
        }


        public ConfigBuilder setOnLeftButtonClickListener(OnButtonClickListener listener) {
            this.onLeftButtonClickedListener = listener;
            return this;
        }

        public ConfigBuilder setOnRightButtonClickListener(OnButtonClickListener listener) {
            this.onRightButtonClickedListener = listener;
            return this;
        }


        /**
         * Replaces each zero resource id with a default and passes every field to the private
         * constructor. The defaults are written back into this builder's own fields, so a second
         * build from the same builder reuses them.
         */
        public DialogConfig build() {
            final int titleTextColor = R.color.flow_common_dialog_title;
            SkinResources.getColor(titleTextColor);
            // A non-zero id from the caller is kept; only 0 falls back to the default title
            // colour.
            this.titleTextColor = (this.titleTextColor != 0) ? this.titleTextColor : titleTextColor;
            this.contentTextSize = (this.contentTextSize == 0) ? R.dimen.flow_text_size_body_one : this.contentTextSize;
            this.containerLlTopSpacing = (this.containerLlTopSpacing == 0) ? R.dimen.flow_space_10_base : this.containerLlTopSpacing;
            this.containerLlBottomSpacing = (this.containerLlBottomSpacing == 0) ? R.dimen.flow_space_8_base : this.containerLlBottomSpacing;
            this.containerLlLeftSpacing = (this.containerLlLeftSpacing == 0) ? R.dimen.flow_space_7_base : this.containerLlLeftSpacing;
            this.containerLlRightSpacing = (this.containerLlRightSpacing == 0) ? R.dimen.flow_space_7_base : this.containerLlRightSpacing;
            this.contentTextColor = (this.contentTextColor == 0) ? R.color.flow_common_dialog_content : this.contentTextColor;


            // Default button colours are filled only for the state that matches the enable flag.
            // Example: with leftBtnEnable true and nothing set, the enabled background and text
            // get defaults while both disabled ids stay 0. With leftBtnEnable false it is the
            // reverse. On two booleans, & gives the same result as && here.
            this.leftBgEnableColor = (this.leftBgEnableColor == 0) & leftBtnEnable ? R.color.flow_common_dialog_left_btn_bg_enable : this.leftBgEnableColor;
            this.leftBgDisableColor = (this.leftBgDisableColor == 0) & !leftBtnEnable ? R.color.flow_common_dialog_left_btn_bg_disable : this.leftBgDisableColor;
            this.leftTextEnableColor = (this.leftTextEnableColor == 0) & leftBtnEnable ? R.color.flow_common_dialog_left_text_enable : this.leftTextEnableColor;
            this.leftTextDisableColor = (this.leftTextDisableColor == 0) & !leftBtnEnable ? R.color.flow_common_dialog_left_text_disable : this.leftTextDisableColor;

            // The right button follows the same rule, driven by rightBtnEnable, which this builder
            // leaves true.
            this.rightBgEnableColor = (this.rightBgEnableColor == 0) & rightBtnEnable ? R.color.flow_common_dialog_right_btn_bg_enable : this.rightBgEnableColor;
            this.rightBgDisableColor = (this.rightBgDisableColor == 0) & !rightBtnEnable ? R.color.flow_common_dialog_right_btn_bg_disable : this.rightBgDisableColor;
            this.rightTextEnableColor = (this.rightTextEnableColor == 0) & rightBtnEnable ? R.color.flow_common_dialog_right_text_enable : this.rightTextEnableColor;
            this.rightTextDisableColor = (this.rightTextDisableColor == 0) & !rightBtnEnable ? R.color.flow_common_dialog_right_text_disable : this.rightTextDisableColor;


            return new DialogConfig(showClosed, cancelable, canceledOnTouchOutside, needResize, title, content,
                    contentGravity, contentView, leftText, rightText, leftBtnEnable, rightBtnEnable,
                    resizeWidth, resizeHeight, this.titleTextColor, this.contentTextSize,
                    this.containerLlTopSpacing, this.containerLlBottomSpacing, this.containerLlLeftSpacing,
                    this.containerLlRightSpacing, this.contentTextColor, this.leftBgEnableColor,
                    this.leftBgDisableColor, this.leftTextEnableColor, this.leftTextDisableColor,
                    this.rightBgEnableColor, this.rightBgDisableColor, this.rightTextEnableColor,
                    this.rightTextDisableColor, onDismissListener, onLeftButtonClickedListener,
                    onRightButtonClickedListener);
        }
    }

    /**
     * Receives the fragment so the handler can dismiss it. It is called only while the matching
     * button is enabled.
     */
    public interface OnButtonClickListener {
        void onButtonClick(DialogFragment dialogFragment);
    }

    /**
     * Called from onDismiss, with no arguments, after the dialog is dismissed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
