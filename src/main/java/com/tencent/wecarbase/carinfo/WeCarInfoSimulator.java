/*
 * Receives simulator broadcasts and turns each one into a call on car-info listeners. The int
 * "type" extra selects the callback. The "data" extra holds either a URL-encoded Java
 * serialization of a model object, plain number or key text, or a Bundle. Adding the first
 * listener registers the receiver, and deserialize only accepts classes from the model package and
 * direct java.lang classes. Each event goes first to the single listener field and then to every
 * entry in the list.
 */
package com.tencent.wecarbase.carinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.carinfo.listener.KeyEventListener;
import com.tencent.wecarbase.carinfo.model.AccModel;
import com.tencent.wecarbase.carinfo.model.AirConditionModel;
import com.tencent.wecarbase.carinfo.model.BrakeStateModel;
import com.tencent.wecarbase.carinfo.model.DoorStatusModel;
import com.tencent.wecarbase.carinfo.model.FuelModel;
import com.tencent.wecarbase.carinfo.model.GearModel;
import com.tencent.wecarbase.carinfo.model.LampModel;
import com.tencent.wecarbase.carinfo.model.LeanWaterModel;
import com.tencent.wecarbase.carinfo.model.SeatBeltModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收模拟器广播，将模拟的车载信息分发给监听者
 */
public class WeCarInfoSimulator {

    private static final String TAG = WeCarInfoSimulator.class.getSimpleName();
    private CarInfoListener listener = null;
	/**
	 * Created on the first addListener call. A null list means no listener has been added, and the
	 * receiver skips list dispatch.
	 */
	private List<CarInfoListener> listeners = null;
    private KeyEventListener keyEventListener = null;

    private Context context;

    /**
     * Stays null until the first listener is added. registerReceiver uses it to register only
     * once.
     */
    private SimulatorBroadcastReceiver receiver = null;

    @Deprecated
    public WeCarInfoSimulator() {
    }

    public WeCarInfoSimulator(Context context){
        // Keeps the application context, so the registration does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores null and duplicate listeners, then makes sure the broadcast receiver is registered.
     */
    public void addListener(CarInfoListener listener) {
        if (listener == null) { return; }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listeners.size() > 0 || this.listener != null) {
            registerReceiver();// 注册广播
        }
    }

    private void registerReceiver(){
        // An instance built with the deprecated constructor has no context, so it never receives
        // broadcasts.
        if (context == null) { return; }
        if (receiver != null) { return; }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.wecarsimlator.action");
        receiver = new SimulatorBroadcastReceiver();
        Log.i(TAG, "mSimulatorReceiver = "+ receiver);
        context.registerReceiver(receiver, intentFilter);
    }

