/*
 * Turns media and news lists into the strings used in report fields. Every method looks at no more
 * than the first 50 items. Empty or null lists give an empty string.
 */
package com.tencent.wecarflow.report;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.NewsItemBean;

import java.util.List;

public class ReportListFormatter {
    /* 上报ID链 */
    public <T extends BaseMediaBean> String joinSourceInfo(List<T> mList) {

        // Joins source info with commas, then drops the trailing comma. Example: items a, b, c
        // become "a,b,c,", then "a,b,c". A null source info shows as "null".
        if (mList == null || mList.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        int size = 0;
        if (mList.size() > 50) {
            size = 50;
        } else {
            size = mList.size();
        }
        for (int i = 0; i < size; i++) {
            sb.append(mList.get(i).getSourceInfo()).append(",");
        }
        sb.append("");
        String filedValue = sb.substring(0, sb.length() - 1);
        return filedValue;
    }

    /* 上报ID链 */
    public <T extends NewsItemBean> String joinNewsSourceInfo(List<T> mList) {

        if (mList == null || mList.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();

        int size = 0;
        if (mList.size() > 50) {
            size = 50;
        } else {
            size = mList.size();
        }
        for (int i = 0; i < size; i++) {
            sb.append(mList.get(i).getSource_info()).append(",");
        }
        sb.append("");
        String filedValue = sb.substring(0, sb.length() - 1);
        return filedValue;
    }

    /* 上报具体ID 标题 */
    public <T> String buildReportJson(int offset, List<T> tagetList) {
        if (tagetList == null || tagetList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        int size = 0;
        if (tagetList.size() > 50) {
            size = 50;
        } else {
            size = tagetList.size();
        }
        for (int index = 0; index < size; index++) {
            if (tagetList.get(index) instanceof BaseMediaBean) {
                BaseMediaBean baseMediaBean = (BaseMediaBean) tagetList.get(index);
                sb.append("index:").
                        append(offset + index + 1).
                        append(",").
                        append("video_id:").
                        append(baseMediaBean.getItemId()).
                        append(",").
                        append("video_title:").
                        append(baseMediaBean.getItemTitle()).
                        append(";");
            } else if (tagetList.get(index) instanceof NewsItemBean) {
                NewsItemBean newsItemBean = (NewsItemBean) tagetList.get(index);
                sb.append("index:").
                        append(offset + index + 1).
                        append(",").
                        append("video_id:").
                        append(newsItemBean.getDocid()).
                        append(",").
                        append("video_title:").
                        append(newsItemBean.getTitle()).
                        append(";");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
