/*
 * init loads the properties file once and caches the result; later calls return at once.
 * readChannel returns null before init has run, and also when the file is missing, unreadable or
 * has no channel key. A failed load still caches whatever was read, possibly nothing, so later
 * calls do not retry.
 */
package com.tencent.wecarbase.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the channel the car maker wrote into the system config file
 * (/system/etc/wecarbase.properties, key "channel").
 */
public final class SystemChannelReader {
    private static final File CONFIG = new File("/system/etc/wecarbase.properties");
    private static volatile Properties sProperties;

    private SystemChannelReader() {
    }

    public static synchronized void init() {
        if (sProperties != null) {
            return;
        }
        Properties properties = new Properties();
        if (CONFIG.isFile()) {
            try (InputStream in = new FileInputStream(CONFIG)) {
                properties.load(in);
            } catch (IOException | IllegalArgumentException ignored) {
                // an unreadable file counts as no channel
            }
        }
        sProperties = properties;
    }

    public static String readChannel() {
        // Reads the volatile field once, so the null check and the lookup use the same object.
        Properties properties = sProperties;
        return properties == null ? null : properties.getProperty("channel");
    }
}
