/*
 * A plain entity for one row of the USER_DATA_TRACE table, holding a key, a time and six text
 * fields. UserDataTraceDao fills it from cursors, either through the full constructor or through
 * the setters, and reads it through the getters when binding statements. Every field is a boxed or
 * reference type, so null can stand for a SQL NULL column.
 */
package com.tencent.taes.userdata.dao;

public class UserDataTrace {
    /**
     * Null until the row is inserted. The DAO then writes the new row id back through setId, and
     * hasKey treats null as having no key.
     */
    Long id;
    Long time;
    String packName;
    String operateType;
    String dataType;
    String dataItem;
    String transportTarget;
    String intentDes;

    /**
     * The argument order matches the column order that readEntity uses, from cursor index 0 for id
     * to 7 for intentDes.
     */
    public UserDataTrace(Long id, Long time, String packName, String operateType, String dataType, String dataItem,
                         String transportTarget, String intentDes) {
        this.id = id;
        this.time = time;
        this.packName = packName;
        this.operateType = operateType;
        this.dataType = dataType;
        this.dataItem = dataItem;
        this.transportTarget = transportTarget;
        this.intentDes = intentDes;
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public UserDataTrace() {
    }

    public String getDataItem() {
        return dataItem;
    }

    public String getDataType() {
        return dataType;
    }

    public Long getId() {
        return id;
    }

    public String getIntentDes() {
        return intentDes;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getPackName() {
        return packName;
    }

    public Long getTime() {
        return time;
    }

    public String getTransportTarget() {
        return transportTarget;
    }

    public void setDataItem(String dataItem) {
        this.dataItem = dataItem;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntentDes(String intentDes) {
        this.intentDes = intentDes;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTransportTarget(String transportTarget) {
        this.transportTarget = transportTarget;
    }

    /**
     * Text fields are wrapped in single quotes, so a null text field prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "UserDataTrace{" +
            "id=" + id +
            ", time=" + time +
            ", packName='" + packName + '\'' +
            ", operateType='" + operateType + '\'' +
            ", dataType='" + dataType + '\'' +
            ", dataItem='" + dataItem + '\'' +
            ", transportTarget='" + transportTarget + '\'' +
            ", intentDes='" + intentDes + '\'' +
            '}';
    }
}
