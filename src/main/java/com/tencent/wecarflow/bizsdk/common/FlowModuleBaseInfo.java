/*
 * Module description holding a display name, UI type and subtype, cover, id and its
 * FlowModuleType. The first three default to empty strings and the rest to null.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowModuleBaseInfo {
    public String moduleName = "";      // 模块名称
    public String uiType = "";          //显示类型
    public String uiSubType = "";       //显示子类型
    public String cover;                //封面
    public String id;
    public FlowModuleType flowModuleType;
}
