/*
 * Holds the settings for drawing a polygon: its outline points, day and night fill and border
 * colors, border width, and holes given as lists of LatLng. It travels between Android components
 * as a Parcelable. The Parcel constructor reads BaseOption's fields through super and then its own
 * fields in exactly the order writeToParcel writes them. The getters and setters hand over the
 * point and hole lists by reference.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PolygonOption extends BaseOption {
    /**
     * Rebuilds each instance through the protected Parcel constructor, so that constructor and
     * writeToParcel must stay in step.
     */
    public static final Parcelable.Creator<PolygonOption> CREATOR = new Parcelable.Creator<PolygonOption>() {
        @Override
        public PolygonOption createFromParcel(Parcel source) {
            return new PolygonOption(source);
        }

        @Override
        public PolygonOption[] newArray(int size) {
            return new PolygonOption[size];
        }
    };

    /**
     * 多边形的边界线条颜色，日间模式
     **/
    private int mBorderColor;
    /**
     * 多边形的边界线条颜色，夜间模式
     **/
    private int mBorderColorNight;


    /**
     * 边界线宽。默认0
     **/
    private float mBorderWidth = 0;


    /**
     * 多边形区域点集合
     **/
    private List<LatLng> mPointList;
    /**
     * 多边形的背景填充色，日间模式
     **/
    private int mFillColor;
    /**
     * 多边的背景填充色，夜间模式
     **/
    private int mFillColorNight;
    /**
     * 多边的空洞多边形点集合
     **/
    private List<List<LatLng>> mHolesList;

    public PolygonOption() {

    }

    /**
     * The read order must match writeToParcel: base fields, points, fill day, fill night, width,
     * border day, border night, holes. Reordering one side only shifts every later value into the
     * wrong field.
     */
    protected PolygonOption(Parcel parcel) {
        super(parcel);
        // Pairs with writeTypedList, creating each point through LatLng.CREATOR.
        mPointList = parcel.createTypedArrayList(LatLng.CREATOR);
        mFillColor = parcel.readInt();
        mFillColorNight = parcel.readInt();
        mBorderWidth = parcel.readFloat();
        mBorderColor = parcel.readInt();
        mBorderColorNight = parcel.readInt();
        // readList appends into the list it is given, so a new list is created first; LatLng's
        // class loader lets the parceled points inside each hole be resolved.
        mHolesList = new ArrayList<>();
        parcel.readList(mHolesList, LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }

    public int getBorderColorNight() {
        return mBorderColorNight;
    }

    public void setBorderColorNight(int borderColorNight) {
        this.mBorderColorNight = borderColorNight;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
    }

    public List<LatLng> getPointList() {
        return mPointList;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show up here.
     */
    public void setPointList(List<LatLng> mPointList) {
        this.mPointList = mPointList;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        this.mFillColor = fillColor;
    }

    public int getFillColorNight() {
        return mFillColorNight;
    }

    public void setFillColorNight(int fillColorNight) {
        this.mFillColorNight = fillColorNight;
    }

    public List<List<LatLng>> getHolesList() {
        return mHolesList;
    }

    public void setHolesList(List<List<LatLng>> holesList) {
        this.mHolesList = holesList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(mPointList);
        out.writeInt(mFillColor);
        out.writeInt(mFillColorNight);
        out.writeFloat(mBorderWidth);
        out.writeInt(mBorderColor);
        out.writeInt(mBorderColorNight);
        out.writeList(mHolesList);

    }
}
