/*
 * Counts log lines and bytes per module.function key, and on a fixed timer reports how much each
 * key and module logged during the last period. addStatisticsInfo adds to running totals in
 * infoMap. On each tick, count() subtracts the snapshot in preInfoMap to get per-period deltas
 * grouped by module, then advances the snapshot. printStatistics then checks those deltas against
 * per-second thresholds scaled by the period. openStatistics starts the timer and closeStatistics
 * stops it.
 */
package com.tencent.taeslog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    // 默认阈值：每秒 400 行 / 每秒 122880 bytes
    private static final long THRESHOLD_LINES = 400;
    private static final long THRESHOLD_BYTES = 122880;

    /**
     * Handle of the running timer; non-null means statistics are on. It is set in onSubscribe and
     * cleared by closeStatistics.
     */
    private volatile Disposable statisticsTask;
    /**
     * Each key's totals as of the previous tick; count() subtracts these from infoMap to get the
     * per-period deltas.
     */
    private Map<String, StatisticsInfo> preInfoMap = new ConcurrentHashMap<>();
    /**
     * Running totals since a key was first seen; nothing here resets them.
     */
    private Map<String, StatisticsInfo> infoMap = new ConcurrentHashMap<>();
    /**
     * Per-second line limits keyed by a bare module name or by "module.function", the same key
     * format that addStatisticsInfo builds.
     */
    private Map<String, Long> linesThresholdMap = new ConcurrentHashMap<>();
    private Map<String, Long> bytesThresholdMap = new ConcurrentHashMap<>();
    /**
     * Rebuilt on every tick: maps a module name to the deltas of its keys for the last period.
     */
    private Map<String, List<StatisticsInfo>> modulePeriodList = new ConcurrentHashMap<>();

    private TaesLog log = TaesLog.getLog("TaesLog", "Statistic");

    /**
     * Returns the live totals map itself, so callers see the counts keep growing.
     */
    Map<String, StatisticsInfo> getStatisticsInfo() {

        return infoMap;
    }

    void setLinesThreshold(String module, long lines) {

        linesThresholdMap.put(module, lines);
        log.e(TAG, "setLinesThreshold: " + module + " " + lines);
    }

    void setLinesThreshold(String module, String function, long lines) {

        String key = module + "." + function;
        linesThresholdMap.put(key, lines);
        log.e(TAG, "setLinesThreshold: " + key + " " + lines);
    }

    void setBytesThreshold(String module, long bytes) {

        bytesThresholdMap.put(module, bytes);
        log.e(TAG, "setBytesThreshold: " + module + " " + bytes);
    }

    void setBytesThreshold(String module, String function, long bytes) {

        String key = module + "." + function;
        bytesThresholdMap.put(key, bytes);
        log.e(TAG, "setBytesThreshold: " + key + " " + bytes);
    }

    void addStatisticsInfo(String module, String function, String tag, String msg) {

        // Entries carrying this class's own TAG are not counted; every report this class logs uses
        // that tag.
        if (TAG.equals(tag)) return;

        String key = module + "." + function;
        // On first sight of a key, a zero baseline is stored next to the totals entry, so count()
        // finds a baseline for each key in infoMap.
        if (!infoMap.containsKey(key)) {
            StatisticsInfo preStatisticsInfo = new StatisticsInfo(key);
            preStatisticsInfo.setModule(module);
            preStatisticsInfo.setFunction(function);
            preInfoMap.put(key, preStatisticsInfo);

            StatisticsInfo statisticsInfo = new StatisticsInfo(key);
            statisticsInfo.setModule(module);
            statisticsInfo.setFunction(function);
            infoMap.put(key, statisticsInfo);
        }
        StatisticsInfo statisticsInfo = infoMap.get(key);
        statisticsInfo.addLines(1);
        // Bytes are the message length in the platform default charset.
        statisticsInfo.addBytes(msg.getBytes().length);
    }

    // 打开日志统计，参数为统计周期，单位：秒
    void openStatistics(final long period) {

        // Only one timer runs at a time; a second call is ignored, even with a different period.
        if (statisticsTask != null) {
            log.e(TAG, "openStatistics: is already running");
            return;
        }

        log.e(TAG, "openStatistics: " + period + " seconds");
        // interval first fires after one full period and then every period seconds.
        Observable.interval(period, TimeUnit.SECONDS).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

                statisticsTask = d;
            }

            @Override
            public void onNext(Long tick) {

                // 打印日志，周期时间 period，单位：秒
                count();
                // count() must run first, because printStatistics reads the modulePeriodList that
                // count() rebuilds.
                printStatistics(period);
            }

            @Override
            public void onError(Throwable e) {

                log.e(TAG, "openStatistics: " + e);
            }
        });
    }

    // 关闭日志统计
    void closeStatistics() {

        if (statisticsTask == null) {
            log.e(TAG, "closeStatistics: not running");
            return;
        }

        statisticsTask.dispose();
        // Clearing the handle after disposing lets openStatistics start a new timer.
        statisticsTask = null;
        log.e(TAG, "closeStatistics: done");
    }

    private void count() {

        modulePeriodList.clear();
        for (String period : infoMap.keySet()) {
            StatisticsInfo current = infoMap.get(period);
            StatisticsInfo preInfo = preInfoMap.get(period);
            StatisticsInfo diff = new StatisticsInfo(period);
            // Example: a key with 1500 total lines and a baseline of 1000 gives a delta of 500.
            // The diff carries only the key; grouping uses the current entry's module.
            diff.setLines(current.getLines() - preInfo.getLines());
            diff.setBytes(current.getBytes() - preInfo.getBytes());
            if (!modulePeriodList.containsKey(current.getModule())) {
                modulePeriodList.put(current.getModule(), new ArrayList<StatisticsInfo>());
            }
            List<StatisticsInfo> list = modulePeriodList.get(current.getModule());
            list.add(diff);
            modulePeriodList.put(current.getModule(), list);

            // Moving the baseline forward means the next tick measures only new lines; without it
            // each report would show cumulative totals.
            preInfo.setLines(current.getLines());
            preInfo.setBytes(current.getBytes());
        }
    }

    /**
     * Builds a lines report and a bytes report. Each lists every module's total first, followed by
     * its keys, and both are logged together only when something was logged.
     */
    private void printStatistics(final long period) {

        StringBuilder stringBuilderLines = new StringBuilder();
        StringBuilder stringBuilderBytes = new StringBuilder();
        for (String module : modulePeriodList.keySet()) {
            StringBuilder linesBuilder = new StringBuilder();
            List<StatisticsInfo> list = modulePeriodList.get(module);

            // Sorts the shared list in place. It is sorted again by bytes further down, so this
            // lines pass must finish first.
            Collections.sort(list, new StatisticsInfo.LinesComparator());
            long linesSum = 0;
            for (StatisticsInfo statisticsInfo : list) {
                linesSum += statisticsInfo.getLines();

                Long linesThreshold = linesThresholdMap.get(statisticsInfo.getKey());
                // A threshold set for "module.function" wins; otherwise the default per-second
                // limit applies.
                if (linesThreshold == null) {
                    linesThreshold = THRESHOLD_LINES;
                }

                // Thresholds are per second, so they scale with the period: with period 10 and the
                // default of 400, a key is flagged above 4000 lines.
                linesThreshold *= period;
                if (statisticsInfo.getLines() > linesThreshold) {
                    linesBuilder.append("[").append(statisticsInfo.getKey()).append("]:")
                            .append(statisticsInfo.getLines()).append(" > ").append(linesThreshold).append("\n");
                } else if (statisticsInfo.getLines() > 0) {
                    linesBuilder.append("[").append(statisticsInfo.getKey()).append("]:")
                            .append(statisticsInfo.getLines()).append("\n");
                }
            }

            // The module total is checked against a threshold keyed by the bare module name,
            // separate from any per-function threshold.
            Long linesThreshold = linesThresholdMap.get(module);
            if (linesThreshold == null) {
                linesThreshold = THRESHOLD_LINES;
            }
            linesThreshold *= period;
            if (linesSum > linesThreshold) {
                // The module line goes in front because its sum is known only after all its keys
                // have been walked.
                linesBuilder.insert(0, "[" + module + "]:" + linesSum + " > " + linesThreshold + "\n");
            } else if (linesSum > 0) {
                linesBuilder.insert(0, "[" + module + "]:" + linesSum + "\n");
            }
            stringBuilderLines.append(linesBuilder);


            StringBuilder bytesBuilder = new StringBuilder();
            Collections.sort(list, new StatisticsInfo.BytesComparator());
            long bytesSum = 0;
            for (StatisticsInfo statisticsInfo : list) {
                bytesSum += statisticsInfo.getBytes();

                Long bytesThreshold = bytesThresholdMap.get(statisticsInfo.getKey());
                if (bytesThreshold == null) {
                    bytesThreshold = THRESHOLD_BYTES;
                }

                // Same scaling as for lines: period 10 with the default of 122880 gives a limit of
                // 1228800 bytes.
                bytesThreshold *= period;
                if (statisticsInfo.getBytes() > bytesThreshold) {
                    bytesBuilder.append("[").append(statisticsInfo.getKey()).append("]:")
                            .append(statisticsInfo.getBytes()).append(" bytes").append(" > ")
                            .append(bytesThreshold).append(" bytes").append("\n");
                } else if (statisticsInfo.getBytes() > 0) {
                    bytesBuilder.append("[").append(statisticsInfo.getKey()).append("]:")
                            .append(statisticsInfo.getBytes())
                            .append(" bytes").append("\n");
                }
            }

            Long bytesThreshold = bytesThresholdMap.get(module);
            if (bytesThreshold == null) {
                bytesThreshold = THRESHOLD_BYTES;
            }
            bytesThreshold *= period;
            if (bytesSum > bytesThreshold) {
                bytesBuilder.insert(0, "[" + module + "]:" + bytesSum + " bytes" + " > " + bytesThreshold + " bytes" + "\n");
            } else if (bytesSum > 0) {
                bytesBuilder.insert(0, "[" + module + "]:" + bytesSum + " bytes" + "\n");
            }
            stringBuilderBytes.append(bytesBuilder);
        }

        if (stringBuilderLines.length() > 0) {
            stringBuilderLines.insert(0, "\n【Log Lines in " + period + " seconds】\n");
        }

        if (stringBuilderBytes.length() > 0) {
            stringBuilderBytes.insert(0, "\n【Log Bytes in " + period + " seconds】\n");
        }

        if (stringBuilderLines.length() + stringBuilderBytes.length() > 0) {

            log.e(TAG, stringBuilderLines.toString() + stringBuilderBytes.toString());
        }
    }
}
