/*
 * Keeps a downloaded CA bundle up to date and builds TLS trust from it. When getInstance() is
 * first called, the singleton opens its preferences, creates a cache folder and a check client,
 * starts a handler thread and posts mRequestCA. That task asks the update endpoint for the latest
 * version. When the version differs from the stored one, it downloads a zip, checks its SHA-1,
 * unpacks it and filters cacerts.pem into tmp_cacerts.pem. After a response with both version and
 * url it runs again in three hours, and after a failure it backs off exponentially.
 * getSSLSocketFactory and getTrustManager load tmp_cacerts.pem into an in-memory key store, and
 * use the platform trust store when no bundle loads or when system CAs are enabled.
 */
package com.tencent.taes.okhttp.cacert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.okhttp.interceptors.DomainSwitchInterceptor;
import com.tencent.taes.okhttp.interceptors.RetryInterceptor;
import com.tencent.taes.okhttp.log.LogUtils;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.okhttp.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

public class CAUpdateManager {

    /**
     * Three hours in milliseconds (3 × 60 × 60 × 1000 = 10,800,000). This is the delay before the
     * next check after a response that carries both version and url.
     */
    public static final long CHECK_CA_INTERVAL = 3 * 60 * 60 * 1000;

    public static final String TAG = "CAUpdateHelper";

    public static final String CA_URL = "https://gw.vendor.example/cacerts?local_version=%s&time=%s";

    /** The check address in use (CA_URL unless set); the first check runs as soon as getInstance() is first called. */
    private static volatile String sCaUrl = CA_URL;

    /**
     * Preference key for the installed bundle's version, and also the JSON field compared against
     * it before downloading.
     */
    public static final String KEY_VERSION = "version";

    /**
     * JSON field and preference key for the address the zip is fetched from.
     */
    public static final String KEY_URL = "url";

    /**
     * CA服务器证书文件大小
     */
    public static final String KEY_SIZE = "size";

    /**
     * SHA-1算法对证书文件进行哈希值
     */
    public static final String KEY_SHA1 = "sha1";

    /**
     * 对sha1后的哈希值进行签名的数据
     */
    public static final String KEY_SIGN = "sign";

    /**
     * Cached composite trust manager array; getTrustManagers rebuilds it on every call until a
     * bundle has loaded.
     */
    public TrustManager[] mTrustManagers;

    public OkHttpClient mOkHttpClient;

    /**
     * When true, the platform store is tried after the bundle rejects a chain. When false, the
     * platform store is used only if no bundle could be loaded.
     */
    public boolean mEnableSystemCa = false;

    /**
     * Absolute path of the cache's certs folder. It holds cacerts.zip during a download, the
     * unpacked cacerts.pem and the filtered tmp_cacerts.pem that getWecarTrustManager reads.
     */
    public String mCARootPath;

    /**
     * Handler on the CA_Update_Thread looper, so checks, retries and downloads queued through it
     * run one at a time off the caller's thread.
     */
    public Handler mHandler;

    /**
     * Static, yet assigned only in init(), so it stays null until the singleton exists. It stores
     * version, url, size, sha1 and sign of the installed bundle.
     */
    public static SharedPreferences mSP;

    /**
     * Set true only when getWecarTrustManager builds a manager from tmp_cacerts.pem; after that,
     * getTrustManagers reuses its cached array.
     */
    public boolean mLoadedSdcardPem;

    /**
     * Added to the check client as an interceptor; switchDomainUrl forwards to it.
     */
    public DomainSwitchInterceptor mDomainSwitchInterceptor = new DomainSwitchInterceptor();

    /**
     * Holder idiom: the JVM creates instance, which runs init() and queues the first check, when
     * getInstance first touches LazyHolder.
     */
    public static class LazyHolder {
        public static final CAUpdateManager instance = new CAUpdateManager();
    }

    private CAUpdateManager() {
        init();
    }

    public static synchronized CAUpdateManager getInstance() {
        return LazyHolder.instance;
    }

