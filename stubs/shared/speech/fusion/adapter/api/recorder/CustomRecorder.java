// Stand-in for the voice fusion engine's custom recorder hook (shared.speech.fusion.adapter.api.
// recorder): the type an app's own recorder implements so the engine can take audio from it. No
// engine here calls into it; the app's recorders keep their own methods.
package shared.speech.fusion.adapter.api.recorder;

public interface CustomRecorder {
}
