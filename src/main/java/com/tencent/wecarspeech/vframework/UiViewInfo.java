/*
 * Describes one UI control: its id, type, text, alias phrases, scene, and a set of boolean flags
 * for the actions it supports. Instances come from Builder.build, from the protected constructors,
 * or from a Parcel through CREATOR. After creation, the instance setters change fields in place.
 * writeToParcel and the Parcel constructor share a fixed field order, with each boolean packed as
 * a single byte, so the two must change together.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class UiViewInfo implements Parcelable {
  // 1. UI 动作类型
  public static enum UiActionType {
    Click("Click"),                   // 点击
    Slide("Slide"),                   // 滑动
    Expand("Expand"),                 // 展开
    Collapse("Collapse"),             // 收起
    Open("Open"),                     // 打开
    Close("Close"),                   // 关闭
    Index("Index"),                   // 序号
    ListChoose("ListChoose"),         // 列表选择
    ListChooseDetail("ListChooseDetail"), // 详细信息
    TabChoose("TabChoose");           // tab选择

    public String actionType; // action 类型

  UiActionType(String type) {
      this.actionType = type;
    }
  }

  @Keep
  public static class Builder {
    private String bId;
    private String bType;
    private String bText;
    private String bScene = "common";
    private List<String> bAlias;
    private String bOtherInfo;
    private boolean bVisible;
    private boolean bClickable;
    private boolean bSlidable;
    private boolean bExtensible;
    private boolean bOpenable;
    private boolean bCloseable;

    /**
     * Fields left unset here are null or false, and they replace the empty strings set by the
     * private constructor. The alias list reference is stored directly, so later changes to the
     * builder's list show in the view. A view built without setAlias has a null alias list.
     */
    public UiViewInfo build() {
      UiViewInfo uiViewInfo = new UiViewInfo();
      uiViewInfo.mId = bId;
      uiViewInfo.mType = bType;
      uiViewInfo.mScene = bScene;
      uiViewInfo.mText = bText;
      uiViewInfo.mAlias = bAlias;
      uiViewInfo.mOtherInfo = bOtherInfo;
      uiViewInfo.mVisible = bVisible;
      uiViewInfo.mClickable = bClickable;
      uiViewInfo.mSlidable = bSlidable;
      uiViewInfo.mExtensible = bExtensible;
      uiViewInfo.mOpenable = bOpenable;
      uiViewInfo.mCloseable = bCloseable;
      return uiViewInfo;
    }

    public Builder setId(String id) {
      bId = id;
      return this;
    }

    public Builder setType(String type) {
      bType = type;
      return this;
    }

    /**
     * Returns void, so it must be called as its own statement rather than inside a setter chain.
     */
    public void setScene(String scene){
      bScene = scene;
    }

    public Builder setText(String text) {
      bText = text;
      return this;
    }

    public Builder setAlias(List<String> alias) {
      bAlias = alias;
      return this;
    }

    public Builder setOtherInfo(String otherInfo) {
      bOtherInfo = otherInfo;
      return this;
    }

    public Builder setVisible(boolean visible) {
      bVisible = visible;
      return this;
    }

    public Builder setClickable(boolean clickable) {
      bClickable = clickable;
      return this;
    }

    public Builder setSlidable(boolean slidable) {
      bSlidable = slidable;
      return this;
    }

    public Builder setExtensible(boolean extensible) {
      bExtensible = extensible;
      return this;
    }

    public Builder setOpenable(boolean openable) {
      bOpenable = openable;
      return this;
    }

    public Builder setCloseable(boolean closeable) {
      bCloseable = closeable;
      return this;
    }
  }

  // 2. 状态信息
  private String mScene = "common";       // 场景，默认common
  private List<String> mAlias ;      // 识别别名（泛化短语）list标签，[]

 // 3. 附加信息（看具体需要）
  private String mOtherInfo;         // 其他信息，备用字段，扩展数据结构
  private String mId;          // 控件ID
  private String mType;
  private String mText;
  private boolean mVisible;
  private boolean mClickable;
  private boolean mSlidable;
  private boolean mExtensible;
  private boolean mOpenable;
  private boolean mCloseable;

  /**
   * Returns the internal list itself, so changes the caller makes to it also change this view.
   */
  public List<String> getAlias() {
    return mAlias;
  }

  public String getScene(){return mScene;}

  public String getText() {
    return mText;
  }

  public String getType() {
    return mType;
  }

  public String getViewId() {
    return mId;
  }

  public boolean isClickable() {
    return mClickable;
  }

  public boolean isVisible() {
    return mVisible;
  }

  /**
   * Creates the list on first use if it is null, then clears it and copies every element of alias,
   * so the view does not keep the caller's list. Passing the list returned by getAlias leaves it
   * empty, because that list is cleared before the copy.
   */
  public void setAlias(List<String> alias) {
    if (mAlias == null) {
      mAlias = new ArrayList<>();
    }
    mAlias.clear();
    mAlias.addAll(alias);
  }

  public void setClickable(boolean clickable) {
    mClickable = clickable;
  }

  public void setCloseable(boolean closeable) {
    mCloseable = closeable;
  }

  public void setExtensible(boolean extensible) {
    mExtensible = extensible;
  }

  public void setOpenable(boolean openable) {
    mOpenable = openable;
  }

  public void setOtherInfo(String otherInfo) {
    mOtherInfo = otherInfo;
  }

  public void setScene(String scene) {
    mScene = scene;
  }

  public void setSlidable(boolean slidable) {
    mSlidable = slidable;
  }

  public void setText(String text) {
    mText = text;
  }

  public void setType(String type) {
    mType = type;
  }

  public void setVisible(boolean visible) {
    mVisible = visible;
  }

  /**
   * Starts with empty strings and an empty alias list; mScene is not set here, so it keeps its
   * field initializer value "common".
   */
  private UiViewInfo() {
    mId = "";
    mType = "";
    mText = "";
    mAlias = new ArrayList<>();
    mOtherInfo = "";
    mVisible = false;
    mClickable = false;
    mSlidable = false;
    mExtensible = false;
    mOpenable = false;
    mCloseable = false;
  }

  /**
   * Copies alias into a new ArrayList, so the view keeps its own list apart from the caller's.
   */
  protected UiViewInfo(
    String id,
    String type,
    String text,
    List<String> alias,
    String otherInfo,
    boolean visible,
    boolean clickable,
    boolean slidable,
    boolean extensible,
    boolean Openable,
    boolean Closeable,
    String scene
  ) {
    this.mId = id;
    this.mType = type;
    this.mText = text;
    this.mAlias = new ArrayList<>(alias);
    this.mOtherInfo = otherInfo;
    this.mVisible = visible;
    this.mClickable = clickable;
    this.mSlidable = slidable;
    this.mExtensible = extensible;
    this.mOpenable = Openable;
    this.mCloseable = Closeable;
    this.mScene = scene;
  }

  // Parcelable part
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // These twelve values form the wire format, and the Parcel constructor reads them in the same
    // order, so adding or moving a field needs the same change there.
    out.writeString(mId);
    out.writeString(mType);
    out.writeString(mText);
    out.writeStringList(mAlias);
    out.writeString(mOtherInfo);
    // Each boolean travels as one byte, 1 or 0; the Parcel constructor treats any nonzero byte as
    // true.
    out.writeByte((byte) (mVisible ? 1 : 0));
    out.writeByte((byte) (mClickable ? 1 : 0));
    out.writeByte((byte) (mSlidable ? 1 : 0));
    out.writeByte((byte) (mExtensible ? 1 : 0));
    out.writeByte((byte) (mOpenable ? 1 : 0));
    out.writeByte((byte) (mCloseable ? 1 : 0));
    out.writeString(mScene);
  }

  /**
   * The Android framework uses this to rebuild instances, and arrays of them, from a Parcel.
   */
  public static final Creator<UiViewInfo> CREATOR = new Creator<UiViewInfo>() {
    @Override
    public UiViewInfo createFromParcel(Parcel in) {
      return new UiViewInfo(in);
    }

    @Override
    public UiViewInfo[] newArray(int size) {
      return new UiViewInfo[size];
    }
  };

  protected UiViewInfo(Parcel in) {
    mId = in.readString();
    mType = in.readString();
    mText = in.readString();
    // Returns a new list, or null if a null list was written, so a view sent without aliases
    // arrives with a null alias list.
    mAlias = in.createStringArrayList();
    mOtherInfo = in.readString();
    mVisible = in.readByte() != 0;
    mClickable = in.readByte() != 0;
    mSlidable = in.readByte() != 0;
    mExtensible = in.readByte() != 0;
    mOpenable = in.readByte() != 0;
    mCloseable = in.readByte() != 0;
    mScene = in.readString();
  }
}
