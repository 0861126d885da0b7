/*
 * Empty view model giving the skin page its FlowBaseViewModel behaviour.
 */
package com.tencent.wecarflow.newui.skin;

import com.tencent.wecarflow.adapt.FlowBaseViewModel;

public class FlowSkinManageVM extends FlowBaseViewModel
{

}
