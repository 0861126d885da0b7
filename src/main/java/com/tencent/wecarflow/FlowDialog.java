/*
 * A ReportDialog that shows the test_dialog layout and, once created, resizes its window to the
 * full width and height of the default display. Each constructor and method first asks
 * PatchRedirectCenter for a redirector under its own id. When one is returned, the call is handed
 * to it and the method's own body is skipped.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

public class FlowDialog extends ReportDialog {

    public FlowDialog(Context context) {
        super(context);
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(27, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, this, context);
            return;
        }
        // Without a redirector the content view is set during construction, before onCreate runs.
        initView(context);

    }


    private void initView(Context context) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(27, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, this, context);
            return;
        }

        // Inflating with a null parent means the root view's layout_ attributes in the XML are not
        // applied, so the dialog's size comes only from onCreate.
        setContentView(LayoutInflater.from(context).inflate(R.layout.test_dialog,null));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(27, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, this, savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);

        //设置dialog尺寸与屏幕宽高相同
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // The window attributes are read, their width and height are set to the display size, and
        // the result is passed back through setAttributes so the new size takes effect.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = d.getHeight();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }
}
