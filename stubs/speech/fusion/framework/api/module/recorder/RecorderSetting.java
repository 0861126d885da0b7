// Stand-in for the voice fusion framework's recorder settings (speech.fusion.framework.api.module.
// recorder): the engine's recorder switch that an app's set-up tool turns on.
package speech.fusion.framework.api.module.recorder;

public interface RecorderSetting {
    void setEnabled(boolean enabled);
}
