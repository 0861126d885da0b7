/*
 * Reports the outcome of starting a recording as an int code from the four constants, a task id
 * and a message. It is built through Builder and passed between processes as a Parcelable. A
 * result built without setRet reports FAIL_OTHERS, and both strings start empty rather than null.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

//return the result after startRecord in VR
@Keep
public class StartRecordResult implements Parcelable {

  public static final int SUCCESS                = 0;     // vr开启成功
  public static final int FAIL_ARBITRATION       = -1;    // 抢麦仲裁失败
  public static final int FAIL_REQUEST_MIC_FOCUS = -2;    // 申请mic焦点失败
  public static final int FAIL_OTHERS            = -3;    // 其他错误

  public int mRet = FAIL_OTHERS;
  public String mTaskId = "";
  public String mMsg = "";

  // Parcelable part
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The Parcel constructor reads these three values back in this same order, so both sides must
    // change together.
    out.writeInt(mRet);
    out.writeString(mTaskId);
    out.writeString(mMsg);
  }

  public static final Creator<StartRecordResult> CREATOR = new Creator<StartRecordResult>() {
    @Override
    public StartRecordResult createFromParcel(Parcel in) {
      return new StartRecordResult(in);
    }

    @Override
    public StartRecordResult[] newArray(int size) {
      return new StartRecordResult[size];
    }
  };

  protected StartRecordResult(Parcel in) {
    // A null task id or message written by writeToParcel comes back as null here, not as the empty
    // default.
    mRet = in.readInt();
    mTaskId = in.readString();
    mMsg = in.readString();
  }

  private StartRecordResult() {

  }
  public static class Builder {
    /**
     * Defaults to failure, so a caller must call setRet(SUCCESS) explicitly to report success.
     */
    private int bRet = FAIL_OTHERS;
    private String bTaskId = "";
    private String bMsg = "";

    public StartRecordResult build() {
      StartRecordResult result = new StartRecordResult();
      result.mRet = bRet;
      result.mTaskId = bTaskId;
      result.mMsg = bMsg;
      return result;
    }

    public Builder setRet(int r) {
      bRet = r;
      return this;
    }

    public Builder setTaskId(String taskId) {
      bTaskId = taskId;
      return this;
    }

    public Builder setMsg(String msg) {
      bMsg = msg;
      return this;
    }
  }
}
