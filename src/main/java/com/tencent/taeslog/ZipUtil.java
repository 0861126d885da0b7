/*
 * Collects a time window, an output path and source paths with entry prefixes through chained
 * setters, then zip flushes the logger and streams each matching file into one archive. start runs
 * zip on the back thread and passes the file or the IOException to the listener. The lambda reads
 * the fields when it runs, so the setters must come before start.
 */
package com.tencent.taeslog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the log files last modified within the time range into one zip, each directory's files
 * under the entry prefix given with it; the work runs on the back thread.
 */
class ZipUtil {
    interface ZipListener {
        void onSuccess(File file);

        void onFail(IOException e);
    }

    /**
     * Defaults of 0 and Long.MAX_VALUE let every file through until limits are set.
     */
    private long startTime;
    private long endTime = Long.MAX_VALUE;
    private String zipPath;
    private final List<String[]> paths = new ArrayList<>();

    ZipUtil setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    ZipUtil setEndTime(long endTime) {
        // Zero or a negative value means no upper bound.
        this.endTime = endTime > 0 ? endTime : Long.MAX_VALUE;
        return this;
    }

    ZipUtil setZipPath(String zipPath) {
        this.zipPath = zipPath;
        return this;
    }

    ZipUtil addPath(String path, String entryPrefix) {
        // Null paths are dropped; each path keeps its own prefix in the pair.
        if (path != null) {
            paths.add(new String[]{path, entryPrefix});
        }
        return this;
    }

    void start(ZipListener listener) {
        // Only an IOException is routed to onFail.
        ThreadUtils.runOnBackThread(() -> {
            try {
                listener.onSuccess(zip());
            } catch (IOException e) {
                listener.onFail(e);
            }
        });
    }

    File zip() throws IOException {
        // Buffered log lines are written first, so the current log file is complete in the
        // archive.
        Log.flush();
        File out = new File(zipPath);
        File parent = out.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            byte[] buf = new byte[8192];
            for (String[] entry : paths) {
                File root = new File(entry[0]);
                // A directory gives its direct children, with no recursion, and a plain path gives
                // itself; listFiles returns null for an unreadable directory, which is then
                // skipped.
                File[] files = root.isDirectory() ? root.listFiles() : new File[]{root};
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    long modified = file.lastModified();
                    // Subdirectories, the archive itself when it sits in a source directory, and
                    // files modified outside startTime..endTime (both ends inclusive) are skipped.
                    if (!file.isFile() || file.equals(out) || modified < startTime || modified > endTime) {
                        continue;
                    }
                    // Prefix "logs/" and file "app.log" give the entry "logs/app.log", since the
                    // prefix is joined as given. Two files with the same prefix and name make
                    // putNextEntry throw a ZipException, which is an IOException.
                    zos.putNextEntry(new ZipEntry(entry[1] + file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            zos.write(buf, 0, n);
                        }
                    }
                    zos.closeEntry();
                }
            }
        }
        return out;
    }
}
