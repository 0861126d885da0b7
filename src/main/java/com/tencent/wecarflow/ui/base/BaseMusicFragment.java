/*
 * Base fragment that adjusts the host activity's screen density on creation and logs creation and
 * destruction under its concrete class name.
 */
package com.tencent.wecarflow.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.wecar.skin.base.SkinFragment;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.utils.LogUtils;

public class BaseMusicFragment extends SkinFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both density calls run before super.onCreate, so the superclass's creation work already
        // sees the adjusted density.
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        super.onCreate(savedInstanceState);
        LogUtils.info("_MUSIC_", "fragment onCreate =" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("_MUSIC_", "fragment onDestroy =" + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
