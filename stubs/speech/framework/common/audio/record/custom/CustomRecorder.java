// Stand-in for the voice framework's custom recorder type (speech.framework.common.audio.record.
// custom), the later name of audio.recorder.CustomRecorder: an adapter implementing the older
// interface may answer with this one.
package speech.framework.common.audio.record.custom;

public interface CustomRecorder extends audio.recorder.CustomRecorder {
}
