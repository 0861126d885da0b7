/*
 * Requests a user-deletion QR code by posting the caller's JSON to the account service's
 * getuserdeleteqrcode path through BaseNetUtils.asyncPost. The reply is decoded as
 * DeleteUserQrCodeResult, and either the model or the AccountException goes straight to the
 * caller's callback.
 */
package com.tencent.taes.account.net;

import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class DeleteQrCodeNetUtils extends BaseNetUtils {
    private static TaaHttpRequest httpRequest;

    /**
     * super() runs first, so the shared TaaHttpRequest in BaseNetUtils, the one asyncPost uses,
     * exists before any request. The static field here is a separate object.
     */
    public DeleteQrCodeNetUtils() {
        super();
        if(httpRequest==null){
            httpRequest=new TaaHttpRequest();
        }
    }
    public void deleteUserQrCode(JSONObject jsonObject, final ModelCallback<DeleteUserQrCodeResult> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/getuserdeleteqrcode";
        asyncPost(url, jsonObject, DeleteUserQrCodeResult.class, new ModelCallback<DeleteUserQrCodeResult>() {
            @Override
            public void onResult(@NotNull DeleteUserQrCodeResult model) {
                callback.onResult(model);
            }

            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }
        });
    }
}
