// Stand-in for the RMonitor performance-monitor SDK's launch stage recorder (com.tencent.rmonitor). Times are uptime ms; the
// launch starts when the process started.
package com.tencent.rmonitor.launch;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LaunchStageRecorder {
    public static class Stage {
        public final String name;
        public final String detail;
        public final long startTime;
        public long endTime;

        Stage(String name, String detail, long startTime) {
            this.name = name;
            this.detail = detail;
            this.startTime = startTime;
        }
    }

    private final String processName;
    private final List<Stage> stages = new ArrayList<>();

    public LaunchStageRecorder(String processName) {
        this.processName = processName;
    }

    public long getStartTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Process.getStartUptimeMillis();
        }
        return SystemClock.uptimeMillis();
    }

    public synchronized void startStage(String name, String detail) {
        stages.add(new Stage(name, detail, SystemClock.uptimeMillis()));
    }

    /** Ends the last open stage of that name; a name with no open stage is ignored. */
    public synchronized void endStage(String name) {
        for (int i = stages.size() - 1; i >= 0; i--) {
            Stage stage = stages.get(i);
            if (stage.name.equals(name) && stage.endTime == 0) {
                stage.endTime = SystemClock.uptimeMillis();
                return;
            }
        }
    }

    public synchronized List<Stage> getStages() {
        return new ArrayList<>(stages);
    }

    public synchronized void clear() {
        stages.clear();
    }
}
