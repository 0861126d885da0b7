// Stand-in for the Android Automotive driving UX restrictions value: a bit mask of active
// restrictions.
package android.car.drivingstate;

public class CarUxRestrictions {
    private final int activeRestrictions;

    public CarUxRestrictions(int activeRestrictions) {
        this.activeRestrictions = activeRestrictions;
    }

    public int getActiveRestrictions() {
        return activeRestrictions;
    }
}
