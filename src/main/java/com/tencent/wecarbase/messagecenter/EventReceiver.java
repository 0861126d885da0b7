/*
 * Receives one set of broadcast actions and routes each to a handler: cloud push messages, account
 * and page events, and standard UI broadcasts. Push payloads are JSON whose "type" field picks the
 * subsystem; most branches act only in the WeCarBase process or in the process chosen by
 * isPushHandlingProcess. Account and page events are unpacked from Intent extras and fanned out to
 * the registered SimpleEventListener set on TaskExecutor, never on the broadcast thread. register
 * must run first: it installs the receiver and stores the Context that unregister later needs.
 * Push and UI handlers catch their own exceptions and log them, so bad input never escapes
 * onReceive.
 */
package com.tencent.wecarbase.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.account.session.AccountSessionManager;
import com.tencent.wecarbase.account.AccountLoginManager;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.client.CloudManager;
import com.tencent.wecarbase.client.PushListener;
import com.tencent.wecarbase.client.SimpleEventListener;
import com.tencent.wecarbase.client.TAIConfigManager;
import com.tencent.wecarbase.client.applet.AppletNotify;
import com.tencent.wecarbase.client.highway.HighwayNotify;
import com.tencent.wecarbase.client.onlife.OnlifeNotify;
import com.tencent.wecarbase.client.park.ParkNotify;
import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.h5.push.H5PushHandler;
import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.model.WeCarAccount;
import com.tencent.wecarbase.taibaseui.commonui.CommonUiManager;
import com.tencent.wecarbase.taibaseui.commonui.PopupCallback;
import com.tencent.wecarbase.taibaseui.popupview.PopupViewManager;
import com.tencent.wecarbase.tts.ITTSPlayListener;
import com.tencent.wecarbase.tts.TTSProxy;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.PackageUtils;
import com.tencent.wecarbase.utils.ToastUtils;
import com.tencent.wormhole.stats.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that owns the receiver and the listener list; every broadcast reaches its
 * handlers through getInstance().
 */
public class EventReceiver {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static EventReceiver instance = new EventReceiver();
    private String tag = getClass().getSimpleName();
    /**
     * One receiver object, so unregister removes the same instance that register installed.
     */
    private Receiver receiver = new Receiver();
    /**
     * Null until register runs; unregister checks it so a call made before register does nothing.
     */
    private Context context;
    /**
     * Copy-on-write list, so the executor threads iterating over it never clash with addListener
     * or removeListener running on other threads.
     */
    private List<SimpleEventListener> listeners = new CopyOnWriteArrayList<>();

    private EventReceiver() {
    }

    public static EventReceiver getInstance() {
        return instance;
    }

    /**
     * Static so it holds no outer reference; each branch reaches the singleton through
     * getInstance() and runs on the thread that delivers the broadcast.
     */
    public static class Receiver extends BroadcastReceiver {
        private String tag = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action matches no branch, because each test calls equals on the string
            // constant.
            String action = intent.getAction();
            LogUtils.d(tag, "receive action: " + action);

