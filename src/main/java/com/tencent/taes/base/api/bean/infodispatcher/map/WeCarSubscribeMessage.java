/*
 * Subscription message holding app, page, template and display fields plus a push time; equality
 * and hashing cover all ten fields, so a repeat push with a new pushTime is a distinct message.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarSubscribeMessage  extends WeCarBaseBean {
    //名称
    public String name;
    //图标
    public String icon;
    //appId
    public String appId;
    //跳转页面
    public String page;
    //跳转页面类型
    public int pageType;
    //消息数据
    public String data;
    //标题
    public String title;
    //头像图片
    public String headImage;
    //模板ID
    public String templateId;
    //推送时间
    public long pushTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarSubscribeMessage)) return false;
        WeCarSubscribeMessage that = (WeCarSubscribeMessage) o;
        // Strings compare through the inherited two-argument equals helper and primitives with ==,
        // so pageType and pushTime must match exactly.
        return  equals(name, that.name) && equals(appId, that.appId)
                && equals(icon, that.icon) && equals(page, that.page)
                && pageType == that.pageType && equals(title, that.title)
                && equals(data, that.data) && equals(headImage, that.headImage)
                && pushTime == that.pushTime && equals(templateId, that.templateId);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields as equals; listing them in a different order changes the hash
        // value but not its agreement with equals.
        return Objects.hash(name, appId, icon, page, pageType ,title, data, headImage, pushTime, templateId);
    }
}
