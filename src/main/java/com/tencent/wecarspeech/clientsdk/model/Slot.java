/*
 * A plain holder for a slot's name, type and list of values, with no validation. setValues keeps
 * the caller's list reference, so later changes to that list show through getValues.
 */
package com.tencent.wecarspeech.clientsdk.model;

import java.util.List;

/**
 * 槽位属性
 */
public class Slot {
    private String mName;
    private String mType;
    private List<String> mValues;

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setValues(List<String> values) {
        this.mValues = values;
    }
}
