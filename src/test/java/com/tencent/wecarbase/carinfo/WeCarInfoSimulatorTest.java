/*
 * Feeds the car-info simulator by sending its broadcast action with an int type and a string
 * payload, then idling the main looper so that the receiver handles it. Models travel
 * Java-serialized, with their bytes mapped one to one into a String through ISO-8859-1 and then
 * URL-encoded. Plain values travel as text. A shared listener records every callback argument in
 * order, a second listener checks that each listener hears each broadcast once, and a non-model
 * payload checks that deserialization is refused.
 */
package com.tencent.wecarbase.carinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wecarbase.carinfo.model.AccModel;
import com.tencent.wecarbase.carinfo.model.AirConditionModel;
import com.tencent.wecarbase.carinfo.model.BrakeStateModel;
import com.tencent.wecarbase.carinfo.model.DoorStatusModel;
import com.tencent.wecarbase.carinfo.model.FuelModel;
import com.tencent.wecarbase.carinfo.model.GearModel;
import com.tencent.wecarbase.carinfo.model.LampModel;
import com.tencent.wecarbase.carinfo.model.LeanWaterModel;
import com.tencent.wecarbase.carinfo.model.SeatBeltModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Car data sent by the simulator broadcast reaches the car-info listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class WeCarInfoSimulatorTest {

    /**
     * Arguments of every callback on the shared listener, in arrival order. Primitives are boxed,
     * so a float arrives as a Float.
     */
    private final List<Object> received = new ArrayList<>();

    /**
     * Every callback appends its argument, so the list shows both how many callbacks fired and
     * what they carried. A null argument is kept as a null entry.
     */
    private final CarInfoListener listener = new CarInfoListener() {
        @Override public void onAirConditionChanged(AirConditionModel model) { received.add(model); }
        @Override public void onDoorStatusChanged(DoorStatusModel model) { received.add(model); }
        @Override public void onBrakeStateChanged(BrakeStateModel model) { received.add(model); }
        @Override public void onSeatBeltChanged(SeatBeltModel model) { received.add(model); }
        @Override public void onLampChanged(LampModel model) { received.add(model); }
        @Override public void onGearChanged(GearModel model) { received.add(model); }
        @Override public void onFuelChanged(FuelModel model) { received.add(model); }
        @Override public void onAccChanged(AccModel model) { received.add(model); }
        @Override public void onFloatValueChanged(float value) { received.add(value); }
        @Override public void onIntValueChanged(int value) { received.add(value); }
        @Override public void onLongValueChanged(long value) { received.add(value); }
        @Override public void onLeanWaterChanged(LeanWaterModel model) { received.add(model); }
        @Override public void onBundleChanged(Bundle bundle) { received.add(bundle); }
    };

    /**
     * Turns a Serializable into the text form carried in the broadcast's data extra.
     */
    private static String serialize(Serializable value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        // ISO-8859-1 maps each byte 0 to 255 to exactly one char, so decoding the URL-encoding and
        // then the charset in reverse gives back the exact serialized bytes.
        return URLEncoder.encode(new String(bytes.toByteArray(), "ISO-8859-1"), "UTF-8");
    }

    /**
     * Sends one simulator broadcast and returns only after the main looper has gone idle. By then
     * the receiver has already called the listeners.
     */
    private static void send(Application app, int type, String data) {
        Intent intent = new Intent("com.tencent.wecarsimlator.action");
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        app.sendBroadcast(intent);
        // Without this idle, the broadcast would still be queued and the list would be empty at
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void simulatedCarDataReachesTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new WeCarInfoSimulator(app).addListener(listener);

        LampModel lamps = new LampModel();
        lamps.setLeftLamp(1);
        // Only the left lamp is set, so reading it back as 1 shows that the model survived the
        // round trip.
        send(app, 14 /* lamp */, serialize(lamps));
        // A float value travels as plain text and arrives as the float 42.5f.
        send(app, 12 /* float value */, "42.5");

        assertEquals(2, received.size());
        assertEquals(1, ((LampModel) received.get(0)).getLeftLamp());
        // assertEquals(Object, Object) compares the boxed Float with a boxed 42.5f, so both the
        // type and the value must match.
        assertEquals(42.5f, received.get(1));
    }

    @Test
    public void eachListenerGetsEachBroadcastOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Object> other = new ArrayList<>();
        // One simulator with two listeners. A listener called twice for one broadcast would show
        // up as a count above one.
        WeCarInfoSimulator simulator = new WeCarInfoSimulator(app);
        simulator.addListener(listener);
        simulator.addListener(new CarInfoListener() {
            @Override public void onAirConditionChanged(AirConditionModel model) { }
            @Override public void onDoorStatusChanged(DoorStatusModel model) { }
            @Override public void onBrakeStateChanged(BrakeStateModel model) { }
            @Override public void onSeatBeltChanged(SeatBeltModel model) { }
            @Override public void onLampChanged(LampModel model) { }
            @Override public void onGearChanged(GearModel model) { }
            @Override public void onFuelChanged(FuelModel model) { }
            @Override public void onAccChanged(AccModel model) { }
            // Only the float callback records, and into its own list, so the two listeners' counts
            // stay apart.
            @Override public void onFloatValueChanged(float value) { other.add(value); }
            @Override public void onIntValueChanged(int value) { }
            @Override public void onLongValueChanged(long value) { }
            @Override public void onLeanWaterChanged(LeanWaterModel model) { }
            @Override public void onBundleChanged(Bundle bundle) { }
        });

        send(app, 12 /* float value */, "42.5");

        assertEquals(1, received.size());
        assertEquals(1, other.size());
    }

    @Test
    public void onlyCarModelClassesAreDeserialized() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new WeCarInfoSimulator(app).addListener(listener);

        // a list is no car model: it is refused and the listener gets null
        send(app, 14, serialize(new ArrayList<String>()));

        // Type 14 is the lamp type used above. The refused payload still reaches onLampChanged,
        // with null, so the list holds one null entry rather than being empty.
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }
}
