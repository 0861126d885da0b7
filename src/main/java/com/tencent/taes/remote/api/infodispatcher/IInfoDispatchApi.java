/*
 * Lets callers subscribe to four kinds of navigation events: start and stop, ETA changes, route
 * road conditions and yaw. Each kind has its own register and unregister pair taking a listener of
 * its own type, so a listener is removed by passing the same object to the matching unregister
 * call.
 */
package com.tencent.taes.remote.api.infodispatcher;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.remote.api.infodispatcher.listener.OnETAInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnNaviRoadConditionInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnStartStopEventListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnYawEventListener;

/** The map's navigation events, as the info dispatch component hands them out. */
public interface IInfoDispatchApi extends AbstractApi {

    void registerStartStopEventListener(OnStartStopEventListener listener);

    void unregisterStartStopEventListener(OnStartStopEventListener listener);

    void registerETAInfoListener(OnETAInfoListener listener);

    void unregisterETAInfoListener(OnETAInfoListener listener);

    void registerNaviRoadConditionInfoListener(OnNaviRoadConditionInfoListener listener);

    void unregisterNaviRoadConditionInfoListener(OnNaviRoadConditionInfoListener listener);

    void registerYawEventListener(OnYawEventListener listener);

    void unregisterYawEventListener(OnYawEventListener listener);
}
