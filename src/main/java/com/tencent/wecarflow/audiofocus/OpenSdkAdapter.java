/*
 * Connects the vehicle platform services (PAL) to a PlaybackControl listener. Steering-wheel keys,
 * power, day/night, driving-control and sub-display Bluetooth events become listener calls, and
 * audio focus, stream types, audio attributes and the device id are queried from PAL with fallback
 * values. Most events become numbered messages on mainHandler, so the listener is called on the
 * main looper. Long presses are timed here with delayed runnables on that handler and a few shared
 * flags. setSdkListener must run before initPalSdk, because the key handler and the initial
 * day/night and driving state are only wired if the listener is already set when PAL connects.
 */
package com.tencent.wecarflow.audiofocus;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewConfiguration;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.PALBluetoothManager;
import com.tencent.tai.pal.client.PALCabinKeyInputManager;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.input.KeyFilter;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.OuterUsageManager;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ThrottleUtils;
import com.tencent.wecarflow.utils.UsageInfo;

/**
 * Holds one listener and one set of long-press state, so each adapter tracks one key press at a
 * time. Key codes 8 and 9 end as pre() and next() through mainHandler messages with the same
 * numbers.
 */
public class OpenSdkAdapter {

    /**
     * A hold counts as a long press after twice the system long-press timeout. For example, if
     * ViewConfiguration reported 500 ms, a key must stay down 1000 ms before onLongPressStart
     * fires.
     */
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout() * 2;
    /**
     * Elapsed-realtime stamps of the last action 2 and action 1 events, written in onKeyEvent.
     * Their difference tells the throttled up path whether a long press had been running.
     */
    private long lastUpTime = 0;
    private long lastDownTime = 0;
    /**
     * Set only by LongPressConfirmRunnable and cleared only by removeLongPressCallbacks. While
     * true, an up event ends the long press instead of skipping a track, and the repeater keeps
     * rescheduling itself.
     */
    private boolean longPressed = false;
    /**
     * True from the first down of a press until removeLongPressCallbacks. It makes
     * startLongPressCheck ignore repeated down events, so only one confirm timer is ever pending.
     */
    private boolean longPressConfirming = false;
    /**
     * Last scheduled confirm runnable. It is replaced on each new check but never nulled, so its
     * key code is still readable after the press ends, which endLongPress and the throttled up
     * path rely on.
     */
    private LongPressConfirmRunnable longPressConfirmRunnable;
    private LongPressRepeater longPressRepeatRunnable;
    /**
     * Filled once by initPalSdk with postValue, so observers get the id on the main thread even
     * though it is read on the calling thread.
     */
    private final MutableLiveData<String> deviceIdData = new MutableLiveData<>();

    /**
     * sdk 的 listener
     */
    protected PlaybackControl sdkListener;

