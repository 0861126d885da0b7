/*
 * Subclasses inherit the z-index, the visibility and their Parcel layout. They must call this
 * class's Parcel constructor and writeToParcel first, then handle their own fields in the same
 * order.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

/** Common options of a shape drawn on the map: its drawing order and whether it shows. */
public abstract class BaseOption implements Parcelable {

    protected int mZIndex;
    /**
     * Shapes show by default; zIndex starts at 0.
     */
    protected boolean mVisible = true;

    protected BaseOption() {
    }

    protected BaseOption(Parcel parcel) {
        mZIndex = parcel.readInt();
        // Visibility travels as an int, 1 for true, matching the writeInt in writeToParcel.
        mVisible = parcel.readInt() == 1;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mZIndex);
        out.writeInt(mVisible ? 1 : 0);
    }
}
