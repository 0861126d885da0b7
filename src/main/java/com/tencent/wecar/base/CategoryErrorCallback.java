/*
 * Callback that reports a failed request for one category, with its server error.
 */
package com.tencent.wecar.base;

import com.tencent.wecarflow.network.ServerErrorMessage;

public interface CategoryErrorCallback {
    void onCategoryRequestFailed(int categoryId, ServerErrorMessage error);
}