    /**
     * Receives cabin key events from PALCabinKeyInputManager once registered in onConnected. It
     * filters them by platform channel and drives the long-press state machine.
     */
    private final PALCabinKeyInputManager.CabinKeyEventHandler cabinKeyEventHandler =
            new PALCabinKeyInputManager.CabinKeyEventHandler() {
                @Override
                public KeyFilter getKeyFilter() {
                    // Only key codes 5, 8 and 9 are requested. These are exactly the codes the
                    // switch below handles, so any other code only reaches the default logging
                    // branch.
                    KeyFilter keyFilter = new KeyFilter();
                    keyFilter.addFilter(5);
                    keyFilter.addFilter(9);
                    keyFilter.addFilter(8);
                    return keyFilter;
                }

                @Override
                public void onKeyEvent(CabinKeyEvent cabinKeyEvent) {
                    LogUtils.debug("OpenSDKAdapter", "PALKEYEVENT cabinKeyEvent "
                            + cabinKeyEvent.getKeyCode() + "  action : " + cabinKeyEvent.getAction());

                    // The channel decides the whole handling: the three excluded channels ignore
                    // every key, "gf" uses the simple path with no long presses, and every other
                    // channel uses long-press detection.
                    String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
                    LogUtils.debug("OpenSDKAdapter", "ignoreMediaButtonIfNoAudioFocus channel: " + channel);

                    if (!"changchengf722".equalsIgnoreCase(channel)
                            && !"jianglingCx756".equalsIgnoreCase(channel)
                            && !"changcheng".equalsIgnoreCase(channel)) {
                        // On "gf" the long-press machinery and timestamps are bypassed entirely,
                        // so lastUpTime and lastDownTime stay untouched for that channel.
                        if ("gf".equalsIgnoreCase(channel)) {
                            handleGfKeyEvent(cabinKeyEvent);
                            return;
                        }

                        // Timestamps are taken before the throttle check, so even a throttled up
                        // event still updates lastUpTime for the comparison below.
                        if (cabinKeyEvent.getAction() == 2) {
                            lastUpTime = SystemClock.elapsedRealtime();
                        }
                        if (cabinKeyEvent.getAction() == 1) {
                            lastDownTime = SystemClock.elapsedRealtime();
                        }

                        // An up event for which isNotFastClickWithin(1000) returns false is not
                        // treated as a skip. All long-press timers and flags are cleared first, so
                        // no repeater keeps running after the key is released.
                        if (cabinKeyEvent.getAction() == 2
                                && !(ThrottleUtils.isNotFastClickWithin(1000))) {
                            LogUtils.debug("OpenSDKAdapter", "is not Single Click channel");
                            removeLongPressCallbacks();
                            if (sdkListener != null) {
                                // longPressed was just reset, so the hold time is judged from
                                // timestamps instead. Example: down at 10000 ms, up at 11200 ms,
                                // timeout 1000 ms gives 1200 > 1000, and onLongPressFinish fires
                                // for that key. A 600 ms hold sends nothing.
                                if (longPressConfirmRunnable != null
                                        && longPressConfirmRunnable.getKeyCode() == cabinKeyEvent.getKeyCode()) {
                                    // 如果当前是长按状态
                                    if (lastUpTime - lastDownTime > LONG_PRESS_TIMEOUT) {
                                        sdkListener.onLongPressFinish(longPressConfirmRunnable.getKeyCode());
                                    }
                                }
                            }
                            return;
                        }

                        LogUtils.debug("OpenSDKAdapter", " cabinKeyEvent "
                                + cabinKeyEvent.getKeyCode() + "  action : " + cabinKeyEvent.getAction());
                        LogUtils.debug("OpenSDKAdapter", " LONG-PRESS start key handle mIsLongPressed " + longPressed);
                        // Down and up events for keys 8 and 9 go through the long-press check,
                        // while key 5 acts only on up.
                        switch (cabinKeyEvent.getKeyCode()) {
                            case 8:
                                handlePreviousKey(cabinKeyEvent);
                                break;
                            case 9:
                                handleNextKey(cabinKeyEvent);
                                break;
                            case 5:
                                handleMenuKey(cabinKeyEvent);
                                break;
                            default:
                                LogUtils.debug("OpenSDKAdapter", "default,cabinKeyEvent.getKeyCode()="
                                        + cabinKeyEvent.getKeyCode());

                                break;
                        }
                    }
                }

                @Override
                public void onKeyLongPressEvent(CabinKeyEvent cabinKeyEvent) {
                    LogUtils.debug("OpenSDKAdapter", "PALKEYEVENT onKeyLongPressEvent "
                            + getThreadTag() + ", onKeyLongPressEvent " + cabinKeyEvent.getKeyCode()
                            + ", mIsLongPress: " + longPressed
                            + ", action: " + cabinKeyEvent.getAction());
                    // PAL's own long-press signal is used only to end a press on action 2.
                    // Starting and repeating are timed by this class through startLongPressCheck.
                    if (cabinKeyEvent.getAction() == 2) {
                        endLongPress();
                    }
                }
            };

