/*
 * Shows a row of two album cards built from the first two modules of a HiFi tab item. The host
 * calls setVm, which hands the view model to both cards, and bind, which skips a repeat of the
 * same item reference and otherwise passes module 0 and module 1, with the fragment, to the cards.
 * The row is shown when both modules are present and hidden when either is missing.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.ui.R;

import java.util.List;

public class FlowDolbyAlbums<VM extends FlowHiFiTabVM> extends ConstraintLayout {

    private FlowDolbyAlbumsCard<FlowHiFiTabVM> albumCardFirst;
    private FlowDolbyAlbumsCard<FlowHiFiTabVM> albumCardSecond;
    private VM vm;
    private FlowHiFiIItem item;

    public FlowDolbyAlbums(@NonNull Context context) {
        this(context, null);
    }

    public FlowDolbyAlbums(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowDolbyAlbums(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this row, so both
        // cards can be found by id right after.
        LayoutInflater.from(context).inflate(R.layout.flow_hifi_tab_dolby_albums, this, true);
        albumCardFirst = findViewById(R.id.albumAc0);
        albumCardSecond = findViewById(R.id.albumAc1);
        // The row always spans the parent's full width and wraps its height around the cards.
        // Existing params are edited in place, and missing ones are created.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(layoutParams);
    }

    private void bindAlbums(FlowHiFiIItem item, Fragment host) {
        // With no item or no modules, the method returns before touching visibility, so the row
        // keeps whatever visibility it had.
        if (item == null || item.modules == null || item.modules.isEmpty()) {
            return;
        }
        List<FlowHiFiModule> modules = item.modules;
        // A list with only one module, or either slot being null, hides the
        // whole row.
        if (modules.size() < 2 || modules.get(0) == null || modules.get(1) == null) {
            setVisibility(GONE);
            return;
        }
        // Modules past index 1 are ignored: with three modules, only the first two reach the
        // cards.
        albumCardFirst.updateModule(modules.get(0), host);
        albumCardSecond.updateModule(modules.get(1), host);
        setVisibility(VISIBLE);
    }

    public void bind(FlowHiFiIItem item, Fragment host) {
        // A different item is bound again; binding the same item again is skipped.
        if (this.item == item) {
            return;
        }
        // The item is stored before binding, so a later bind with the same reference is skipped
        // even if this bind hid the row or returned early.
        this.item = item;
        bindAlbums(item, host);
    }

    public void setVm(VM vm) {
        this.vm = vm;
        if (albumCardFirst != null) {
            albumCardFirst.setVm(vm);
        }
        if (albumCardSecond != null) {
            albumCardSecond.setVm(vm);
        }
    }
}
