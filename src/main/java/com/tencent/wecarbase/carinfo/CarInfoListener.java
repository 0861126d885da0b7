/*
 * Listener with one method per kind of car data. Each model method receives an object that
 * describes the new state, while the float, int, long and Bundle methods carry bare values.
 */
package com.tencent.wecarbase.carinfo;

import android.os.Bundle;

import com.tencent.wecarbase.carinfo.model.AccModel;
import com.tencent.wecarbase.carinfo.model.AirConditionModel;
import com.tencent.wecarbase.carinfo.model.BrakeStateModel;
import com.tencent.wecarbase.carinfo.model.DoorStatusModel;
import com.tencent.wecarbase.carinfo.model.FuelModel;
import com.tencent.wecarbase.carinfo.model.GearModel;
import com.tencent.wecarbase.carinfo.model.LampModel;
import com.tencent.wecarbase.carinfo.model.LeanWaterModel;
import com.tencent.wecarbase.carinfo.model.SeatBeltModel;

/**
 * Changes of the car's state, one callback per kind of data.
 */
public interface CarInfoListener {
    void onAirConditionChanged(AirConditionModel model);

    void onDoorStatusChanged(DoorStatusModel model);

    void onBrakeStateChanged(BrakeStateModel model);

    void onSeatBeltChanged(SeatBeltModel model);

    void onLampChanged(LampModel model);

    void onGearChanged(GearModel model);

    void onFuelChanged(FuelModel model);

    void onAccChanged(AccModel model);

    /**
     * The plain-value callbacks carry nothing that names the property that changed, so the
     * listener must already know which one it is receiving.
     */
    void onFloatValueChanged(float value);

    void onIntValueChanged(int value);

    void onLongValueChanged(long value);

    void onLeanWaterChanged(LeanWaterModel model);

    void onBundleChanged(Bundle bundle);
}
