// Stand-in for the Hippy engine's context handed to native modules.
package com.tencent.mtt.hippy;

public interface HippyEngineContext {
}
