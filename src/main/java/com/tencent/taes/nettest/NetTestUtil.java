/*
 * Runs a network probe that fetches each URL of a NetTest with GET on a background thread and
 * emits each outcome to the main thread as it arrives. The shared OkHttpClient is built once in
 * the constructor and fills two maps keyed by URL, logger text and request timing events, which
 * get() reads back after each call. When every URL is done, runTest packages the results with the
 * device identifiers into a NetTestResultRequest. It posts that report as JSON to a list of
 * endpoints until one accepts it, writes the same JSON to a cache file and uploads that file with
 * CosUploadManager.
 */
package com.tencent.taes.nettest;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.tencent.taes.cos.CosFileName;
import com.tencent.taes.cos.CosUploadManager;
import com.tencent.taes.cos.UploadListener;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.okhttp.report.ReportEvent;
import com.tencent.taes.okhttp.report.RequestEventListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.okhttp.utils.EncryptUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SingleObserver;
import com.tencent.taes.util.TAESToastUtils;
import com.tencent.taes.util.ThreadPool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NetTestUtil {
    private static final String TAG = "NetTestUtil";
    /**
     * Built in init() from builder, and every probe and report request goes through it, so its
     * interceptor and event listener see every call.
     */
    private OkHttpClient client;
    private TAESHttpRequest.RequestCostTimeCallBack taaCallback;
    /**
     * Set in onSubscribe when start() subscribes, and stop() disposes it. Each start() replaces
     * it, so only the latest run can be stopped.
     */
    private Disposable task;
    /**
     * Logger output accumulated per key and never cleared, so a URL probed in two runs gets both
     * logs appended to the same builder.
     */
    private Map<String, StringBuilder> infoMap = new HashMap<>();
    /**
     * Latest ReportEvent text per original URL, written by costTimeCallBack; a later request to
     * the same URL overwrites it.
     */
    private Map<String, String> reportEventMap = new HashMap<>();
    private NetTestResultRequest resultRequest;
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * Whether to toast after a successful COS upload; it is cleared once the toast has been shown.
     */
    private boolean mShowToast;

    private TAESHttpRequest.RequestCostTimeCallBack costTimeCallBack = new TAESHttpRequest.RequestCostTimeCallBack() {
        @Override
        public void onRequestCostTime(ReportEvent event) {
            String url = event.getOriginalUrl();
            String reportEvent = event.toString();
            reportEventMap.put(url, reportEvent);
        }
    };

    /**
     * Called on an io thread by the Observable in start(). Each probe result is emitted first;
     * then the report is posted, saved and uploaded, and onComplete is sent last. An IOException
     * from writeToFile propagates out of the create lambda, so in that case onComplete is not
     * sent.
     */
    private void runTest(NetTest netTest, ObservableEmitter subscriber) throws Exception {
        // startTime and endTime bracket the whole probe loop, not a single request.
        long startTime = System.currentTimeMillis();

        List<NetTestResult> list = get(netTest, subscriber);

        long endTime = System.currentTimeMillis();

        // Each probe is mapped to the server's result shape; checkMethod is always "get" because
        // get() only builds default GET requests.
        List<NetTestResultRequest.Result> result = new ArrayList<>(list.size());
        for (NetTestResult item : list) {
            NetTestResultRequest.Result o = new NetTestResultRequest.Result();
            o.setCheckMethod("get");
            o.setAddr(item.getUrl());
            o.setStatus(item.getCode());
            o.setUseTime(item.getTookMs());
            o.setInfo(item.getInfo());
            result.add(o);
        }

        resultRequest = new NetTestResultRequest();
        resultRequest.setWecarId(netTest.getWecarId());
        resultRequest.setChannel(netTest.getChannel());
        resultRequest.setUserId(netTest.getUserId());
        resultRequest.setDeviceId(netTest.getDeviceId());
        resultRequest.setVin(netTest.getVin());
        resultRequest.setAppVer(netTest.getAppVer());
        resultRequest.setPackageName(netTest.getPackageName());
        resultRequest.setTaskId(netTest.getTaskId());
        resultRequest.setStartTime(startTime);
        resultRequest.setEndTime(endTime);
        // traceId is the current wall-clock millis as text, so two reports built in the same
        // millisecond share it.
        resultRequest.setTraceId(String.valueOf(System.currentTimeMillis()));
        resultRequest.setResult(result);
        resultRequest.setDns(DnsServers.getDnsServers());

        List<String> urlList = new ArrayList<>();
        urlList.add("https://log-upload.example/uploadLog");
        urlList.add("http://203.0.113.1/uploadLog");
        urlList.add("http://203.0.113.2/uploadLog");
        urlList.add("http://203.0.113.3/uploadLog");
        urlList.add("http://203.0.113.4/uploadLog");
        // Endpoints are tried in order and the loop stops at the first 2xx response. If all of
        // them fail, the file write and COS upload below still run.
        for (String url : urlList) {
            if (uploadResult(resultRequest, url)) {
                break;
            }
        }

        File file = writeToFile(resultRequest);
        uploadToCos(resultRequest, file);
        subscriber.onComplete();
    }

    /**
     * Adds a logging interceptor whose lines are grouped by key into infoMap, and an event
     * listener factory that reports per-call timing to costTimeCallBack. When a builder was passed
     * to the constructor, both are added to that caller's builder itself.
     */
    private void init() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String key, String s) {
                StringBuilder stringBuilder = infoMap.get(key);
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                    infoMap.put(key, stringBuilder);
                }
                stringBuilder.append(s).append("\n");
                Log.d(TAG, s);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = builder
                .addInterceptor(loggingInterceptor)
                .eventListenerFactory(RequestEventListener.get(costTimeCallBack))
                .build();
    }

    /**
     * Returns true only for a 2xx response, and an IOException gives false. The token header is
     * the MD5 of a fixed prefix joined to the exact body JSON, so the same serialized string must
     * be used for both.
     */
    private boolean uploadResult(NetTestResultRequest netTestResultRequest, String url) {
        String json = GsonUtils.toJson(netTestResultRequest);
        RequestBody body = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Android")
                .post(body).header("token", EncryptUtils.MD5("TOKEN_SALT_PLACEHOLDER" + json))
                .build();
        try {
            Response response = client.newCall(request).execute();
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * CosUploadManager is set up again with this report's identifiers before each upload of the
     * file from writeToFile.
     */
    private void uploadToCos(NetTestResultRequest netTestResultRequest, File file) {
        CosUploadManager.getInstance().init(netTestResultRequest.getWecarId(), netTestResultRequest.getChannel(), netTestResultRequest.getPackageName(), netTestResultRequest.getTaskId());
        CosUploadManager.getInstance().upload(ContextHolder.getContext(), file, new UploadListener() {
            @Override
            public void onProgress(float progress) {
                // Keeps one decimal by cutting the text after the point rather than rounding:
                // 0.4567f becomes "45.67" and then "45.6".
                String formatProgress = String.valueOf(progress * 100f);
                formatProgress = formatProgress.substring(0, formatProgress.indexOf('.') + 2);
                Log.e(TAG, "上传进度：" + formatProgress + "%");
            }

            @Override
            public void onError(Throwable error) {
                com.tencent.taes.Log.e(TAG, "上传失败：", error);
            }

            @Override
            public void onSuccess(File uploadedFile) {
                Log.e(TAG, "上传成功：" + file.getName());
                uploadedFile.delete();
                if (mShowToast) {
                    ThreadPool.runUITask(() -> showUploadSuccessToast());
                }
            }

            private void showUploadSuccessToast() {
                TAESToastUtils.show(ContextHolder.getContext(), "拨测结果收集成功！", Toast.LENGTH_SHORT);
                mShowToast = false;
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Writes the report JSON to nettest/<CosFileName>.txt under the external cache dir, creating
     * the directory first. createNewFile leaves an existing file in place and FileOutputStream
     * then truncates it, so a repeated name is overwritten.
     */
    private File writeToFile(NetTestResultRequest netTestResultRequest) throws IOException {
        CosFileName fileName = new CosFileName.Builder()
                .taskId(netTestResultRequest.getTaskId())
                .key0("NetTest")
                .channel(netTestResultRequest.getChannel())
                .wecarId(netTestResultRequest.getWecarId())
                .userId(netTestResultRequest.getUserId())
                .deviceId(netTestResultRequest.getDeviceId())
                .pkgName(ContextHolder.getContext().getPackageName())
                .appVer(PackageUtils.getAppVersionName(ContextHolder.getContext()))
                .build();

        File file = new File(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath() + "/nettest/" + fileName + ".txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        BufferedWriter writer = new BufferedWriter(outputStreamWriter);
        writer.write(GsonUtils.toJson(netTestResultRequest));
        writer.flush();
        writer.close();
        return file;
    }

    /**
     * Probes the URLs one at a time on the calling thread and returns results in list order. Index
     * i is stored so a UI can place each result in its row, and each result is pushed to
     * subscriber as soon as it is done.
     */
    public List<NetTestResult> get(NetTest netTest, ObservableEmitter<NetTestResult> subscriber) {
        List<NetTestResult> list = new ArrayList<>(netTest.getUrlList().size());
        for (int i = 0; i < netTest.getUrlList().size(); i++) {
            NetTestResult result = new NetTestResult();
            String url = netTest.getUrlList().get(i);
            result.setIndex(i);
            result.setUrl(url);

            // Identifiers travel in the x-tai-bizparams header as JSON; a JSONException is only
            // printed, and keys after the failing one are left out.
            JSONObject json = new JSONObject();
            try {
                json.put("wecarId", netTest.getWecarId());
                json.put("userId", netTest.getUserId());
                json.put("channel", netTest.getChannel());
                json.put("vin", netTest.getVin());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("x-tai-seqid", String.valueOf(System.currentTimeMillis()))
                    .addHeader("x-tai-bizparams", json.toString())
                    .addHeader("User-Agent", "Android")
                    .build();
            // nanoTime is used for the duration so wall-clock changes cannot distort it.
            long start = System.nanoTime();
            try {
                Response response = client.newCall(request).execute();
                long took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                result.setTookMs(took);
                result.setCode(response.code());
                result.setSuccess(response.isSuccessful());
                // For example, a 200 in 120 ms gives "成功，120ms" and a 404 gives "失败，404"; on
                // IOException the message is just "失败" and the exception is kept.
                result.setMsg(response.isSuccessful() ? "成功，" + took + "ms" : "失败，" + response.code());
            } catch (IOException e) {
                result.setTookMs(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
                result.setSuccess(false);
                result.setException(e);
                result.setMsg("失败");
            }
            result.setInfo(infoMap.get(request.url().toString()).toString());
            result.setReportEvent(reportEventMap.get(request.url().toString()));

            list.add(result);
            subscriber.onNext(result);
        }
        return list;
    }

    public void start(NetTest netTest) {
        this.start(netTest, false);
    }

    public void stop() {
        if (task != null) {
            task.dispose();
        }
    }

    /**
     * Passing null resolves to the ResultCallback overload because null cannot be a boolean, so
     * this public entry point runs with no callback.
     */
    public void start(final NetTest netTest, boolean showToast) {
        this.mShowToast = showToast;
        start(netTest, null);
    }

    void start(final NetTest netTest, final ResultCallback callback) {
        // runTest runs on an io thread, while the observer receives each result and the completion
        // on the main thread, where the ResultCallback is called.
        Observable.<NetTestResult>create(subscriber -> runTest(netTest, subscriber))
                .subscribeOn(Schedulers.io()) // 指定上游即subscribe执行的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定下游即onNext执行的线程
                .subscribe(new SingleObserver<NetTestResult>() {
                    @Override
                    public void onNext(NetTestResult netTestResult) {
                        if (callback != null) {
                            callback.onResult(netTestResult);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before runTest starts emitting, so stop() can cancel
                        // delivery from the first result on.
                        task = d;
                    }
                });
    }

    public NetTestUtil() {
        init();
    }

    /**
     * The given builder keeps its own settings, such as timeouts, and gets the logging interceptor
     * and event listener added in init().
     */
    public NetTestUtil(OkHttpClient.Builder builder) {
        this.builder = builder;
        init();
    }

    /**
     * Receives each probe result and then the end of the run, both on the main thread.
     */
    interface ResultCallback {
        void onResult(NetTestResult result);

        void onComplete();
    }
}
