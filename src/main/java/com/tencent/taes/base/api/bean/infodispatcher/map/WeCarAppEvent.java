/*
 * Event value carrying an event type and, optionally, the current tab index; there is no no-arg
 * constructor, so a type is always supplied.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarAppEvent extends WeCarBaseBean {

    public int type; //事件类型

    public int currentTab;  //当前标签页

    public WeCarAppEvent(int type){
        this.type = type;
    }

    public WeCarAppEvent(int type, int currentTab){
        this.type = type;
        this.currentTab = currentTab;
    }
}
