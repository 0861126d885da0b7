/*
 * Runs one resumable HTTP download on a thread of its own. start spawns the thread. run asks the
 * DownloadApi for the bytes from the partial file's current length onward and appends them, then
 * either stops for pause or delete, or checks the SHA-256 and renames the partial file to the
 * final path. pause and delete only set a volatile state that the copy loop checks before each
 * write, so a pause keeps the partial file for the next start. Listener callbacks run on the
 * worker thread, except delete when no thread is alive.
 */
package com.tencent.taes.cloudres.download;

import com.tencent.taes.cloudres.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * One download task on its own thread: fetches the info's url through its DownloadApi into the
 * ".downloading" file, resuming from readLength, checks the SHA-256 and moves the file to
 * localPath. Pause and delete stop the transfer between two reads.
 */
public class DownloadManager implements Runnable {
    private static final String TAG = "DownloadManager";
    public static final int ERROR_NETWORK = 10002;
    public static final int ERROR_CHECKSUM = 10004;
    public static final int ERROR_OTHER = 10003;

    private static final int STATE_RUNNING = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_DELETE = 2;

    private final DownloadInfo downloadInfo;
    private DownloadListener progressListener;
    /**
     * Volatile so the worker sees a pause or delete set from another thread at its next read.
     */
    private volatile int state = STATE_RUNNING;
    private Thread thread;

    private DownloadManager(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public static DownloadManager create(DownloadInfo downloadInfo) {
        return new DownloadManager(downloadInfo);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setProgressListener(DownloadListener listener) {
        progressListener = listener;
    }

    public synchronized void start() {
        // A second start while the worker is alive is ignored. Once the worker has ended, start
        // resets the state to running and resumes from the partial file.
        if (thread != null && thread.isAlive()) {
            return;
        }
        state = STATE_RUNNING;
        thread = new Thread(this, "CloudResDownload-" + downloadInfo.getId());
        thread.start();
    }

    public void pause() {
        state = STATE_PAUSE;
    }

    public void delete() {
        // A live worker sees the state and deletes the file itself on its way out; otherwise the
        // file is removed here, on the caller's thread.
        state = STATE_DELETE;
        Thread running = thread;
        if (running == null || !running.isAlive()) {
            finishDelete();
        }
    }

    private void finishDelete() {
        new File(downloadInfo.getDownloadingPath()).delete();
        if (progressListener != null) {
            progressListener.delete(downloadInfo);
        }
    }

    @Override
    public void run() {
        if (progressListener != null) {
            progressListener.start(downloadInfo);
        }
        File target = new File(downloadInfo.getDownloadingPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The resume point is whatever the partial file already holds. Example: 3000 bytes on disk
        // give the range header bytes=3000- and writing starts at offset 3000.
        long offset = target.exists() ? target.length() : 0;
        downloadInfo.setReadLength(offset);
        long startTime = System.currentTimeMillis();
        try {
            ResponseBody body = downloadInfo.getService()
                    .download("bytes=" + offset + "-", downloadInfo.getUrl())
                    .blockingLast();
            // The body length counts only the remaining bytes, so the offset is added: 3000 on
            // disk plus 7000 remaining gives a total of 10000.
            long contentLength = offset + body.contentLength();
            downloadInfo.setContentLength(contentLength);
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                out.seek(offset);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The state is checked after a read but before the write, so the buffer read
                    // when a pause or delete arrives is dropped and not counted.
                    if (state != STATE_RUNNING) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    long read = downloadInfo.getReadLength() + n;
                    downloadInfo.setReadLength(read);
                    long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                    if (progressListener != null) {
                        // Speed is the bytes of this session times 1000 divided by the elapsed
                        // milliseconds: 500000 new bytes in 2000 ms give 250000 bytes per second.
                        // elapsed is at least 1, so the first chunk never divides by zero.
                        progressListener.progress((read - offset) * 1000 / elapsed, read,
                                body.contentLength() < 0, downloadInfo, contentLength);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "download error " + downloadInfo.getUrl(), e);
            // An exception while a pause or delete is in effect is not reported as an error; flow
            // falls through to the pause or delete handling below.
            if (state == STATE_RUNNING) {
                report(ERROR_NETWORK, e.getMessage());
                return;
            }
        }
        if (state == STATE_PAUSE) {
            if (progressListener != null) {
                progressListener.pause(downloadInfo);
            }
            return;
        }
        if (state == STATE_DELETE) {
            finishDelete();
            return;
        }
        String sha = sha256(target);
        // A null expected hash skips the check. On a mismatch the partial file is deleted, so the
        // next attempt starts from zero, and the info's count of checksum failures goes up by one.
        if (downloadInfo.getSha256() != null && !downloadInfo.getSha256().equalsIgnoreCase(sha)) {
            target.delete();
            downloadInfo.setShaErrorCount(downloadInfo.getShaErrorCount() + 1);
            report(ERROR_CHECKSUM, "wrong checksum");
            return;
        }
        File done = new File(downloadInfo.getLocalPath());
        // The final path only ever receives a file that is fully downloaded and has passed the
        // hash check; any older file there is removed first.
        done.delete();
        if (!target.renameTo(done)) {
            report(ERROR_OTHER, "cannot move " + target + " to " + done);
            return;
        }
        downloadInfo.setIsComplete(true);
        if (progressListener != null) {
            progressListener.complete(downloadInfo);
        }
    }

    private void report(int code, String message) {
        if (progressListener != null) {
            progressListener.error(downloadInfo, message, code);
        }
    }

    /**
     * Builds a lower-case hex digest, two digits per byte, which is why the comparison above
     * ignores case. Any read error gives an empty string, which differs from every non-empty
     * expected hash.
     */
    static String sha256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
