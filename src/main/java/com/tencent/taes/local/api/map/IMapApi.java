package com.tencent.taes.local.api.map;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarRoutePoiNode;
import com.tencent.taes.base.api.listener.infodispatcher.WeCarArriveEventListener;
import com.tencent.taes.base.api.listener.infodispatcher.WeCarETAInfoListener;
import com.tencent.taes.base.api.listener.infodispatcher.WeCarStartStopEventListener;
import com.tencent.taes.local.api.map.struct.BaseOption;
import com.tencent.taes.local.api.map.struct.LatLng;
import com.tencent.taes.local.api.map.struct.LayerItemOption;
import com.tencent.taes.local.api.map.struct.MapStatus;
import com.tencent.taes.local.api.map.struct.NaviStatus;
import com.tencent.taes.local.api.map.struct.Poi;
import com.tencent.taes.local.api.map.struct.SearchOption;

import java.util.List;

/**
 * 本地地图能力提供者
 * Map ability provider interface, which can search POI and planning navigation.
 */
public interface IMapApi extends AbstractApi {

    /**
     * Simulated navigation speed, such as High-speed, Mid-Speed, Low-Speed.
     * 模拟导航速度，如高速 中速 低速
     */
    interface SpeedType {
        /**
         * Values accepted by setSimulatedNavigationSpeed, ordered from slowest (1) to fastest (3).
         */
        int SIMULATED_NAVIGATION_SPEED_LOW = 1;
        int SIMULATED_NAVIGATION_SPEED_MID = 2;
        int SIMULATED_NAVIGATION_SPEED_HIGH = 3;
    }

    /**
     * 路径规划
     * route plan
     *
     * @param destinationPoi 目的坐标 destination point
     */
    void routePlan(WeCarRoutePoiNode destinationPoi);

    /**
     * 路径规划
     * route plan
     *
     * @param srcPoi         source poi
     * @param destinationPoi 目的坐标 destination poi
     */
    void routePlan(WeCarRoutePoiNode srcPoi, WeCarRoutePoiNode destinationPoi);

    /**
     * 获取途径点列表
     * get passNodes
     *
     * @return 途径点列表
     */
    List<WeCarRoutePoiNode> getPassNodes();

    /**
     * 替换途径点列表的其中一个点
     * replace one item of passNodes
     *
     * @param wePoiNode 地点
     * @return true: 替换成功 false:下标不存在
     */
    boolean replacePassNode(int index, WeCarRoutePoiNode wePoiNode);

    /**
     * 删除途径点列表的其中一点
     * delete one item of passNodes
     *
     * @param wePoiNode 地点
     * @return true：删除成功  false:未找到
     */
    boolean deletePassNode(WeCarRoutePoiNode wePoiNode);

    /**
     * 删除途径点列表的其中一点，根据其下标
     * delete one item of passNodes
     *
     * @return true：删除成功 false:删除失败
     */
    boolean deletePassNode(int index);

    /**
     * 添加途径点
     * add passNode
     *
     * @param wePoiNode 地点
     * @return true：添加成功 false:添加失败
     */
    boolean addPassNode(WeCarRoutePoiNode wePoiNode);

    /**
     * 是否在途径点列表里
     * is in passNodes
     */
    boolean isPassNode(WeCarRoutePoiNode wePoiNode);

    /**
     * 更新目的地
     * update destination
     *
     * @param wePoiNode 地点
     * @return true：更新成功 false:更新失败
     */
    boolean updateNaviDest(WeCarRoutePoiNode wePoiNode);


    /**
     * 设置地图地图区域
     * set map visible rectangle
     *
     * @param visibleRectF   map rectangle
     * @param mapPaddingRect padding
     */
    void setVisibleMapRect(RectF visibleRectF, Rect mapPaddingRect, boolean withAnimation);

    /**
     * 设置地图旋转角度
     * set rotation angle
     */
    void setRotateAngle(float angle);

    /**
     * set skew angle
     * 设置地图倾斜角度
     */
    void setSkewAngle(float degree);


    /**
     * 地图放大
     * map magnify
     */
    void zoomIn();

    /**
     * 地图缩小
     * map shrink
     */
    void zoomOut();

    /**
     * 获得地图状态
     * get map status
     */
    MapStatus getMapStatus();

