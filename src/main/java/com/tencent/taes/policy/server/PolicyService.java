/*
 * Publishes two policy binders, VUI and GUI. Each is keyed by its implementation's own class name
 * rather than a stub class name, and getSupportBinders builds fresh instances every time it is
 * called.
 */
package com.tencent.taes.policy.server;

import android.os.IBinder;

import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.policy.impl.GuiPolicyService;
import com.tencent.taes.policy.impl.VuiPolicyService;

import java.util.HashMap;
import java.util.Map;

public class PolicyService extends TAESBaseService {

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        binderMap.put(VuiPolicyService.class.getName(), new VuiPolicyService());
        binderMap.put(GuiPolicyService.class.getName(), new GuiPolicyService());
        return binderMap;
    }
}
