package alsara.api;

/**
 * Callback for ALSARA messages that are dispatched again.
 */
public interface DispatchListener {

    /**
     * QIMEI重新下发回调函数
     */
    public void onAlsaraDispatch(MqttMsgBean msg);
}
