// Stand-in for the voice fusion framework's system wake-up engine type (speech.fusion.framework.
// api.module.wakeup.engine): what an app's wake-up engine offers the framework.
package speech.fusion.framework.api.module.wakeup.engine;

import java.util.Set;

public interface SystemWakeupEngine {
    int init(String callDir);

    void setOnWakeupListener(WakeupListener listener);

    int updateWakeupWords(Set<WakeupWord2> wakeupWords);
}
