/*
 * Holds two title strings and an image resource id and can be passed in a Parcel. writeToParcel
 * writes title1, title2 and then imageResId. CREATOR reads them back in the same order through the
 * constructor, so the two must change together.
 */
package com.tencent.wecarbase.taibaseui;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoModel implements Parcelable{
    private String title1;
    private String title2;
    private int imageResId;
    public String getTitle1() {
        return title1;
    }
    public String getTitle2() {
        return title2;
    }
    public int getImageResId() {
        return imageResId;
    }
    public void setTitle1(String title1) {
        this.title1 = title1;
    }
    public void setTitle2(String title2) {
        this.title2 = title2;
    }
    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
    public InfoModel(String title1, String title2, int imageResId) {
        this.title1 = title1;
        this.title2 = title2;
        this.imageResId = imageResId;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title1);
        dest.writeString(title2);
        dest.writeInt(imageResId);
    }

    public static final Parcelable.Creator<InfoModel> CREATOR = new Parcelable.Creator<InfoModel>()
    {
        @Override
        public InfoModel createFromParcel(Parcel source)
        {
            // Java evaluates arguments left to right, so the first string read goes to title1, the
            // second to title2 and the int to imageResId, matching the write order.
            return new InfoModel(source.readString(),source.readString(),source.readInt());
        }
        @Override
        public InfoModel[] newArray(int size)
        {
            return new InfoModel[size];
        }
    };
}
