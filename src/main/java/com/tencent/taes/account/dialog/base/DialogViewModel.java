package com.tencent.taes.account.dialog.base;

import android.os.Bundle;

import androidx.annotation.MainThread;

import com.tencent.taes.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds a dialog's sections and switches between them. dispatchToSection selects each section
 * whose class is exactly the given one and deselects every other one, setting each section's
 * visible flag before its callback.
 */
public abstract class DialogViewModel {
    public Set<DialogSection> sections = new HashSet<>();

    abstract public void release();

    /**
     * 选中与给定类型相同的 Section，其余 Section 取消选中
     */
    @MainThread
    public <T> void dispatchToSection(Class<? extends DialogSection> currentSectionTag, Bundle args) {
        Log.d("TaesDialogBaseViewModel", "callViewHolderByDifViewHolder size" + sections.size());
        for (DialogSection DialogSection : sections) {
            // The match is by exact class, so a subclass of the given class is deselected; HashSet
            // order is not defined, so select and deselect calls may come in any order.
            if (DialogSection.getClass() == currentSectionTag) {
                Log.d("TaesDialogBaseViewModel", "callViewHolderByDifViewHolder callAction" + DialogSection);
                DialogSection.setVisible(true);
                DialogSection.onSelected(args);
            } else {
                Log.d("TaesDialogBaseViewModel", "callViewHolderByDifViewHolder cancelAction" + DialogSection);
                DialogSection.setVisible(false);
                DialogSection.onDeselected(args);
            }
        }
    }

    /**
     * 不带参数地分发
     */
    @MainThread
    public <T> void dispatchToSection(Class<? extends DialogSection> currentSectionTag) {
        // Sections receive null args from this overload.
        dispatchToSection(currentSectionTag, null);
    }
}
