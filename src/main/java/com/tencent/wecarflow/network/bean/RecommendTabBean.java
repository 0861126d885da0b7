/*
 * Extends TabBean with a list of recommended items. getList returns the stored list itself, so
 * changes made through it show in the bean.
 */
package com.tencent.wecarflow.network.bean;



import com.tencent.wecarflow.bean.TabBean;
import com.tencent.wecarflow.bean.FindRecommendItem;
import java.util.List;

public class RecommendTabBean extends TabBean {

    private List<FindRecommendItem> list;

    public List<FindRecommendItem> getList() {
        return list;
    }

    public void setList(List<FindRecommendItem> list) {
        this.list = list;
    }
}
