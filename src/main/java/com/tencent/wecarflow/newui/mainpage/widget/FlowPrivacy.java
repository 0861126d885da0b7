/*
 * Renders a privacy prompt card in the recommendation list whose single button, when tapped,
 * enables both data collection and personalization through PermissionPrivacyManager. As a FlowCard
 * it delegates card count and access index to FlowCardDefaults, returns itself as its view, and
 * accepts exactly one host through attach.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.ui.R;

public class FlowPrivacy extends ConstraintLayout implements FlowCard, View.OnClickListener {

    private View privacyButton;

    private FlowRecommendItem recommendItem;
    private FlowBaseFragment host;
    private FlowRecommendVM recommendVM;

    public FlowPrivacy(@NonNull Context context) {
        this(context, null);
    }

    public FlowPrivacy(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPrivacy(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListeners();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_privacy, this, true);
        privacyButton = findViewById(R.id.privacyBtn);

        // The card sets its own layout params: full width, content height, a scaled 48 below and
        // 60 at each side.
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = FlowUIUtils.scalePx(48);
        lp.setMarginStart(FlowUIUtils.scalePx(60));
        lp.setMarginEnd(FlowUIUtils.scalePx(60));
        setLayoutParams(lp);
    }

    private void initListeners() {
        privacyButton.setOnClickListener(this);
    }

    @Override
    public int getCardCount() {
        return FlowCardDefaults.defaultCardCount(this);
    }

    @Override
    public void attach(@NonNull FlowBaseFragment host, @NonNull FlowRecommendVM flowRecommendVM) {
        // An instance can be attached only once; a second attach throws, even with the same host.
        if (this.host != null) {
            throw new RuntimeException("the host already exist！");
        }
        this.host = host;
        recommendVM = flowRecommendVM;

    }

    /**
     * Only keeps the item; the host passed here is not stored, and the one from attach stays in
     * place.
     */
    @Override
    public void bindData(FlowRecommendItem recommendItem, FlowBaseFragment host) {
        this.recommendItem = recommendItem;
    }


    @Override
    public View getView() {
        return this;
    }


    @Override
    public void setAccessBeginIndex(int begin) {
        FlowCardDefaults.defaultSetAccessBeginIndex(this, begin);
    }


    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Only the privacy button acts, and only while FlowUIUtils.canClickNow() allows it; the
        // collector calls around it run on every tap.
        if (FlowUIUtils.canClickNow() && v == privacyButton) {
            PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, true);
        }
        EventCollector.getInstance().onViewClicked(v);
    }


}
