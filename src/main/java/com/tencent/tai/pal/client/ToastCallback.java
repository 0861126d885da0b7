/*
 * Host-supplied toast display; the handle that showToast returns is later passed to cancelToast.
 */
package com.tencent.tai.pal.client;

import android.content.Context;

import com.tencent.tai.pal.INoProguardInterface;

public interface ToastCallback extends INoProguardInterface {
    Object showToast(Context context, CharSequence text, int duration);

    void cancelToast(Object toast);
}
