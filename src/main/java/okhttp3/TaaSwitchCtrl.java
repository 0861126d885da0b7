/*
 * One volatile flag, so a switch made on one thread is seen by readers on others.
 */
package okhttp3;

/**
 * Whether requests go through the TAA access layer; the TAES request setup switches it, and
 * TaaHttpClient reads it. Off until switched on.
 */
public class TaaSwitchCtrl {
    public static volatile boolean enableTaa = false;
}
