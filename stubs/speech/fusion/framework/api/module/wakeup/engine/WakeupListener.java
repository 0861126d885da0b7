// Stand-in for the voice fusion framework's wake-up listener (speech.fusion.framework.api.module.
// wakeup.engine): hears a wake-up with its code, the result JSON, extra text and a result number.
package speech.fusion.framework.api.module.wakeup.engine;

public interface WakeupListener {
    void onWakeup(int code, String wakeupJson, String extra, int resultNo);
}
