/*
 * Gson maps one slot of a semantic result onto this class, with values typed by T. The typed
 * getters pick the first value of the wanted class from mValues and skip the rest, so they return
 * null when none matches. The String helpers turn a missing value or field into an empty string
 * and never return null, and getConfirm never returns null either.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One slot of a semantic result: its name, its type, the structure of its values (slot_struct, see
 * SemanticHelper: 0 date, 1 entity, 2 location, 3 number, 4 unit, 5 confirm) and the values, each
 * of the class that the structure names. A list-selection slot also carries a select result.
 */
@Keep
public class Slot<T> {

    @SerializedName("name")
    private String mName;
    @SerializedName("type")
    private String mType;
    /**
     * Entity is assumed when the JSON has no slot_struct, since Gson then keeps this initializer's
     * value.
     */
    @SerializedName("slot_struct")
    private int mSlotStruct = SemanticHelper.SLOT_TYPE_ENTITY;
    /**
     * Null when the JSON has no values; every reader below checks for that.
     */
    @SerializedName("values")
    private List<T> mValues;
    @SerializedName("select_result")
    private SelectResult mSelectResult;

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public List<T> getValues() {
        return mValues;
    }

    public SelectResult getSelectResult() {
        return mSelectResult;
    }

    /**
     * True when this is the slot of that name and it holds a value.
     */
    public boolean hasValue(String name) {
        // For example a slot named "city" with one value answers true for "city", and false for
        // any other name or when the list is null or empty.
        return TextUtils.equals(mName, name) && mValues != null && !mValues.isEmpty();
    }

    public boolean isDate() {
        return mSlotStruct == SemanticHelper.SLOT_TYPE_DATE;
    }

    public boolean isEntity() {
        return mSlotStruct == SemanticHelper.SLOT_TYPE_ENTITY;
    }

    public boolean isLocation() {
        return mSlotStruct == SemanticHelper.SLOT_TYPE_LOCATION;
    }

    public boolean isNumber() {
        return mSlotStruct == SemanticHelper.SLOT_TYPE_NUMBER;
    }

    public boolean isUnit() {
        return mSlotStruct == SemanticHelper.SLOT_TYPE_UNIT;
    }

    /**
     * Matches by runtime class, so it finds a Date only if the values were deserialized as Date;
     * values of other classes are skipped.
     */
    public Date getDateValue() {
        return first(Date.class);
    }

    public Entity getEntity() {
        return first(Entity.class);
    }

    public Location getLocation() {
        return first(Location.class);
    }

    public Number getNumber() {
        return first(Number.class);
    }

    public Unit getUnit() {
        return first(Unit.class);
    }

    public Confirm getConfirm() {
        Confirm confirm = first(Confirm.class);
        // A fresh Confirm keeps its initializer value -1, so callers need no null check.
        return confirm == null ? new Confirm() : confirm;
    }

    public String getDate() {
        Date date = getDateValue();
        return date == null ? "" : nonNull(date.getDate());
    }

    public String getCity() {
        Location location = getLocation();
        return location == null ? "" : nonNull(location.getCity());
    }

    public String getInteger() {
        Number number = getNumber();
        return number == null ? "" : nonNull(number.getInteger());
    }

    public String getEntityText() {
        Entity entity = getEntity();
        return entity == null ? "" : nonNull(entity.getText());
    }

    /**
     * Collects the text of every Entity value in order; an Entity without text adds null, and
     * other values are skipped.
     */
    public List<String> getAllEntityText() {
        List<String> texts = new ArrayList<>();
        if (mValues != null) {
            for (T value : mValues) {
                if (value instanceof Entity) {
                    texts.add(((Entity) value).getText());
                }
            }
        }
        return texts;
    }

    public String getOriginalText() {
        if (mValues != null) {
            for (T value : mValues) {
                // Every value class below extends Value, so this gives the original text of the
                // first value of any kind, or empty when there is none.
                if (value instanceof Value) {
                    return nonNull(((Value) value).getOriginalText());
                }
            }
        }
        return "";
    }

    /**
     * isInstance is false for null, so null entries are skipped, and the cast cannot fail after
     * that check.
     */
    private <V> V first(Class<V> type) {
        if (mValues != null) {
            for (T value : mValues) {
                if (type.isInstance(value)) {
                    return type.cast(value);
                }
            }
        }
        return null;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * What each value holds besides its own fields: the words it was said with.
     */
    @Keep
    public static class Value {
        @SerializedName("original_text")
        private String mOriginalText;

        public String getOriginalText() {
            return mOriginalText;
        }
    }

    @Keep
    public static class Date extends Value {
        @SerializedName("date")
        private String mDate;

        public String getDate() {
            return mDate;
        }
    }

    @Keep
    public static class Entity extends Value {
        @SerializedName("text")
        private String mText;

        public String getText() {
            return mText;
        }
    }

    @Keep
    public static class Location extends Value {
        @SerializedName("city")
        private String mCity;

        public String getCity() {
            return mCity;
        }
    }

    @Keep
    public static class Number extends Value {
        @SerializedName("integer")
        private String mInteger;

        public String getInteger() {
            return mInteger;
        }
    }

    @Keep
    public static class Unit extends Value {
        @SerializedName("unit")
        private String mUnit;

        public String getUnit() {
            return mUnit;
        }
    }

    /**
     * A yes/no answer: 1 yes, 0 no, -1 when nothing was said.
     */
    @Keep
    public static class Confirm extends Value {
        @SerializedName("value")
        private int mValue = -1;

        public int getValue() {
            return mValue;
        }
    }

    /**
     * The item chosen from a list: its index (or indexes), the kind of choice and its value, and
     * whether all items were chosen.
     */
    @Keep
    public static class SelectResult {
        /**
         * index and type stay -1 and indexes null when the JSON omits them; all_no then stays
         * false.
         */
        @SerializedName("index")
        private int mIndex = -1;
        @SerializedName("indexes")
        private int[] mIndexes;
        @SerializedName("type")
        private int mType = -1;
        @SerializedName("value")
        private String mValue;
        @SerializedName("all_no")
        private boolean mAllNo;

        public int getIndex() {
            return mIndex;
        }

        public int[] getIndexes() {
            return mIndexes;
        }

        public int getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        public boolean getAllNo() {
            return mAllNo;
        }
    }
}
