// Stand-in for the RFix hot-patch SDK's initializer: no patch service is contacted and no patch
// is fetched or loaded.
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.RFixApplicationLike;

public class RFixInitializer {
    public static void initialize(RFixApplicationLike applicationLike, RFixParams params) {
    }
}
