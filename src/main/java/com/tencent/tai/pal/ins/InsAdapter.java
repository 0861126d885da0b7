package com.tencent.tai.pal.ins;

import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.service.BaseAdapter;

/**
 * Sensor source plugged in through InsService.setAdapter; the service registers its listener here
 * while at least one client is registered and unregisters it when the last client leaves.
 */
public abstract class InsAdapter extends BaseAdapter {
    /**
     * 注册车速、陀螺仪和加速计信息变化回调
     */
    public abstract void registerOnInsInfoChangeListener(OnInsInfoChangeListener listener);

    /**
     * 取消注册车速、陀螺仪和加速计信息变化回调
     */
    public abstract void unregisterOnInsInfoChangeListener(OnInsInfoChangeListener listener);


    /**
     * Speed may arrive in any SpeedUnit; the service converts only METERS_PER_SECOND to km/h
     * before forwarding.
     */
    public interface OnInsInfoChangeListener extends INoProguardInterface {
        /**
         * 车速变化
         *
         * @param speed     车速值，单位取决于 unit 字段
         * @param accuracy  车速精度
         * @param timestamp 车速回调时间戳
         * @param unit      车速单位
         */
        void onInsSpeedChanged(float speed, int accuracy, long timestamp, SDKConstants.SpeedUnit unit);

        /**
         * 陀螺仪信息变化
         *
         * @param x         陀螺仪 x 轴方向的值
         * @param y         陀螺仪 y 轴方向的值
         * @param z         陀螺仪 z 轴方向的值
         * @param w         陀螺仪 w 轴方向的值
         * @param accuracy  陀螺仪精度
         * @param timestamp 陀螺仪回调时间戳
         */
        void onInsGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp);

        /**
         * 加速计信息变化
         *
         * @param x         加速器 x 轴方向的值
         * @param y         加速器 y 轴方向的值
         * @param z         加速器 z 轴方向的值
         * @param accuracy  加速器精度
         * @param timestamp 加速器回调时间戳
         */
        void onInsAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp);
    }
}
