package com.tencent.wecarflow.newui.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f_2;
import com.scwang.smart.refresh.layout.b.b_2;
import com.scwang.smart.refresh.layout.b.c_2;
import com.scwang.smart.refresh.layout.b.d_2;
import com.tencent.wecarflow.adapt.ScreenAdapter2;

/**
 * Registers process-wide defaults for all SmartRefresh layouts; call once before any layout is
 * created.
 */
public class SmartRefreshInitializer {

    public static void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshInitializer(new d_2() {
            @Override
            public void a(@NonNull Context context, @NonNull f_2 layout) {
                // Only the vertical layout gets this scaled size (260 before scaling); the
                // horizontal one keeps the library default.
                layout.d(ScreenAdapter2.getInstance().scaleSize(260));
                layout.i(false);
                layout.f(false);
                layout.e(false);
                layout.c(false);
                layout.h(false);
                layout.a(false);
                layout.j(false);
                layout.b(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new c_2() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.a.d_2 a(@NonNull Context context, @NonNull f_2 layout) {
                // The boolean flag separates the vertical (false) and horizontal (true) header and
                // footer variants.
                return new FlowSmartRefresherHeader(context, false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new b_2() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.a.c_2 a(@NonNull Context context, @NonNull f_2 layout) {
                return new FlowSmartRefresherFooter(context, false);
            }
        });
        // Applies the same eight false flags as the vertical initializer.
        SmartRefreshHorizontal.setDefaultRefreshInitializer(new d_2() {
            @Override
            public void a(@NonNull Context context, @NonNull f_2 layout) {
                layout.i(false);
                layout.f(false);
                layout.e(false);
                layout.c(false);
                layout.h(false);
                layout.a(false);
                layout.j(false);
                layout.b(false);
            }
        });
        SmartRefreshHorizontal.setDefaultRefreshHeaderCreator(new c_2() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.a.d_2 a(@NonNull Context context, @NonNull f_2 layout) {
                return new FlowSmartRefresherHeader(context, true);
            }
        });
        SmartRefreshHorizontal.setDefaultRefreshFooterCreator(new b_2() {
            @NonNull
            @Override
            public com.scwang.smart.refresh.layout.a.c_2 a(@NonNull Context context, @NonNull f_2 layout) {
                return new FlowSmartRefresherFooter(context, true);
            }
        });
    }
}
