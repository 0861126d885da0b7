// Stand-in for the Hippy engine's JS module marker interface.
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface HippyJavaScriptModule {
}
