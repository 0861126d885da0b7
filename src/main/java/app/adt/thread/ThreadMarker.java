package app.adt.thread;

/**
 * 线程标记
 */
public class ThreadMarker {
}
