/*
 * Static helpers that read assets and files as UTF-8 text, write and copy files after creating
 * their parent folders, delete folders recursively and check free space in internal storage. The
 * read helpers turn every failure into an empty string and the write helpers into false, so
 * callers cannot tell a missing file from an unreadable or empty one.
 */
package com.tencent.taes.cloudres.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the cloud resource component: assets, config files and free space. */
public class FileUtils {

    /** The asset's text, or "" when it is missing or unreadable. */
    public static String readAssetsString(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String readFileString(String path) {
        if (!isFileExist(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean writeFileString(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Fails only when the parent is missing and cannot be created; an existing file is
        // overwritten, not appended to.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Streams in 8 KB blocks, so a large file is never held in memory whole.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The loop ends at end of stream, when read returns -1; unlike copyFile, the whole content
        // is buffered in memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        // A null path or a path that does not exist gives false.
        return path != null && deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse. Children go first because a
        // folder must be empty before its delete succeeds; a child that cannot be deleted makes
        // its folder's delete fail as well.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /** Whether the app's storage has room for the given number of bytes. */
    public static boolean checkSdCardSpace(long needBytes) {
        File dir = ApplicationHelper.getContext().getFilesDir();
        if (dir == null) {
            // Falls back to the data partition when the files folder is not available.
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        // The comparison is strict: exactly needBytes of free space reads as not enough.
        return stat.getAvailableBytes() > needBytes;
    }
}
