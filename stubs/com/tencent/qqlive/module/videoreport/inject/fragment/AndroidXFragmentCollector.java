// Stand-in for the DT VideoReport SDK's androidx fragment hook: the real one notes each fragment
// view for page exposure reports; this stand-in records nothing.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class AndroidXFragmentCollector {
    public static void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
    }
}