            // One catch around the whole chain keeps an exception from any handler inside
            // onReceive, where it is logged.
            try {
                if ("com.tencent.wecarcloud.PUSH".equals(action)) {
                    getInstance().handlePushMessage(context, intent);
                } else if ("com.tencent.wecarbase.ACTION_AUTH_RESULT".equals(action)) {
                    getInstance().onAuthResult(intent);
                } else if ("com.tencent.wecarbase.ACTION_WECAR_ID_REGISTERED".equals(action)) {
                    getInstance().onWeCarIdRegistered(intent);
                } else if ("com.tencent.wecarbase.ACTION_WECAR_ID_CHANGED".equals(action)) {
                    getInstance().onWeCarIdChanged(intent);
                } else if ("com.tencent.wecarbase.ACTION_WX_BIND".equals(action)) {
                    getInstance().onWXAccountBind(intent);
                } else if ("com.tencent.wecarbase.ACTION_WX_UNBIND".equals(action)) {
                    getInstance().onWXAccountUnbind(intent);
                } else if ("com.tencent.wecarbase.ACTION_WX_UPDATE".equals(action)) {
                    getInstance().onWXAccountUpdate(intent);
                } else if ("com.tencent.wecarbase.ACTION_FEED_BACK_CENT_OPEN_OR_CLOSE".equals(action)) {
                    getInstance().onFeedBackCenterOpenOrClose(intent);
                } else if ("com.tencent.wecarbase.ACTION_WX_PAGE_OPEN_OR_CLOSE".equals(action)) {
                    getInstance().onWXPageOpenOrClose(intent);
                } else if ("com.tencent.wecarbase.ACTION_QQ_BIND".equals(action)) {
                    getInstance().onQQAccountBind(intent);
                } else if ("com.tencent.wecarbase.ACTION_QQ_UNBIND".equals(action)) {
                    getInstance().onQQAccountUnbind(intent);
                } else if ("com.tencent.wecarbase.ACTION_QQ_UPDATE".equals(action)) {
                    getInstance().onQQAccountUpdate(intent);
                } else if ("com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_RECV".equals(action)) {
                    getInstance().handleRomBroadcast(context, intent);
                } else if ("com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_RECV".equals(action)) {
                    getInstance().handleAppBroadcast(context, intent);
                }
            } catch (Exception e) {
                LogUtils.e(tag, "handle broadcast exception, e = " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Every action added here needs a matching branch in Receiver.onReceive; one without a branch
     * is received and then ignored.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.wecarcloud.PUSH");
        filter.addAction("com.tencent.wecarbase.ACTION_AUTH_RESULT");
        filter.addAction("com.tencent.wecarbase.ACTION_WECAR_ID_REGISTERED");
        filter.addAction("com.tencent.wecarbase.ACTION_WECAR_ID_CHANGED");
        filter.addAction("com.tencent.wecarbase.ACTION_WX_BIND");
        filter.addAction("com.tencent.wecarbase.ACTION_WX_UNBIND");
        filter.addAction("com.tencent.wecarbase.ACTION_WX_UPDATE");
        filter.addAction("com.tencent.wecarbase.ACTION_WX_PAGE_OPEN_OR_CLOSE");
        filter.addAction("com.tencent.wecarbase.ACTION_FEED_BACK_CENT_OPEN_OR_CLOSE");
        filter.addAction("com.tencent.wecarbase.ACTION_QQ_BIND");
        filter.addAction("com.tencent.wecarbase.ACTION_QQ_UNBIND");
        filter.addAction("com.tencent.wecarbase.ACTION_QQ_UPDATE");
        filter.addAction("com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_RECV");
        filter.addAction("com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_RECV");
        // The receiver is registered before the context is stored, so the stored context is always
        // one that holds the registration.
        context.registerReceiver(receiver, filter);
        this.context = context;
    }

    /**
     * Pair each call with an earlier register; the context stays set afterwards, so the null check
     * only covers the never-registered case.
     */
    public void unregister() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            // Listeners are dropped together with the receiver, so a later register starts with
            // none and callers must add theirs again.
            listeners.clear();
        }
    }

