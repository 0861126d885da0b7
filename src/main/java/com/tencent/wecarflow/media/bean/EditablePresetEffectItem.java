/*
 * Immutable Parcelable value whose fields are written and read back in one fixed order.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A preset of an editable sound effect: its name, description and the preset parameter values.
 */
public class EditablePresetEffectItem implements Parcelable {
    public final String presetName;
    public final String presetDesc;
    /**
     * The array is stored as passed, so changes to its elements are seen through this item.
     */
    public final EditablePresetParamItem[] params;

    public EditablePresetEffectItem(String presetName, String presetDesc, EditablePresetParamItem[] params) {
        this.presetName = presetName;
        this.presetDesc = presetDesc;
        this.params = params;
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, description, then the typed
     * array. A changed order would shift every later value.
     */
    private EditablePresetEffectItem(Parcel in) {
        this.presetName = in.readString();
        this.presetDesc = in.readString();
        // Relies on EditablePresetParamItem's CREATOR to rebuild each element. A null array
        // written by writeTypedArray comes back as null.
        this.params = in.createTypedArray(EditablePresetParamItem.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.presetName);
        dest.writeString(this.presetDesc);
        dest.writeTypedArray(this.params, flags);
    }

    public static final Creator<EditablePresetEffectItem> CREATOR = new Creator<EditablePresetEffectItem>() {
        @Override
        public EditablePresetEffectItem createFromParcel(Parcel source) {
            return new EditablePresetEffectItem(source);
        }

        @Override
        public EditablePresetEffectItem[] newArray(int size) {
            return new EditablePresetEffectItem[size];
        }
    };
}
