// Stand-in for the voice fusion framework's wake-up word (speech.fusion.framework.api.module.
// wakeup.engine): a word and its threshold, read from the wire form {"kws": ..., "threshold": ...}.
// Two words are the same when text and threshold match.
package speech.fusion.framework.api.module.wakeup.engine;

import org.json.JSONObject;

import java.util.Objects;

public class WakeupWord2 {
    public String word;
    public float threshold;

    public WakeupWord2() {
    }

    public WakeupWord2(JSONObject jsonObject) {
        word = jsonObject.optString("kws");
        threshold = (float) jsonObject.optDouble("threshold", 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WakeupWord2)) {
            return false;
        }
        WakeupWord2 other = (WakeupWord2) o;
        return Objects.equals(word, other.word) && Float.compare(threshold, other.threshold) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(word, threshold);
    }
}