    /**
     * Synchronized together with the contains check, so one listener is stored at most once and
     * gets each event once; null is ignored.
     */
    public synchronized void addListener(SimpleEventListener listener) {
        if (listener == null) {
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added does nothing.
     */
    public synchronized void removeListener(SimpleEventListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    // C/S builds handle these pushes in the WeCarBase process, other builds in the main app process
    private boolean isPushHandlingProcess(Context context) {
        // && binds tighter than ||, so the test reads (main process and no "_C/S") or ("_C/S" and
        // WeCarBase process). With the literal "TAI_FULL", contains("_C/S") is false, so the
        // result reduces to isMainAppProcess(context).
        return PackageUtils.isMainAppProcess(context)
                && !"TAI_FULL".contains("_C/S")
                || ("TAI_FULL".contains("_C/S")
                    && PackageUtils.isWeCarBaseProcess(context));
    }

    /**
     * Parses the "push_content" extra as JSON and branches on its "type" field; any parse error,
     * or a missing key read with getString, getInt or getJSONObject, throws a JSONException that
     * the outer catch logs, so that push is dropped.
     */
    private void handlePushMessage(Context context, Intent intent) {
        String content = intent.getStringExtra("push_content");
        LogUtils.d(tag, "push msg: " + content);
        try {
            JSONObject json = new JSONObject(content);
            // has() guards the read, so a payload without "type" yields null rather than throwing.
            String type = json.has("type") ? json.getString("type") : null;
            // A payload with no type is passed on raw to the push listener; empty content is
            // skipped because it carries nothing to pass on.
            if (TextUtils.isEmpty(type)) {
                if (!TextUtils.isEmpty(content)) {
                    notifyPushListener(content);
                }
                return;
            }
            switch (type) {
                case "weixin":
                    // The account session is changed only in the WeCarBase process; other
                    // processes that receive the same push ignore this type.
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        String from = "push";
                        try {
                            // The sender can override the origin with a "from" extra; it falls
                            // back to "push" when the extra is missing or reading it throws.
                            if (intent.hasExtra("from")) {
                                from = intent.getStringExtra("from");
                            }
                        } catch (Exception e) {
                            from = "push";
                            LogUtils.e(tag, "StaticPushReceiver, error: " + e.getMessage());
                        }
                        // getString throws when "event" is missing, and the outer catch then drops
                        // the push; events other than "unbind" and "bind" do nothing.
                        String event = json.getString("event");
                        if (!TextUtils.isEmpty(event) && event.equals("unbind")) {
                            LogUtils.d(tag, "--receive unbind push msg--");
                            String openId = json.getString("open_id");
                            // The stored bound account is removed only when open_id is non-empty,
                            // while the logout below runs either way.
                            if (!TextUtils.isEmpty(openId)) {
                                TxAccount txAccount = new TxAccount();
                                txAccount.setId(openId);
                                AccountManager.getInstance().removeBindAccount(tag, txAccount);
                            }
                            // The session's from and refer are swapped for this push's origin and
                            // this package around onLogout, then put back, so the logout sees the
                            // push as its source and later session calls keep their earlier
                            // values.
                            String temp_from = AccountSessionManager.getInstance().getFrom();
                            AccountSessionManager.getInstance().setFrom(from);
                            String temp_refer = AccountSessionManager.getInstance().getRefer();
                            AccountSessionManager.getInstance().setRefer(context.getPackageName());

                            AccountSessionManager.getInstance().onLogout();

                            AccountSessionManager.getInstance().setFrom(temp_from);
                            AccountSessionManager.getInstance().setRefer(temp_refer);
                        } else if (!TextUtils.isEmpty(event) && event.equals("bind")) {
                            LogUtils.d(tag, "--receive bind push msg--");

                            Intent bindIntent = new Intent("com.tencent.wecarbase.ACTION_WX_BIND_PUSH");
                            // Scoped to this app's package, so only this app's receivers get the
                            // bind notice.
                            bindIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(bindIntent);

                            // Same save, set and restore around onLogin as in the unbind branch.
                            String temp_from = AccountSessionManager.getInstance().getFrom();
                            AccountSessionManager.getInstance().setFrom(from);
                            String temp_refer = AccountSessionManager.getInstance().getRefer();
                            AccountSessionManager.getInstance().setRefer(context.getPackageName());

                            AccountSessionManager.getInstance().onLogin();

                            AccountSessionManager.getInstance().setFrom(temp_from);
                            AccountSessionManager.getInstance().setRefer(temp_refer);
                        }
                    }
                    break;
                case "park":
                    // These three types run in the process chosen by isPushHandlingProcess, unlike
                    // the other typed pushes, which run only in the WeCarBase process.
                    if (isPushHandlingProcess(context)) {
                        LogUtils.d(tag, "--receive park push msg--");
                        ParkNotify.getInstance().handleMessage(json);
                    }
                    break;
                case "highway":
                    if (isPushHandlingProcess(context)) {
                        LogUtils.d(tag, "--receive highway push msg--");
                        HighwayNotify.getInstance().handleMessage(json);
                    }
                    break;
                case "onlife":
                    if (isPushHandlingProcess(context)) {
                        LogUtils.d(tag, "--receive onlife push msg--");
                        OnlifeNotify.getInstance().handleMessage(json);
                    }
                    break;
                case "mini_program_push":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        LogUtils.d(tag, "--receive webapp push msg--");
                        // The popup manager is set up with this context on first use, before
                        // AppletNotify handles the message.
                        if (!PopupViewManager.getInstance().isInit()) {
                            PopupViewManager.getInstance().init(context);
                        }
                        AppletNotify.getInstance().handleMessage(json);
                    }
                    break;
                case "config":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        // The config is fetched again before the change broadcast goes out. The
                        // intent sets no package, so it reaches any receiver registered for that
                        // action.
                        TAIConfigManager.getInstance().getUserConfigByKey(null, null);
                        
                        // 发出配置信息变更的本地更新
                        Intent tmpIntent = new Intent("action_tai_config_changed");
                        context.sendBroadcast(tmpIntent);
                    }
                    break;
                case "h5_push":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        H5PushHandler.getInstance().handlePush(context, json);
                    }
                    break;
                case "popwindow_push":
                case "toast_push":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        // Both types expect content.data.actionType: 0 sends the data to the
                        // ROM-standard channel, 1 draws it here through handleUiPush, and any
                        // other value does nothing.
                        JSONObject cntJson = json.getJSONObject("content");
                        JSONObject dataJson = cntJson.getJSONObject("data");
                        int actionType = dataJson.getInt("actionType");
                        if (actionType == 0) {
                            Intent showIntent = new Intent("com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_SEND");
                            // Lets the broadcast reach apps in the stopped state, which implicit
                            // broadcasts otherwise skip.
                            showIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            // KEY_TYPE 1001 is the same value handleRomBroadcast tests for on the
                            // receive action.
                            showIntent.putExtra("KEY_TYPE", 1001);
                            // The push type is passed as UI_TYPE so the receiver can tell a popup
                            // from a toast.
                            showIntent.putExtra("UI_TYPE", type);
                            showIntent.putExtra("UI_DATA",
                                    dataJson.toString());
                            context.sendBroadcast(showIntent);
                        } else if (actionType == 1) {
                            handleUiPush(dataJson, type, context);
                        }
                    }
                    break;
                case "tts_push":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        JSONObject cntJson = json.getJSONObject("content");
                        JSONObject dataJson = cntJson.getJSONObject("data");
                        String ttsCnt = dataJson.getString("text");

                        // Empty text is neither played nor reported.
                        if (!TextUtils.isEmpty(ttsCnt)) {
                            // One map is shared by all the callbacks below. Each stage overwrites
                            // "status" before its report, and keys added by an earlier stage, such
                            // as error_msg, stay in later reports.
                            final HashMap<String, String> ttsParams = new HashMap<>();
                            ttsParams.put("text", ttsCnt);
                            ttsParams.put("tts_type", "tts_push");
                            ttsParams.put("status", "Ready");
                            // The Ready report goes out before play starts; each later playback
                            // stage sends a report under its own event id.
                            StatsReporter.report("mycar_tts_9201", ttsParams);

                            TTSProxy.getInstance().play(ttsCnt, new ITTSPlayListener() {
                                @Override
                                public void onProgressReturn(int textindex, int textlen) {
                                    LogUtils.d(tag, "onProgressReturn, textindex: " + textindex + ", textlen: " + textlen);
                                }

                                @Override
                                public void onError(int playSource, Object playError) {
                                    ttsParams.put("status", "Error");
                                    ttsParams.put("error_msg", String.valueOf(playError));
                                    StatsReporter.report("mycar_tts_9203", ttsParams);

                                    LogUtils.d(tag, "onError");
                                }

                                @Override
                                public void onPlayCompleted(int playSource, String label) {
                                    ttsParams.put("status", "Completed");
                                    StatsReporter.report("mycar_tts_9204", ttsParams);

                                    LogUtils.d(tag, "onPlayCompleted");
                                }

                                @Override
                                public boolean onPlayBegin() {
                                    ttsParams.put("status", "Begin");
                                    StatsReporter.report("mycar_tts_9202", ttsParams);

                                    LogUtils.d(tag, "onPlayBegin");
                                    // Returns true from onPlayBegin after reporting the Begin
                                    // stage.
                                    return true;
                                }

                                @Override
                                public void onPlayInterrupted() {
                                    ttsParams.put("status", "Interrupted");
                                    StatsReporter.report("mycar_tts_9205", ttsParams);

                                    LogUtils.d(tag, "onPlayInterrupted");
                                }
                            });
                        }
                    }
                    break;
                case "account":
                    if (PackageUtils.isWeCarBaseProcess(context)) {
                        // The origin is resolved the same way as in the "weixin" branch.
                        String from = "push";
                        try {
                            if (intent.hasExtra("from")) {
                                from = intent.getStringExtra("from");
                            }
                        } catch (Exception e) {
                            from = "push";
                            LogUtils.e(tag, "StaticPushReceiver, error: " + e.getMessage());
                        }

                        final String event = json.getString("event");
                        // An empty event ends handling at once; an event name not listed below
                        // also does nothing.
                        if (TextUtils.isEmpty(event)) {
                            return;
                        }
                        switch (event) {
                            case "login":
                                // A debug toast shows only when the config is not the online
                                // environment.
                                if (!ConfigManager.getInstance().getConfig().isOnlineEnv()) {
                                    ToastUtils.showToast(context, "登录推送");
                                }

                                // Login needs both loginType and appType; if either is missing
                                // getInt throws, and the session change below never runs.
                                AccountLoginManager.getInstance().refreshLoginState(json.getInt("loginType"), json.getInt("appType"));

                                String temp_from = AccountSessionManager.getInstance().getFrom();
                                AccountSessionManager.getInstance().setFrom(from);
                                String temp_refer = AccountSessionManager.getInstance().getRefer();
                                AccountSessionManager.getInstance().setRefer(context.getPackageName());

                                AccountSessionManager.getInstance().onLogin();

                                AccountSessionManager.getInstance().setFrom(temp_from);
                                AccountSessionManager.getInstance().setRefer(temp_refer);
                                break;
                            case "logout":
                                if (!ConfigManager.getInstance().getConfig().isOnlineEnv()) {
                                    ToastUtils.showToast(context, "登出推送");
                                }

                                // Logout accepts missing keys: loginType defaults to 0 and appType
                                // to 2, so a bare {"type":"account","event":"logout"} still calls
                                // refreshLoginState(0, 2).
                                int loginType = 0;
                                int appType = 2;

                                if (json.has("appType")) {
                                    appType = json.getInt("appType");
                                }
                                if (json.has("loginType")) {
                                    loginType = json.getInt("loginType");
                                }

                                AccountLoginManager.getInstance().refreshLoginState(loginType, appType);

                                // Same save, set and restore of from and refer around onLogout as
                                // in the login case.
                                String from5 = AccountSessionManager.getInstance().getFrom();
                                AccountSessionManager.getInstance().setFrom(from);
                                String refer5 = AccountSessionManager.getInstance().getRefer();
                                AccountSessionManager.getInstance().setRefer(context.getPackageName());

                                AccountSessionManager.getInstance().onLogout();

                                AccountSessionManager.getInstance().setFrom(from5);
                                AccountSessionManager.getInstance().setRefer(refer5);
                                break;
                            case "auth":
                                if (!ConfigManager.getInstance().getConfig().isOnlineEnv()) {
                                    ToastUtils.showToast(context, "主账号续期授权成功通知");
                                }

                                // The auth, linkVehicleUser and unlinkVehicleUser events only
                                // refresh the login state with (0, 0) and leave the session's from
                                // and refer unchanged.
                                AccountLoginManager.getInstance().refreshLoginState(0, 0);
                                break;
                            case "linkVehicleUser":
                                if (!ConfigManager.getInstance().getConfig().isOnlineEnv()) {
                                    ToastUtils.showToast(context, "车厂账号关联通知");
                                }

                                AccountLoginManager.getInstance().refreshLoginState(0, 0);
                                break;
                            case "unlinkVehicleUser":
                                if (!ConfigManager.getInstance().getConfig().isOnlineEnv()) {
                                    ToastUtils.showToast(context, "车厂账号取消关联通知");
                                }

                                AccountLoginManager.getInstance().refreshLoginState(0, 0);
                                break;
                        }
                    }
                    break;
                default:
                    // Any type not named above is passed on as the raw content string, not the
                    // parsed JSON.
                    notifyPushListener(content);
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(tag, "error: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the listener from CloudManager each time, so a listener replaced there is the one
     * used. Nothing is queued when it is null.
     */
    private void notifyPushListener(final String content) {
        final PushListener pushListener = CloudManager.getInstance().getPushListener();
        LogUtils.ff(tag, "pushToOther PushListener: " + pushListener);

        if (pushListener != null) {
            // Delivery runs on the executor, so a slow onPush never blocks the broadcast thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Locking on the listener means two pushes in flight never call onPush on it
                    // at the same time.
                    synchronized (pushListener) {
                        pushListener.onPush(content);
                    }
                }
            });
        }
    }

    /**
     * Handles actionType 1 pushes. The uiType string picks a popup or a toast, and any other value
     * shows nothing.
     */
    private void handleUiPush(JSONObject msgJson, String uiType, Context context) {
        if ("popwindow_push".equals(uiType)) {
            // The callback is an empty PopupCallback, so popup events are not reported back here.
            CommonUiManager.getInstance().showPopup(context, msgJson, new PopupCallback() {});
        } else if ("toast_push".equals(uiType)) {
            CommonUiManager.getInstance().showToast(context, msgJson, 0);
        }
    }

    /**
     * Handles UI events sent back on the ROM-standard receive action. Only KEY_TYPE 1001 popups in
     * the WeCarBase process are acted on; the catch covers missing or bad extras, a missing
     * UI_OP_TYPE included.
     */
    private void handleRomBroadcast(Context context, Intent intent) {
        try {
            if (PackageUtils.isWeCarBaseProcess(context)) {
                int broadcastType = intent.getIntExtra("KEY_TYPE", 0);
                if (broadcastType == 1001) {
                    String uiType = intent.getStringExtra("UI_TYPE");
                    if ("popwindow_push".equals(uiType)) {
                        String uiData = intent.getStringExtra("UI_DATA");
                        // A UI_DATA extra that is missing or not valid JSON throws here, so no op
                        // type is handled for that broadcast.
                        JSONObject msgJson =  new JSONObject(uiData);

                        String opType = intent.getStringExtra("UI_OP_TYPE");
                        switch (opType) {
                            case "show":
                                break;
                            // Only doAction does anything: the tapped action is forwarded to the
                            // target app.
                            case "doAction":
                                sendAppBroadcast(context, intent);
                                break;
                            case "dismiss":

                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(tag, "error: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Declares JSONException, so a missing or bad UI_OP_ACTION ends in handleRomBroadcast's catch
     * rather than here.
     */
    private void sendAppBroadcast(Context context, Intent intent) throws JSONException {
        String actionJsonStr = intent.getStringExtra("UI_OP_ACTION");
        JSONObject actionJson = new JSONObject(actionJsonStr);

        // actionId and actionPackageName must both be present and non-empty or nothing is sent.
        // actionArgs must also be present, since getString throws without it.
        String actionId = actionJson.getString("actionId");
        String actionPackage = actionJson.getString("actionPackageName");
        if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(actionPackage)) {
            return;
        }

        String actionArgs = actionJson.getString("actionArgs");

        Intent sendAppIntent = new Intent("com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_SEND");
        // The package is set, so only the app named by actionPackageName receives the args;
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach that app even while it is stopped.
        sendAppIntent.setPackage(actionPackage);
        sendAppIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendAppIntent.putExtra("actionArgs", actionArgs);
        context.sendBroadcast(sendAppIntent);
    }

    private void handleAppBroadcast(Context context, Intent intent) {

    }

    /**
     * A missing extra counts as authorized, because the default is true.
     */
    private void onAuthResult(Intent intent) {
        final boolean hasAuth = intent.getBooleanExtra("extra_has_auth", true);
        // The snapshot is taken inside the task, so it holds the listeners present when the task
        // runs, not when the broadcast arrived.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onAuthChanged(hasAuth);
                }
            }
        });
    }

    private void onWeCarIdRegistered(Intent intent) {
        // The account is read on the broadcast thread and handed to every listener as the same
        // object, which may be null when the extra is missing.
        final WeCarAccount account = intent.getParcelableExtra("extra_wecar_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWeCarIdRegistered(account);
                }
            }
        });
    }

    private void onWeCarIdChanged(Intent intent) {
        // Old and new accounts come from separate extras; either can be null, and listeners
        // receive them as they are.
        final WeCarAccount oldAccount = intent.getParcelableExtra("extra_old_wecar_account");
        final WeCarAccount newAccount = intent.getParcelableExtra("extra_new_wecar_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWeCarIdChanged(oldAccount, newAccount);
                }
            }
        });
    }

    private void onWXAccountBind(Intent intent) {
        // Bind and unbind read the same "extra_tx_account" key; only the action tells them apart.
        final TxAccount account = intent.getParcelableExtra("extra_tx_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWXAccountBind(account);
                }
            }
        });
    }

    private void onWXAccountUnbind(Intent intent) {
        final TxAccount account = intent.getParcelableExtra("extra_tx_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWXAccountUnbind(account);
                }
            }
        });
    }

    private void onWXAccountUpdate(Intent intent) {
        final TxAccount oldAccount = intent.getParcelableExtra("extra_old_wx_account");
        final TxAccount newAccount = intent.getParcelableExtra("extra_new_wx_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWXAccountUpdate(oldAccount, newAccount);
                }
            }
        });
    }

    private void onWXPageOpenOrClose(Intent intent) {
        // A missing extra counts as closed, because the default is false.
        final boolean isOpen = intent.getBooleanExtra("extra_open_or_close", false);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onWXBindActivityOpenOrClose(isOpen);
                }
            }
        });
    }

    private void onFeedBackCenterOpenOrClose(Intent intent) {
        // Reads the same "extra_open_or_close" key as the page event, with the same false default.
        final boolean isOpen = intent.getBooleanExtra("extra_open_or_close", false);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    listener.onFeedBackCenterOpenOrClose(isOpen);
                }
            }
        });
    }

    private void onQQAccountBind(Intent intent) {
        final TxAccount account = intent.getParcelableExtra("extra_tx_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    // The first argument is the account's own package name, so each listener gets
                    // the package together with the account.
                    listener.onQQAccountBind(account.getPkgName(), account);
                }
            }
        });
    }

    private void onQQAccountUnbind(Intent intent) {
        final TxAccount account = intent.getParcelableExtra("extra_tx_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    // The package passed to listeners is taken from the account read from the
                    // intent.
                    listener.onQQAccountUnbind(account.getPkgName(), account);
                }
            }
        });
    }

    private void onQQAccountUpdate(Intent intent) {
        final TxAccount oldAccount = intent.getParcelableExtra("extra_old_qq_account");
        final TxAccount newAccount = intent.getParcelableExtra("extra_new_qq_account");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SimpleEventListener> listenersConcurrent =
                        new ArrayList<>(listeners);
                for (SimpleEventListener listener : listenersConcurrent) {
                    // The package passed to listeners comes from the old account, not the new one.
                    listener.onQQAccountUpdate(oldAccount.getPkgName(), oldAccount, newAccount);
                }
            }
        });
    }
}
