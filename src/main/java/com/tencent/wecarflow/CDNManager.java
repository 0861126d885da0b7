/*
 * Decides whether media URLs should be rerouted through a carrier CDN and rewrites them when it
 * may. startCdnFlow loads the limits from CdnConfigManager and, when the switch is on, sends a GET
 * to a check URL on a pooled thread. The response comes back to the main thread, and only a body
 * equal to "RCDS CU" turns the proxy on. While the proxy is on, createNewUrl puts the CDN host in
 * front of every http URL whose host is not whitelisted. Callers report playback failures through
 * addErrorCount; past the limit the proxy turns off and a delayed main-looper message runs
 * startCdnFlow again, up to the retry limit.
 */
package com.tencent.wecarflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

/**
 * CDN加速管理者
 */
public class CDNManager {

    private static final String TAG = "CDNManager";
    // CDN错误次数，全局计数 当次车机播放生命周期内次数
    public int errorCount;
    /**
     * Error limit loaded in startCdnFlow; the proxy turns off only when errorCount goes strictly
     * above it.
     */
    private long maxErrorCount;
    /**
     * Number of delayed rechecks allowed before they stop; loaded again on every startCdnFlow run.
     */
    private long maxCheckRetryCount;
    /**
     * Delay between rechecks in seconds; startRecheck multiplies it by 1000 to get milliseconds.
     */
    private long recheckInterval;
    /**
     * Counts rechecks fired by the handler; only stopRecheck resets it, after a check succeeds.
     */
    private int checkRetryNumber = 0;
    private static volatile CDNManager instance = null;

    /**
     * Stays false until a check returns the expected body, so createNewUrl hands back URLs
     * unchanged until then.
     */
    private boolean cdnProxyEnable;
    private static volatile boolean instanceDestroyed = false; //实例是否已标记销毁，下次获取时重新创建

