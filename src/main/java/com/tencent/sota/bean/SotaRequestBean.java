/*
 * Builds the body of a package update check: a fixed API version, the client identity and the
 * packages to check, filled in through the two setters.
 */
package com.tencent.sota.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * description: check pkg info request bean
 */
@Keep
public class SotaRequestBean {

    /**
     * Defaults to "v2" and is not changed by this class.
     */
    public String apiVer = "v2";
    public ClientInfoBean clientInfo;
    public List<CheckItemsBean> checkItems;

    @Keep
    public static class ClientInfoBean {
        public String wecarId;
        public String osVer;
        public String sdkVer;
        public String channel;
    }

    @Keep
    public static class CheckItemsBean {
        public String pkgName;
        public String pkgVer;
    }

    /**
     * 设置检测基本信息
     */
    public void setClientInfoData(String wecarId, String channel) {
        // Replaces any earlier clientInfo; osVer and sdkVer stay null.
        clientInfo = new ClientInfoBean();
        clientInfo.wecarId = wecarId;
        clientInfo.channel = channel;
    }

    /**
     * 设置检测包参数
     */
    public void setCheckPkgParams(String pkgName, String pkgVer) {
        // Discards earlier items, so the list holds exactly one package after this call.
        checkItems = new ArrayList<>(1);
        CheckItemsBean sotaCheckBean = new CheckItemsBean();
        sotaCheckBean.pkgName = pkgName;
        sotaCheckBean.pkgVer = pkgVer;
        checkItems.add(sotaCheckBean);
    }
}
