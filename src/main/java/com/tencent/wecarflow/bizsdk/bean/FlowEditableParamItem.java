/*
 * One adjustable effect parameter: an int flag marks whether it takes a string or a float, with
 * defaults for each and a float range.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowEditableParamItem {
    public int isStrValue;          //是否为字符串
    public String name;             //field名称
    public float defaultFloatValue; //float默认值
    public String defaultStrValue;  //string默认值
    public float maxValue;          //float最大值
    public float minValue;          //float最小值
    public int unit;                //枚举值
}
