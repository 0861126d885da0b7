/*
 * Serializable pair of mileage integers, total distance and remaining range, plus a description
 * string used by toString. Both counts default to 0 and the setters store any int unchecked, so an
 * unset value cannot be told apart from a real zero.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 里程信息，提供总里程信息和续航里程信息。
 */
public class MileageModel implements Serializable {

    private static final long serialVersionUID = 1916006142092153532L;
    private String desc = "里程信息";
    private int totalMileage; //总里程
    private int enduranceMileage; //续航里程

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getEnduranceMileage() {
        return enduranceMileage;
    }

    public void setEnduranceMileage(int enduranceMileage) {
        this.enduranceMileage = enduranceMileage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * A fresh instance prints MileageModel{desc='里程信息', totalMileage=0, enduranceMileage=0}.
     */
    @Override
    public String toString() {
        return "MileageModel{" +
                "desc='" + desc + '\'' +
                ", totalMileage=" + totalMileage +
                ", enduranceMileage=" + enduranceMileage +
                '}';
    }
}
