/*
 * Obtains and keeps refreshing a server token that decides whether trace reporting is allowed. All
 * work runs on a Handler bound to the logic looper: the constructor posts requestToken, which
 * retries every 4 seconds until the account has a wecar id and channel and the acquiretoken call
 * returns a successful response. With authority granted it schedules refreshTask, which calls
 * refreshtoken periodically and reports any change in authority through the listener. Without
 * authority, onStopTraceReport fires and a reacquire is scheduled when the server gives
 * regetInterval. stop clears the handler, after which refreshToken no longer reschedules.
 */
package com.tencent.taes.tracereport.trace;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.taes.util.task.TaskManager;

import okhttp3.Response;

import org.json.JSONObject;

public class AcquireTrackReport {
    private AccountInfoProvider accountInfo;
    private Context context;
    private TaaHttpRequest httpRequest;
    private Handler handler;
    private String token;
    /**
     * Volatile because isAuthority2 may read it off the looper thread; written by both the acquire
     * and refresh paths.
     */
    private volatile boolean authority = false;
    /**
     * One hour in milliseconds, used when the server sends refreshInterval 0 or when a refresh
     * gives no usable result.
     */
    private long defaultRefreshInterval = 60 * 60 * 1000;
    private TrackReportListener listener;
    /**
     * One shared instance, so each refresh reschedules itself by posting the same Runnable and
     * stop can remove it from the queue.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshToken();
        }
    };

    public interface TrackReportListener {
        void onSwitchTrackReport(boolean canTrackReport);

        void onStopTraceReport();
    }

    public AcquireTrackReport(Context context, AccountInfoProvider accountInfo, TrackReportListener listener) {
        this.context = context;
        this.accountInfo = accountInfo;
        TaaHttpRequest.init();
        httpRequest = new TaaHttpRequest();
        handler = new Handler(TaskManager.getInstance().getLogicLooper());
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestToken();
            }
        });
    }

    /**
     * Synchronized with stop, so a stop cannot clear the handler midway through a request; the
     * HTTP call blocks the looper thread, holding up other posted work until it returns.
     */
    private synchronized void requestToken() {
        String wecarid = accountInfo.getWeCarId();
        String channel = accountInfo.getChannel();
        String userid = accountInfo.getUserId();
        // userid may be empty; only wecarid and channel gate the request.
        if (TextUtils.isEmpty(wecarid) || TextUtils.isEmpty(channel)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestToken();
                }
            }, 4000);
            return;
        }
        String redirectUrl = CommonAccountRequest.getAccountRequestBaseURL()+
                "/TrackReportShedServer/acquiretoken";
        try {
            JSONObject obj = new JSONObject();
            obj.put("wecarid", wecarid);
            obj.put("appname", WeCarAppInfoUtils.getVirtualPackageName());
            obj.put("channel", channel);
            obj.put("userid", userid);
            obj.put("term", "");
            String body = obj.toString();
            Response response = httpRequest.getPostResponse(redirectUrl, body);
            // The body is read before the status check, so error responses are consumed too; a
            // failure here falls to the catch and the 4 second retry.
            String rsp = response.body().string();
            TraceReportLog.error("acquireTrackReport", "body length:" + rsp.length());
            if (response.isSuccessful()) {
                JSONObject root = new JSONObject(rsp);
                String data = root.optString("data");
                // A successful response whose data is empty, or parses to null, ends at the return
                // below with no retry scheduled.
                if (!TextUtils.isEmpty(data)) {
                    AcquireInfo refreshResult = GsonUtils.fromJson(data, AcquireInfo.class);
                    TraceReportLog.debug("acquireTrackReport", "acquireInfo:" + refreshResult, "TAES_TRACE_REPORT", true);
                    if (refreshResult != null) {
                        token = refreshResult.token;
                        authority = refreshResult.authority;
                        TrackSettings trackSettings = refreshResult.settings;
                        //hide 标记目前只读取不使用
                        boolean hidden = false;
                        if (trackSettings != null) {
                            hidden = trackSettings.hide;
                        } else {
                            hidden = false;
                        }
                        if (authority) {
                            long delay = 0;
                            // refreshInterval is in seconds: 1800 becomes 1,800,000 ms, while 0
                            // selects the one-hour default.
                            if (refreshResult.refreshInterval == 0) {
                                delay = defaultRefreshInterval;
                            } else {
                                delay = refreshResult.refreshInterval * 1000;
                            }
                            handler.postDelayed(refreshTask, delay);
                        } else {
                            // regetInterval is passed to postDelayed as is, so it is taken as
                            // milliseconds; 0 or less means no further acquire attempt.
                            long retryInterval = refreshResult.regetInterval;
                            if (retryInterval > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestToken();
                                    }
                                }, retryInterval);
                            }

                            if (listener != null) {
                                listener.onStopTraceReport();
                            }
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            TraceReportLog.error("acquireTrackReport", " url:" + redirectUrl + "  e:" + e.getMessage());
        }

        // Reached only after a non-successful status or an exception, since successful responses
        // return above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestToken();
            }
        }, 4000);
    }

    /**
     * Runs on the looper via refreshTask; copies handler into a local so a concurrent stop that
     * nulls the field cannot break the check-then-post.
     */
    private void refreshToken() {
        String wecarid = accountInfo.getWeCarId();
        if (TextUtils.isEmpty(wecarid)) {
            Handler h = handler;
            if (h != null) {
                h.postDelayed(refreshTask, 4000);
            }
            return;
        }
        long delay = defaultRefreshInterval;
        // With no token the request is skipped and the next attempt is scheduled after the default
        // hour.
        if (!TextUtils.isEmpty(token)) {
            String redirectUrl = CommonAccountRequest.getAccountRequestBaseURL()+"/TrackReportShedServer/refreshtoken";
            try {
                JSONObject obj = new JSONObject();
                obj.put("wecarid", wecarid);
                // Sends the context package name, whereas acquiretoken sends the virtual package
                // name.
                obj.put("appname", context.getPackageName());
                obj.put("token", token);
                String body = obj.toString();
                Response response = httpRequest.getPostResponse(redirectUrl, body);
                String rsp = response.body().string();
                if (response.isSuccessful()) {
                    JSONObject root = new JSONObject(rsp);
                    String data = root.optString("data");
                    TraceReportLog.error("refreshTrackReportToken", "body length:" + rsp.length(), "TAES_TRACE_REPORT", true);
                    if (!TextUtils.isEmpty(data)) {
                        AcquireInfo refreshResult = GsonUtils.fromJson(data, AcquireInfo.class);
                        // Only err 0 updates state; any other err keeps the current authority and
                        // the default delay.
                        if (refreshResult != null && refreshResult.err == 0) {
                            boolean authority = refreshResult.authority;
                            boolean hidden = false;
                            TrackSettings trackSettings = refreshResult.settings;
                            //hide 标记目前只读取不使用
                            if (trackSettings != null) {
                                hidden = trackSettings.hide;
                            } else {
                                hidden = false;
                            }
                            // The listener hears only transitions, for example true to false, and
                            // is called before the field changes.
                            if (authority != this.authority) {
                                if (listener != null) {
                                    listener.onSwitchTrackReport(authority);
                                }
                                this.authority = authority;
                            }
                            if (refreshResult.refreshInterval == 0) {
                                delay = defaultRefreshInterval;
                            } else {
                                delay = refreshResult.refreshInterval * 1000;
                            }
                        }
                    }
                }


            } catch (Exception e) {
                TraceReportLog.error("refreshTrackReportToken", "Request Fail :" + e);
            }
        }

        Handler h = handler;
        if (h != null) {
            h.postDelayed(refreshTask, delay);
        }
    }

    @Keep
    public class AcquireInfo {
        private int err;
        private String errmsg;
        private boolean authority;
        private String token;
        private int refreshInterval;
        private int regetInterval;
        private TrackSettings settings;

        public int getErr() {
            return err;
        }

        public void setErr(int err) {
            this.err = err;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public boolean isAuthority() {
            return authority;
        }

        public void setAuthority(boolean authority) {
            this.authority = authority;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public int getRegetInterval() {
            return regetInterval;
        }

        public void setRegetInterval(int regetInterval) {
            this.regetInterval = regetInterval;
        }

        public TrackSettings getSettings() {
            return settings;
        }

        public void setSettings(TrackSettings settings) {
            this.settings = settings;
        }

        @Override
        public String toString() {
            // The token is masked as *** when present, so logging this object does not print it.
            return "AcquireInfo{" +
                    "err=" + err +
                    ", errmsg='" + errmsg + '\'' +
                    ", autority=" + authority +
                    ", token='" + (token == null ? null : "***") + '\'' +
                    ", refreshInterval=" + refreshInterval +
                    ", regetInterval=" + regetInterval +
                    ", settings=" + settings +
                    '}';
        }
    }

    @Keep
    public class TrackSettings {
        private boolean hide;

        public boolean isHide() {
            return hide;
        }

        public void setHide(boolean hide) {
            this.hide = hide;
        }
    }

    /**
     * Returns the latest authority set by either the acquire or the refresh path.
     */
    public boolean isAuthority2() {
        return authority;
    }

    /**
     * The looper and its pending retries are dropped. Once handler is null, a task that is already
     * running does not reschedule.
     */
    public synchronized void stop() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // refreshTask and queued retries.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
}
