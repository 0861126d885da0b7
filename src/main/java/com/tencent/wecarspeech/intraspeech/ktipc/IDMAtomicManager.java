/*
 * Declares the callbacks for DM feedback, atomic module registration and page or item actions
 * aimed at a client package. It also holds constants for the series status codes and the operation
 * names.
 */
package com.tencent.wecarspeech.intraspeech.ktipc;

import androidx.annotation.Keep;

@Keep
public interface IDMAtomicManager {

    /**
     * These are the codes getSeriesStatus returns: 0 means in series and registered, 1 means in
     * series but not registered, and -1 means no session.
     */
    public int INTRA_STATUS_IN_SERIES_REG = 0; //session 已在系列化语义感知状态, 并且已注册
    public int INTRA_STATUS_IN_SERIES_NO_REG = 1; //session 已在系列化语义感知状态, 但未注册
    public int INTRA_STATUS_NONE_SESSION = -1; //session 已在结束状态

    /**
     * 主要用于非特定scene时的同步语义情况, 由SDK层处理
     */
    public void onDmFeedBack(String packageName, int dmRequestType, Object dmRequestData);

    public void onAtomicRegister(String module);


    /**
     * Interface fields are implicitly static and final, so these operation names are constants
     * even without final.
     */
    public static String OPERATION_PAGE_UPDATE = "page.update";
    public static String OPERATION_PAGE_SELECT = "page.select";

    public static String OPERATION_LIST_SELECT = "list.select";

    public static String OPERATION_CLIENT_CANCEL = "client.cancel";


    /**
     * 通知客户端更新Page
     */
    public void clientActionForPageChange(String packageName, String pageName, int viewID, String operation);

    /**
     * 通知客户端取消页面
     */
    public void clientActionForCancelPage(String packageName);

    /**
     *  通知客户端ITEM
     */
    public void clientActionForItemSelect(String packageName, int index);


}
