// Stand-in for the lib.sdk.base SDK's info holder. The SDK itself is not here, so it has no
// version ("").
package lib.sdk.base.info;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "";
    }
}
