/*
 * Downloads files over HTTP with resumable, block-verified progress and reports events to
 * listeners registered per appId. addDownload validates a DownloadInfo, stores it as JSON in
 * shared preferences and registers a DownloadTask; startDownload queues the task's start on a
 * single-thread executor. start checks for an already valid target, restores verified progress
 * from a temp data file and a CRC32 check file, then posts the task to the Handler's looper, which
 * sends a ranged OkHttp request. Responses are written block by block with one CRC per block; a
 * complete file is hashed against the checksum and renamed to the target, and failures retry with
 * growing delays. initInstance must run before getInstance returns anything but null, and stored
 * downloads are reloaded and restarted when the singleton is built.
 */
package com.tencent.wecar.dataota.tai.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.io.BaseEncoding;
import com.google.gson.Gson;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载器
 *
 */
@Keep
public class FileDownloader extends Handler
{
    /**下载信息*/
    @Keep
    public static class DownloadInfo
    {
        /**下载唯一ID*/
        public String downloadId;
        /**应用ID*/
        public String appId;
        /**下载URL*/
        public String url;
        /**文件校验值*/
        public String checksum;
        /**文件大小*/
        long fileSize;
        /**下载文件保存路径*/
        public String targetFilePath;
        /**自定义数据*/
        public String appdata;
    }

    /**回调函数*/
    public interface Callback
    {
        /**
         * 响应下载事件
         *
         * @param download 下载信息
         * @param what 事件类型
         * @param data 扩展数据
         */
        void onEvent(DownloadInfo download, int what, Bundle data);
    }

    private static final String TAG = "FileDownloader";

    /**下载开始*/
    public static final int EVENT_START = 1;
    /**下载重新开始*/
    public static final int EVENT_RESUME = 2;
    /**下载出错等待*/
    public static final int EVENT_RETRY_WAIT = 3;
    /**下载出错重试*/
    public static final int EVENT_RETRY = 4;
    /**下载结束*/
    public static final int EVENT_FINISH = 5;
    /**下载错误*/
    public static final int EVENT_ERROR = 6;

    /**下载重试最小延时*/
    private static final int RETRY_DELAY_MIN = 3000;//3 Seconds
    /**下载重试最大延时*/
    private static final int RETRY_DELAY_MAX = 300000;//5 Minutes

    /**preference存储的下载项前缀*/
    private static final String PREF_KEY_PREFIX = "dlid_";
    /**HEX字符*/
    private static final String HEX_CHARS = "0123456789abcdef";

    /**文件下载中临时文件后缀*/
    private static final String DOWNLOAD_TEMP_SUFFIX = ".downloading";
    /**文件下载中校验文件后缀*/
    private static final String DOWNLOAD_CHECK_SUFFIX = ".check";

    /**文件下载器单例对象*/
    private static volatile FileDownloader mInstance;

    /**preference实例对象*/
    private SharedPreferences mSharedPref;
    /**下载请求客户端*/
    private OkHttpClient mHttpClient;
    /**下载任务线程池*/
    private ExecutorService mExecutors;

    /**下载列表*/
    private ConcurrentHashMap<String, DownloadTask> mTaskMap = new ConcurrentHashMap<String, DownloadTask>();
    /**回调列表*/
    private Map<String, List<Callback>> mCallbacks = new HashMap<String, List<Callback>>();

    /**
     * Temp root for targets whose path starts with "/data/", under the app's internal files
     * directory; getTempFile makes the choice.
     */
    private File mTempDirData;
    /**
     * Temp root on app-specific external storage, used for every target path not starting with
     * "/data/".
     */
    private File mTempDirExtendStorage;

