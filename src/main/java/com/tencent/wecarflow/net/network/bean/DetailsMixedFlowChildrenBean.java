/*
 * Details row that holds one MixedFlowDetailsResponseBean.MixedItem, returned by getMixedItemBean;
 * headerType goes to DetailsBean.
 */
package com.tencent.wecarflow.net.network.bean;

public class DetailsMixedFlowChildrenBean extends DetailsBean {

    MixedFlowDetailsResponseBean.MixedItem mixedItem;

    public MixedFlowDetailsResponseBean.MixedItem getMixedItemBean() {
        return mixedItem;
    }

    public DetailsMixedFlowChildrenBean(int headerType, MixedFlowDetailsResponseBean.MixedItem mixedItem) {
        super(headerType);
        this.mixedItem = mixedItem;
    }
}
