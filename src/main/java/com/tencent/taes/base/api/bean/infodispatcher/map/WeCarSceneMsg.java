/*
 * Parcelable scene message identified by id, with a push time, a payload string and optional
 * confirm and cancel PendingIntents. Equality and hashing depend on id alone, so two messages with
 * the same id but different times or data count as one in sets and maps. Parcel writes and reads
 * share one field order, which the Parcel constructor and CREATOR rely on.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.taes.base.api.INoProguard;

import java.util.Objects;

public class WeCarSceneMsg implements Parcelable, INoProguard {

    private static final String TAG = "WeCarSceneMsg";

    //消息ID,唯一id
    public String id;
    // 此次推送的时间
    public long pushTime;
    //点击消息后的Intent
    public PendingIntent confirmIntent;
    //取消消息后的Intent
    public PendingIntent cancelIntent;
    //消息透传数据
    public String data;

    /**
     * Leaves both intents null; set them through the setters before parcelling if the receiver
     * needs them.
     */
    public WeCarSceneMsg(String id, long pushTime, String data){
        this.id = id;
        this.pushTime = pushTime;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarSceneMsg)) return false;
        WeCarSceneMsg that = (WeCarSceneMsg) o;
        // TextUtils.equals treats two null ids as equal, so messages without an id all match each
        // other.
        return TextUtils.equals(this.id, that.id);
    }

    public PendingIntent getCancelIntent() {
        return cancelIntent;
    }

    public PendingIntent getConfirmIntent() {
        return confirmIntent;
    }

    @Override
    public int hashCode() {
        // Hashes id alone, matching equals.
        return Objects.hashCode(id);
    }

    /**
     * Must read in the exact order writeToParcel writes: id, pushTime, data, confirm, cancel;
     * swapping any pair corrupts every later field.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        pushTime = in.readLong();
        data = in.readString();
        // PendingIntent's class loader is passed so the nested Parcelable can be rebuilt; a null
        // intent written earlier comes back null.
        confirmIntent= in.readParcelable(PendingIntent.class.getClassLoader());
        cancelIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public void setCancelIntent(PendingIntent cancelIntent) {
        this.cancelIntent = cancelIntent;
    }

    public void setConfirmIntent(PendingIntent confirmIntent) {
        this.confirmIntent = confirmIntent;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WeCarSceneMsg");
        sb.append("[id:").append(id);
        sb.append(", pushTime:").append(pushTime);
        sb.append(", confirmIntent:").append(confirmIntent);
        sb.append(", cancelIntent:").append(cancelIntent);
        sb.append(", data:").append(data).append("]");

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(pushTime);
        dest.writeString(data);
        dest.writeParcelable(confirmIntent, flags);
        dest.writeParcelable(cancelIntent, flags);
    }

    /**
     * Used by the Parcel machinery to rebuild single messages and typed arrays on the receiving
     * side.
     */
    public static final Creator<WeCarSceneMsg> CREATOR = new Creator<WeCarSceneMsg>() {
        @Override
        public WeCarSceneMsg createFromParcel(Parcel source) {
            return new WeCarSceneMsg(source);
        }

        @Override
        public WeCarSceneMsg[] newArray(int size) {
            return new WeCarSceneMsg[size];
        }
    };

    public WeCarSceneMsg(Parcel in){
        readFromParcel(in);
    }
}
