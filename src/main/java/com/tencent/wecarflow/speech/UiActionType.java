/*
 * Enumerates eight UI action kinds, each carrying a string name in actionType; ListChoose, for
 * example, carries "listChoose".
 */
package com.tencent.wecarflow.speech;

import androidx.annotation.Keep;

@Keep
public enum UiActionType {
    Click("click"),
    Slide("slide"),
    Expand("expand"),
    Collapse("collapse"),
    Open("open"),
    Close("close"),
    ListChoose("listChoose"),
    TabChoose("tabChoose");
    public String actionType;

    UiActionType(String type) {
        this.actionType = type;
    }
}
