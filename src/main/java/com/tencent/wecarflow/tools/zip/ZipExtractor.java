package com.tencent.wecarflow.tools.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    @SuppressWarnings("unchecked")
    public static boolean unzip(ZipFile zipFile, String base) {
        if (zipFile == null || base == null) {
            return false;
        }

        // A trailing separator is added so that plain string concatenation with entry names forms
        // child paths.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }

        File path = new File(base);
        if (!path.exists()) {
            path.mkdirs();
        }

        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) en.nextElement();

            // Resource-fork entries from macOS archives are skipped entirely.
            if (zipEntry.getName().startsWith("__MACOSX/")) {
                continue;
            }

            if (zipEntry.isDirectory()) {
                File file = new File(base + zipEntry.getName());
                // Directory entries that resolve outside base are silently ignored.
                if (isInside(path, file)) {
                    file.mkdirs();
                }
            } else {
                try {
                    InputStream in = zipFile.getInputStream(zipEntry);
                    File target = new File(base, zipEntry.getName());
                    // Entries whose canonical path escapes base are skipped after closing their
                    // stream; nothing is written for them.
                    if (!isInside(path, target)) {
                        in.close();
                        continue;
                    }

                    OutputStream out = new FileOutputStream(target);
                    byte buffer[] = new byte[1024];
                    int readLen = 0;

                    // Copies in 1024-byte chunks until read returns end of stream.
                    while ((readLen = in.read(buffer)) > 0) {
                        out.write(buffer, 0, readLen);
                    }

                    out.flush();
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The method returns false in every case, including after a full extraction.
        return false;
    }

    // Rejects entries whose names lead outside the target directory
    private static boolean isInside(File dir, File target) {
        try {
            // The separator is appended so a sibling such as base-other does not match base as a
            // prefix.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