    /**
     * 设置地图中心点
     * set map center
     *
     * @param latLng Map center
     */
    void setMapCenter(LatLng latLng);

    /**
     * 设置缩放
     * set scale
     */
    void setScale(int scale);

    /**
     * 获取当前Map的缩放级别
     * get zoomlevel of current state
     *
     * @return 缩放级别
     * @see #setScale(int)
     */
    int getZoomLevel();

    /**
     * 设置是否显示路况图层。
     * set display traffic
     *
     * @param enable true 开启路况，false 关闭路况
     */
    void showTraffic(boolean enable);

    /**
     * 切换全览状态
     * switch overview state
     */
    void switchOverviewState(boolean keepPosition);

    /**
     * 是否在全览状态
     * is in overview state
     *
     * @return true 是
     */
    boolean isOverview();

    /**
     * 是否在巡航模式
     * is it cruise mode
     *
     * @return true 是
     */
    boolean isInCruise();

    /**
     * 是否在通勤模式
     * is it commute mode
     *
     * @return true 是
     */
    boolean isInCommute();

    /**
     * 是否在导航状态中
     */
    boolean isInNavi();

    /**
     * 返回设置Marker相关信息
     * return {@link IMapLayer}
     */
    IMapLayer addLayerItem(List<LayerItemOption> layerItemOption);

    /**
     * 外部确定地图可视区域监听器
     * outer listening device for determining map visible rectangle
     */
    void setMapVisibleRectChangedListener(OnMapVisibleRectChangedListener listener);

    /**
     * 全览状态变化监听器
     * overview state changed listener
     */
    void setOverviewStateChangedListener(OnOverviewStateChangedListener listener);

    /**
     * 纯地图搜索poi
     * electronic map search poi
     *
     * @param searchOption 搜索参数
     */
    void search(SearchOption searchOption);

    // 搜索附近的poi
    @Deprecated
    void searchNearby(Poi poi, String keyword);

    // 搜索附近的poi
    void searchNearby(Poi poi, String keyword, String keywordType);

    /**
     * 显示poi列表/ 关键字搜索
     * 建议使用 {@code #showPoiList(String keyword, String keywordType)}
     * 包括按名称搜索和按类型搜索
     * Show poi list /
     * Including name search and type search
     *
     * @param keyword 关键字 keywords
     */
    @Deprecated
    void showPoiList(String keyword);

    /**
     * 显示poi列表，在地图上撒点
     * 包括按名称搜索和按类型搜索
     * show poi list ，spot on map
     * Including name search and type search
     *
     * @param keyword 关键字    keywords
     * @param keywordType Poi类型  Poi Type
     */
    void showPoiList(String keyword, String keywordType);

    /**
     * 显示poi详情
     * 建议使用 {@code #showPoiDetail(String name, String poiId)}
     * show poi details
     *
     * @param poiId 要展示poi的ID
     */
    @Deprecated
    void showPoiDetail(String poiId);

    /**
     * 显示poi详情，在地图上撒点
     * show poi detail, spot on map
     *
     * @param name poi名称
     * @param poiId 要展示poi的ID
     */
    void showPoiDetail(String name, String poiId);

    /**
     * 空白地图点击事件监听
     * Blank map click event listener
     *
     * @param onMapClickListener 点击响应监听类
     */
    void registerMapClickListener(IMapGestureListener.OnMapClickListener onMapClickListener);

    /**
     * 取消空白地图点击事件监听
     * Remove blank map click event listener
     *
     * @param onMapClickListener 点击响应监听类
     */
    void unregisterMapClickListener(IMapGestureListener.OnMapClickListener onMapClickListener);

    /**
     * 空白地图长按事件监听
     * Blank map long click event listener
     *
     * @param onMapLongClickListener 长按响应监听类
     */
    void registerMapLongClick(IMapGestureListener.OnMapLongClickListener onMapLongClickListener);

    /**
     * 取消空白地图长按事件监听
     * Remove blank map long click event listener
     *
     * @param onMapLongClickListener 长按响应监听类
     */
    void unregisterMapLongClick(IMapGestureListener.OnMapLongClickListener onMapLongClickListener);

