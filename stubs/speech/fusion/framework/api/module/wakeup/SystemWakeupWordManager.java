// Stand-in for the voice fusion framework's system wake-up word manager (speech.fusion.framework.
// api.module.wakeup): the service that takes the system wake-up words of a remote app.
package speech.fusion.framework.api.module.wakeup;

import java.util.HashSet;

public interface SystemWakeupWordManager {
    void updateWakeupWords(HashSet<String> wakeupWords);
}
