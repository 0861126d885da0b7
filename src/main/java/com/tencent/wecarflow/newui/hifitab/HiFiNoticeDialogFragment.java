/*
 * Shows a full-screen notice with a title, description and one dismiss button, in two ways. The
 * static showNoticeDialog builds a standalone ImmersiveDialog from the notice layout, fills it
 * from its arguments and shows it at once. The DialogFragment path inflates the same layout in
 * onCreateView from its three text fields and makes the dialog cancel on an outside touch. Both
 * paths dismiss on the button.
 */
package com.tencent.wecarflow.newui.hifitab;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.wecarflow.adapt.ImmersiveDialog;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

public class HiFiNoticeDialogFragment extends ReportAndroidXDialogFragment {

    /**
     * Empty strings rather than null, so the DialogFragment path sets empty text on the views
     * instead of passing null.
     */
    private String titleText = "";
    private String descText = "";
    private String buttonText = "";

    /**
     * A null context returns without showing anything. When isHiRes is false the title icon keeps
     * whatever the layout defines.
     */
    public static void showNoticeDialog(Context context, String title, String desc, String button, boolean isHiRes) {
        if (context == null) {
            return;
        }
        Dialog dialog = new ImmersiveDialog(context, R.style.BaseDialogStyle);
        View view = View.inflate(context, R.layout.flow_hifi_tab_notice_dialog, null);
        FlowTextView dialogTitle = (FlowTextView) view.findViewById(R.id.title);
        FlowTextView dlogDesc = (FlowTextView) view.findViewById(R.id.desc);
        FlowTextView dlogButton = (FlowTextView) view.findViewById(R.id.button);
        ImageView titleIcon = (ImageView) view.findViewById(R.id.dlg_title_icon);

        if (isHiRes) {
            titleIcon.setImageResource(R.mipmap.flow_hires_icon);
        }

        dlogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dialog.dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // The window is sized to MATCH_PARENT below, so this root view covers the screen; taps
        // that no child handles reach it and dismiss the dialog like a touch outside.
        view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dialog.dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        dialogTitle.setText(title);
        dlogDesc.setText(desc);
        dlogButton.setText(button);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmp = window.getAttributes();
        // Falls back to fresh LayoutParams so the size and gravity below can still be applied.
        if (wmp == null) {
            wmp = new WindowManager.LayoutParams();
        }

        // Full width and height make the dialog's root cover the screen, which the root click
        // handler above depends on.
        wmp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmp.gravity = Gravity.CENTER;
        window.setAttributes(wmp);
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the density setting is applied to the activity before the
        // base class does its own creation work.
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        super.onCreate(savedInstanceState);
        // The same BaseDialogStyle as the static path, so both ways of showing the notice share
        // one theme.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flow_hifi_tab_notice_dialog, container, false);
        FlowTextView dialogTitle = (FlowTextView) rootView.findViewById(R.id.title);
        FlowTextView dlogDesc = (FlowTextView) rootView.findViewById(R.id.desc);
        FlowTextView dlogButton = (FlowTextView) rootView.findViewById(R.id.button);

        dialogTitle.setText(titleText);
        dlogDesc.setText(descText);
        dlogButton.setText(buttonText);

        // Only the button dismisses the fragment's own view; outside touches are handled by
        // setCanceledOnTouchOutside in onViewCreated.
        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

          AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dlg = getDialog();
        // Outside-touch cancelling is set here, after the fragment's dialog exists, rather than in
        // onCreateView.
        dlg.setCanceledOnTouchOutside(true);
    }
}
