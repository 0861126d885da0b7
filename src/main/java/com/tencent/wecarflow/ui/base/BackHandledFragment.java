/*
 * Keeps, per hosting activity, which back-handling fragment was started last and reports it to the
 * host. onCreate binds the activity, onStart records this fragment in a weak-keyed static map and
 * calls setSelectedFragment, and onDestroy clears both only if no later fragment has replaced it.
 * goBack pops the back stack, logging any exception instead of throwing it.
 */
package com.tencent.wecarflow.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * 启动时向宿主 Activity 注册自身，销毁时取消注册
 */
public abstract class BackHandledFragment extends BaseMusicFragment {
    /**
     * Null when the host lacks the interface, which turns the selection work in onStart and
     * onDestroy into no-ops.
     */
    protected BackHandledInterface backHandledInterface;

    /**
     * The fragment most recently selected by this class on each host.
     */
    private static final Map<BackHandledInterface, BackHandledFragment> sSelectedFragments = new WeakHashMap<>();

    public void goBack() {
        try {
            getFragmentManager().popBackStack();
        } catch (Exception ex) {
            LogUtils.error("BackHandledFragment", "back: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ClassCastException below is caught by this same block and only printed, so creation
        // continues without a host interface.
        try {
            if (getActivity() instanceof BackHandledInterface) {
                this.backHandledInterface = (BackHandledInterface) getActivity();
            } else {
                throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Example: A starts, then B starts, so the map holds B; destroying A finds B, not A, and B
        // stays selected.
        if (backHandledInterface != null && sSelectedFragments.get(backHandledInterface) == this) {
            // Clears the selection on destroy, but only while this fragment is still the selected one.
            sSelectedFragments.remove(backHandledInterface);
            this.backHandledInterface.setSelectedFragment(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backHandledInterface != null) {
            sSelectedFragments.put(backHandledInterface, this);
            this.backHandledInterface.setSelectedFragment(this);
        }
    }
}
