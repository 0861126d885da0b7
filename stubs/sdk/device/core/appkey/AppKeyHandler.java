// Stand-in for the device SDK's app key handler: what is told when another app announces its key.
package sdk.device.core.appkey;

import android.os.Bundle;

public interface AppKeyHandler {
    void onAppKeyReceived(String packageName, Bundle extras);
}
