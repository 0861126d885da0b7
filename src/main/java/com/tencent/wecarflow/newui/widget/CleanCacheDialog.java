/*
 * Shows a full-screen, title-less dialog whose clean_info text view displays the cache description
 * passed to the constructor; touching outside the dialog does not close it.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;

/**
 *  清理缓存的Dialog
 */
public class CleanCacheDialog extends ReportDialog {

    private final String cacheInfo;

    public CleanCacheDialog(@NonNull Context context,String info) {
        super(context, R.style.Dialog_Fullscreen);
        ActivityThemeSetter.syncDialogLayout(context, this);
        // Window features must be requested before content is added, so this runs here rather than
        // after setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        cacheInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_cache_dialog);
        setCanceledOnTouchOutside(false);
        TextView infoView = (TextView) findViewById(R.id.clean_info);
        // The text is fixed at construction; there is no setter to change it later.
        infoView.setText(cacheInfo);
    }
}
