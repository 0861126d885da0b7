/*
 * Plain holder for one on-screen control's id, display text and tags, with package-private fields
 * and no methods.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import java.util.List;

public class VrViewItem {

    /**
     * 控件id
     */
    String viewId;
    /**
     * 控件文本，例如为联系人的名字。
     */
    String viewText;
    /**
     * 控件标签
     */
    List<String> viewTags;
}
