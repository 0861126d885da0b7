package com.tencent.sota.storage;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.Destroyable;

import java.util.List;

/**
 * 安装成功之后的数据的保存策略
 */
public interface IInstalledUpdateStorage extends Destroyable {

    /**
     * 安装完成之后的 item 保存
     *
     * @param updateItemBeanList 安装完成之后的 item Bean 对象
     */
    void save(List<SotaUpdateItemBean> updateItemBeanList);

    /**
     * 清空当前内部数据
     */
    void clear();

    /**
     * 读取当前的 installed Item 数据
     * 需要返回 空List 而不能返回null
     *
     * @return 当前安装过的item列表
     */
    List<SotaUpdateItemBean> load();

}
