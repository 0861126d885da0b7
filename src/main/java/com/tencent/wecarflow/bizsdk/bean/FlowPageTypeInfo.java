/*
 * One page type, made of a numeric id and its display title.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowPageTypeInfo {
    public int id;
    public String title;
}
