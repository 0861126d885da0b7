/*
 * Shows one card in the bound-services list, with a service icon, a name, a status line and one
 * action button whose label, colours and effect follow the bind status. bind copies the item's
 * fields and draws the card. resolveStatusText both styles the button and picks the status text,
 * and it runs again on each skin change so the colours come from the current skin. A click on a
 * bound service opens an unbind confirmation that passes the choice to the dialog callback; a
 * click in any other state opens the single-service binding screen with the stored serviceId and
 * bindKey.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.newui.bindservice.FlowBindServiceVM;
import com.tencent.wecarflow.newui.bindservice.FlowBindSettingFragment;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;

public class BindListCardView extends ConstraintLayout {

    private final Context context;

    private ImageView iconView;
    private FlowTextView nameText;
    private FlowTextView statusText;
    private FlowTextView actionButton;
    private CardView cardLayout;

    /**
     * These fields are copied from the item in bind and read later by click handling and the
     * unbind dialog; before bind they keep their defaults, so fragment is null.
     */
    private boolean needRegister;
    private int type;
    private int status;
    private int serviceId;
    private int subType;
    private String bindKey;
    private Fragment fragment;
    /**
     * Receives the unbind confirmation; if it is not set, confirming only closes the dialog.
     */
    private FlowBindSettingFragment.BindDialogCallback dialogCallback;

    public BindListCardView(@NonNull Context context) {
        this(context, null);
    }

    public BindListCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the child views and the click listener exist whether
     * the card is built in code or inflated.
     */
    public BindListCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Styles actionButton as a side effect and returns the status text. BIND is tested first, so a
     * bound item shows the server text and an unbind button even when needRegister is set. UNBIND
     * or needRegister gives a bind button. EXPIRED gives a rebind button and the expired text. Any
     * other status returns the unbind text and leaves the button as it was last styled.
     */
    private String resolveStatusText(String defaultText) {
        if (status == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
            actionButton.setTextColor(SkinResources.getColor(R.color.flow_common_white_90));
            actionButton.setText(context.getString(R.string.common_text_unbind_wechat));
            actionButton.setBackgroundColor(SkinResources.getColor(R.color.flow_common_white_20));
            return defaultText;
        } else if (status == ServiceBindConstant.IqtBindStatus.UNBIND.getVale() || needRegister) {
            actionButton.setTextColor(SkinResources.getColor(R.color.flow_common_black_90));
            actionButton.setText(context.getString(R.string.common_text_bind));
            actionButton.setBackgroundColor(SkinResources.getColor(R.color.flow_common_white_90));
            return context.getString(R.string.m_bind_unbind);
        } else {
            if (status == ServiceBindConstant.IqtBindStatus.EXPIRED.getVale()) {
                actionButton.setTextColor(SkinResources.getColor(R.color.flow_common_black_90));
                actionButton.setText(context.getString(R.string.m_expire_rebind));
                actionButton.setBackgroundColor(SkinResources.getColor(R.color.flow_common_white_90));
                return context.getString(R.string.m_binding_expire);
            }
            return context.getString(R.string.m_bind_unbind);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this card as root and attached, so contentView is this card.
        View contentView = inflater.inflate(getInflateLayout(), this, true);

        iconView = contentView.findViewById(R.id.flow_bind_list_item_card_iv);
        nameText = contentView.findViewById(R.id.flow_bind_list_item_card_name_tv);
        statusText = contentView.findViewById(R.id.flow_bind_list_item_card_status_tv);
        actionButton = contentView.findViewById(R.id.flow_bind_list_item_card_btn);
        cardLayout = contentView.findViewById(R.id.flow_bind_list_item);
        actionButton.setOnClickListener(v -> onActionClicked(v));
    }

    private void onActionClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        handleAction();
        EventCollector.getInstance().onViewClicked(view);
    }

    public void setDialogCallback(FlowBindSettingFragment.BindDialogCallback callback) {
        this.dialogCallback = callback;
    }

    private void updateStatusText(FlowBindServiceListItemInfo itemInfo, Resources resources) {
        // The resources argument is not used; resolveStatusText takes its colours from
        // SkinResources again.
        String displayText = resolveStatusText(itemInfo.displayText);
        statusText.setText(displayText);
    }

    private void handleAction() {
        // Only a bound service is unbound from here; every other status, including expired or
        // needing registration, goes to the binding screen.
        if (status == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
            showUnbindDialog();
        } else {
            ActivityUtils.openSingleBinding(context, serviceId, bindKey);
        }
    }

    private void showUnbindDialog() {
        FlowCommonDialog.ConfigBuilder builder = new FlowCommonDialog.ConfigBuilder();
        // The left button confirms the unbinding and the right one cancels. The colour arguments
        // are resource ids, not colour values.
        builder.setTitle(context.getString(R.string.m_unbinding_service))
                .setLeftText(context.getString(R.string.m_unbinding))
                .setRightText(context.getString(R.string.common_cancel))
                .setContent(context.getString(R.string.m_unbinding_content_desc))
                .setCanceledOnTouchOutside(true)
                .setNeedResize(true)
                .setResizeHeight(420)
                .setResizeWidth(600)
                .setContentGravity(Gravity.CENTER)
                .setContentTextColor(R.color.flow_common_white_60)
                .setTitleTextColor(R.color.flow_common_white_90)
                .setLeftBtnBgEnableColor(R.color.flow_taes_logout_button_bg)
                .setLeftTextEnableColor(R.color.flow_logout_button_text)
                .setRightBtnBgEnableColor(R.color.flow_common_white_20)
                .setRightTextEnableColor(R.color.flow_common_white_90)
                .setOnLeftButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialogFragment) {
                        if (dialogCallback != null) {
                            // false is passed together with the serviceId, type and subType that
                            // bind stored.
                            dialogCallback.onDialogAction(false, serviceId, type, subType);
                        }
                        dialogFragment.dismiss();
                    }
                })
                .setOnRightButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }
                });

        // Nothing is shown before bind has set fragment, or while the fragment has no activity.
        if (fragment != null && fragment.getActivity() != null) {
            FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
            new FlowCommonDialog(builder.build()).show(manager, "UnbindDialog");
        }
    }

    private int getInflateLayout() {
        return R.layout.flow_bind_list_item_card;
    }

    public void bind(Fragment fragment, FlowBindServiceVM viewModel, FlowBindServiceListItemInfo data, String bindKey) {
        this.needRegister = data.needRegister;
        this.type = data.type;
        this.status = data.status;
        this.serviceId = data.serviceId;
        this.bindKey = bindKey;
        this.subType = data.subType;
        this.fragment = fragment;

        // The default service logo is passed as the placeholder for the icon load.
        FlowUIUtils.loadImageWithPlaceholder(fragment, data.icon, iconView, R.mipmap.icon_default_service_logo);

        TextView displayName = nameText;
        String serviceName = data.name;
        // A null name is shown as an empty string.
        if (serviceName == null) {
            serviceName = "";
        }
        displayName.setText(serviceName);

        String displayText = resolveStatusText(data.displayText);
        statusText.setText(displayText);

        // The observer is tied to the fragment's view lifecycle, so it stops with the view, and
        // the fragment's view must already exist when bind runs because getViewLifecycleOwner
        // throws otherwise. Each skin change rebuilds the button style and the status text from
        // the data captured here.
        viewModel.mSkinChanged.observe(
                fragment.getViewLifecycleOwner(),
                resources -> updateStatusText(data, resources)
        );
    }
}
