package com.tencent.wecar.tts.dataota;

public interface ITTSDataOtaRollCallBack {
    /**
     * onResult 手动回滚回调
     * @param status 回滚状态，0表示回滚成功，其他表示回滚失败
     * @param info 描述信息
     */
    void onResult(int status, String info);
}