    private ContextHolder2.DisplayIdListener displayChangeListener = new ContextHolder2.DisplayIdListener() {
        @Override
        public void onDisplayIdChanged(int displayId) {
            LogUtils.debug("OpenSDKAdapter", "onDisplayChange: " + displayId);
            // The field is copied to a local so the null check and the call use the same listener
            // even if setSdkListener runs in between.
            PlaybackControl palForwardSdkListener = sdkListener;
            if (palForwardSdkListener != null) {
                palForwardSdkListener.onDisplayChange(displayId);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (sdkListener == null) {
                        return;
                    }
                    sdkListener.pauseOrPlay();
                    break;
                case 5:
                    if (sdkListener == null) {
                        return;
                    }
                    // Message 5 is sent by handleMenuKey, so a menu key release ends here in
                    // onPowerEventSleep.
                    sdkListener.onPowerEventSleep();
                    break;
                case 9:
                    if (sdkListener == null) {
                        return;
                    }
                    sdkListener.next();
                    break;
                case 8:
                    if (sdkListener == null) {
                        return;
                    }
                    sdkListener.pre();
                    break;
                // Message -3 comes from power event 3, and message 3 from power event 2, through
                // onPowerEventChange in registerAccListener.
                case -3:
                    if (sdkListener == null) {
                        return;
                    }
                    sdkListener.onPowerEventWakeUp();
                    break;
                case 4:
                    if (sdkListener == null) {
                        return;
                    }
                    sdkListener.onBluetoothStateChange(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns -1 as a "not applicable" marker unless usage info exists, its Bluetooth state is 2,
     * and its psd id equals the current display id, which must not be -1. Only then is the usage's
     * stream type returned. getStreamType and getTtsStreamType fall back to PAL whenever they see
     * -1.
     */
    private int getBluetoothStreamType() {
        UsageInfo usageInfo = OuterUsageManager.getInstance().getUsageInfo();
        if (usageInfo == null) {
            return -1;
        }
        if (usageInfo.getBluetoothConnectionState() != 2) {
            return -1;
        }
        if (usageInfo.getPsdId() != ContextHolder2.getDisplayId() || ContextHolder2.getDisplayId() == -1) {
            return -1;
        }

        return usageInfo.getStreamType();
    }

    private String getThreadTag() {
        return Thread.currentThread().getId() + "::" + Thread.currentThread().getName();
    }

    /**
     * 初始化sdk的listener
     */
    private void registerPalListeners() {
        // The stream type lookups here only log their results, and a failure only logs a warning,
        // so registration goes on even when PALAudioManager is missing.
        LogUtils.debug("OpenSDKAdapter", "initServiceAndRegister");
        try {
            int streamType = getStreamType();
            int streamTTSType = getTtsStreamType();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" stringBuilder ")
                    .append("getStreamType = " + streamType + "\n")
                    .append("streamTTSType = " + streamTTSType + "\n");
            LogUtils.debug("OpenSDKAdapter", stringBuilder.toString());
        } catch (Throwable e) {
            LogUtils.warn("OpenSDKAdapter", "initServiceAndRegister " +
                    "PALAudioManager NOT support");
        }
        // 监听主屏副屏切换
        ContextHolder2.getInstance().addListener(displayChangeListener);

        // Everything that needs a PAL service is deferred to onConnected. Nothing in this method
        // registers the key handler or the vehicle listeners if the connection never comes.
        PALServiceManager.registerManagerStateListener(
                new PALServiceManager.ManagerStateListener() {
                    @Override
                    public void onConnected(PlatformSupportInfo platformSupportInfo) {
                        try {
                            PALCabinKeyInputManager mPALCabinKeyInputManager =
                                    PALServiceManager.getService(PALCabinKeyInputManager.class);
                            // The key handler is registered only if sdkListener is set at
                            // connection time. If setSdkListener is called later, no key events
                            // ever arrive for this connection.
                            if (mPALCabinKeyInputManager != null && sdkListener != null
                                    && mPALCabinKeyInputManager.isSupported()) {
                                mPALCabinKeyInputManager.registerCabinKeyEventHandler(cabinKeyEventHandler);
                            }
                        } catch (IllegalStateException e) {
                            LogUtils.debug("OpenSDKAdapter", e.getMessage());
                        } catch (Throwable e) {
                            LogUtils.warn("OpenSDKAdapter", "initServiceAndRegister " +
                                    "mPALCabinKeyInputManager NOT support");
                        }
                        // These two calls are outside the try blocks above, so they still run when
                        // key-handler registration fails. Each one catches its own failures.
                        registerAccListener();
                        registerDrivingControlListener();
                        try {
                            Log.d("OpenSDKAdapter", "registerOnDeviceConnectionStateChangeForSubDisplay");
                            // A null Bluetooth service throws here and is caught below, so no
                            // sub-display listener is installed and the rest of onConnected is
                            // unaffected.
                            PALBluetoothManager bluetoothManager = PALServiceManager.getService(PALBluetoothManager.class);
                            bluetoothManager.registerBluetoothDeviceConnectionStateListenerForSubDisplay(new PALBluetoothManager.BluetoothDeviceConnectionStateForSubDisplayListener() {
                                @Override
                                public void onDeviceConnectionStateChangeForSubDisplay(int displayType, int connectionState, String deviceName, String deviceAddress) {
                                    Log.d("OpenSDKAdapter", "onDeviceConnectionStateChangeForSubDisplay: subDisplayType" + displayType + "/connectionState: " + connectionState + "/deviceName: " + deviceName + "/deviceMac: " + deviceAddress);
                                    PALScreenManager screenManager = PALServiceManager.getService(PALScreenManager.class);
                                    int displayId = ContextHolder2.getDisplayId();
                                    int currentDisplayType = screenManager.getDisplayType(displayId);
                                    Log.d("OpenSDKAdapter", "onDeviceConnectionStateChangeForSubDisplay: displayId" + displayId + "--displayType: " + currentDisplayType);
                                    // Connection changes are forwarded only while the current
                                    // display has type 1, the same value isSubDisplay treats as a
                                    // secondary screen. On other displays the change is dropped.
                                    if (1 != currentDisplayType) {
                                        return;
                                    }

                                    // Posted as message 4 with the state in arg1, so
                                    // onBluetoothStateChange runs on the main looper instead of
                                    // the PAL callback thread.
                                    Message message = Message.obtain();
                                    message.arg1 = connectionState;
                                    message.what = 4;
                                    mainHandler.sendMessage(message);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.debug("OpenSDKAdapter", e.getMessage());
                        }

                    }

                    @Override
                    public void onDisconnected() {
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
    }

    /**
     * Returns true only when PAL reports display type 1 for the current display id. A missing
     * screen service or any other exception gives false, so getStreamType then uses the main
     * stream lookup.
     */
    private boolean isSubDisplay() {
        boolean subDisplay = false;
        try {
            LogUtils.debug("OpenSDKAdapter", "isSubdisplay");
            PALScreenManager screenManager = PALServiceManager.getService(PALScreenManager.class);
            int displayId = ContextHolder2.getDisplayId();
            int displayType = screenManager.getDisplayType(displayId);
            Log.d("OpenSDKAdapter", "displayId: " + displayId + "/displayType: " + displayType);
            if (1 == displayType) {
                subDisplay = true;
            } else {
                Log.d("OpenSDKAdapter", "not secondary screen");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("OpenSDKAdapter", "exception: " + e.getMessage());
        }
        return subDisplay;

    }

    /**
     * Asks PAL for the connection state of sub display 1 and reports true only for state 1. Any
     * exception, including a missing Bluetooth service, gives false.
     */
    private boolean isSubDisplayBluetoothConnected() {
        boolean connected = false;
        try {
            LogUtils.debug("OpenSDKAdapter", "isSubdisplayBluethoothConnected");
            PALBluetoothManager bluetoothManager = PALServiceManager.getService(PALBluetoothManager.class);

            int connectionState = bluetoothManager.getConnectionStateForSubDisplay(1);
            Log.d("OpenSDKAdapter", "ConnectionState: " + connectionState);
            if (1 == connectionState) {
                connected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("OpenSDKAdapter", "exception: " + e.getMessage());
        }
        return connected;

    }

    /**
     * Action 1 starts the long-press timer. Action 2 either skips back (message 8 then pre()) when
     * the timer has not confirmed, or ends the running long press. Timers are cleared before the
     * skip so a pending confirm cannot fire after the key is released.
     */
    private void handlePreviousKey(CabinKeyEvent keyEvent) {
        if (keyEvent.getAction() == 2) {
            if (!longPressed) {
                LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag()
                        + ", up receive, not long press, skip to previous ");
                removeLongPressCallbacks();
                mainHandler.sendEmptyMessage(8);
            } else {
                LogUtils.debug("OpenSDKAdapter", "LONG-PRESS "
                        + "up receive, is long press, stop long press ");
                endLongPress();
            }
        } else if (keyEvent.getAction() == 1) {
            startLongPressCheck(keyEvent.getKeyCode());
        }
    }

    /**
     * Same state machine as handlePreviousKey, but a short release sends message 9, which ends in
     * next().
     */
    private void handleNextKey(CabinKeyEvent keyEvent) {
        if (keyEvent.getAction() == 2) {
            if (!longPressed) {
                LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag()
                        + ", up receive, not long press, skip to next ");
                removeLongPressCallbacks();
                mainHandler.sendEmptyMessage(9);
            } else {
                LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag()
                        + ", up receive, is long press, stop long press ");
                endLongPress();
            }
        } else if (keyEvent.getAction() == 1) {
            startLongPressCheck(keyEvent.getKeyCode());
        }
    }

    /**
     * Does nothing unless a long press was confirmed. The key code for onLongPressFinish comes
     * from the confirm runnable, which stays set after removeLongPressCallbacks clears the flags.
     */
    private void endLongPress() {
        if (longPressed) {
            LogUtils.debug("OpenSDKAdapter", "LONG-PRESS "
                    + getThreadTag() + ", mSDKListener "
                    + sdkListener + ", mLongPressConfirmRunnable: " + longPressConfirmRunnable);
            removeLongPressCallbacks();
            if (sdkListener != null) {
                if (longPressConfirmRunnable != null) {
                    sdkListener.onLongPressFinish(longPressConfirmRunnable.getKeyCode());
                }
            }
        }
    }

    /**
     * Only the release of key 5 acts. It posts message 5, which mainHandler routes to
     * onPowerEventSleep, and down events are ignored.
     */
    private void handleMenuKey(CabinKeyEvent keyEvent) {
        if (keyEvent.getAction() == 2) {
            mainHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Pushes the current day/night mode to the listener once, then forwards later changes and
     * power events. Without a vehicle service it returns early and leaves both unregistered.
     */
    private void registerAccListener() {
        LogUtils.debug("OpenSDKAdapter", "registerACCEventListener");
        PALVehicleBasicInfoManager mVehicleManager = null;
        try {
            mVehicleManager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
        } catch (Exception e) {
            LogUtils.debug("OpenSDKAdapter", Log.getStackTraceString(e));
        }
        if (mVehicleManager == null) {
            LogUtils.debug("OpenSDKAdapter", "getKeyManager null");
            return;
        }

        try {
            final int dayNightMode = mVehicleManager.getDayNightMode();
            if (sdkListener != null) {
                LogUtils.debug("OpenSDKAdapter", "dayNightMode:" + dayNightMode);
                sdkListener.setDayNightMode(dayNightMode);
            }
            mVehicleManager.registerVehicleBasicInfoListener(new PALVehicleBasicInfoManager.VehicleBasicInfoListener() {
                @Override
                public void onGearChanged(int gear) {
                    // do nothing
                }

                @Override
                public void onDayNightModeChanged(final int mode) {
                    if (sdkListener != null) {
                        LogUtils.debug("OpenSDKAdapter", "onDayNightModeChanged:" + mode);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sdkListener.setDayNightMode(mode);
                            }
                        });

                    }
                }

                @Override
                public void onSeatBeltBuckledChanged(int seat, boolean buckled) {
                    // do nothing
                }

                @Override
                public void onPowerEventChange(int event) {
                    LogUtils.debug("OpenSDKAdapter", "receive onPowerEventChange event: " + event);
                    // Event 3 destroys the CDNManager instance before the wake-up message is
                    // queued. Event 2 posts message 3, which calls pauseOrPlay. Any other event is
                    // only logged.
                    if (event == 3) {
                        CDNManager.getInstance().destroyInstance();
                        mainHandler.sendEmptyMessage(-3);
                    } else if (event == 2) {
                        mainHandler.sendEmptyMessage(3);
                    }
                }
            });

        } catch (Throwable e) {
            LogUtils.error("OpenSDKAdapter", " registerACCEventListener e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Resets both flags and removes any pending confirm and repeater runnables. Every path that
     * ends or cancels a press goes through here, so a new down can start a fresh check afterwards.
     */
    private void removeLongPressCallbacks() {
        LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag() + ", removeLongPressCheck ");
        longPressed = false;
        longPressConfirming = false;
        if (longPressConfirmRunnable != null) {
            mainHandler.removeCallbacks(longPressConfirmRunnable);
        }
        if (longPressRepeatRunnable != null) {
            mainHandler.removeCallbacks(longPressRepeatRunnable);
        }
    }


    /**
     * Acts at once on every event with no long-press timing. An action 1 event for which
     * isNotFastClickWithin(1000) returns false is dropped. Otherwise keys 8 and 9 post messages 8
     * and 9 for any action, and key 5 only reaches the default branch.
     */
    private void handleGfKeyEvent(CabinKeyEvent cabinKeyEvent) {
        boolean isLongPressed = cabinKeyEvent.getAction() == 1
                && !(ThrottleUtils.isNotFastClickWithin(1000));
        if (isLongPressed) {
            LogUtils.debug("OpenSDKAdapter", "is not Single Click channel");
            return;
        }

        switch (cabinKeyEvent.getKeyCode()) {
            case 8:
                mainHandler.sendEmptyMessage(8);
                break;
            case 9:
                mainHandler.sendEmptyMessage(9);
                break;
            default:
                LogUtils.debug("OpenSDKAdapter", "default,cabinKeyEvent.getKeyCode()="
                        + cabinKeyEvent.getKeyCode());
                break;
        }
    }

    /**
     * Schedules LongPressConfirmRunnable after LONG_PRESS_TIMEOUT. Without a listener no timer
     * starts, so longPressed stays false and a later up is handled as a short press.
     */
    private void startLongPressCheck(int keyCode) {
        LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag()
                + ", checkForLongPress keyCode: " + keyCode
                + ", mSDKListener: " + sdkListener
                + ", isLongPressConfirming: " + longPressConfirming);
        if (sdkListener == null) {
            LogUtils.debug("OpenSDKAdapter", "LONG-PRESS "
                    + getThreadTag() + ", no sdk listener do not need check long press and return");
            return;
        }

        // Repeated down events while the key is held return here, so the confirm timer keeps its
        // first start time instead of being pushed back.
        if (longPressConfirming) {
            return;
        }
        longPressConfirming = true;
        if (longPressConfirmRunnable != null) {
            mainHandler.removeCallbacks(longPressConfirmRunnable);
        }
        longPressConfirmRunnable = new LongPressConfirmRunnable(keyCode);
        LogUtils.debug("OpenSDKAdapter", "LONG-PRESS "
                + getThreadTag() + ", postDelayed long press confirm: " + longPressConfirmRunnable);
        mainHandler.postDelayed(longPressConfirmRunnable, LONG_PRESS_TIMEOUT);
    }

    /**
     * 获取车机请求音频焦点的int值，一些车机上会使用这个type来获取、设置对应的音频焦点 TTS
     */
    public int getTtsStreamType() {
        // For this source id, a usable Bluetooth stream type from getBluetoothStreamType takes
        // priority over the PAL lookup.
        if ("10002503203".equals(PackageUtils2.getSourceId())) {
            int bluetoothStreamType = getBluetoothStreamType();
            if (bluetoothStreamType != -1) {
                LogUtils.debug("OpenSDKAdapter", "getTtsStreamType on kx11:" + bluetoothStreamType);
                return bluetoothStreamType;
            }
        }

        // Default kept when PAL is missing, unsupported or throws. PAL's answer for type 30
        // replaces it only when the service is supported.
        int ttsStreamType = 5;

        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                int streamTTSType = mPALAudioManager.getStreamType(30);
                ttsStreamType = streamTTSType;
            }
            LogUtils.info("OpenSDKAdapter", "PALAudioManager getTtsStreamType: " + ttsStreamType);
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " PALAudioManager getTtsStreamType " + e.getMessage());
        }
        return ttsStreamType;
    }

    /**
     * Listener registration runs first. The device id is then read immediately and posted to
     * deviceIdData, and it may be null if the service call fails.
     */
    public void initPalSdk() {
        LogUtils.debug("OpenSDKAdapter", " initPALSDK ");
        registerPalListeners();
        deviceIdData.postValue(getDeviceId());
    }

    public LiveData<String> getDeviceIdLiveData() {
        return deviceIdData;
    }

    /**
     * Calls onLongPressContinue, then schedules itself again every 150 ms while longPressed is
     * true. For example, a key held 1000 ms past confirmation gets about seven continue calls, at
     * 0, 150, ... 900 ms.
     */
    private final class LongPressRepeater implements Runnable {
        private final int keyCode;

        public LongPressRepeater(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            if (sdkListener != null) {
                LogUtils.debug("OpenSDKAdapter", "LONG-PRESS 1 -> " + getThreadTag()
                        + ", long press continue, call listener: " + sdkListener);
                sdkListener.onLongPressContinue(keyCode);
            }
            // Any queued repeater is removed before a new one is posted, so at most one repeater
            // is pending and continue calls stay 150 ms apart.
            if (longPressRepeatRunnable != null) {
                mainHandler.removeCallbacks(longPressRepeatRunnable);
            }
            LogUtils.debug("OpenSDKAdapter", "LONG-PRESS 2 -> "
                    + getThreadTag() + ", long press continue, "
                    + "post another runnable , mIsLongPressed: " + longPressed);
            if (longPressed) {
                longPressRepeatRunnable = new LongPressRepeater(keyCode);
                mainHandler.postDelayed(longPressRepeatRunnable, 150L);
            }
        }
    }

    /**
     * Fires after LONG_PRESS_TIMEOUT if the key was not released. It marks the press as long,
     * notifies onLongPressStart, and posts the first repeater at once, so the first continue call
     * follows the start without waiting 150 ms.
     */
    private final class LongPressConfirmRunnable implements Runnable {
        private final int keyCode;

        public LongPressConfirmRunnable(int keyCode) {
            this.keyCode = keyCode;
        }

        public int getKeyCode() {
            return keyCode;
        }

        @Override
        public void run() {
            LogUtils.debug("OpenSDKAdapter", "LONG-PRESS " + getThreadTag()
                    + ", long press confirmed, start continue runnable: ");
            longPressed = true;
            PlaybackControl sdkListener = OpenSdkAdapter.this.sdkListener;
            if (sdkListener != null) {
                sdkListener.onLongPressStart(keyCode);
            }
            longPressRepeatRunnable = new LongPressRepeater(keyCode);
            mainHandler.post(longPressRepeatRunnable);
        }
    }

    /**
     * Reads the driving-control status once and pushes it only when it equals 1, so a different
     * initial value leaves the listener's default in place. Later changes are forwarded directly
     * on PAL's callback thread, not through mainHandler.
     */
    public void registerDrivingControlListener() {
        LogUtils.debug("OpenSDKAdapter", "registerDrivingSafeListener");

        PALVehicleRichInfoManager vehicleRichInfoManager = null;
        try {
            vehicleRichInfoManager = PALServiceManager.getService(PALVehicleRichInfoManager.class);
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", Log.getStackTraceString(e));
        }
        if (vehicleRichInfoManager == null) {
            LogUtils.error("OpenSDKAdapter", "vehicleRichInfoManager null");
            return;
        }

        if (!vehicleRichInfoManager.isSupported()) {
            LogUtils.error("OpenSDKAdapter", "vehicleRichInfoManager not support");
            return;
        }

        if (vehicleRichInfoManager.getDrivingControlStatus() == 1 && sdkListener != null) {
            sdkListener.setDrivingState(1);
        }

        try {
            vehicleRichInfoManager.registerOnDrivingControlStatusChangeListener(new PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener() {
                @Override
                public void onDrivingControlStatusChange(int i) {
                    LogUtils.debug("OpenSDKAdapter", "onDrivingControlStatusChange " + i);
                    if (sdkListener != null) {
                        sdkListener.setDrivingState(i);
                    } else {
                        LogUtils.debug("OpenSDKAdapter", "mSDKListener null");
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.debug("OpenSDKAdapter", Log.getStackTraceString(e));
        }
    }

    /**
     * gainType 1 requests transient, duckable focus on the TTS stream. Any other value requests
     * full focus on the media stream from getStreamType. The result stays 0
     * (AUDIOFOCUS_REQUEST_FAILED) when PAL is missing, unsupported or throws.
     */
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int gainType) {
        int requestAudioFocus = 0;
        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                if (gainType == 1) {
                    requestAudioFocus = mPALAudioManager.requestAudioFocus(
                            listener, getTtsStreamType(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                } else {
                    requestAudioFocus = mPALAudioManager.requestAudioFocus(
                            listener, getStreamType(), AudioManager.AUDIOFOCUS_GAIN);
                }
            }
            LogUtils.warn("OpenSDKAdapter", "requestAudioFocus " + requestAudioFocus);
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " requestAudioFocus " + e.getMessage());
        }
        return requestAudioFocus;
    }

    /**
     * Focus state comes from AudioFocusGateway, not from PAL, so it may differ from what
     * requestAudioFocus returned.
     */
    public boolean hasAudioFocus() {
        return AudioFocusGateway.getInstance().hasFocus();
    }

    public void setSdkListener(PlaybackControl sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * Returns PAL's answer only when the service exists and is supported. A missing service or an
     * exception gives false.
     */
    public boolean shouldUseAudioAttributes() {
        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                boolean shouldUseAudioAttributes = mPALAudioManager.shouldUseAudioAttributes();
                LogUtils.debug("OpenSDKAdapter", "PALAudioManager shouldUseAudioAttributes: " + shouldUseAudioAttributes);
                return shouldUseAudioAttributes;
            }
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " shouldUseAudioAttributes " + e.getMessage());
        }
        return false;
    }

    /**
     * Without a supported PAL service this does nothing, so focus taken through another path is
     * not released here.
     */
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                mPALAudioManager.abandonAudioFocus(listener);
            }
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " abandonAudioFocus " + e.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioAttributes getAudioAttributes(int streamType) {
        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                AudioAttributes audioAttributes = mPALAudioManager.getAudioAttributes(streamType, "TAG_com_tencent_wecarflow");
                LogUtils.debug("OpenSDKAdapter", "PALAudioManager getAudioAttributes: " + audioAttributes);
                int outerStreamType = OuterUsageManager.getInstance().getStreamType();
                if (outerStreamType != -1) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    LogUtils.debug("OpenSDKAdapter", "outUsage:" + outerStreamType);
                    builder.setContentType(audioAttributes.getContentType()).setUsage(outerStreamType);
                    AudioAttributes attributes = builder.build();

                    LogUtils.debug("OpenSDKAdapter", " return new" + attributes.getUsage());
                    return attributes;
                } else {
                    Log.d("OpenSDKAdapter", "audioAttributes usage:" + audioAttributes.getUsage());
                    return audioAttributes;
                }
            }
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " getAudioAttributes " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns PAL's device id, or null when the service is missing or throws. The id is only
     * logged when PackageUtils2.isSpecialPlatform() is false.
     */
    public String getDeviceId() {
        String deviceId = null;
        try {
            PALVehicleBasicInfoManager basicInfoManager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
            deviceId = basicInfoManager.getDeviceId();
            if (!PackageUtils2.isSpecialPlatform()) {
                LogUtils.debug("OpenSDKAdapter", "getPALDeviceId is:" + deviceId);
            }
            return deviceId;
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", e.getMessage());
        }

        return null;
    }

    /**
     * 获取车机请求音频焦点的int值，一些车机上会使用这个type来获取、设置对应的音频焦点
     */
    public int getStreamType() {

        // The same Bluetooth override as getTtsStreamType. Only a -1 from getBluetoothStreamType
        // lets the PAL lookup below run.
        if ("10002503203".equals(PackageUtils2.getSourceId())) {
            int bluetoothStreamType = getBluetoothStreamType();
            if (bluetoothStreamType != -1) {
                LogUtils.debug("OpenSDKAdapter", "getStreamType on kx11:" + bluetoothStreamType);
                return bluetoothStreamType;
            }
        }
        // Default kept when PAL is missing, unsupported or throws. On a supported PAL, type 121 is
        // asked for when the current display is a sub display with Bluetooth connected, and type
        // 110 otherwise.
        int streamType = 3;
        try {
            PALAudioManager mPALAudioManager = PALServiceManager.getService(PALAudioManager.class);
            if (mPALAudioManager != null && mPALAudioManager.isSupported()) {
                if (isSubDisplay() && isSubDisplayBluetoothConnected()) {
                    Log.d("OpenSDKAdapter", "usageInfo: " + OuterUsageManager.getInstance().getUsageInfo());
                    streamType = mPALAudioManager.getStreamType(121);
                } else {
                    streamType = mPALAudioManager.getStreamType(110);
                }
            }
            LogUtils.info("OpenSDKAdapter", "PALAudioManager getStreamType: " + streamType);
        } catch (Exception e) {
            LogUtils.error("OpenSDKAdapter", " PALAudioManager getStreamType " + e.getMessage());
        }
        return streamType;

    }
}
