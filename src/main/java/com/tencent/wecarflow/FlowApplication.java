/*
 * Application entry class that names FlowApplicationLike, by its fully qualified class name, as
 * the delegate for RFixApplication and passes null as the second argument; the redirector is
 * consulted only after super has run.
 */
package com.tencent.wecarflow;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.rfix.loader.app.RFixApplication;

public class FlowApplication extends RFixApplication {

    public FlowApplication() {
        super("com.tencent.wecarflow.FlowApplicationLike", null);
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(54, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this);
        }
    }

}
