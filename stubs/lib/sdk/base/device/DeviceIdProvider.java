// Stand-in for the lib.sdk.base SDK's device id provider. No device id service is joined here:
// the ids are unknown (null).
package lib.sdk.base.device;

public class DeviceIdProvider {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    public static DeviceIdProvider get(String appKey) {
        return INSTANCE;
    }

    public String getAid() {
        return null;
    }

    public String getOaid() {
        return null;
    }
}
