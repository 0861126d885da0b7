// Stand-in for the voice fusion engine's wake-up engine proxy (shared.speech.fusion.adapter.api.
// wakeup): the engine side that takes the system wake-up words an app hands on.
package shared.speech.fusion.adapter.api.wakeup;

import java.util.HashSet;

public interface WakeupEngineProxy {
    void updateWakeupWords(HashSet<String> wakeupWords);
}
