/*
 * Exposes phone control over the IPC layer. Callers can answer, refuse or ignore an incoming call,
 * place a call, open the call-record or phonebook views, and read a recent contact by index; each
 * action returns an int code. A registered OnTelInfoListener is told about call-state changes,
 * uploaded contact lists, the incoming-call strategy and whether the phone feature is enabled.
 */
package com.tencent.tai.pal.api.telephone;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

import java.util.List;

public interface ITelephoneApi extends ITelephone, IPCInterface {

    /**
     * 手机状态回调
     */
    interface OnTelInfoListener extends RPCInterface {

        /**
         * 通话状态变化回调
         * phoneAction : 0-来电 1-拨打电话 2-通话中 3-通话结束
         */
        void onCallStatusChange(int phoneAction, PhoneContact extraInfo);

        /**
         * The whole contact list arrives as one List in a single callback, not one contact per
         * call.
         */
        void onUploadTelContacts(List<PhoneContact> contacts);

        void onSetIncomingCallStrategy(boolean autoAnswer, boolean readMsg);

        void onTelEnabled(boolean enable);
    }

    /**
     * These alias ITelephone.CallRecordType so a type for viewCallRecord can be written without
     * the nested name. The values are identical; for example, CALL_RECORD_MISS is 2.
     */
    int CALL_RECORD_ALL = ITelephone.CallRecordType.CALL_RECORD_ALL;        //	查看全部通话记录
    int CALL_RECORD_DIAL = ITelephone.CallRecordType.CALL_RECORD_DIAL;      //	查看拨出通话记录
    int CALL_RECORD_MISS = ITelephone.CallRecordType.CALL_RECORD_MISS;      //	查看未接来电记录
    int CALL_RECORD_ANSWER = ITelephone.CallRecordType.CALL_RECORD_ANSWER;  //	查看已接来电记录

    /**
     * These alias ITelephone.PhoneStatus and match the phoneAction values passed to
     * onCallStatusChange; for example, 3 means the call has ended.
     */
    int PHONE_STATUS_INCOMING_CALL = ITelephone.PhoneStatus.PHONE_STATUS_INCOMING_CALL;//来电消息
    int PHONE_STATUS_OUTCOMING_CALL = ITelephone.PhoneStatus.PHONE_STATUS_OUTCOMING_CALL;//拨打电话
    int PHONE_STATUS_IN_CALL = ITelephone.PhoneStatus.PHONE_STATUS_IN_CALL;//通话中
    int PHONE_STATUS_END_CALL = ITelephone.PhoneStatus.PHONE_STATUS_END_CALL;//通话结束

    // 来电挂断
    int refuseInComingCall();

    // 来电接听
    int answerInComingCall();

    // 拨打电话
    int call(String number, String name);

    // 获取通讯录中最近联系人信息
    PhoneContact getRecentContact(int index);

    // 来电忽略
    int ignoreInComingCall();

    // 查看通话记录
    int viewCallRecord(int type);

    // 进入通讯录页面
    int viewPhonebook();

    void registerOnTelInfoListener(OnTelInfoListener telCallback);

    void unregisterOnTelInfoListener(OnTelInfoListener telCallback);
}
