// Stand-in for the voice fusion engine's speech signal enhancement (noise reduction and echo
// cancelling, shared.speech.fusion.audio.sse). No native enhancer here: process passes the audio
// through unchanged (the parameter keeps its data and length, no wake-up seen, direction 0).
package shared.speech.fusion.audio.sse;

public class SpeechSse {

    public static class SseConfig {
        public int region;
        public int refNum;
    }

    public static class SseParam {
        public byte[] data;
        public int length;
        public int status;
        public int direction;

        /** A parameter for one frame of audio; null when there is no audio to work on. */
        public static SseParam create(int region, int micNumber, int refNum, boolean refReverse, byte[] data) {
            if (data == null) {
                return null;
            }
            SseParam param = new SseParam();
            param.data = data;
            param.length = data.length;
            return param;
        }
    }

    private SseConfig mConfig;

    public void setConfig(SseConfig config) {
        mConfig = config;
    }

    /** Returns 0 (done); the frame is left as it came. */
    public int process(SseParam param) {
        return 0;
    }
}
