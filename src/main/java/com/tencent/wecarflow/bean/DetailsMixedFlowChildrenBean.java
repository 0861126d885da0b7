/*
 * A DetailsBean row carrying one MixedFlowDetailsResponseBean.MixedItem, fixed at construction;
 * headerType is passed on to DetailsBean.
 */
package com.tencent.wecarflow.bean;

import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;

public class DetailsMixedFlowChildrenBean extends DetailsBean {

    MixedFlowDetailsResponseBean.MixedItem mixedItem;

    public DetailsMixedFlowChildrenBean(int headerType,MixedFlowDetailsResponseBean.MixedItem mixedItem) {
        super(headerType);
        this.mixedItem = mixedItem;
    }

    public MixedFlowDetailsResponseBean.MixedItem getMixedItemBean() {
        return mixedItem;
    }
}
