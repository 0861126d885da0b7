/*
 * Fragment base that inflates with its host activity's layout inflater, so views pass through the
 * activity's skin factory, and keeps the host as a SkinObserver when it is one.
 */
package com.tencent.wecar.skin.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import skin.callback.SkinObserver;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

public class SkinFragment extends ReportAndroidXFragment implements SkinObserver {

    private static final String TAG = "SKIN" + SkinFragment.class.getSimpleName();
    private SkinObserver skinHost;

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // getActivity() is null while the fragment is detached, so this may only be called while
        // attached.
        return getActivity().getLayoutInflater();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host context that is not a SkinObserver leaves skinHost null instead of failing
            // the attach.
            skinHost = (SkinObserver) context;
        } catch (ClassCastException e) {
            skinHost = null;
        }
    }
}
