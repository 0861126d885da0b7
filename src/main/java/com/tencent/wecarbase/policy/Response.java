/*
 * Immutable Parcelable holding the task id and the result that the policy service returns from
 * request.
 */
package com.tencent.wecarbase.policy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The policy service's answer to a request: the id of the task it opened and its first verdict.
 */
public class Response implements Parcelable {
    private final int mTaskId;
    private final int mResult;

    public Response(int taskId, int result) {
        mTaskId = taskId;
        mResult = result;
    }

    /**
     * Reads the two ints in the order they are written, task id first, then result.
     */
    protected Response(Parcel in) {
        mTaskId = in.readInt();
        mResult = in.readInt();
    }

    public int getTaskId() {
        return mTaskId;
    }

    public int getResult() {
        return mResult;
    }

    /**
     * Writes the task id first and the result second, the order the parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTaskId);
        dest.writeInt(mResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
