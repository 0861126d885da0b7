/*
 * Paged request for a broadcast second-level page, keyed by module type and sub type, plus
 * province code and name, a request source code and source info, all set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetBroadcastsSecondPageRequest extends TaaBaseRequestBean {
    public String source_info;
    public String module_type;
    public String module_sub_type;
    public String province_code;
    /**
     * Province name is private, unlike the other fields, so only the constructor sets it.
     */
    private String province_name;
    public int offset;
    public int limit;
    public int req_source;

    /**
     * source_info is the last argument here, although it is the first field declared.
     */
    public GetBroadcastsSecondPageRequest(String module_type, String module_sub_type, String province_code, String province_name, int offset,
                                          int limit, int req_source, String source_info) {
        this.module_type = module_type;
        this.module_sub_type = module_sub_type;
        this.province_code = province_code;
        this.province_name = province_name;
        this.offset = offset;
        this.limit = limit;
        this.req_source = req_source;
        this.source_info = source_info;
        init();
    }
}
