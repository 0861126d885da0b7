/*
 * Shared string keys for user-data tracing: the names of the extended methods, which are sent with
 * EXT_METHOD_USER_DATA_PREFIX prepended, and the allowed values for a trace's operation type, data
 * type and transport target fields. For example, the client builds the method name
 * userDataTrace_insert from the prefix and the insert constant.
 */
package com.tencent.taes.userdata;

import androidx.annotation.Keep;

@Keep
public class UserDataConstant {

    /**
     * 记录用户数据的扩展方法
     */
    public static final String EXT_METHOD_USER_DATA_INSERT = "insert";
    /**
     * 记录用户数据的扩展方法
     */
    public static final String EXT_METHOD_USER_DATA_SET_MAX = "setMaxCount";
    /**
     * 记录用户数据的扩展方法
     */
    public static final String EXT_METHOD_USER_DATA_EXPORT_SDCARD = "exportData2Sdcard";

    /**
     * 用户数据扩展方法的前缀
     */
    public static final String EXT_METHOD_USER_DATA_PREFIX = "userDataTrace_";

    /**
     * Values for a trace's operateType field: collect, storage, transport or delete.
     */
    @Keep
    public interface OperateType {
        /**
         * 收集
         */
        String COLLECT = "collect";
        /**
         * 存储
         */
        String STORAGE = "storage";
        /**
         * 传输
         */
        String TRANSPORT = "transport";
        /**
         * 销毁
         */
        String DELETE = "delete";
    }

    /**
     * Values for the dataType field. The string values, not the field names, are what get
     * recorded, and some differ: PERSONAL_WORK_INFORMATION is sent as work_education_information,
     * and NETWORK_IDENTITY_INFORMATION as network_identification_information.
     */
    @Keep
    public interface DataType {
        /**
         * 基本信息
         */
        String BASIC_INFORMATION = "basic_information";
        /**
         * 身份信息
         */
        String IDENTITY_INFORMATION = "identity_information";
        /**
         * 网络身份标识信息
         */
        String NETWORK_IDENTITY_INFORMATION = "network_identification_information";
        /**
         * 个人健康生理信息
         */
        String PERSONAL_HEALTH_INFORMATION = "personal_health_information";
        /**
         * 个人教育工作信息
         */
        String PERSONAL_WORK_INFORMATION = "work_education_information";
        /**
         * 个人上网记录
         */
        String PERSONAL_INTERNET_RECORD_INFORMATION = "personal_internet_record_information";
        /**
         * 个人设备信息
         */
        String PERSONAL_DEVICE_INFORMATION = "personal_device_information";
        /**
         * 个人财产信息
         */
        String PERSONAL_PROPERTY_INFORMATION = "personal_property_information";
        /**
         * 个人通信信息
         */
        String PERSONAL_COMMUNICATE_INFORMATION = "personal_communication_information";
        /**
         * 个人位置信息
         */
        String PERSONAL_LOCATION_INFORMATION = "personal_location_information";
        /**
         * 个人联系人信息
         */
        String PERSONAL_CONTACT_INFORMATION = "personal_contact_information";
        /**
         * 其他
         */
        String OTHER_INFORMATION = "other_information";
        /**
         * 生物识别信息
         */
        String BIOMETRIC_INFORMATION = "biometric_information";
    }

    /**
     * Values for the transportTarget field, naming where the data is sent.
     */
    @Keep
    public interface DataTarget {
        String CLOUD = "cloud";
        String SELF = "self";
        String WECHAT = "wechat";
        String NAVI = "navi";
        String SDS = "sds";
        String SYSTEM = "system";
        String WECAR_MAS = "wecarmas";
        String WECAR_FLOW = "wecarflow";
        String THIRD_APP = "thirdApp";
    }

}
