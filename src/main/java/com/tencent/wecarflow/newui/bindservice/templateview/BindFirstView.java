/*
 * Inflates the first bind-step layout into the given container and fills it with the service
 * title, logo and a row of tappable agreement names. The constructor first finds every child view
 * and then runs bindContent and setupAgreements, so both can rely on the view fields being set. A
 * tap on the bind button is reported to EventCollector before and after the caller's listener
 * runs. A tap on an agreement name opens the agreement page through FlowRouter, passing day and
 * night URLs.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.skin.util.SkinThemeConfigUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceAgreementInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder;

import java.util.HashMap;

public class BindFirstView extends BindTemplateBase {
    private final String viewTag = "bindFirstView" ;
    private FlowBindServiceListItemInfo itemInfo;
    private View.OnClickListener clickListener;
    private Fragment fragment;
    private View rootView;

    private TextView titleView;
    private ImageView logoView;
    private TextView agreementView;
    private CardView bindButton;
    private FlowTextView bindButtonText;

    public BindFirstView(Fragment fragment, ViewGroup container, FlowBindServiceListItemInfo itemInfo, View.OnClickListener listener) {
        this.fragment = fragment;
        this.itemInfo = itemInfo;
        this.clickListener = listener;

        // With attachToRoot true, inflate returns the container itself, so the findViewById calls
        // below search the whole container, not just the new layout.
        rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.flow_bind_dialog_first, container,true);

        titleView = rootView.findViewById(R.id.title);
        logoView = rootView.findViewById(R.id.iv_cp_logo);
        agreementView = rootView.findViewById(R.id.agreement);
        bindButton = rootView.findViewById(R.id.bind_btn);
        bindButtonText = rootView.findViewById(R.id.bind_btn_text);

        bindContent();
        setupAgreements();
    }

    /**
     * Each name is appended and then followed by a space, and only the name is made clickable. For
     * example, names "A" and "BC" give the text "A BC " with spans [0,1) and [2,4).
     */
    private void setupAgreements() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        for (FlowBindServiceAgreementInfo agreement:itemInfo.agreementList) {
            String name = agreement.name;
            int startIndex = spannableString.length();

            spannableString.append(name);

            int endIndex = spannableString.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the trailing space appended after this span from
            // being pulled into the clickable range.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("urlDay", agreement.url);
                    param.put("urlNight", agreement.urlNight);
                    param.put("title", name);
                    param.put("from", "");
                    param.put("offset", ScreenUtils2.getStatusBarHeight());
                    FlowRouter.getInstance().navigate(ContextHolder.getContext(), "common_agreement_link", param);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    int resid = R.color.flow_common_brand_70;
                    if (!SkinThemeConfigUtils.isDayThemeCurrent()) {
                        resid = R.color.flow_common_brand_30;
                    }
                    ds.setColor(fragment.getResources().getColor(resid));
                    ds.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.append(" ");
        }

        // A transparent highlight stops a tapped link from showing a coloured press background.
        agreementView.setHighlightColor(fragment.getResources().getColor(android.R.color.transparent));
        agreementView.setText(spannableString);
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod set.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindContent() {
        String title = fragment.getString(R.string.common_text_bind) + itemInfo.name;
        titleView.setText(title);

        // The image is loaded only for a non-empty icon URL. Otherwise logoView keeps whatever the
        // layout gives it.
        if (itemInfo.icon != null && !itemInfo.icon.isEmpty()) {
            FlowUIUtils.loadImageWithListener(fragment, itemInfo.icon, logoView, R.mipmap.icon_default_service_logo, null);
        }

        bindButton.setOnClickListener(view -> onBindClick(view));

    }

    /**
     * The EventCollector calls bracket the listener, so the click is still reported even when
     * clickListener is null.
     */
    private void onBindClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        EventCollector.getInstance().onViewClicked(view);
    }


}
