/*
 * Inflates the one-click bind layout into the container. It shows the mode list's title, then the
 * display text and cover image of the first bind mode only. The bind button forwards taps to the
 * caller's listener, reporting each tap to EventCollector before and after the listener runs. All
 * setup happens in the constructor, once the child views have been looked up.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.ui.R;

public class BindOneClickView extends BindTemplateBase {
    private FlowBindServiceModeList modeList;
    private View.OnClickListener clickListener;
    private Fragment fragment;
    private View rootView;

    private TextView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private View bindButton;

    public BindOneClickView(Fragment fragment, ViewGroup container, FlowBindServiceModeList modeList, View.OnClickListener listener) {
        this.fragment = fragment;
        this.modeList = modeList;
        this.clickListener = listener;

        rootView = LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.flow_bind_dialog_one_click, container,true);

        titleView = rootView.findViewById(R.id.title);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nameView = rootView.findViewById(R.id.tv_name);
        bindButton = rootView.findViewById(R.id.bind_btn);

        setupContent();
    }

    private void setupContent() {
        titleView.setText(modeList.title);

        // Only the first mode is shown. bindModeList must hold at least one entry, and later
        // entries are ignored.
        FlowBindModeItemInfo itemInfo = modeList.bindModeList.get(0);
        nameView.setText(itemInfo.displayText);

        // An empty cover skips loading, leaving avatarView as the layout defines it. Otherwise the
        // default avatar is used as the placeholder while the image loads.
        if (!TextUtils.isEmpty(itemInfo.cover)) {
            FlowUIUtils.loadImageWithPlaceholder(fragment, itemInfo.cover, avatarView, R.mipmap.icon_default_avatar);
        }

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // A null listener still lets the click be reported.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

    }
}
