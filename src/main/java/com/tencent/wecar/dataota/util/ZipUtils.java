/*
 * Extracts a zip archive into a destination directory, either from a file path with file entries
 * written in parallel or sequentially from a stream. The path variant walks the entries on the
 * caller's thread: it creates directory entries directly and hands each file entry to
 * writeRunnable on a thread pool. It then waits for the pool and checks every Future, so an
 * entry's failure reaches the caller. isInDestPath compares canonical paths so that entries
 * resolving outside the destination are skipped.
 */
package com.tencent.wecar.dataota.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

  private ZipUtils() {
  }

  /**
   * Same as the path-based unZipFolder, including its 600 second limit and its exceptions.
   */
  public static void unZipFileFolder(String zipPath, String destPath) throws Exception {
    unZipFolder(zipPath, destPath);
  }

  /**
   * Queues one file entry for extraction; it writes nothing if the resolved path leaves
   * outPathString, and an IO error fails the returned Future.
   */
  private static Future<?> writeRunnable(ThreadPoolExecutor executor, final ZipFile zipFile,
      final ZipEntry entry, final String outPathString) {
    // Every task reads from the one shared zipFile, which unZipFolder closes in its finally block
    // after waiting on the pool.
    return executor.submit(new Runnable() {
      @Override
      public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        try {
          // The parent directory is created below when missing, so entry order in the archive
          // does not matter.
          File file = new File(outPathString + File.separator + entry.getName());
          // The check comes before getInputStream, so a skipped entry opens no stream and creates
          // nothing.
          if (!isInDestPath(outPathString, file)) {
            Log.d("ZipUtils", entry.getName() + " is outside of destination, skipped");
            return;
          }
          in = zipFile.getInputStream(entry);
          file.getParentFile().mkdirs();
          // A false result means the file already existed; the FileOutputStream below truncates
          // it, so the entry overwrites it.
          boolean createSuccess = file.createNewFile();
          if (!createSuccess) {
            Log.d("ZipUtils", file + " exists!");
          }
          out = new FileOutputStream(file);
          byte buffer[] = new byte[8 * 1024];
          int len;
          while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            out.flush();
          }
        } catch (IOException e) {
          Log.d("ZipUtils", e.getMessage());
          // Runnable.run cannot throw checked exceptions, so the IOException is wrapped; the
          // Future then holds it as the cause.
          throw new RuntimeException(e);
        } finally {
          try {
            if (out != null) {
              out.close();
            }
            if (in != null) {
              in.close();
            }
          } catch (IOException e) {
            Log.d("ZipUtils", e.getMessage());
          }
        }
      }
    });
  }

  /**
   * Blocks until all file entries are written or 600 seconds pass; a zip that cannot be read, a
   * failed entry or the timeout is thrown to the caller.
   */
  public static void unZipFolder(String zipPath, String destPath) throws Exception {
    ThreadPoolExecutor executor = null;
    ZipFile zipFile = null;
    List<Future<?>> tasks = new ArrayList<>();
    try {
      // A SynchronousQueue holds no tasks, so each submit either reuses an idle thread or starts a
      // new one, up to Integer.MAX_VALUE; an archive with 40 file entries can have up to 40
      // threads writing at once.
      executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 600,
          TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
      Log.d("ZipUtils", " start!");
      zipFile = new ZipFile(zipPath);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        String zipEntryName = entry.getName();
        if (entry.isDirectory()) {
          // Directory entry names end in "/", so the last character is dropped, e.g. "a/b/"
          // becomes "a/b".
          String name = zipEntryName.substring(0, zipEntryName.length() - 1);
          File dir = new File(destPath + File.separator + name);
          if (!isInDestPath(destPath, dir)) {
            Log.d("ZipUtils", zipEntryName + " is outside of destination, skipped");
            continue;
          }
          dir.mkdirs();
        } else {
          tasks.add(writeRunnable(executor, zipFile, entry, destPath));
        }
      }
      // shutdown lets the queued tasks finish but accepts no new ones; awaitTermination returns
      // false if they are still running after 600 seconds.
      executor.shutdown();
      if (!executor.awaitTermination(600, TimeUnit.SECONDS)) {
        throw new IOException("unzip timed out: " + zipPath);
      }
      // The pool has already terminated, so get does not wait; only the first failing entry in
      // archive order is rethrown.
      for (Future<?> task : tasks) {
        // Throws an ExecutionException carrying the entry's IOException.
        task.get();
      }
    } catch (IOException e) {
      Log.d("ZipUtils", e.getMessage());
      throw e;
    } catch (InterruptedException e) {
      Log.d("ZipUtils", e.getMessage());
      // Restores the interrupt flag that awaitTermination cleared before rethrowing.
      Thread.currentThread().interrupt();
      throw e;
    } finally {
      // Runs on every exit path; an error while closing is only printed and never replaces the
      // original exception.
      try {
        if (zipFile != null) {
          zipFile.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    Log.d("ZipUtils", " end!");
  }

  private static boolean isInDestPath(String destPath, File file) throws IOException {
    // Canonical paths resolve "..", "." and symlinks; with destPath "/data/out", entry "../x"
    // gives target "/data/x", which is rejected.
    String base = new File(destPath + File.separator).getCanonicalPath();
    String target = file.getCanonicalPath();
    // Covers an entry that resolves to the destination itself, e.g. a directory entry "./".
    if (target.equals(base)) {
      return true;
    }
    if (!base.endsWith(File.separator)) {
      // The trailing separator keeps a sibling such as "/data/outside/x" from matching base
      // "/data/out".
      base = base + File.separator;
    }
    return target.startsWith(base);
  }

  /**
   * Reads the entries in stream order on the calling thread; closing the ZipInputStream at the end
   * also closes in.
   */
  public static void unZipFolder(InputStream in, String destPath) throws Exception {
    ZipInputStream zipInputStream = new ZipInputStream(in);
    ZipEntry zipEntry;
    String zipEntryName;
    FileOutputStream out = null;
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      try {
        zipEntryName = zipEntry.getName();
        // Names that contain "../" anywhere are rejected; this method does not call isInDestPath.
        if (TextUtils.isEmpty(zipEntryName) || zipEntryName.contains("../")) {
          // Entries with empty names or parent-directory references are skipped
          continue;
        }
        if (zipEntry.isDirectory()) {
          String name = zipEntryName.substring(0, zipEntryName.length() - 1);
          File dir = new File(destPath + File.separator + name);
          dir.mkdirs();
        } else {
          File file = new File(destPath + File.separator + zipEntryName);
          file.getParentFile().mkdirs();
          boolean createSuccess = file.createNewFile();
          if (!createSuccess) {
            Log.d("ZipUtils", file + " exists!");
          }
          out = new FileOutputStream(file);
          byte buffer[] = new byte[8 * 1024];
          int len;
          // read returns -1 at the end of the current entry, so this loop copies exactly one
          // entry.
          while ((len = zipInputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            out.flush();
          }
        }
      } catch (IOException e) {
        throw e;
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          throw e;
        }
      }
    }
    // Reached only when every entry is processed without an exception.
    zipInputStream.close();
  }
}
