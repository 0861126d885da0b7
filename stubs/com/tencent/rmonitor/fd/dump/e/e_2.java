// Stand-in for the RMonitor SDK's thread dumper (obfuscated name kept as the code uses it):
// c() = can dump, a(path) = write a JSON list of the live threads with their states and stacks.
package com.tencent.rmonitor.fd.dump.e;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class e_2 {
    public boolean c() {
        return true;
    }

    public boolean a(String path) {
        JSONArray list = new JSONArray();
        try {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                JSONArray stack = new JSONArray();
                for (StackTraceElement element : entry.getValue()) {
                    stack.put(element.toString());
                }
                list.put(new JSONObject()
                        .put("name", thread.getName())
                        .put("id", thread.getId())
                        .put("state", thread.getState().name())
                        .put("stack", stack));
            }
        } catch (JSONException e) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(list.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
