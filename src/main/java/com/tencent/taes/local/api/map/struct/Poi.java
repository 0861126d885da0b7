package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point Of Interest。兴趣点。
 * 地址、电话、经纬度与POI关联。
 */
public class Poi implements Parcelable {

    /**
     * A public constant with no unit given here; no code in this class uses it.
     */
    public static final int MIN_DISTANCE = 50;

    public static final String KEY_POID = "poid";
    public static final String KEY_NAME = "name";
    public static final String KEY_POITYPE = "type";
    public static final String KEY_DISTRICTID = "districtId";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_COORDINATE = "coordinate";
    public static final String KEY_NAVICOORDINATE = "naviCoordinate";
    public static final String KEY_SUBPOILIST = "subPoiList";
    public static final String KEY_HASSTREET = "hasStreet";
    public static final String KEY_STRFILTER = "strFilter";
    public static final String KEY_CLASS = "class";
    public static final String KEY_CLASSED = "classes";

    public static final String KEY_RICHINFO = "richInfo";
    /**
     * {@inheritDoc}
     */
    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel p) {
            return new Poi(p);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
    /**
     * Both coordinates start invalid rather than null, so toJson can call them without a check.
     */
    protected LatLng mViewCoordinate = new LatLng(); // 地图上显示用的坐标
    protected LatLng mNaviCoordinate = new LatLng(); // 导航用的坐标
    protected String mName; // 名称
    protected String mAddress; // 详细地址
    protected String mAlias;    // 别名
    protected String mPhone;    // 电话号码
    protected int mDistrictId; // 区域id
    protected boolean mHasStreet; //当前地点有没有街景
    protected String mPoiId; // poi id
    protected List<Poi> mSubPoiList;    // 子节点列表
    protected String mPoiType;  // poi类型
    public String mRichInfo; // 详情信息，内容是一个json字符串

    public String mClasses; // 分类信息
    public String mClass; // 分类名称

    /**
     * Constructs a new uninitialized Poi instance. Use the setter methods to fill in the fields.
     */
    public Poi() {
        // Do nothing.
    }

    /**
     * Constructs a new Poi instance from Parcelable.
     *
     * @param p Parcelable containing actual data for this Poi.
     */
    protected Poi(Parcel p) {
        mName = p.readString();
        mAddress = p.readString();
        // The field order here must match writeToParcel exactly; any change to one side must be
        // mirrored in the other.
        mViewCoordinate = p.readParcelable(LatLng.class.getClassLoader());
        mNaviCoordinate = p.readParcelable(LatLng.class.getClassLoader());
        mPoiId = p.readString();
        // Sub pois are rebuilt with this class's own CREATOR, so nested entries come back as Poi.
        mSubPoiList = p.createTypedArrayList(CREATOR);
        mAlias = p.readString();
        mPoiType = p.readString();
        mPhone = p.readString();
        mDistrictId = p.readInt();
        // The boolean travels as one byte, where nonzero means true.
        mHasStreet = p.readByte() != 0;
        mClasses = p.readString();
        mClass = p.readString();
        mRichInfo =p.readString();
    }

    /**
     * 返回poi id；没有id时，用父poi的id加上name组成标识
     *
     * @param poi
     * @param name
     */
    public String getValidIdWithSuffix(Poi poi, String name) {
        String retName = name;

        // Without its own id, the result is "parentId.name"; for example, parent "P1" and name
        // "gate" give "P1.gate".
        if (TextUtils.isEmpty(mPoiId)) {
            if (null != poi) {
                // Recursing with null arguments returns the parent's own id, or "" if it has none,
                // which gives ".name".
                String poiId = poi.getValidIdWithSuffix(null, null);
                return poiId + "." + name;
            }

            // Without a parent, the name alone (or "" for null) serves as the identifier.
            if (null == name) {
                retName = "";
            } else {
                retName = name;
            }
        } else {
            retName = mPoiId;
        }
        return retName;
    }

    /**
     * Check if two poi are different
     *
     * @param poi
     */
    public boolean isNonNullPoiIdDifferent(Poi poi) {
        boolean isDifferent = false;
        // Returns false whenever either id is empty or missing, so unknown ids never count as
        // different.
        if (!TextUtils.isEmpty(mPoiId) && (null != poi) && !TextUtils.isEmpty(poi.mPoiId)) {
            isDifferent = !mPoiId.trim().equals(poi.mPoiId.trim());
        }
        return isDifferent;
    }

    /**
     * Check if two Poi have same poi id
     *
     * @param anotherPoi Another poi to check against.
     */
    public boolean isNonNullPoiIdSame(Poi anotherPoi) {

        // Ids are compared after trimming, and an empty id on either side counts as not the same.
        if (!TextUtils.isEmpty(mPoiId) && (null != anotherPoi) && !TextUtils.isEmpty(anotherPoi.mPoiId)) {
            return mPoiId.trim().equals(anotherPoi.mPoiId.trim());
        }

        return false;
    }

    /**
     * Check address of two POis
     *
     * @param poi POI for comparison
     * @return Returns true if poi has same address
     */
    public boolean isNonNullAddressSame(Poi poi) {
        // Compares trimmed text; a missing address on either side gives false.
        if (!TextUtils.isEmpty(mAddress) && null != poi && !TextUtils.isEmpty(poi.mAddress)) {
            return mAddress.trim().equals(poi.mAddress.trim());
        }
        return false;
    }

    /**
     * Check name of two POI.
     *
     * @param poi POI for campare.
     * @return Whether name is same
     */
    public boolean isNonNullNameSame(Poi poi) {
        // Compares trimmed text; a missing name on either side gives false.
        if (!TextUtils.isEmpty(mName) && null != poi && !TextUtils.isEmpty(poi.mName)) {
            return mName.trim().equals(poi.mName.trim());
        }
        return false;
    }

    /**
     * Clears the subpoi list
     */
    public void clearSubPoiList() {
        if (null != mSubPoiList) {
            mSubPoiList.clear();
        }

        // The field is left null rather than an empty list; getSubPoiList still returns an empty
        // list in that case.
        mSubPoiList = null;
    }

    /**
     * Converts this Poi into a JSONObject
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_POID, mPoiId);
            json.put(KEY_NAME, mName);
            json.put(KEY_POITYPE, mPoiType);
            json.put(KEY_DISTRICTID, mDistrictId);
            json.put(KEY_ALIAS, mAlias);
            json.put(KEY_PHONE, mPhone);
            json.put(KEY_ADDRESS, mAddress);
            json.put(KEY_HASSTREET, mHasStreet);
            json.put(KEY_CLASSED, mClasses);
            json.put(KEY_CLASS, mClass);

            json.put(KEY_COORDINATE, mViewCoordinate.toJson());
            json.put(KEY_NAVICOORDINATE, mNaviCoordinate.toJson());
            // The rich info is put as a nested JSON object, so text that is not valid JSON throws
            // here.
            if (!TextUtils.isEmpty(mRichInfo)) {
                // If that throws, the sub poi list below is not written, and only the fields
                // already put are returned.
                json.put(KEY_RICHINFO, new JSONObject(mRichInfo));
            }

            // The key is left out entirely when there are no sub pois.
            if (null != mSubPoiList && mSubPoiList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Poi poi : mSubPoiList) {
                    jsonArray.put(poi.toJson());
                }
                json.put(KEY_SUBPOILIST, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns a new list holding the sub pois; the pois themselves are not cloned.
     *
     * @return A list of sub pois
     */
    public ArrayList<Poi> getSubPoiList() {
        // Never returns null; callers can change the returned list without touching this poi.
        ArrayList<Poi> retVal = new ArrayList<>();
        if (null != mSubPoiList) {
            retVal.addAll(mSubPoiList);
        }

        return retVal;
    }

    /**
     * Gets POI id.
     *
     * @return String form of POI id, it could be null or empty if id is not given.
     */
    public String getPoiId() {
        return mPoiId;
    }

    public void setPoiId(String aId) {
        mPoiId = aId;
    }

    /**
     * Gets Poi Type
     *
     * @return POI type
     */
    @Deprecated
    public String getPoiType() {
        return mPoiType;
    }

    @Deprecated
    public void setPoiType(String poiType) {
        mPoiType = poiType;
    }

    /**
     * Gets Poi name.
     *
     * @return String form of POI name, it could be null or empty if name is not given.
     */
    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    /**
     * Gets district id associated with this POI.
     *
     * @return District ID
     */
    public int getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(int aId) {
        mDistrictId = aId;
    }

    /**
     * Gets alias name of this poi.
     *
     * @return String form of alias, null or {@link TextUtils#isEmpty(CharSequence)} is true if no alias.
     */
    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String aAlias) {
        mAlias = aAlias;
    }

    /**
     * Gets phone number of this poi.
     *
     * @return Text form of phone
     */
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * Gets address
     *
     * @return Text form of address
     */
    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String aAddress) {
        mAddress = aAddress;
    }

    /**
     * Indicates whether this POI has street view images.
     */
    public boolean isHasStreet() {
        return mHasStreet;
    }

    public void setHasStreet(boolean hasStreet) {
        this.mHasStreet = hasStreet;
    }


    /**
     * 获取导航点信息
     *
     * @return get navigate center point
     */
    public LatLng getNaviCoordinate() {
        // Returns a copy, so changing the result does not alter this poi.
        return new LatLng(mNaviCoordinate);
    }

    public void setNaviCoordinate(LatLng coordinate) {
        // Stores a copy, and a null argument yields an invalid coordinate rather than null.
        mNaviCoordinate = new LatLng(coordinate);
    }

    /**
     * 获取视图显示位置信息
     * get coordinate used to display in map view, such as show tag.
     *
     * @return LatLng
     */
    public LatLng getViewCoordinate() {
        return new LatLng(mViewCoordinate);
    }

    public void setViewCoordinate(LatLng tag) {
        // Stores a copy, and a null argument yields an invalid coordinate rather than null.
        mViewCoordinate = new LatLng(tag);
    }

    /**
     * Set subpois; the items are copied into this poi's own list.
     *
     * @param subpois Sub POI list.
     */
    public void setSubPoiList(List<Poi> subpois) {
        if (null != subpois) {
            if (null == mSubPoiList) {
                mSubPoiList = new ArrayList<>();
            }
            // Replaces the old contents; the given list itself is not kept.
            mSubPoiList.clear();
            mSubPoiList.addAll(subpois);
        } else {
            // A null argument empties the list and sets the field to null.
            clearSubPoiList();
        }
    }

    public void setClasses(String classes) {
        mClasses = classes;
    }


    public String getClasses() {
        return mClasses;
    }


    public void setmClass(String aClass) {
        mClass = aClass;
    }


    public String getmClass() {
        return mClass;
    }


    /**
     * Gets detail info of this poi.
     *
     * @return Detail info as json text
     */
    public String getRichInfo() {
        return mRichInfo;
    }

    public void setRichInfo(String richInfo) {
        this.mRichInfo = richInfo;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write this POI to Parcelable.
     *
     * @param out   Parcel this will be serialized into.
     * @param flags Parcelable write flags.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor exactly; a mismatch mis-reads every field
        // that follows.
        out.writeString(mName);
        out.writeString(mAddress);
        out.writeParcelable(mViewCoordinate, flags);
        out.writeParcelable(mNaviCoordinate, flags);
        out.writeString(mPoiId);
        // A null list is written as null, and the constructor reads it back as null.
        out.writeTypedList(mSubPoiList);
        out.writeString(mAlias);
        out.writeString(mPoiType);
        out.writeString(mPhone);
        out.writeInt(mDistrictId);
        // Stored as 1 or 0 to match the byte read in the constructor.
        out.writeByte(mHasStreet ? (byte) 1 : 0);
        out.writeString(mClasses);
        out.writeString(mClass);
        out.writeString(mRichInfo);
    }
}
