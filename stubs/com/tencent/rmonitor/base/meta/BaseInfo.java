// Stand-in for the RMonitor performance-monitor SDK's shared state (com.tencent.rmonitor). RMonitor.setProperty(107,
// context) fills app; sharePreference stays null here, as nothing opens the SDK's store.
package com.tencent.rmonitor.base.meta;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseInfo {
    public static Context app;
    public static SharedPreferences sharePreference;
}
