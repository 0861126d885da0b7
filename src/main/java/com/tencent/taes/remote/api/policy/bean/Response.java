/*
 * Parcelable answer to requestJudge. The Parcel constructor reads taskId, policy and errorCode in
 * the order writeToParcel writes them, and CREATOR rebuilds objects from that stream.
 */
package com.tencent.taes.remote.api.policy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Answer to a policy request: the task id given to it, the policy now, and an error code (0 none). */
public class Response implements Parcelable {

    private int taskId;
    /**
     * Starts at -1, so a Response made with the empty constructor and never given a policy reports
     * -1, not 0; the Parcel constructor overwrites it with the value that was sent.
     */
    private int policy = -1;
    private int errorCode;

    public Response() {
    }

    protected Response(Parcel in) {
        taskId = in.readInt();
        policy = in.readInt();
        errorCode = in.readInt();
    }

    /**
     * Android's Parcelable convention finds this field by name, so keep it as public static
     * CREATOR.
     */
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

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(policy);
        dest.writeInt(errorCode);
    }

    @Override
    public String toString() {
        // Lists all three fields, for example Response{taskId=3, policy=-1, errorCode=0}.
        return "Response{taskId=" + taskId + ", policy=" + policy + ", errorCode=" + errorCode + '}';
    }
}
