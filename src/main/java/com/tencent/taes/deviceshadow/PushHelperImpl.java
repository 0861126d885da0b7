/*
 * Adapts the push API to IPushHelper. setPushApi stores the API and attaches a shared adapter,
 * which records the latest connection state and forwards each change to the current
 * IPushConnectionListener. addMessage sends through the stored API, or only logs when none has
 * been set.
 */
package com.tencent.taes.deviceshadow;

import com.tencent.taes.deviceshadow.sdk.inter.IPushConnectionListener;
import com.tencent.taes.deviceshadow.sdk.inter.IPushHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;

public class PushHelperImpl implements IPushHelper {
  public IPushExApi pushApi = null;
  public PushConnectionListenerAdapter connectionStateListener = new PushConnectionListenerAdapter();

  /**
   * Only logs; the account API is not stored.
   */
  public void setAccountApi(IAccountApi api) {
    DeviceShadowLog.log.d("PushHelperImpl", "setAccountApi = " + api);
  }

  @Override
  public void addMessage(String content,String msgLabel) {
    DeviceShadowLog.log.d("PushHelperImpl", "addMessage msgLabel = " + msgLabel);
    if (pushApi != null) {
      pushApi.addMessage(content, 252, msgLabel);
    } else {
      DeviceShadowLog.log.d("PushHelperImpl", "pushApi = null");
    }
  }

  @Override
  public void setIPushConnectionListener(IPushConnectionListener listener) {
    //设置回调时主动通知当前连接状态
    DeviceShadowLog.log.d("PushHelperImpl", "setIPushConnectionListener = " + listener);

    connectionStateListener.listener = listener;
    listener.onConnectionChanged(connectionStateListener.connected);
  }

  public void setPushApi(IPushExApi api) {
    DeviceShadowLog.log.d("PushHelperImpl", "setPushApi = " + api);
    pushApi = api;
    // The same adapter is attached to every API passed in, so a state change from any of them
    // updates the shared flag.
    pushApi.addPushConnectionStateListener(connectionStateListener);
  }

  public static class PushConnectionListenerAdapter implements PushConnectionStateListener {
    public IPushConnectionListener listener = null;
    public boolean connected = false;

    @Override
    public void onPushConnectionStateChanged(int state) {
      // Only state 1 counts as connected; any other value reports false.
      connected = (state == 1);
      DeviceShadowLog.log.d("PushHelperImpl", "onPushConnectionStateChanged connect = " + connected);
      final IPushConnectionListener tmp = listener;
      if (tmp != null) {
        tmp.onConnectionChanged(connected);
      }
    }
  }
}
