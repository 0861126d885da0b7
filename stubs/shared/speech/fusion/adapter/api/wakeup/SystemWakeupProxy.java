// Stand-in for the voice fusion engine's system wake-up proxy type (shared.speech.fusion.adapter.
// api.wakeup): the marker an app's wake-up relay carries for the engine.
package shared.speech.fusion.adapter.api.wakeup;

public interface SystemWakeupProxy {
}
