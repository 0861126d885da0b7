/*
 * Response carrying recommended items in content, fixed entries in fix, a paging offset and total,
 * and a source_info string.
 */
package com.tencent.wecarflow.net.network.bean;



import com.tencent.wecarflow.bean.FindFixItem;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class FindRecommendResponseBean extends BaseResponseBean {

    List<FindRecommendItem> content;

    public List<FindFixItem> getFix() {
        return fix;
    }

    public void setFix(List<FindFixItem> fix) {
        this.fix = fix;
    }

    List<FindFixItem> fix;

    public List<FindRecommendItem> getContent() {
        return content;
    }

    public int getOffset() {
        return offset;
    }

    public void setContent(List<FindRecommendItem> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    /**
     * These are protected rather than private, so subclasses can read and set total and offset
     * directly.
     */
    protected int total;
    protected int offset;

    /**
     * Has a getter only; nothing in this class writes it.
     */
    private String source_info;

    public String getSource_info() {
        return source_info;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
