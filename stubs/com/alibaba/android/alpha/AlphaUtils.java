// Stand-in for the Alibaba Alpha start-up framework's helper: closes a stream, ignoring null and
// close errors.
package com.alibaba.android.alpha;

import java.io.Closeable;
import java.io.IOException;

public class AlphaUtils {
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is finished with
        }
    }
}
