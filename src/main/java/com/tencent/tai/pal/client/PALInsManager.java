package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;

/**
 * Delivers accelerometer, gyroscope and speed updates through registered listeners.
 */
public interface PALInsManager extends IPCInterface {
    /**
     * Once registered, the listener receives all three kinds of update.
     */
    void registerInsInfoListener(InsInfoListener listener);

    /**
     * Removes a listener added with registerInsInfoListener.
     */
    void unregisterInsInfoListener(InsInfoListener listener);

    /**
     * Every callback carries an accuracy and a timestamp, so readings can be ordered or discarded.
     */
    interface InsInfoListener {
        /**
         * 加速度数据更新回调
         *
         * @param x   重力加速度在X轴方向上的分向量
         * @param y   重力加速度在Y轴方向上的分向量
         * @param z   重力加速度在Z轴方向上的分向量
         * @param accuracy 精度
         * @param timestamp 时间戳
         */
        void onAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp);

        /**
         * 陀螺仪数据更新回调
         *
         * @param orientationX 绕X轴旋转率
         * @param orientationY 绕Y轴旋转率
         * @param orientationZ 绕Z轴旋转率
         * @param angle 方向角
         * @param accuracy 精度
         * @param timestamp 时间戳
         */
        void onGyroscopeInfoChanged(float orientationX, float orientationY, float orientationZ, float angle, int accuracy, long timestamp);

        /**
         * 速度数据更新回调
         *
         * @param speed 车辆速度
         * @param accuracy 精度
         * @param timestamp 时间戳
         */
        void onSpeedChanged(float speed, int accuracy, long timestamp);
    }
}