    /**
     * 设置地图可视区域
     * set visible map rectangle
     *
     * @return 是否已经设置成功
     */
    boolean setMapVisibleRect(double minX, double minY, double maxX, double maxY, boolean withAnimation);


    /**
     * 开始导航
     * startNavi
     *
     * @param naviType      导航类型normal或simulate navi type normal or simulate
     * @param isHighwayFirst 是否高速优先
     * @param dstPoi        终点poi end poi
     */
    void startNavi(final boolean naviType, final boolean isHighwayFirst, WeCarRoutePoiNode dstPoi, final OnStartNaviResultListener listener);

    /**
     * 开始通勤
     * startCommute
     *
     * @param isHighwayFirst 是否高速优先
     * @param dstPoi        终点poi end poi
     */
    void startCommute(final boolean naviType, final boolean isHighwayFirst, WeCarRoutePoiNode dstPoi, final OnStartNaviResultListener listener);


    /**
     * 开始导航(包括路线规划的过程)
     * startNavi(include the process of route plan)
     *
     * @param naviType       导航类型 normal或simulate navi type normal or simulate
     * @param isHighwayFirst 是否高速优先
     * @param srcPoi         起点poi start poi
     * @param dstPoi         终点poi end poi
     */
    void startNavi(final boolean naviType, final boolean isHighwayFirst, WeCarRoutePoiNode srcPoi,
                   WeCarRoutePoiNode dstPoi, final OnStartNaviResultListener listener);


    /**
     * 开始通勤(包括路线规划的过程)
     * startCommute(include the process of route plan)
     *
     * @param naviType       导航类型 normal或simulate  navi type normal or simulate
     * @param isHighwayFirst 是否高速优先
     * @param srcPoi         起点poi start poi
     * @param dstPoi         终点poi end poi
     */
    void startCommute(final boolean naviType, final boolean isHighwayFirst, WeCarRoutePoiNode srcPoi,
                      WeCarRoutePoiNode dstPoi, final OnStartNaviResultListener listener);


    /**
     * 通勤切换到导航
     * switch from commute to navi
     */
    boolean switchCommuteToNavi(boolean keepPosition);


    /**
     * 停止导航
     * Stops navigation
     */
    boolean stopNavi(boolean keepPosition);

    /**
     * 停止巡航
     * Stops cruise
     */
    boolean stopCruise(boolean keepPosition);

    /**
     * 退出通勤
     * Stops commute
     */
    boolean stopCommute(boolean keepPosition);


    /**
     * 暂停模拟导航
     *
     * @return true 暂停成功 false 暂停失败
     */
    boolean pauseSimulatedNavi();


    /**
     * 恢复模拟导航
     *
     * @return true 继续成功 false 继续失败
     */
    boolean resumeSimulatedNavigation();


    /**
     * Returns whether the setting was applied.
     */
    boolean setCruiseCameraSpeakType();

    /**
     * 设置模拟导航速度
     * set the speed of sim navi
     *
     * @param speedIndex {@link SpeedType}
     * @return 是否设置成功
     */
    boolean setSimulatedNavigationSpeed(int speedIndex);

    /**
     * 切换显示模式
     * switch display mode
     */
    void setMapDisplayMode(int displayMode, int subDisplayMode);

    /**
     * 获得当前显示模式
     * get current display mode
     */
    int getDisplyMode();

    /**
     * 获得当前子显示模式
     * get current sub display mode
     */
    int getSubDisplayMode();


    /**
     * 画线Api
     * draw line Api
     *
     * @param graphs 参数
     */
    IMapGeometry addLine(List<BaseOption> graphs);

    /**
     * 画区域Api
     * draw area Api
     *
     * @param graphs 参数
     */
    IMapGeometry addArea(List<BaseOption> graphs);


    /**
     * The bounds arrive as separate min/max values, in the same order as setMapVisibleRect takes
     * them.
     */
    interface OnMapVisibleRectChangedListener {
        /**
         * 地图可视区域变化回调
         * called when the map visible rectangle is changed
         */
        boolean onMapVisibleRectChanged(double minX, double minY, double maxX, double maxY, boolean animation);
    }


    /**
     * Set through setOverviewStateChangedListener, which takes one listener rather than a list.
     */
    interface OnOverviewStateChangedListener {
        /**
         * call back
         * 通知全览状态变化
         *
         * @param isOverview 是否全览
         */
        void onOverviewStateChanged(boolean isOverview);
    }


