// Stand-in for the DT VideoReport SDK's reporting androidx DialogFragment base: a plain
// androidx DialogFragment (the real one adds page-exposure hooks, which send nothing here).
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.DialogFragment;

public class ReportAndroidXDialogFragment extends DialogFragment {
}