    private void init() {
        // The static preferences must be set here, before the posted check reads the stored
        // version.
        mSP = ContextHolder.getContext().getSharedPreferences("cacerts_sp", Context.MODE_MULTI_PROCESS);
        File rootFile = ContextHolder.getContext().getCacheDir();
        File caRoot = new File(rootFile.getAbsolutePath(), "certs");
        // mkdir without parents is enough because the cache directory already exists; its result
        // is not checked.
        if (!caRoot.exists()) {
            caRoot.mkdir();
        }
        mCARootPath = caRoot.getAbsolutePath();
        // Used only for the version query. The zip is fetched by downloadFile over
        // HttpURLConnection, so these timeouts and interceptors do not apply to it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mOkHttpClient = builder.connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(3))
                .addInterceptor(mDomainSwitchInterceptor)
                .build();
        // The thread is started before its looper is read, because getLooper needs a running
        // HandlerThread.
        HandlerThread thread = new HandlerThread("CA_Update_Thread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mHandler.removeCallbacks(mRequestCA);
        // The first check is queued at once rather than after the interval.
        mHandler.post(mRequestCA);
    }

    /**
     * Builds a new TLS context on each call around the composite trust manager, with no key
     * managers. Any setup failure is rethrown unchecked.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, getTrustManagers(), new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private TrustManager[] getTrustManagers() {
        // The array is rebuilt while no bundle has loaded, so a tmp_cacerts.pem written by a later
        // update is picked up on the next call. Once a load succeeds, the cached array is returned
        // as is.
        if (mTrustManagers == null || !mLoadedSdcardPem) {
            mTrustManagers = new TrustManager[]{
                    new X509TrustManager() {

                        // Both delegates are resolved once, when this composite is created.
                        // systemDefaultTrustManager either returns a manager or throws.
                        public X509TrustManager systemManager = systemDefaultTrustManager();

                        // Null when tmp_cacerts.pem is absent, holds no certificates, or fails to
                        // parse.
                        public X509TrustManager wecarManager = getWecarTrustManager();

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // Same order as checkServerTrusted: the bundle first, then the
                            // platform store if useSystemManager allows it.
                            CertificateException exception = null;
                            CertificateException systemException = null;
                            if (wecarManager != null) {
                                exception = checkClientTrusted(wecarManager, chain, authType);
                                if (exception == null) {
                                    return;
                                }
                            }

                            if (useSystemManager()) {
                                systemException = checkClientTrusted(systemManager, chain, authType);
                                if (systemException == null) {
                                    return;
                                }
                            }

                            if (systemException != null) {
                                throw systemException;
                            }
                            if (exception != null) {
                                throw exception;
                            }
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // A chain is accepted as soon as one delegate passes it. Example: with
                            // system CAs disabled and a bundle loaded, a chain issued only by a
                            // public root fails the bundle, useSystemManager is false, and the
                            // bundle's exception is thrown.
                            CertificateException exception = null;
                            CertificateException systemException = null;
                            if (wecarManager != null) {
                                exception = checkServerTrusted(wecarManager, chain, authType);
                                if (exception == null) {
                                    return;
                                }
                            }

                            if (useSystemManager()) {
                                systemException = checkServerTrusted(systemManager, chain, authType);
                                if (systemException == null) {
                                    return;
                                }
                            }

                            // When both delegates were tried, the platform store's exception is
                            // thrown in preference to the bundle's.
                            if (systemException != null) {
                                throw systemException;
                            }
                            if (exception != null) {
                                throw exception;
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // Union of issuers from the delegates in use, platform ones first;
                            // duplicates are kept.
                            List<X509Certificate> list = new ArrayList<>();
                            if (useSystemManager()) {
                                list.addAll(Arrays.asList(systemManager.getAcceptedIssuers()));
                            }
                            if (wecarManager != null) {
                                list.addAll(Arrays.asList(wecarManager.getAcceptedIssuers()));
                            }
                            return list.toArray(new X509Certificate[list.size()]);
                        }

                        private boolean useSystemManager() {
                            // True when system CAs are enabled or no bundle loaded, provided a
                            // platform manager exists.
                            return (mEnableSystemCa || wecarManager == null) && systemManager != null;
                        }

                        // Returns the rejection instead of throwing, so the caller can try the
                        // next delegate. A null manager counts as passing, but the callers pass
                        // only managers they have checked for null.
                        private CertificateException checkServerTrusted(X509TrustManager trustManager, X509Certificate[] chain, String authType) {
                            if (trustManager == null) {
                                return null;
                            }
                            try {
                                trustManager.checkServerTrusted(chain, authType);
                            } catch (CertificateException e) {
                                return e;
                            }
                            return null;
                        }

                        private CertificateException checkClientTrusted(X509TrustManager trustManager, X509Certificate[] chain, String authType) {
                            if (trustManager == null) {
                                return null;
                            }
                            try {
                                trustManager.checkClientTrusted(chain, authType);
                            } catch (CertificateException e) {
                                return e;
                            }
                            return null;
                        }
                    }
            };
        }
        return mTrustManagers;
    }

    private X509TrustManager getWecarTrustManager() {
        // Only the filtered copy is read, not the raw cacerts.pem from the archive.
        File cacertsFile = new File(mCARootPath, "tmp_cacerts.pem");
        if (cacertsFile.exists()) {
            try {
                InputStream in = new FileInputStream(cacertsFile);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Parses every PEM block in the file. A malformed block sends control to the
                // catch, which returns null.
                Collection certificates = cf.generateCertificates(in);
                in.close();
                if (certificates == null || certificates.size() == 0) {
                    return null;
                }

                // Key store of the platform's default type, loaded empty with no password and kept
                // only in memory.
                KeyStore localKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                localKeyStore.load(null, null);
                LogUtils.d(TAG, "getTrustManager mCertificates:" + certificates.size());
                int i = 0;
                for (Object certificate : certificates) {
                    // Aliases ca0, ca1, … only need to be distinct within this store.
                    localKeyStore.setCertificateEntry("ca" + i++, (Certificate) certificate);
                }

                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(localKeyStore);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // The default factory must yield exactly one X509 manager. Anything else throws,
                // and the catch below turns that into null.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException(
                            "Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                // This is the only place the flag is set.
                mLoadedSdcardPem = true;
                LogUtils.d(TAG, "getTrustManager from pem");
                return (X509TrustManager) trustManagers[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a single manager, not the composite: the bundle if it loads, otherwise the platform
     * store. The two are never combined here, and mEnableSystemCa has no effect.
     */
    public X509TrustManager getTrustManager() {
        X509TrustManager manager = getWecarTrustManager();
        if (manager == null) {
            manager = systemDefaultTrustManager();
        }
        LogUtils.d(TAG, "getTrustManager：" + manager);
        return manager;
    }

    /**
     * Returns a trust manager that trusts the system defaults.
     */
    private X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's installed CAs.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException(
                        "Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }


    /**
     * One check cycle on the handler thread: query the endpoint, install a newer bundle if one is
     * offered, then schedule the next run.
     */
    public Runnable mRequestCA = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "RequestCA request start !");
            try {
                // The URL carries the stored version and the current time, so each request URL
                // differs.
                String url = getCaCertUrl();
                LogUtils.d(TAG, "RequestCA request start certUrl:" + url);
                Request request = new Request.Builder().get().url(url).build();
                Response response = mOkHttpClient.newCall(request).execute();
                // A non-2xx status skips this block and falls through to retryRequestCA, the same
                // as an exception does.
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    LogUtils.d(TAG, "RequestCA response:" + content);
                    JSONObject json = new JSONObject(content);
                    if (json.has(KEY_VERSION) && json.has(KEY_URL)) {
                        String remoteVersion = json.optString(KEY_VERSION);
                        String downloadURL = json.optString(KEY_URL);
                        boolean success = false;
                        // Downloads only when the remote version differs from the stored one.
                        // downloadAndUnzip repeats this comparison and also rejects an empty
                        // version.
                        if (!remoteVersion.equals(getCACertVersion())) {
                            // A missing sha1 field cannot match the computed digest, so the
                            // install then fails.
                            success = downloadAndUnzip(downloadURL, remoteVersion, json.optString(KEY_SHA1));
                        }
                        if (success) {
                            // Metadata is saved only after the new files are in place, so a failed
                            // install leaves the old version stored and the next check tries
                            // again. Each value goes through its own asynchronous apply.
                            mSP.edit().putString(KEY_VERSION, remoteVersion).apply();
                            mSP.edit().putString(KEY_URL, downloadURL).apply();
                            int size = json.optInt(KEY_SIZE);
                            mSP.edit().putInt(KEY_SIZE, size).apply();
                            String sha1 = json.optString(KEY_SHA1);
                            mSP.edit().putString(KEY_SHA1, sha1).apply();
                            String sign = json.optString(KEY_SIGN);
                            mSP.edit().putString(KEY_SIGN, sign).apply();
                        }
                        // Removing pending copies first leaves a single queued check, three hours
                        // out.
                        mHandler.removeCallbacks(this);
                        mHandler.postDelayed(this, CHECK_CA_INTERVAL);
                    }
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Request Fail :" + e);
            }
            // Reached after an exception or a non-successful status.
            retryRequestCA();
        }
    };

    /**
     * Failure count that sets the exponent of the back-off in retryRequestCA.
     */
    public int mRetryCount = 0;

    private void retryRequestCA() {
        LogUtils.d(TAG, "retryRequestCA :" + mRetryCount);
        // Exponential back-off: the first retry waits 2 s, then 4 s, 8 s and so on. The exponent
        // stops at 10, so the delay tops out at 1,024,000 ms (about 17 minutes), below the
        // three-hour cap on the next line.
        long delayTime = (long) 1000 * (long) Math.pow(2.0, Math.min(++mRetryCount, 10));
        delayTime = Math.min(delayTime, 3 * 60 * 60 * 1000);
        // Removing first keeps at most one pending check queued.
        mHandler.removeCallbacks(mRequestCA);
        mHandler.postDelayed(mRequestCA, delayTime);
    }

    /**
     * Returns true only when the zip downloaded, its SHA-1 matched and it unpacked. The version is
     * re-read here so an already installed bundle is not fetched again.
     */
    private boolean downloadAndUnzip(String downloadURL, String downloadVersion, String sha1) {
        try {
            String currentVersion = getCACertVersion();
            if (TextUtils.isEmpty(downloadVersion) || downloadVersion.equals(currentVersion)) {
                return false;
            }
            boolean success = downloadFile(downloadURL, mCARootPath, "cacerts.zip");
            LogUtils.d(TAG, "CA download:" + success);
            if (success) {
                File zipFile = new File(mCARootPath, "cacerts.zip");
                String zipSha1;
                // Reads the whole zip into memory with Okio and takes its SHA-1 as lowercase hex.
                // The server's value is compared without regard to case.
                try (BufferedSource source = Okio.buffer(Okio.source(zipFile))) {
                    zipSha1 = source.readByteString().sha1().hex();
                }
                // Short-circuit: the zip is opened for unpacking only when the digest matches.
                success = sha1.equalsIgnoreCase(zipSha1) && unZip(new FileInputStream(zipFile), mCARootPath + File.separator);
                LogUtils.d(TAG, "CA unzip:" + success);
                if (success) {
                    // The zip is deleted only after a successful unpack. The archive's cacerts.pem
                    // is then filtered into tmp_cacerts.pem, the file the trust manager reads.
                    zipFile.delete();
                    removeUnUseStrPem(new File(mCARootPath, "cacerts.pem"));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps each line from a BEGIN CERTIFICATE marker through its END marker, each with a newline,
     * and drops any text outside the blocks. Example: a line of issuer text followed by a
     * three-line block yields just those three lines. Writes the result to tmp_cacerts.pem and
     * returns that file, or returns the input file if reading or writing throws.
     */
    private File removeUnUseStrPem(File pemFIle) {
        try {
            FileInputStream fis = new FileInputStream(pemFIle);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String line = null;
            boolean copy = false;
            while ((line = br.readLine()) != null) {
                // Markers must match whole lines exactly; readLine has already stripped the line
                // terminator.
                if (line.equals("-----BEGIN CERTIFICATE-----")) {
                    copy = true;
                    sb.append(line);
                } else if (line.equals("-----END CERTIFICATE-----")) {
                    sb.append(line);
                    copy = false;
                } else if (copy) {
                    sb.append(line);
                } else {
                    continue;
                }
                sb.append("\n");
            }
            File sdFile = new File(mCARootPath, "tmp_cacerts.pem");
            FileUtils.createFileAndWriteFileData(sdFile.getAbsolutePath(), sb.toString());
            return sdFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pemFIle;
    }

    /**
     * 下载文件并保存
     */
    private boolean downloadFile(String downloadURL, String downloadPath, String fileName) {
        // Passes the target folder to FileUtils.delete, recreates it if it no longer exists, then
        // streams the response into fileName. Returns true when the copy finishes without an
        // exception.
        try {
            File dir = new File(downloadPath);
            FileUtils.delete(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            URL url = new URL(downloadURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            int length = connection.getContentLength();

            File file = new File(downloadPath, fileName);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);
            int count = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1. The percentage divides bytes read by
            // the reported content length and is used only for logging.
            while (true) {
                int numRead = is.read(buffer);
                count += numRead;
                int mProgress = (int) (((float) count / length) * 100);
                LogUtils.d(TAG, "download progress :" + mProgress);
                if (numRead < 0) {
                    break;
                } else {
                    fos.write(buffer, 0, numRead);
                }
            }
            fos.flush();
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks every entry under dstdir, which must end with a separator because entry names are
     * appended to it as strings. Succeeds only if every entry is written; any Throwable is logged
     * and yields false.
     */
    private boolean unZip(@NonNull InputStream inputStream, String dstdir) {
        LogUtils.d(TAG, "unzip begin...");
        boolean success = false;
        int readSize;
        try {
            File parent = new File(dstdir);
            if (!parent.isDirectory() && !parent.mkdirs()) {
                LogUtils.e(TAG, "mkdirs failed:" + parent.getAbsolutePath());
            }

            ZipInputStream zis = new ZipInputStream(inputStream);
            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String zipName = entry.getName();
                    // Skips the metadata folder that some archivers add.
                    if (zipName.startsWith("__MACOSX")) {
                        continue;
                    }

                    String outPutFileStr = dstdir + zipName;
                    // The canonical-path check rejects entries such as ../x that would resolve
                    // outside dstdir, and one such entry aborts the whole unpack.
                    if (!isInsideDir(parent, new File(outPutFileStr))) {
                        throw new IOException("Zip entry outside of target dir: " + zipName);
                    }
                    if (entry.isDirectory()) {
                        File file = new File(outPutFileStr);
                        if (!file.isDirectory() && !file.mkdirs()) {
                            LogUtils.e(TAG, "mkdirs failed:" + file.getAbsolutePath());
                        }
                    } else {
                        File outPutFile = new File(outPutFileStr);
                        String outPutDirStr = outPutFile.getParent();
                        // A failure to create a parent folder is only logged; the write below then
                        // throws and the unpack returns false.
                        if (!TextUtils.isEmpty(outPutDirStr)) {
                            File outPutDir = new File(outPutDirStr);
                            if (!outPutDir.isDirectory() && !outPutDir.mkdirs()) {
                                LogUtils.e(TAG, "mkdirs failed:" + outPutDir.getAbsolutePath());
                            }
                        }
                        // Opened without append, so a file left by an earlier bundle is
                        // overwritten.
                        try (FileOutputStream fos = new FileOutputStream(outPutFileStr, false)) {
                            byte[] bytes = new byte[512];
                            while ((readSize = zis.read(bytes)) != -1) {
                                fos.write(bytes, 0, readSize);
                            }
                        }
                        zis.closeEntry();
                    }
                }
                success = true;
            } finally {
                zis.close();
                inputStream.close();
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable.getMessage());
        } finally {
            if (success) {
                LogUtils.d(TAG, "unzip with 0 error");
            }
        }
        return success;
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links. The separator is
     * appended before the prefix test so that a sibling folder such as certs2 does not count as
     * inside certs.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private String getCACertVersion() {
        // Empty when no bundle has been installed yet.
        return mSP.getString(KEY_VERSION, "");
    }

    private String getCaCertUrl() {
        // sCaUrl is read on every call, so a later setCaUrl affects the checks that follow.
        return String.format(sCaUrl, getCACertVersion(), System.currentTimeMillis());
    }

    /**
     * 是否启用系统ca证书，默认不启用
     */
    public boolean isEnableSystemCa() {
        return mEnableSystemCa;
    }

    /**
     * 设置启用系统的ca证书，默认不启用
     */
    public void setEnableSystemCa(boolean enableSystemCa) {
        // The composite trust manager reads this field on each check, so the change applies to
        // socket factories already handed out.
        mEnableSystemCa = enableSystemCa;
    }

    /**
     * 设置证书更新的检查地址（两个 %s：本地版本、时间），在首次 getInstance() 之前设置
     */
    public static void setCaUrl(String caUrl) {
        // The field is volatile, so the handler thread sees the new address on its next check.
        sCaUrl = caUrl;
    }

    /**
     * 切换域名
     */
    public void switchDomainUrl(String domain) {
        // Delegates to the interceptor installed on the check client.
        mDomainSwitchInterceptor.switchDomainUrl(domain);
    }
}
