/*
 * Mutable counter for one module-function key, whose line and byte totals are changed under the
 * object's monitor. The nested comparators sort entries for reports in descending order of lines
 * or bytes.
 */
package com.tencent.taeslog;

import java.util.Comparator;

/**
 * The lines and bytes logged under one key ("module.function").
 */
class StatisticsInfo {
    /**
     * Fixed at construction as the entry's identity; module and function are stored apart and set
     * afterwards.
     */
    private final String key;
    private String module;
    private String function;
    private long lines;
    private long bytes;

    StatisticsInfo(String key) {
        this.key = key;
    }

    String getKey() {
        return key;
    }

    String getModule() {
        return module;
    }

    void setModule(String module) {
        this.module = module;
    }

    String getFunction() {
        return function;
    }

    void setFunction(String function) {
        this.function = function;
    }

    /**
     * Synchronized so that counts added from logging threads and read by reports lose no updates;
     * each call is atomic alone, so reading lines and then bytes is not one snapshot.
     */
    synchronized long getLines() {
        return lines;
    }

    synchronized void setLines(long lines) {
        this.lines = lines;
    }

    synchronized void addLines(long count) {
        lines += count;
    }

    synchronized long getBytes() {
        return bytes;
    }

    synchronized void setBytes(long bytes) {
        this.bytes = bytes;
    }

    synchronized void addBytes(long count) {
        bytes += count;
    }

    /**
     * Most lines first.
     */
    static class LinesComparator implements Comparator<StatisticsInfo> {
        @Override
        public int compare(StatisticsInfo a, StatisticsInfo b) {
            return Long.compare(b.getLines(), a.getLines());
        }
    }

    /**
     * Most bytes first.
     */
    static class BytesComparator implements Comparator<StatisticsInfo> {
        @Override
        public int compare(StatisticsInfo a, StatisticsInfo b) {
            return Long.compare(b.getBytes(), a.getBytes());
        }
    }
}
