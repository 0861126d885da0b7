package com.tencent.taes.local.api.ar;

import android.content.Context;

import com.tencent.taes.base.api.AbstractApi;

/**
 * AR能力提供者接口
 * AR Api
 */
public interface IARApi extends AbstractApi {

    /**
     * 启动识图 AR
     * open AR vision identification
     */
    void start();

    /**
     * 关闭识图 AR
     * close AR vision identification
     */
    void stop();

    /**
     * 退出AR识图，释放资源
     * exit AR vision identification, release resource
     **/
    void closeARView();
    /**
     * Counterpart of closeARView; the context is whatever the caller supplies for showing the AR
     * view.
     */
    void openARView(Context context);

    /**
     * AR 状态
     * AR state
     */
    boolean isInAR();


    /**
     * 增加进入退出AR监听器
     * add enter or exit AR listener
     * @param listener
     */
    void registerAREnterExitListener(IAREnterExitListener listener);

    /**
     * 取消进入退出AR监听器
     * unregister enter or exit AR listener
     * @param AREnterExitListener
     */
    void unRegisterAREnterExitListener(IAREnterExitListener AREnterExitListener);


    /**
     * 进入AR
     * enter AR
     */
    void onEnter();

    /**
     * 退出AR
     * exit AR
     */
    void onExit(Boolean isForDestroy);

}
