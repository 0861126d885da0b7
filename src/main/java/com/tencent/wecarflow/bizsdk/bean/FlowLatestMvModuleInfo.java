/*
 * MV module type for the latest list; it adds nothing to its parent.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowLatestMvModuleInfo extends FlowMvModuleInfo {

}