    /**
     * 下载任务类
     *
     */
    private class DownloadTask implements Runnable, okhttp3.Callback
    {
        DownloadInfo mDownloadInfo;
        File mFile;
        File mCheckFile;
        Call mCall;
        /**
         * Count of bytes written and accounted for; it is the write offset for the next block, the
         * start of the Range header, and, divided by the block size, the index into the check
         * file.
         */
        long mBytesDownloaded;
        /**
         * Bytes covered by each 4-byte CRC32 entry in the check file; fixed at construction from
         * fileSize.
         */
        final long mBlockSize;
        CRC32 mCrc32;
        /**
         * Set by cancel under the task's monitor; start and requestNext test it so a removed
         * download sends no further request.
         */
        boolean mCanceled;
        /**
         * Consecutive failures; drives the backoff shift in retryLater and is zeroed by a usable
         * response.
         */
        int mRetrys;
        /**
         * Stops startDownload from starting the task twice; startDownload and onDownloadError
         * change it while holding the FileDownloader monitor.
         */
        boolean mRunning;

        /**
         * Needs downloadId and targetFilePath already set, since the temp file names and the temp
         * directory are derived from them; the directory is created here if absent.
         */
        DownloadTask(DownloadInfo download) {
            mDownloadInfo = download;

            mFile = getTempFile(mDownloadInfo, DOWNLOAD_TEMP_SUFFIX);
            mCheckFile = getTempFile(mDownloadInfo, DOWNLOAD_CHECK_SUFFIX);

            File folder = mFile.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            mBlockSize = getBlockSize(mDownloadInfo.fileSize);
            Log.w(TAG, "!!!in DownloadTask DownloadTask: " + mBlockSize + " ,fileSize:" + mDownloadInfo.fileSize);

            mBytesDownloaded = 0;

            mCrc32 = new CRC32();

            mRetrys = 0;

            mCanceled = false;

            mRunning = false;
        }

        /**
         * Re-verifies earlier progress by recomputing each block's CRC32 from the data file and
         * comparing it with the stored int, stopping at the first mismatch, empty read or end of
         * the check file, then truncates both files to the verified prefix. Returns false on an
         * I/O error or a zero block size. When either file is missing it deletes both, resets
         * progress and returns true, so the download starts from zero.
         */
        boolean loadDownloaded() {
            Log.w(TAG, "!!!in loadDownloaded.");

            if (mFile.exists() && mCheckFile.exists()) {
                mBytesDownloaded = 0;
                try (RandomAccessFile dataFile = new RandomAccessFile(mFile, "rws");
                     RandomAccessFile checkFile = new RandomAccessFile(mCheckFile, "rws")) {
                    byte[] buff = new byte[4096];
                    // Ends when verified bytes reach fileSize or on one of the breaks below; a
                    // short last block still counts if its CRC matches.
                    while (mBytesDownloaded < mDownloadInfo.fileSize) {
                        mCrc32.reset();
                        long blockRead = 0;
                        while (blockRead < mBlockSize) {
                            int bytesRead = dataFile.read(buff);
                            if (bytesRead <= 0) {
                                break;
                            }
                            blockRead += bytesRead;
                            mCrc32.update(buff);
                        }
                        try {
                            // Entries are 4-byte big-endian ints written in block order, so the
                            // nth readInt belongs to the nth block.
                            if (checkFile.readInt() != (int) mCrc32.getValue()) {
                                break;
                            }
                        }
                        catch (EOFException e) {
                            break;
                        }
                        mBytesDownloaded += blockRead;
                    }

                    // Clamped so start's equality test against fileSize can detect a complete
                    // file.
                    if (mBytesDownloaded > mDownloadInfo.fileSize) {
                        mBytesDownloaded = mDownloadInfo.fileSize;
                    }

                    if (mBlockSize != 0) {
                        // Example: block 16384 and 40000 verified bytes of a 100000-byte file give
                        // index 2, so the data file is cut to 32768 bytes and the check file to 8
                        // bytes.
                        long index = mBytesDownloaded / mBlockSize;
                        // 未下载完时只保留完整校验过的分块
                        if (mBytesDownloaded != mDownloadInfo.fileSize)
                        {
                            mBytesDownloaded = mBlockSize * index;
                        }
                        dataFile.setLength(mBytesDownloaded);
                        checkFile.setLength(index * 4);

                        Log.w(TAG, "!!!in loadDownloaded  file already exist, mBytesDownloaded:" + mBytesDownloaded);
                        return true;
                    }
                    return false;
                } catch (IOException e) {
                    Log.w(TAG, "!!!in loadDownloaded IOException.");
                    e.printStackTrace();
                    return false;
                }
            }

            Log.w(TAG, "!!!in loadDownloaded not exist.");
            // No usable progress, so both temp files are discarded and the download begins at byte
            // zero.
            clear();
            return true;
        }

