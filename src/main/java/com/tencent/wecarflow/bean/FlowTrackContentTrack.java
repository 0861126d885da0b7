/*
 * Podcast episode record whose public fields are filled from JSON and which implements Parcelable
 * so it can travel in Android Parcels. writeToParcel and the Parcel constructor must handle the
 * fields in the same order and with the same types, or values are read into the wrong fields.
 * play_url is nested, so it crosses the Parcel as a JSON string converted by GsonUtils. CREATOR
 * lets the platform rebuild instances through the protected constructor.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.wecarflow.network.GsonUtils;

@Keep
public class FlowTrackContentTrack implements Parcelable {
    public FlowTrackPlayUrl play_url;
    public boolean has_updated;
    public int hearout;
    public String id;
    public String show_id;
    public String show_name;
    public String show_index;
    public int show_sequence;
    public long show_duration;
    public long show_create_timestamp;
    public String source_info;
    /// 是否可播放
    public int unplayable_code;

    protected FlowTrackContentTrack(Parcel in) {
        // A byte that is not zero means true, matching the 1 or 0 that writeToParcel writes.
        has_updated = in.readByte() != 0;
        hearout = in.readInt();
        id = in.readString();
        show_create_timestamp = in.readLong();
        show_duration = in.readLong();
        show_id = in.readString();
        show_index = in.readString();
        show_name = in.readString();
        show_sequence = in.readInt();
        source_info = in.readString();
        unplayable_code = in.readInt();
        // Read last because it is written last; GsonUtils turns the JSON string back into a
        // FlowTrackPlayUrl.
        play_url = GsonUtils.convert2Object(in.readString(), FlowTrackPlayUrl.class);
    }

    @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order must mirror the constructor exactly; a new field has to be added at the same
        // position in both places.
        dest.writeByte((byte) (has_updated ? 1 : 0));
        dest.writeInt(hearout);
        dest.writeString(id);
        dest.writeLong(show_create_timestamp);
        dest.writeLong(show_duration);
        dest.writeString(show_id);
        dest.writeString(show_index);
        dest.writeString(show_name);
        dest.writeInt(show_sequence);
        dest.writeString(source_info);
        dest.writeInt(unplayable_code);
        // FlowTrackPlayUrl does not implement Parcelable, so it is written as a JSON string
        // instead.
        dest.writeString(GsonUtils.convert2String(play_url));
    }

    @Override public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<FlowTrackContentTrack> CREATOR = new Creator<FlowTrackContentTrack>() {
        @Override public FlowTrackContentTrack createFromParcel(Parcel in) {
            return new FlowTrackContentTrack(in);
        }

        @Override public FlowTrackContentTrack[] newArray(int size) {
            return new FlowTrackContentTrack[size];
        }
    };
}
