/*
 * Notice dialog that closes itself right away when recreated from saved state, and whose dialog
 * window is passed to ActivityThemeSetter.syncDialogLayout when created.
 */
package com.tencent.wecarflow.ui.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.ui.ActivityThemeSetter;

public class RestorableNoticeDialogFragment extends NoticeDialogFragment {

    public static class Builder extends NoticeDialogFragment.Builder<Builder> {
        @Override
        public RestorableNoticeDialogFragment build() {
            RestorableNoticeDialogFragment fragment = new RestorableNoticeDialogFragment();
            apply(fragment);
            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance keeps its arguments but not the listener, which lives only in a
        // field, so it is dismissed instead of shown.
        if(savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        ActivityThemeSetter.syncDialogLayout(getActivity(), d);

        return d;
    }
}
