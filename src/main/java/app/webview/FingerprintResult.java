/*
 * Holds one reported key/value pair and two labels; extra carries the label of the receiving
 * bridge, such as "x5_sys".
 */
package app.webview;

public class FingerprintResult {

    public String source;
    public String key;
    public String value;
    public String extra;

    public FingerprintResult(String source, String src, String key, String value) {
        this.source = source;
        this.key = key;
        this.value = value;
        this.extra = src;
    }

}