    /**
     * Runs on the main looper, so rechecks run on the same thread as the result callbacks that
     * change errorCount and the proxy flag.
     */
    private Handler cdnCheckRetryHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkRetryNumber++;
                    // With the limit at 2, the first and second messages run startCdnFlow and the
                    // third returns here, so no further check is scheduled.
                    if (checkRetryNumber > maxCheckRetryCount) {
                        LogUtils.info(TAG, "exceeds maximize of CDN Check retries");
                        return true;
                    }
                    LogUtils.info(TAG, "mCdnCheckRetryHandler,mCheckRetryNumber=" + checkRetryNumber);
                    //Retry Check
                    startCdnFlow();
                    break;
                default:
                    break;
            }
            // Returning false from a Handler.Callback lets the Handler's own handleMessage run as
            // well.
            return false;
        }
    });

    /**
     * 获取 获取url中的域名
     *
     * @param url http://192.168.1.22:8080/a/b/c/1.mp3
     * @return 192.168.1.22:8080
     */
    private String extractHost(final String url) {
        // Takes the text between "://" and the next "/", port included, or up to the end when no
        // "/" follows. If "://" is absent, indexOf gives -1 and the start becomes index 2.
        StringBuilder stringBuilder = new StringBuilder(url);
        int indexOfSpace = stringBuilder.indexOf("://") + 3;
        int indexOfRight = stringBuilder.indexOf("/", indexOfSpace);
        if (indexOfRight == -1) {
            indexOfRight = stringBuilder.length();
        }
        return stringBuilder.substring(indexOfSpace, indexOfRight);
    }

    private CDNManager() {
    }

    /**
     * Once destroyInstance has set the flag, the next call drops the old object and builds a new
     * one, so counters and the proxy flag start over at their defaults.
     */
    public static CDNManager getInstance() {
        if (instanceDestroyed) {
            instance = null;
            instanceDestroyed = false;
        }

        if (instance == null) {
            synchronized (CDNManager.class) {
                if (instance == null) {
                    instance = new CDNManager();
                    LogUtils.info(TAG, "CDNManager instance created successfully,instance=" + instance);
                }
            }
        }
        return instance;
    }

    /**
     * 获取下cdn检查的url
     */
    private String getUnicomCdnCheckUrl() {
        String cdnCheckUrl = com.tencent.wecarflow.CdnConfigManager.getInstance().getUnicomCheckUrl();
        LogUtils.info(TAG, "getUnicomCdnCheckUrl,checkUrl=" + cdnCheckUrl);
        return cdnCheckUrl;
    }

    /**
     * 获取unicom cdn host
     */
    private String getUnicomCdnHost() {
        String unicomCdnHost = com.tencent.wecarflow.CdnConfigManager.getInstance().getUnicomCdnHost();
        LogUtils.info(TAG, "unicomCdnHost=" + unicomCdnHost);
        return unicomCdnHost;
    }

    /**
     * 给出联网cdn白名单列表
     */
    private List<String> getUnicomCdnWhiteList() {
        // The list comes from the config and is read again on every isInWhiteList call.
        List<String> unicomCdnWhiteList = com.tencent.wecarflow.CdnConfigManager.getInstance().getWhiteList();
        LogUtils.info(TAG, "getUnicomCdnCheckUrl,whiteList=" + unicomCdnWhiteList.subList(0, unicomCdnWhiteList.size()));
        return unicomCdnWhiteList;
    }

    /**
     * 是否开启联网cdn
     */
    private boolean isUnicomCdnEnable() {
        boolean isUnicomCdnEnable = com.tencent.wecarflow.CdnConfigManager.getInstance().isUnicomCdnEnable();
        LogUtils.info(TAG, "isUnicomCdnEnable=" + isUnicomCdnEnable);
        return isUnicomCdnEnable;
    }

    /**
     * 给定的host是否在白名单中
     *
     * @return true:在白名单中
     */
    private boolean isInWhiteList(String host) {
        boolean isInWhiteList = false;

        // An entry containing "*" is used as a regular expression that must match the whole host;
        // any other entry must equal the host exactly. The first match ends the loop, and an empty
        // list returns false, so the URL gets rewritten.
        for (String item : getUnicomCdnWhiteList()) {

            if (item.contains("*")) {
                //正则表达式
                if (Pattern.matches(item, host)) {
                    isInWhiteList = true;
                    break;
                }
            } else {
                if (TextUtils.equals(item, host)) {
                    isInWhiteList = true;
                    break;
                }
            }
        }
        return isInWhiteList;
    }

    /**
     * 是否是联通cdn
     */
    private boolean isRcdsCuResult(String response) {
        //"RCDS CU" 为联通cdn返回提示
        return "RCDS CU".equals(response);
    }

    /**
     * 对checkUrl发起请求，判断联通cdn是否有效
     */
    private void judgeUnicomCdn(final String url, final CheckUrlCallback callback) {

        // The request runs off the main thread; the result always comes back through the main
        // looper, whether the request succeeded or failed.
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                String responseBody = null;
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    // Only the connect timeout is set, at 5000 ms.
                    urlConnection.setConnectTimeout(5 * 1000);
                    urlConnection.setRequestMethod("GET");
                    int responseCode = urlConnection.getResponseCode();
                    // On a non-200 status responseBody stays null, so the callback below gets no
                    // body, the check counts as failed and a recheck is scheduled.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                        byte[] data = readAllBytes(in);
                        responseBody = new String(data, "UTF-8");
                    } else {
                        //will execute finally{}
                        LogUtils.error(TAG, "judgeUnicomCdn: request error!");
                    }
                } catch (Throwable throwable) {
                    // Any failure, including a bad URL or an I/O error, leaves responseBody null,
                    // so the check counts as failed.
                    LogUtils.error(TAG, "judgeUnicomCdn:" + throwable.getMessage());
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // currently in http thread callback to main thread
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new MainThreadCallbackRunnable(responseBody, callback));
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it.
     */
    private byte[] readAllBytes(InputStream in) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();// 创建内存输出流
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != -1) {// 读取输入流数据
            byteArrayOutputStream.write(temp, 0, size);
        }
        in.close();
        return byteArrayOutputStream.toByteArray();// 返回字节数组
    }

    /**
     * 根据配置去重新检查一次
     */
    private void startRecheck() {
        LogUtils.info(TAG, "startRecheckByConfig,mUnicomCdnRecheckInterval=" + recheckInterval + "s");
        //Retry Check
        cdnCheckRetryHandler.sendEmptyMessageDelayed(1, recheckInterval * 1000L);
    }

    /**
     * 停止重新检查
     */
    private void stopRecheck() {
        LogUtils.info(TAG, "stopRecheck");
        //停止重查
        cdnCheckRetryHandler.removeMessages(1);
        checkRetryNumber = 0;
        errorCount = 0;
    }

    /**
     * 添加错误次数
     */
    public void addErrorCount() {
        // Errors count only while the proxy is on. With a limit of 3, errors one to three are only
        // counted and the fourth schedules a recheck and turns the proxy off.
        LogUtils.info(TAG, "addErrorCount,isCdnProxyEnable=" + isCdnProxyEnable() + ",mGlobalThresholdValue=" + errorCount);
        //1.检查CDN是否可用
        if (!isCdnProxyEnable()) {
            //CDN不可用，直接返回
            return;
        }
        //2. CDN可用 错误次数加1
        errorCount++;
        //3.判断次数是否大于阈值,阈值如果配置为1，则错误次数为2时，才超出阈值
        if (errorCount > maxErrorCount) {
            //重新检测一次
            startRecheck();
            // After this, later calls return early because the proxy is off, and errorCount keeps
            // its value until a successful check runs stopRecheck.
            setCdnProxyEnable(false);
            LogUtils.info(TAG, "exceeds maximize of Error Count,CDN proxy will be retry");
        }
    }

    /**
     * 清空错误次数
     */
    public void clearErrorCount() {
        //1.检查CDN是否可用
        if (!isCdnProxyEnable()) {
            //CDN不可用，直接返回
            return;
        }
        LogUtils.info(TAG, "clearErrorCount,cdn is enable mGlobalThresholdValue=" + errorCount);
        errorCount = 0;
    }

    /**
     * 根据CDN情况返回url
     */
    public String createNewUrl(String oldUrl) {
        String resultUrl = oldUrl;
        //1.判空
        if (TextUtils.isEmpty(oldUrl)) {
            LogUtils.info(TAG, "createNewUrl,url is empty");
            return oldUrl;
        }
        //2.检查给的url是否是http的
        if (!oldUrl.startsWith("http")) {
            LogUtils.info(TAG, "createNewUrl,url not start with http,origin url =" + oldUrl);
            return oldUrl;
        }
        //3.检查CDN是否可用
        if (!isCdnProxyEnable()) {
            //CDN不可用，直接返回
            return resultUrl;
        }

        //4.检查给定的url中的host是否在白名单中
        //这里的host为 由域名+port组成
        String sourceHost = extractHost(oldUrl);
        if (isInWhiteList(sourceHost)) {
            LogUtils.info(TAG, "createNewUrl,oldUrl=" + oldUrl + " is in WhiteList");
            return resultUrl;
        }

        //5.拼接cdn地址
        StringBuilder urlString = new StringBuilder(oldUrl);
        int indexOfSpace = urlString.indexOf("://") + 3;
        urlString.insert(indexOfSpace, getUnicomCdnHost() + "/");

        resultUrl = urlString.toString();
        LogUtils.info(TAG, "createNewUrl,resultUrl=" + resultUrl);
        return resultUrl;
    }

    /**
     * 销毁对象
     */
    public void destroyInstance() {
        // Only sets the flag; the object stays usable for anyone who holds it, and getInstance
        // replaces it on its next call.
        LogUtils.info(TAG, "CDNManager instance is destroyed,instance=" + instance);

        instanceDestroyed = true;
    }

    public boolean isCdnProxyEnable() {
        return cdnProxyEnable;
    }

    /**
     * 开关是否打开
     */
    public void setCdnProxyEnable(boolean cdnProxyEnable) {
        this.cdnProxyEnable = cdnProxyEnable;
    }

    /**
     * 启动CDN流程
     */
    public void startCdnFlow() {
        LogUtils.info(TAG, "startCdnFlow");

        // Max CDN Error Count before to disable CDN proxy using critical Processing
        maxErrorCount = com.tencent.wecarflow.CdnConfigManager.getInstance().getUnicomCdnMaxErrorCount();
        recheckInterval = com.tencent.wecarflow.CdnConfigManager.getInstance().getUnicomCdnRecheckInterval();
        maxCheckRetryCount = com.tencent.wecarflow.CdnConfigManager.getInstance().getUnicomCdnMaxCheckRetryCount();
        LogUtils.info(TAG, "mUnicomCdnMaxErrorCount=" + maxErrorCount + ""
                + ",mUnicomCdnRecheckInterval=" + recheckInterval + ""
                + ",mUnicomCdnMaxCheckRetryCount=" + maxCheckRetryCount);

        if (isUnicomCdnEnable()) {
            LogUtils.info(TAG, "CDN Switch is On");
            //开关已经打开，则进行下一步
            judgeUnicomCdn(getUnicomCdnCheckUrl(), new CheckUrlCallback() {
                @Override
                public void onResult(boolean isValidate) {
                    LogUtils.info(TAG, "startCdnFlow,judgeUnicomCdn,CheckUrlCallback," +
                            "isValidate=" + isValidate);
                    // The flag follows each result, so a failed recheck leaves the proxy off while
                    // another recheck is scheduled.
                    setCdnProxyEnable(isValidate);
                    if (isValidate) {
                        stopRecheck();
                    } else {
                        startRecheck();
                    }
                }
            });
        } else {
            LogUtils.info(TAG, "CDN Switch is Off");
        }
    }

    /**
     * Carries the body from the worker thread to the main thread; a null body gives false because
     * the literal's equals is used.
     */
    private class MainThreadCallbackRunnable implements Runnable {

        private CheckUrlCallback callback;
        private String responseBody;

        public MainThreadCallbackRunnable(String responseBody, CheckUrlCallback callback) {
            this.responseBody = responseBody;
            this.callback = callback;
        }

        @Override
        public void run() {
            LogUtils.info(TAG, "MainLooperHandlerRunnable,Thread=" + Thread.currentThread().getName());
            callback.onResult(isRcdsCuResult(responseBody));
        }
    }

    public interface CheckUrlCallback {
        void onResult(boolean isValidate);
    }
}
