/*
 * Sends one Bundle to the platform and returns its Bundle reply.
 */
package com.tencent.tai.pal.api.extensible;

import android.os.Bundle;

/**
 * A free-form call into the platform for what no other PAL api covers.
 */
public interface IExtensible {
    Bundle callExtensibleApi(Bundle param);
}
