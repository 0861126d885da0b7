/*
 * One preset value, held as a float or a string, as the isStrValue flag marks.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowEditablePresetParamItem {
    public int isStrValue;  //是否为字符串值
    public String name;     //值名称
    public float floatValue;//float值
    public String strValue; //string值
}
