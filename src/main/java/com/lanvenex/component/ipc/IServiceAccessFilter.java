/*
 * Three separate checks, one for each piece of evidence about a binding caller; each
 * implementation answers for its own argument only.
 */
package com.lanvenex.component.ipc;

import android.content.Intent;

/**
 * Decides whether a client may bind to an IPCBaseService: by its bind intent, its client name and
 * its uid.
 */
public interface IServiceAccessFilter {
    boolean isLegalAccess(Intent intent);

    boolean isLegalAccess(String clientName);

    boolean isLegalAccess(int uid);
}
