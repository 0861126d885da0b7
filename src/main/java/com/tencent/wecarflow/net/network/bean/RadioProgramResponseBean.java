/*
 * Radio album response that holds the show list, total and offset, and reads cover, origin, tags,
 * title, subscriber count and service id from the basic-info block, with "" or 0 fallbacks when
 * that block is absent.
 */
package com.tencent.wecarflow.net.network.bean;




import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import java.util.List;

public class RadioProgramResponseBean extends BaseResponseBean {

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    public String getCover() {

        if (basic_info != null) {
            return basic_info.getCover();
        } else {
            return "";
        }
    }

    public String getFrom() {

        if (basic_info != null) {
            return basic_info.getFrom();
        } else {
            return "";
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Unlike PlayListResponseBean, this class does not override getBindServiceId; it adds
     * getServiceId, which returns the inherited bind id when basic_info is null.
     */
    public int getServiceId() {
        if (basic_info != null) {
            return basic_info.getServiceId();
        }
        return super.getBindServiceId();
    }

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }

    /**
     * Returns 0 when basic_info is absent, the same value as an album with no subscribers.
     */
    public int getSubscribe_count() {

        if (basic_info != null) {
            return basic_info.getSubscribe_count();
        } else {
            return 0;
        }
    }

    public String getTags() {

        if (basic_info != null) {
            return basic_info.getTags();
        } else {
            return "";
        }
    }

    public String getTitle() {

        if (basic_info != null) {
            return basic_info.getTitle();
        } else {
            return "";
        }
    }

    public int getTotal() {
        return total;
    }

    BasicInfoBean basic_info;
    List<AlbumProgramBean> show_list;
    int total;
    int offset;

}
