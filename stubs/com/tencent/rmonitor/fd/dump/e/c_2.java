// Stand-in for the RMonitor SDK's open-file dumper (obfuscated name kept as the code uses it):
// c() = can dump (the process's fd folder is readable), a(path) = write a JSON list of each open
// descriptor and what it points at.
package com.tencent.rmonitor.fd.dump.e;

import android.system.ErrnoException;
import android.system.Os;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class c_2 {
    private static final File FD_DIR = new File("/proc/self/fd");

    public boolean c() {
        return FD_DIR.isDirectory() && FD_DIR.canRead();
    }

    public boolean a(String path) {
        File[] fds = FD_DIR.listFiles();
        if (fds == null) {
            return false;
        }
        JSONArray list = new JSONArray();
        try {
            for (File fd : fds) {
                String target;
                try {
                    target = Os.readlink(fd.getPath());
                } catch (ErrnoException e) {
                    target = "";
                }
                list.put(new JSONObject().put("fd", fd.getName()).put("path", target));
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
