/*
 * Carries a singer entry (id, type, name, mid) plus a map of named float parameters. It can be
 * passed as a Parcelable through CREATOR or by Java serialization. writeToParcel writes the fields
 * in a fixed order, and the private Parcel constructor reads them back in that same order.
 */
package com.tencent.qqmusic.supersound;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class SSSingerItem implements Parcelable, Serializable {
   public static final Creator<SSSingerItem> CREATOR = new Creator<SSSingerItem>() {
      public SSSingerItem createFromParcel(Parcel in) {
         return new SSSingerItem(in);
      }

      public SSSingerItem[] newArray(int size) {
         return new SSSingerItem[size];
      }
   };
   /**
    * final fixes only the map reference, so entries can still be added; the public constructor
    * starts it empty.
    */
   public final HashMap<String, Float> params;
   public final int id;
   public final int type;
   public final String name;
   public final String mid;

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      dest.writeInt(this.type);
      dest.writeString(this.name);
      dest.writeString(this.mid);
      // The whole map goes into the parcel as one Serializable, so it is restored in a single
      // read.
      dest.writeSerializable(this.params);
   }

   public SSSingerItem(int id, int type, String name, String mid) {
      this.id = id;
      this.type = type;
      this.name = name;
      this.mid = mid;
      this.params = new HashMap();
   }

   private SSSingerItem(Parcel parcel) {
      this.id = parcel.readInt();
      this.type = parcel.readInt();
      this.name = parcel.readString();
      this.mid = parcel.readString();
      this.params = (HashMap)parcel.readSerializable();
   }
}
