// Stand-in for the Android Automotive UX restrictions manager. Car.getCarManager never hands one
// out here (no car is connected); one made directly reports no restriction and no change.
package android.car.drivingstate;

public class CarUxRestrictionsManager {
    public interface OnUxRestrictionsChangedListener {
        void onUxRestrictionsChanged(CarUxRestrictions restrictionInfo);
    }

    private OnUxRestrictionsChangedListener listener;

    public void registerListener(OnUxRestrictionsChangedListener listener) {
        this.listener = listener;
    }

    public CarUxRestrictions getCurrentCarUxRestrictions() {
        // Always reports no active restriction, unlike the real manager's current restrictions.
        return new CarUxRestrictions(0);
    }
}
