// Stand-in for the RMonitor performance-monitor SDK's config listener (obfuscated name kept as the code
// uses it) (com.tencent.rmonitor). a gets the global config, b answers whether to stop the default rules, c gets each
// plugin's config.
package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.e_2;
import com.tencent.rmonitor.base.config.data.f_2;

public interface d_2 {
    void a(e_2 globalConfig);

    boolean b();

    void c(f_2 config);
}
