/*
 * Reporting dialog whose window, when the UI config enables immersive mode, draws its own status
 * bar background in a transparent colour; otherwise the theme's window is left unchanged.
 */
package com.tencent.wecarflow.adapt;

import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.wecarflow.ui.R;

public class ImmersiveDialog extends ReportDialog {
    public ImmersiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupImmersive(context);
    }

    private void setupImmersive(Context context) {
        // Checked once, at construction; a later config change does not affect an existing dialog.
        if (!MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            return;
        }
        if (getWindow() != null) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect,
            // and translucent status is cleared because it overrides the colour.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(context.getResources().getColor(R.color.transparent));
        }
    }
}
