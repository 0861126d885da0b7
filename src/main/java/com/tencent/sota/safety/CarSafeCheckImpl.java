/*
 * Turns vehicle gear and speed events from the PAL vehicle service into one boolean safe state and
 * pushes each change to the registered SafeStateListeners. init registers both PAL listeners and
 * applies the current gear. After that, GearListener and SpeedListener drive the private notify
 * methods, which all end in setSafeState. Gear 4 marks the state safe at once; a stopped speed
 * marks it safe only after a 10-second delay on the main-looper handler; any other gear or speed
 * marks it unsafe. Each event sets the state on its own, so the latest gear or speed event decides
 * it.
 */
package com.tencent.sota.safety;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.util.ArrayList;
import java.util.Collection;

public class CarSafeCheckImpl implements CarSafeCheck {
    private final Collection<SafeStateListener> listeners = new ArrayList<>(5);
    /**
     * Only safeDelayRunnable is ever posted to this handler, so removeCallbacksAndMessages(null)
     * here just cancels the pending 10-second safe delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PALVehicleBasicInfoManager.VehicleSpeedListener speedListener = new SpeedListener();
    private final PALVehicleBasicInfoManager.VehicleBasicInfoListener gearListener = new GearListener();
    private final boolean enabled = false;
    /**
     * Starts outside the stopped band, so isStopped returns false until the first speed event
     * arrives.
     */
    private volatile float speed = 10.0F;
    /**
     * Each new gear is compared with this value, which starts at 0, so an initial gear of 0
     * changes nothing and notifies no one.
     */
    private volatile int gear = 0;
    /**
     * Last state reported to listeners; it starts false, so an unsafe event arriving before any
     * safe one is dropped by the equality check in setSafeState.
     */
    private boolean safe;
    private final Runnable safeDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // The speed is read when the delay expires, not when it was scheduled, so the result
            // reflects the latest value stored by SpeedListener.
            boolean localSafe = isStopped();
            handler.removeCallbacksAndMessages(null);
            SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.run: " + "After 10s Safe");
            setSafeState(localSafe);
        }
    };


    /**
     * Cancelling first stops a pending delay from switching the state back to safe up to 10
     * seconds later.
     */
    private void onGearNoSafeNotify() {
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.onGearNoSafeNotify: " + "Not Safe");
        handler.removeCallbacksAndMessages(null);
        setSafeState(false);
    }


    private void onSpeedNoSafeNotify() {
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.onSpeedNoSafeNotify: " + "Not Safe");
        handler.removeCallbacksAndMessages(null);
        setSafeState(false);
    }

    private void setSafeState(boolean localSafe) {
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.setSafeState: " + "Notify State Listeners");
        // Equal states are ignored, so listeners hear only about transitions.
        if (localSafe == safe) return;
        safe = localSafe;
        // Listeners run through ThreadUtil.post with the value captured here rather than the
        // field, so a later change cannot alter what this batch reports.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                for (SafeStateListener listener : listeners) {
                    listener.onSafeStateChanged(localSafe);
                }
            }
        });
    }

    /**
     * The speed delay is not cancelled here; if that delay later finds the car moving, it sets the
     * state back to unsafe.
     */
    private void onGearSafeNotify() {
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.onGearSafeNotify: " + "Safe");
        setSafeState(true);
    }

    private void onSpeedSafeNotify() {
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.onSpeedSafeNotify: " + "Safe Delay 10s");
        handler.removeCallbacksAndMessages(null);
        // Each stopped reading restarts the 10 000 ms window, so the runnable fires only after 10
        // seconds pass with no further speed event.
        handler.postDelayed(safeDelayRunnable, 10000L);
    }

    @Override
    public void addListener(@NonNull SafeStateListener listener) {
        // Duplicates are judged by equals, so a listener added twice is still notified once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull SafeStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void init(@NonNull Context app) {
        // Registers both the gear listener and the speed listener.
        try {
            PALVehicleBasicInfoManager mgr = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
            mgr.registerVehicleBasicInfoListener(gearListener);
            // Sends the current gear through the same listener, so the starting gear sets the
            // state before any change event arrives.
            gearListener.onGearChanged(mgr.getGear());
            // Last, as a platform without speed updates throws FeatureNotSupportedException here.
            mgr.registerVehicleSpeedListener(speedListener);
        } catch (Exception e) {
            SotaLogUtil.e("SOTA_TAES", "PALServiceManager init err " + e.getLocalizedMessage());
            // If only the speed registration fails, the gear listener stays registered and the
            // gear state already applies; an earlier failure leaves nothing registered.
            return;
        }
        SotaLogUtil.d("SOTA_TAES", "SotaCarSafeCheckImpl.init: " + "Success");
    }

    public boolean isStopped() {
        // Open band around zero: 0.005 and -0.009 count as stopped, but 0.01 does not.
        return -0.01F < speed && speed < 0.01F;
    }

    private class GearListener implements PALVehicleBasicInfoManager.VehicleBasicInfoListener {
        @Override
        public void onGearChanged(int newGear) {
            SotaLogUtil.d("SOTA_TAES", "SotaGearListener.onGearChanged: " + newGear);
            // Only a changed gear acts; a repeated value leaves both the state and any pending
            // speed delay untouched.
            if (gear != newGear) {
                gear = newGear;
                if (gear == 4) {
                    onGearSafeNotify();
                } else {
                    onGearNoSafeNotify();
                }
            }
        }

        @Override
        public void onDayNightModeChanged(int i) {

        }

        @Override
        public void onPowerEventChange(int i) {

        }

        @Override
        public void onSeatBeltBuckledChanged(int i, boolean b) {

        }
    }

    private class SpeedListener implements PALVehicleBasicInfoManager.VehicleSpeedListener {
        @Override
        public void onSpeedChanged(float speed) {
            // Stored before the check, so both isStopped and a later safeDelayRunnable see this
            // reading.
            CarSafeCheckImpl.this.speed = speed;
            SotaLogUtil.d("SOTA_TAES", "SotaSpeedListener.onSpeedChanged: " + speed);
            if (isStopped()) {
                onSpeedSafeNotify();
            } else {
                onSpeedNoSafeNotify();
            }
        }
    }
}
