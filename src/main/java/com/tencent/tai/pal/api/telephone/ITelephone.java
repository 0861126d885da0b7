/*
 * Defines the phone module's constants: result codes (zero for success, negative for a failure or
 * a lost service connection), call-record categories, call-state codes, and the JSON key names for
 * a contact's name and number.
 */
package com.tencent.tai.pal.api.telephone;

/**
 * 车机手机模块api
 */
public interface ITelephone {

    /**
     * Every failure code is negative, so a caller can tell any error from success with a single
     * check for a result below zero.
     */
    int RET_OK = 0; //操作成功，返回0
    int RET_FAILED = -1; //操作失败，返回-1
    int RET_SERVICE_DISCONNECT = -2; //与服务断开连接，返回-2

    interface CallRecordType {
        int CALL_RECORD_ALL = 0;            //	查看全部通话记录
        int CALL_RECORD_DIAL = 1;           //	查看拨出通话记录
        int CALL_RECORD_MISS = 2;           //	查看未接来电记录
        int CALL_RECORD_ANSWER = 3;         //	查看已接来电记录
    }

    interface PhoneStatus {
        int PHONE_STATUS_INCOMING_CALL = 0;//来电消息
        int PHONE_STATUS_OUTCOMING_CALL = 1;//拨打电话
        int PHONE_STATUS_IN_CALL = 2;//通话中
        int PHONE_STATUS_END_CALL = 3;//通话结束
    }

    interface JsonKeyDef {
        String KEY_CONTACT_NAME = "e_contact_name";
        String KEY_CONTACT_NUMBER = "e_contact_number";
    }
}
