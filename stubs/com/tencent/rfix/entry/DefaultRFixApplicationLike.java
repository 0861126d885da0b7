// Stand-in for the RFix hot-patch SDK's default application delegate (no patch work to add).
package com.tencent.rfix.entry;

import android.app.Application;

import com.tencent.rfix.loader.entity.RFixLoadResult;

public class DefaultRFixApplicationLike extends RFixApplicationLike {
    public DefaultRFixApplicationLike(Application application, RFixLoadResult loadResult) {
        super(application, loadResult);
    }
}
