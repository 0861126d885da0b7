// Stand-in for the DT VideoReport SDK's reporting androidx Fragment base: a plain
// androidx Fragment (the real one adds page-exposure hooks, which send nothing here).
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
}