    /**
     * Listeners registered here receive int states from OnNaviStateChangedListener, which
     * getNaviState also reports.
     */
    void registerNaviStateChangedListener(OnNaviStateChangedListener onNaviStateChangedListener);

    /**
     * Pass the same instance that was registered.
     */
    void unregisterNaviStateChangedListener(OnNaviStateChangedListener onNaviStateChangedListener);

    /**
     * Arrive, ETA and start/stop listeners use the shared WeCar listener types, not interfaces
     * nested here.
     */
    void registerNaviArriveEventListener(WeCarArriveEventListener listener);

    /**
     * Pass the same instance that was registered.
     */
    void unregisterNaviArriveEventListener(WeCarArriveEventListener listener);

    /**
     * Pass an ETA listener and later remove it with the matching unregister call.
     */
    void registerNaviETAInfoListener(WeCarETAInfoListener listener);

    /**
     * Pass the same instance that was registered.
     */
    void unregisterNaviETAInfoListener(WeCarETAInfoListener listener);

    /**
     * Pass a start/stop listener and later remove it with the matching unregister call.
     */
    void registerNaviStartStopEventListener(WeCarStartStopEventListener listener);

    /**
     * Pass the same instance that was registered.
     */
    void unregisterNaviStartStopEventListener(WeCarStartStopEventListener listener);


    /**
     * 启动通勤和导航结果回调
     * Result of starting commute or navigation
     */
    interface OnStartNaviResultListener {

        /**
         * Called when the commute or navigation started; a failure goes to onFail with a prompt
         * text instead.
         */
        void onSuccess();

        /**
         * 计算失败的提示文本
         * failure prompt text
         *
         * @param errorMsg
         */
        void onFail( String errorMsg);
    }

    /**
     * Carries the same int state values as switchNaviState and getNaviState.
     */
    interface OnNaviStateChangedListener {
        /**
         * 通知地图的巡航通勤导航状态变化
         *
         * @param naviState
         */
        void onNaviStateChanged(int naviState);
    }

    /**
     * 切换通勤、导航、巡航状态
     * switch COMMUTE, DRIVING, CRUISE state
     */
    void switchNaviState(int newState);

    /**
     * 设置场景状态
     * set scene status
     */
    void setSceneStatus(int sceneStatus);

    /**
     * 获取导航状态
     * get navi state
     */
    int getNaviState();


    /**
     * set Guide Mode
     *
     * @return 是否设置成功
     */
    boolean setGuideMode(int mode);

    /**
     * 获取当前开启的导航场景和参数设置
     * Get the currently opened navigation scene
     */
    NaviStatus getNaviStatus();

    /**
     * 增加导航位置变化监听器。
     * Add navigation location change listener.
     *
     * @param naviLocationChangedListener
     */
    void registerNaviLocationChangedListener(OnNaviLocationChangedListener naviLocationChangedListener);

    /**
     * 删除导航位置变化监听器。
     * Remove navigation location change listener.
     *
     * @param naviLocationChangedListener
     */
    void unregisterNaviLocationChangedListener(OnNaviLocationChangedListener naviLocationChangedListener);

    /**
     * 导航位置变化监听回调，
     * navigation Positioning change listening
     */
    interface OnNaviLocationChangedListener {
        /**
         * 导航定位变化回调
         * Called when the navigation location changes.
         *
         * @param lat 纬度  lat
         * @param lng 经度  lng
         * @param bearing 角度 bearing
         * @param speed 速度  speed
         */
        void onLocationChanged(double lat, double lng, float bearing, float speed);
    }

    /**
     * 隐藏专题图
     * hide thematic map
     *
     * @param poi_id id
     */
    void hideThematicMap(String poi_id);


    /**
     * 显示专题图
     * show thematic map
     *
     * @param poi_id id
     */
    void showThematicMap(String poi_id);


    /**
     * 专题图是否应该显示
     * whether the thematic map should show
     *
     * @param poi_id id
     */
    boolean isThematicMapShouldShow(String poi_id);


    /**
     * The animation description is passed as a JSON string.
     */
    void driftAnimation(String jsonAnimation);


}
