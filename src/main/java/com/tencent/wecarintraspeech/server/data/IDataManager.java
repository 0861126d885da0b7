/*
 * Contract for a component that prepares data and reports its progress as one of the numbered
 * status codes; DataPreparedListener declares no methods.
 */
package com.tencent.wecarintraspeech.server.data;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IDataManager {
    int STATUS_CHECKING = 1;
    int STATUS_PREPARING = 2;
    int STATUS_PREPARED = 3;
    int STATUS_FAILED = 4;
    int STATUS_STORAGE_CHECK_FAILED = 5;

    void preparedData(Context context, DataPreparedListener listener);

    void prepareForceCheckData();

    int getStatus();

    void setStatus(int status);

    interface DataPreparedListener {}

}
