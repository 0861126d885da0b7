package com.tencent.taes.local.api.scene;

import androidx.annotation.NonNull;

import com.tencent.sceneengine.Category;
import com.tencent.sceneengine.IQueryCallback;
import com.tencent.sceneengine.MsgValidator;
import com.tencent.sceneengine.SceneMsgListener;
import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taimessage.action.ActionListener;
import com.tencent.taimessage.mode.OperationSceneMsg;

/**
 * 场景消息接口, 接入方对场景消息进行运营展示和场景运营动作触发
 */
public interface ISceneMsgApi extends AbstractApi {
    /**
     * 给TAIActionService 注册一个MapMarkerItemClick事件mapmarker, 在位置变化(自动播报)或者点击(手动点击)的时候回调这个接口，并带上图标自定义按钮2Action Item列表, 返回的Action Item执行一个Action
     * 
     * @param action 需要注册的ActionName
     * @param match 需要注册的ActionMatch
     * @param li 需要注册的Listener
     */
    @Deprecated
    public void registerMapMarkerAction(String action, String match, ActionListener li);

    /**
     * 给TAIActionService 注册一个NoticeBar事件，在Notice持续展现的上划回调
     * 
     * @param action 需要注册的ActionName
     * @param match 需要注册的ActionMatch
     * @param li 需要注册的Listener
     */
    @Deprecated
    public void registerNoticeBarAction(String action, String match, ActionListener li);


    /**
     * 给TAIActionService 注册一个Operation点击事件
     *
     * @param action 需要注册的ActionName
     * @param match 需要注册的ActionMatch
     * @param cb 需要注册的Listener
     */
    @Deprecated
    public void registerOperationAction(String action, String match, ActionListener cb);

    /**
     * 给TAIActionService 注销一个MapMarkerItemClick事件
     * 
     * @param action 需要注销的ActionName
     * @param match 需要注销的ActionMatch
     * @param li 需要注销的Listener
     */
    @Deprecated
    public void unregisterMapMarkerAction(String action, String match, ActionListener li);

    /**
     * 给TAIActionService 注销一个NoticeBar事件
     * 
     * @param action 需要注销的ActionName
     * @param match 需要注销的ActionMatch
     * @param li 需要注销的Listener
     */
    @Deprecated
    public void unregisterNoticeBarAction(String action, String match, ActionListener li);


    /**
     * 给TAIActionService 注销一个Operation事件
     *
     * @param action 需要注销的ActionName
     * @param match 需要注销的ActionMatch
     * @param li 需要注销的Listener
     */
    @Deprecated
    public void unregisterOperationAction(String action, String match, ActionListener li);

    /**
     * 注册一个广播,监听MapMarker事件，在Marker点播报或者点击回调
     */
    public void registerOperationMsgListener(final IOperationMsgListener li);

    /**
     * 注销广播
     */
    public void unregisterOperationMsgListener(final IOperationMsgListener li);

    /**
     * Only two actions are registered here; mode type and scene id pick which scene the action
     * applies to.
     */
    public void dispatchAction(String modeType, String sceneId, String action);

    public void showOperationSceneMsg(OperationSceneMsg msg);

    /**
     * 添加推送消息监听
     */
    public void addPushListener(@NonNull String taApkg, @NonNull IPushListener callback);

    /**
     * 移除推送消息监听
     */
    public void removePushListener(@NonNull String taApkg);

    /**
     * 移除所有监听
     */
    public void removeAllListeners();


    /**
     * 添加系统消息监听
     */
    void addSystemSceneMsgListener(final SceneMsgListener systemMsgListener);

    /**
     * 移除系统消息监听
     */
    void removeSystemSceneMsgListener(final SceneMsgListener systemMsgListener);

    /**
     * 查询POI
     */
    void queryMiniProgramsNearby(Category category, String searchKey, String location, float radius, final IQueryCallback callback);

    /**
     * 沿途搜索POI
     *
     * @param category 根据具体类型搜索, 如停车场 充电站 餐饮等
     * @param searchKey 搜索关键字
     * @param startLocation 出发地信息 如：经纬度 + 地址信息. 格式：lng,lat,name
     * @param endLocation 目的地信息 如：经纬度 + 地址信息. 格式：lng,lat,name
     */
    void queryMiniProgramsAlongRoute(Category category, String searchKey, String startLocation, String endLocation,
                                     final IQueryCallback callback);


    /**
     * 添加消息的添加到默认的消息队列
     */
    void addDefaultPushListener(@NonNull IPushListener listener);

    /**
     * 从默认消息队列移除指定监听。
     */
    void removeDefaultPushListener(@NonNull IPushListener listener);

    /**
     * 给taes中的场景消息添加监听。
     */
    void addSceneMessageListener(SceneMsgListener listener);

    /**
     * 移除场景消息监听
     */
    void removeSceneMessageListener(SceneMsgListener listener);

    /**
     * 注册一个验证器，根据验证消息。
     */
    void registerMsgValidator(int sceneType, MsgValidator validator);

    /**
     * 注销验证器。
     */
    void unRegisterMsgValidator(int sceneType);
}