        /**
         * Runs on the executor thread. The order matters: a target that already matches the
         * checksum finishes at once without network, then saved progress is restored, then the
         * task either completes from disk or is posted to the Handler's looper, whose run sends
         * the ranged request. Cancellation is rechecked after the slow disk work.
         */
        void start() {
            if(mCanceled) {
                return;
            }

            doCallback(mDownloadInfo, EVENT_START, null);

            File targetFile = new File(mDownloadInfo.targetFilePath);
            // checkFile2 hashes the whole target and turns any read error into a mismatch rather
            // than an exception.
            if (targetFile.exists() && checkFile2(targetFile, mDownloadInfo.checksum)) {
                clear();
                // EVENT_FINISH makes doCallback remove the entry, its stored record and its temp
                // files.
                doCallback(mDownloadInfo, EVENT_FINISH, null);
                return;
            }

            if(!loadDownloaded()) {
                onDownloadError(new Exception("File io exception"));
                return;
            }

            if(mCanceled) {
                return;
            }

            Log.w(TAG, "!!!in start, before post, mBytesDownloaded:" + mBytesDownloaded);

            // Example: a 100000-byte file restored in full completes here from disk; any smaller
            // count goes on to the network.
            if (mBytesDownloaded == mDownloadInfo.fileSize) {
                onDownloadCompleted();
            } else if (mBytesDownloaded < mDownloadInfo.fileSize) {
                // Posting moves requestNext onto the Handler's looper thread instead of the
                // executor.
                post(this);
            }
        }

        /**
         * Marks the task canceled and takes the in-flight call under the lock, but cancels it
         * outside the lock. Because requestNext checks the same flag under the same monitor, no
         * new call is enqueued once this returns.
         */
        void cancel() {
            Call call;
            synchronized(this) {
                mCanceled = true;
                call = mCall;
                mCall = null;
            }
            if(call != null) {
                call.cancel();
            }
        }

        /**
         * Deletes both temp files and resets progress; the CRC state and retry count are left as
         * they are.
         */
        void clear() {
            Log.w(TAG, "!!!begin to clear.");
            mFile.delete();
            mCheckFile.delete();
            mBytesDownloaded = 0;
        }

        /**
         * Requests bytes from mBytesDownloaded onward, so a resumed download fetches only what is
         * missing; the answer arrives later on an OkHttp callback thread in onFailure or
         * onResponse.
         */
        void requestNext() {
            Log.w(TAG, "!!!in requestNext,bytes=" + mBytesDownloaded + "-" + mDownloadInfo.fileSize + "");
            Request request = new Request.Builder()
                .url(mDownloadInfo.url)
                .get()
                .header("Range", "bytes=" + mBytesDownloaded + "-" + mDownloadInfo.fileSize + "")
                .build();

            // Testing mCanceled and storing mCall under one lock pairs with cancel: cancel either
            // sees this call and cancels it, or stops it from being created.
            synchronized(this) {
                if (mCanceled) {
                    return;
                }

                // 回调重试状态
                if (mRetrys > 0) {
                    // Sent only when this request follows at least one failure.
                    doCallback(mDownloadInfo, EVENT_RETRY, null);
                }

                mCall = mHttpClient.newCall(request);
                mCall.enqueue(this);
            }
        }

