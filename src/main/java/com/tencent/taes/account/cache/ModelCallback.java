/*
 * Generic callback for a BaseModel subtype; AccountNetUtils delivers either a parsed non-null
 * model or an AccountException through it.
 */
package com.tencent.taes.account.cache;

import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.remote.api.account.bean.BaseModel;

import org.jetbrains.annotations.NotNull;

public interface ModelCallback<T extends BaseModel> {
    void onResult(@NotNull T baseModel);

    void onError(AccountException e);
}
