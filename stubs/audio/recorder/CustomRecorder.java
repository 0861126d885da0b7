// Stand-in for the voice engine's custom recorder type (audio.recorder): what an echo/noise
// adapter hands the engine as its own recorder. No engine here records through it.
package audio.recorder;

public interface CustomRecorder {
}
