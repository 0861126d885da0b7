/*
 * Logging sink with debug and error levels, each taking a tag and a message.
 */
package taes.log;

public interface Logger2 {
    void debug(String tag, String msg);
    void error(String tag, String msg);
}