        /**
         * Verifies the whole temp file against the expected digest, then moves it into place. The
         * old target is deleted first so the rename does not collide with it. If the move fails
         * the temp files are kept and listeners get EVENT_ERROR.
         */
        void onDownloadCompleted() {
            File targetFile = new File(mDownloadInfo.targetFilePath);

            try {
                // On a checksum mismatch all progress is discarded and the download reports an
                // error.
                if (!checkFile(mFile, mDownloadInfo.checksum)) {
                    mBytesDownloaded = 0;

                    mFile.delete();
                    mCheckFile.delete();

                    Log.w(TAG, "Download checksum failed: " + mDownloadInfo.url);

                    onDownloadError(new Exception("Download checksum failed: " + mDownloadInfo.url));
                    return;
                }
            } catch (Exception ex) {
                // A read or algorithm error while hashing keeps the temp files, so a later start
                // can verify them again.
                onDownloadError(ex);
                ex.printStackTrace();
                return;
            }

            Log.d(TAG, "checkFile sha256 end ");

            File targetFolder = targetFile.getParentFile();
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }

            targetFile.delete();

            if(mFile.renameTo(targetFile)) {
                mCheckFile.delete();

                doCallback(mDownloadInfo, EVENT_FINISH, null);
            } else {
                onDownloadError(new Exception("Move file failed: source: " + mFile.getAbsolutePath() +
                        ", dest: " + targetFile.getAbsolutePath() +
                        ", url: " + mDownloadInfo.url));
            }
        }

