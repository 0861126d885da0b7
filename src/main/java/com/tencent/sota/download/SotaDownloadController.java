package com.tencent.sota.download;

import com.tencent.sota.Destroyable;
import com.tencent.sota.bean.SotaUpdateItemBean;

// 负责升级包的下载
interface SotaDownloadController extends Destroyable{
    /*
    开始下载指定的升级包
     */
    void startDownload(SotaUpdateItemBean bean);

    /*
    停止一个下载过程
     */
    void stopDownload();


    /**
     *
     * @return 是否下载被执行
     */
    boolean isDownloading();
}
