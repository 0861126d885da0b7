// Stand-in for the Android Automotive car service API (android.car.Car). No car is connected
// here: createCar gives a Car with no services, so getCarManager answers null for every name.
package android.car;

import android.content.Context;

public final class Car {
    public static final String CAR_UX_RESTRICTION_SERVICE = "uxrestriction";

    private Car() {
    }

    public static Car createCar(Context context) {
        return new Car();
    }

    public Object getCarManager(String serviceName) {
        // Always null here, unlike the real Car, which returns the named service's manager.
        return null;
    }
}