        /**
         * Clears mRunning so startDownload can start this task again, and passes the exception
         * message to listeners under the "message" key. The task stays registered in mTaskMap.
         */
        void onDownloadError(Exception ex) {
            synchronized (FileDownloader.this) {
                mRunning = false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", ex.getMessage());

            doCallback(mDownloadInfo, EVENT_ERROR, bundle);
        }

        //Runner
        @Override
        public void run() {
            Log.w(TAG, "!!!in run, mBytesDownloaded:" + mBytesDownloaded);

            // Runs on the Handler's looper, both for the first post from start and for delayed
            // retries from retryLater.
            requestNext();
        }

        //okhttp3.Callback
        @Override
        public void onFailure(Call call, IOException ex) {
            // Network failures take the same retry path as bad responses.
            ex.printStackTrace();
            retryLater();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // An error status, or a full response to a range request, counts as a failure.
            if (!response.isSuccessful() || (mBytesDownloaded > 0 && response.code() != 206)) {
                response.close();
                retryLater();
                return;
            }
            // A usable response resets the failure count.
            mRetrys = 0;

            // Each pass of the outer loop fills one block: it seeks both files to the block's
            // position, copies up to mBlockSize bytes from the body, and only on a full block
            // advances progress and appends the block's CRC32.
            InputStream inputStream = response.body().byteStream();
            try (RandomAccessFile dataFile = new RandomAccessFile(mFile, "rws");
                 RandomAccessFile checkFile = new RandomAccessFile(mCheckFile, "rws")) {
                byte[] buff = new byte[4096];
                boolean end = false;
                while(!end) {
                    mCrc32.reset();
                    dataFile.seek(mBytesDownloaded);
                    if (mBlockSize != 0) {
                        // Example: block 16384 with 49152 bytes done gives check offset 49152 * 4
                        // / 16384 = 12, the fourth int slot.
                        checkFile.seek(mBytesDownloaded * 4 / mBlockSize);
                    }

                    long blockRead = 0;
                    while (blockRead < mBlockSize) {
                        int bytesToRead = buff.length;
                        // Never reads past the block end, so each CRC covers exactly one block.
                        if (bytesToRead > mBlockSize - blockRead) {
                            bytesToRead = (int)(mBlockSize - blockRead);
                        }
                        int bytesRead = inputStream.read(buff, 0, bytesToRead);
                        // A read of -1 means the body ended; the block is cut short and handled as
                        // a short block below.
                        if (bytesRead <= 0) {
                            break;
                        }
                        blockRead += bytesRead;
                        dataFile.write(buff, 0, bytesRead);

                        mCrc32.update(buff, 0, bytesRead);
                    }

                    // A full block advances progress and records its CRC; a short block ends the
                    // loop. A short last block gets no CRC entry.
                    if (blockRead == mBlockSize) {
                        mBytesDownloaded += blockRead;
                        checkFile.writeInt((int) mCrc32.getValue());
                    } else {
                        Log.w(TAG, "!!!in downloading get end: " + mBytesDownloaded);
                        end = true;
                        // Example: fileSize 100000 with block 16384: after six full blocks (98304)
                        // a final read of 1696 bytes reaches the size, so progress becomes 100000
                        // and the data file is trimmed to exactly that length. A file of exactly
                        // 98304 bytes ends the same way on the next, empty read.
                        if (mBytesDownloaded + blockRead >= mDownloadInfo.fileSize) {
                            mBytesDownloaded = mDownloadInfo.fileSize;
                            dataFile.setLength(mBytesDownloaded);
                        }
                        else {
                            // Bytes of an incomplete block stay in the data file but are not
                            // counted, so the next response overwrites them from the start of that
                            // block.
                            Log.w(TAG, "read block failed: downloaded: " + mBytesDownloaded +
                                    ", bytes read: " + blockRead +
                                    ", file size: " + mDownloadInfo.fileSize +
                                    ", url: " + mDownloadInfo.url);
                        }
                    }
                }

                // A complete file goes straight to the digest check on this callback thread;
                // anything shorter schedules another ranged request from the last full block.
                if (mBytesDownloaded == mDownloadInfo.fileSize) {
                    onDownloadCompleted();
                    return;
                }
                else {
                    Log.w(TAG, "!!!in downloading ,begin to retry.");

                    retryLater();
                }
            } catch (Exception ex) {
                // Write errors and stream errors both retry from the last recorded block.
                ex.printStackTrace();
                Log.w(TAG, "!!!in downloading ,get exception begin to retry.");
                retryLater();
            }
        }

        void retryLater() {
            if (mRetrys > 10) {
                onDownloadError(new Exception("Download failed more than 10 times."));
                return;
            }

            // Backoff doubles per failure from 3 s: 3000, 6000, 12000 ... and reaches the 300000
            // ms cap from the seventh wait on. mRetrys is only reset by a usable response, so
            // after more than 10 consecutive failures (the check runs before the increment) the
            // task reports EVENT_ERROR instead of waiting again.
            int delay = RETRY_DELAY_MIN << mRetrys++;
            if (delay > RETRY_DELAY_MAX) {
                delay = RETRY_DELAY_MAX;
            }

            // Listeners hear EVENT_RETRY_WAIT before the wait; the matching EVENT_RETRY comes from
            // requestNext when the delayed run fires.
            doCallback(mDownloadInfo, EVENT_RETRY_WAIT, null);

            postDelayed(this, delay);
        }
    }

    /**
     * Delivers an event to every listener registered for the download's appId, but only while the
     * download is still in mTaskMap, so events for removed downloads are dropped. Listeners run
     * under the FileDownloader monitor on whatever thread raised the event: the executor, the
     * looper or an OkHttp thread. EVENT_FINISH then removes the download outside the lock.
     */
    private void doCallback(DownloadInfo download, int what, Bundle bundle) {
        //mCallbacks 需要多线程同步处理
        synchronized(this) {
            if (mCallbacks != null && mTaskMap.get(download.downloadId) != null) {
                List<Callback> callbacks = mCallbacks.get(download.appId);
                if (callbacks != null) {
                    for (Callback callback : callbacks) {
                        callback.onEvent(download, what, bundle);
                    }
                }
            }
        }

        if (what == EVENT_FINISH) {
            removeDownload(download.downloadId);
        }
    }

    /**
     * 单例初始化
     *
     * @param context 上下文
     * @param looper 消息处理looper
     */
    public static void initInstance(Context context, Looper looper) {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the locked recheck keeps two threads from building two. Later calls with
        // another context or looper are ignored.
        if (mInstance != null) {
            return;
        }

        synchronized(FileDownloader.class) {
            if (mInstance != null) {
                return;
            }
            mInstance = new FileDownloader(context, looper);
        }
    }

