// Stand-in for the RMonitor performance-monitor SDK's dispatch result callback (com.tencent.rmonitor). 
package com.tencent.rmonitor.base.dispatch;

public class MqttMsgBean {
    public interface Callback {
        void onFinish();

        void onSuccess(int channelId, int msgId);

        void onFailure(int errorCode, String errorMsg, int channelId, int msgId);
    }
}
