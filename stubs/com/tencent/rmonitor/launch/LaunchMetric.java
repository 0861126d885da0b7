// Stand-in for the RMonitor performance-monitor SDK's launch measurement (com.tencent.rmonitor). Type, start (uptime ms),
// cost (ms), the stages and tags; toJson() gives the report body.
package com.tencent.rmonitor.launch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LaunchMetric {
    private final String launchType;
    private final long startTime;
    private final long costMs;
    private List<LaunchStageRecorder.Stage> stages = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private JSONObject json;

    public LaunchMetric(String launchType, long startTime, long costMs) {
        this.launchType = launchType;
        this.startTime = startTime;
        this.costMs = costMs;
    }

    public void setStages(List<LaunchStageRecorder.Stage> stages) {
        this.stages = stages == null ? new ArrayList<>() : new ArrayList<>(stages);
    }

    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
    }

    /** Builds the report body once; toJson() hands it out. */
    public void prepare() {
        JSONObject body = new JSONObject();
        try {
            body.put("launch_type", launchType);
            body.put("start_time", startTime);
            body.put("cost", costMs);
            JSONArray stageArray = new JSONArray();
            for (LaunchStageRecorder.Stage stage : stages) {
                JSONObject item = new JSONObject();
                item.put("name", stage.name);
                item.put("detail", stage.detail == null ? "" : stage.detail);
                item.put("start_time", stage.startTime);
                item.put("end_time", stage.endTime);
                stageArray.put(item);
            }
            body.put("stages", stageArray);
            body.put("tags", new JSONArray(tags));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        json = body;
    }

    public JSONObject toJson() {
        if (json == null) {
            prepare();
        }
        return json;
    }

    @Override
    public String toString() {
        return "LaunchMetric{type=" + launchType + ", startTime=" + startTime + ", cost=" + costMs
                + ", stages=" + stages.size() + ", tags=" + tags + "}";
    }
}