    /**
     * 获取单例对象
     *
     * @return 文件下载器单例对象
     */
    public static FileDownloader getInstance() {
        // Null until initInstance has run.
        return mInstance;
    }

    /**
     * The Handler runs on the given looper, which carries requestNext and retries; the executor
     * has one thread, so the history reload and every task's start run one after another.
     */
    private FileDownloader(Context context, Looper looper) {
        super(looper);

        mSharedPref = context.getSharedPreferences("com.tencent.tai.net.FileDownloader", Context.MODE_PRIVATE);

        mTempDirData = new File(context.getFilesDir(), "download_temp");
        mTempDirExtendStorage = new File(context.getExternalFilesDir(null), "download_temp");

        mHttpClient = new OkHttpClient.Builder().build();

        mExecutors = Executors.newSingleThreadExecutor();
        mExecutors.submit(new Runnable() {
            @Override
            public void run() {
                // Reload runs on the executor, so the constructor returns before stored downloads
                // are registered and restarted.
                loadHistorys();
            }
        });
    }

    /**
     * 新增回调
     *
     * @param appId 应用ID
     * @param callback 回调对象
     */
    public void addCallback(String appId, Callback callback) {
        // Listeners are keyed by appId; adding the same listener twice is ignored, so each event
        // reaches it once.
        synchronized(this) {
            List<Callback> callbacks = mCallbacks.get(appId);
            if (callbacks == null) {
                callbacks = new LinkedList<Callback>();
                mCallbacks.put(appId, callbacks);
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * 移除回调
     *
     * @param appId 应用ID
     * @param callback 回调对象
     */
    public void removeCallback(String appId, Callback callback) {
        synchronized(this) {
            List<Callback> callbacks = mCallbacks.get(appId);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * 根据校验值的长度来获取校验算法名称
     *
     * @param checksum 文件校验值
     * @return 校验算法名
     */
    private static String getChecksumMethod(String checksum) {
        // Lengths 32, 40 and 64 are the hex lengths of MD5, SHA-1 and SHA-256 digests; any other
        // length gives null, which callers treat as invalid.
        int length = checksum.length();
        if (length == 32) {
            return "MD5";
        }
        if (length == 40) {
            return "SHA1";
        }
        if (length == 64) {
            return "SHA-256";
        }
        return null;
    }

    /**
     * 检查校验值是否合法
     *
     * @param checksum 文件校验值
     * @return true：校验合法， false：校验非法
     */
    private static boolean isValidChecksum(String checksum) {
        if (checksum == null) {
            return false;
        }

        if (getChecksumMethod(checksum) == null) {
            return false;
        }

        // Only lowercase hex digits pass, so a checksum with uppercase letters returns false.
        for (int i = 0; i < checksum.length(); i++) {
            char c = checksum.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a DownloadInfo from the arguments and returns the new id, or null when validation
     * fails.
     */
    public String addDownload(String url, long fileSize, String checksum, String targetFilePath, String appId, String appdata) {
        DownloadInfo download = new DownloadInfo();
        download.url = url;
        download.fileSize = fileSize;
        download.checksum = checksum;
        download.targetFilePath = targetFilePath;
        download.appId = appId;
        download.appdata = appdata;

        return addDownload(download);
    }

    /**
     * 增加下载项
     *
     * @param download 下载信息
     */
    public String addDownload(DownloadInfo download) {
        // Rejects an empty url or target path, a non-positive size, or a checksum that is not 32,
        // 40 or 64 lowercase hex characters.
        if (!TextUtils.isEmpty(download.url) &&
            !TextUtils.isEmpty(download.targetFilePath) &&
                download.fileSize > 0 && isValidChecksum(download.checksum)) {
            download.checksum = download.checksum.toLowerCase();
            // The id depends only on appId and checksum, so adding the same file for the same app
            // again maps to the entry already registered instead of making a second one.
            download.downloadId = genDownloadId(download);
            // JSON is built after the id is set, so the stored record carries its own id for
            // reload.
            addDownload(download, new Gson().toJson(download));

            return download.downloadId;
        }

        return null;
    }

    /**
     * With json, stores the record and registers the task; with null, as on reload, registers only
     * if the record is still stored, so a download removed before reload is not revived. An
     * existing task for the id wins and nothing is written; commit writes synchronously, so the
     * record is on disk before the task is registered.
     */
    @SuppressLint("ApplySharedPref")
    private void addDownload(DownloadInfo download, String json) {
        // Built outside the lock; its constructor creates the temp directory even when the id
        // turns out to be taken.
        DownloadTask task = new DownloadTask(download);
        String key = PREF_KEY_PREFIX + download.downloadId;
        synchronized (this) {
            if (mTaskMap.get(download.downloadId) != null) {
                return;
            }

            if (json != null) {
                mSharedPref.edit().putString(key, json).commit();
            } else if (!mSharedPref.contains(key)) {
                return;
            }

            mTaskMap.put(download.downloadId, task);
        }
    }

    /**
     * 开始下载
     *
     * @param downloadId 下载ID
     */
    public void startDownload(final String downloadId) {
        // Queues the task's start on the executor unless it is already running; the id must
        // already be registered in mTaskMap.
        Log.e(TAG, "!!!! in startDownload downloadId: " + downloadId);
        synchronized(this) {
            final DownloadTask task = mTaskMap.get(downloadId);
            if(task.mRunning)
            {
                Log.e(TAG, "!!!! in startDownload downloadId: " + downloadId + " is already running.");
                return;
            }

            task.mRunning = true;
            mTaskMap.put(downloadId, task);

            mExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            });
        }
    }

    /**
     * 移除下载项
     *
     * @param downloadId 下载ID
     */
    @SuppressLint("ApplySharedPref")
    public void removeDownload(String downloadId) {
        // Removes the task and its stored record under the lock, then cancels any request and
        // deletes the temp files outside it. doCallback calls this on finish, which leaves the
        // moved target file in place; an unknown id only clears its preference key.
        DownloadTask task;
        String key = PREF_KEY_PREFIX + downloadId;
        synchronized (this) {
            task = mTaskMap.remove(downloadId);
            mSharedPref.edit().remove(key).commit();
        }
        if (task != null) {
            task.cancel();
            task.clear();
        }
    }

    /**
     * 移除所有下载项
     * @param appId 应用ID
     */
    public void removeAll(String appId) {
        // Ids come from the stored records rather than mTaskMap, so records not yet reloaded are
        // removed too; records that fail to parse are skipped, and removal runs only after the
        // scan.
        Map<String, ?> downloads;
        synchronized(this) {
            downloads = mSharedPref.getAll();
        }

        Gson gson = new Gson();
        ArrayList<String> downloadIds = new ArrayList<String>();

        for(Map.Entry<String, ?> entry : downloads.entrySet()) {
            if (!entry.getKey().startsWith(PREF_KEY_PREFIX)) {
                continue;
            }
            DownloadInfo info = null;
            try {
                info = gson.fromJson((String) entry.getValue(), DownloadInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (info != null && info.appId.equals(appId)) {
                downloadIds.add(info.downloadId);
            }
        }

        for (String item : downloadIds) {
            removeDownload(item);
        }
    }

    /**
     * Runs once on the executor from the constructor: each stored record is parsed, registered
     * without rewriting its JSON, and started. Since every start is queued on the same
     * single-thread executor, those starts run after this loop has finished.
     */
    protected void loadHistorys() {
        Gson gson = new Gson();
        Map<String, ?> downloads ;
        synchronized(this) {
            downloads = mSharedPref.getAll();
        }

        for(Map.Entry<String, ?> entry : downloads.entrySet()) {
            if (!entry.getKey().startsWith(PREF_KEY_PREFIX)) {
                continue;
            }

            DownloadInfo downloadInfo = null;
            try {
                 downloadInfo = gson.fromJson((String) entry.getValue(), DownloadInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(downloadInfo != null) {
                addDownload(downloadInfo, null);

                Log.e(TAG, "!!!! in loadHistorys, start downloadId: " + downloadInfo.downloadId);
                startDownload(downloadInfo.downloadId);
            }
        }
    }

    //Helpers
    /**
     * 获取文件分块大小: 文件大小的1/2048, 按4096字节向上对齐, 最小为16k.
     *
     * @param fileSize 文件总大小
     * @return 分块大小
     */
    private static long getBlockSize(long fileSize) {
        // Examples: 10485760 / 2048 = 5120, below the floor, gives 16384; 104857600 / 2048 =
        // 51200, rounded up to a multiple of 4096, gives 53248.
        long size = fileSize / 2048;
        if (size < 16 * 1024) {
            return 16 * 1024;
        }
        size += 4095;
        return size & (~4095);
    }

    /**
     * 获取临时文件
     *
     * @param info 下载信息
     * @param suffix 文件后缀
     * @return 临时文件
     */
    private File getTempFile(DownloadInfo info, String suffix) {
        // The directory depends on the target path prefix, and the name is the download id plus a
        // suffix, so one download's data and check files sit side by side.
        File tempDir = info.targetFilePath.startsWith("/data/") ? mTempDirData : mTempDirExtendStorage;

        return new File(tempDir, info.downloadId + suffix);
    }

    /**
     * 校验文件
     *
     * @param file 待校验文件
     * @param checksum 校验值
     * @return true：校验通过， false：校验不通过
     */
    public static boolean checkFile(File file, String checksum)  throws Exception {
        // Streams the file through the digest chosen by the checksum length and compares the hex
        // result ignoring case; an unknown length returns false, while I/O and algorithm errors
        // reach the caller.
        try (InputStream in = new FileInputStream(file)) {
            String algoName = getChecksumMethod(checksum);
            if (algoName == null) {
                return false;
            }

            MessageDigest algo = MessageDigest.getInstance(algoName);

            byte[] buff = new byte[4096];

            int len;
            while ((len = in.read(buff)) > 0) {
                algo.update(buff, 0, len);
            }

            byte[] uncompressedFileChecksumBytes = algo.digest();
            String fileSum = toHexString(uncompressedFileChecksumBytes);

            Log.d(TAG, "checkFile sha256, fileSum:" + fileSum +" ,request sum:" + checksum);
            return fileSum.equalsIgnoreCase(checksum);
        } catch(Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Two lowercase hex digits per byte, high nibble first; masking with 0xFF keeps negative bytes
     * from sign-extending.
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer sbStr = new StringBuffer();
        int iTemp;
        for (int i = 0; i < bytes.length; i++) {
            iTemp = bytes[i] & 0xFF;
            sbStr.append(HEX_CHARS.charAt((iTemp & 0xF0) >> 4));
            sbStr.append(HEX_CHARS.charAt(iTemp & 0x0F));
        }
        return sbStr.toString();
    }

    /**
     * Variant of checkFile that never throws: any failure counts as a mismatch.
     */
    public static boolean checkFile2(File file, String checksum) {
        try {
            return checkFile(file, checksum);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 生成下载ID
     *
     * @param download 下载信息
     * @return 下载ID
     */
    private static String genDownloadId(DownloadInfo download) {
        // MD5 over the appId bytes and then the checksum bytes, hex encoded and cut to 26
        // lowercase characters; the result names the preference key and both temp files.
        try {
            MessageDigest algo = MessageDigest.getInstance("MD5");
            algo.update(download.appId.getBytes());
            algo.update(download.checksum.getBytes());
            byte[] messageDigest = algo.digest();
            String encoded = BaseEncoding.base16().encode(messageDigest);
            return encoded.substring(0, 26).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