    private class SimulatorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.e(TAG, "receive Simulator, action = "+intent.getAction());
            if(TextUtils.equals("com.tencent.wecarsimlator.action", intent.getAction())){
                // A missing type reads as 0, which matches no branch, so the broadcast is only
                // logged.
                int type = intent.getIntExtra("type", 0);
                String json = intent.getStringExtra("data");
                Log.i(TAG, "type = "+type +", json : "+json);
                // Type codes map to callbacks: 17 air conditioning, 13 doors, 2 brake, 3 seat
                // belt, 14 lamps, 4 gear, 8 fuel, 5 ACC and 9 lean water. If deserialize fails,
                // listeners receive null.
                if (17 == type) {
                    AirConditionModel model = (AirConditionModel) deserialize(json);
                    if (listener != null) {
                        listener.onAirConditionChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onAirConditionChanged(model);
                        }
                    }
                } else if (13 == type) {
                    DoorStatusModel model = (DoorStatusModel) deserialize(json);
                    if (listener != null) {
                        listener.onDoorStatusChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onDoorStatusChanged(model);
                        }
                    }
                } else if (2 == type) {
                    BrakeStateModel model = (BrakeStateModel) deserialize(json);
                    if (listener != null) {
                        listener.onBrakeStateChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onBrakeStateChanged(model);
                        }
                    }
                } else if (3 == type) {
                    SeatBeltModel model = (SeatBeltModel) deserialize(json);
                    if (listener != null) {
                        listener.onSeatBeltChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onSeatBeltChanged(model);
                        }
                    }
                } else if (14 == type) {
                    LampModel model = (LampModel) deserialize(json);
                    if (listener != null) {
                        listener.onLampChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onLampChanged(model);
                        }
                    }
                } else if (4 == type) {
                    GearModel model = (GearModel) deserialize(json);
                    if (listener != null) {
                        listener.onGearChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onGearChanged(model);
                        }
                    }
                } else if (8 == type) {
                    FuelModel model = (FuelModel) deserialize(json);
                    if (listener != null) {
                        listener.onFuelChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onFuelChanged(model);
                        }
                    }
                } else if (5 == type) {
                    AccModel model = (AccModel) deserialize(json);
                    if (listener != null) {
                        listener.onAccChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onAccChanged(model);
                        }
                    }
                } else if (12 == type) {
                    // Types 12, 7 and 6 read the data as plain float, int and long text rather
                    // than as a serialized object.
                    float model = Float.parseFloat(json);
                    if (listener != null) {
                        listener.onFloatValueChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onFloatValueChanged(model);
                        }
                    }
                } else if (7 == type) {
                    int model = Integer.parseInt(json);
                    if (listener != null) {
                        listener.onIntValueChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onIntValueChanged(model);
                        }
                    }
                } else if (6 == type) {
                    long model = Long.parseLong(json);
                    if (listener != null) {
                        listener.onLongValueChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onLongValueChanged(model);
                        }
                    }
                } else if (9 == type) {
                    LeanWaterModel model = (LeanWaterModel) deserialize(json);
                    if (listener != null) {
                        listener.onLeanWaterChanged(model);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onLeanWaterChanged(model);
                        }
                    }
                } else if (1 == type) {
                    try {
                        // Type 1 data is "code,flag". For example, "24,1" gives code 24 and
                        // isLongPress 1. Malformed text, or text with no comma, is dropped by the
                        // empty catch.
                        int code = Integer.parseInt(json.split(",")[0]);
                        int isLongPress = Integer.parseInt(json.split(",")[1]);
                        if (keyEventListener != null){
                            keyEventListener.onKeyEvent(code, isLongPress);
                        }
                    } catch (Exception e) {

                    }
                }else if (18 == type){
                    // Type 18 reads the same "data" key as a Bundle, so the string read above is
                    // not used for this type.
                    Bundle bundle = intent.getBundleExtra("data");
                    if (listener != null){
                        listener.onBundleChanged(bundle);
                    }
                    if (listeners != null) {
                        for (CarInfoListener listener : listeners) {
                            listener.onBundleChanged(bundle);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the single object read from the stream, or null on any decoding, class-check or
     * stream error.
     */
    private Object deserialize(String json) {
        Object object;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // URL decoding restores the text. ISO-8859-1 then turns each char from 0 to 255 into
            // exactly one byte, which rebuilds the serialized stream byte for byte.
            json = URLDecoder.decode(json, "UTF-8");
            bais = new ByteArrayInputStream(json.getBytes("ISO-8859-1"));
            ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // resolveClass runs for each class descriptor in the stream. A rejected name
                    // throws InvalidClassException, and the catch below turns that into null.
                    if (!isModelClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            object = ois.readObject();
            ois.close();
            bais.close();
            return object;
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Example: "[Ljava.lang.String;" loses "[" and then the "L...;" wrapper, leaving
     * "java.lang.String", which is accepted. A single letter such as "I", left after stripping
     * "[", is a primitive array element. "java.lang.reflect.Proxy" fails because another dot
     * follows "java.lang.".
     */
    private static boolean isModelClassName(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("com.tencent.wecarbase.carinfo.model.")) {
            return true;
        }
        return n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0;
    }
}
