/*
 * Holds one page of recommended content, a list of fixed items, an offset, a total and source
 * info. @Keep stops code shrinking from renaming or removing the class, which matters because Gson
 * matches the unannotated fields by their names.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.FindFixItem;
import com.tencent.wecarflow.bean.FindRecommendItem;

import java.util.List;

@Keep
public class FindRecommendResponse extends BaseResponseBean {
    /**
     * offset and total are protected, so subclasses may read them directly. Both are 0 when absent
     * from the reply.
     */
    protected int offset;
    protected int total;
    private String source_info;
    List<FindRecommendItem> content;
    List<FindFixItem> fix;

    public List<FindRecommendItem> getContent() {
        return content;
    }

    public List<FindFixItem> getFix() {
        return fix;
    }


    public int getOffset() {
        return offset;
    }

    public String getSource_info() {
        return source_info;
    }

    public int getTotal() {
        return total;
    }

    public void setContent(List<FindRecommendItem> content) {
        this.content = content;
    }

    public void setFix(List<FindFixItem> fix) {
        this.fix = fix;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
