/*
 * Wraps six account-link endpoints of the account service as asynchronous POSTs: link QR code,
 * link status, link by device, unlink, login notification and logout notification. Each method
 * adds its fixed path to CommonAccountRequest's base URL and passes the caller's JSON body and the
 * expected result class to the inherited asyncPost. It then relays the parsed model or the
 * AccountException to the caller's callback unchanged. Sending, status checks, body decoding and
 * error mapping all happen in BaseNetUtils, so these methods only choose the path and the model
 * type.
 */
package com.tencent.taes.account.net;

import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LinkQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LinkStatusResult;
import com.tencent.taes.remote.api.account.bean.LinkUserResult;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AccountLinkNetUtils extends BaseNetUtils {
    /**
     * Static, so the first constructed instance creates it and every later instance reuses it; the
     * requests themselves go through asyncPost in BaseNetUtils.
     */
    private static TaaHttpRequest httpRequest;
    public AccountLinkNetUtils() {
        if(httpRequest==null){
            httpRequest = new TaaHttpRequest();
        }

    }

    /**
     * jsonObject must be non-null, because asyncPost serializes it with toString. The reply is
     * decoded as the inner LinkQrCodeResult of the TDFBaseModel envelope.
     */
    public void requestLinkQrCode(JSONObject jsonObject, final ModelCallback<LinkQrCodeResult> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/userLinkQrCode";
        asyncPost(url, jsonObject, LinkQrCodeResult.class, new ModelCallback<LinkQrCodeResult>() {
            @Override
            public void onResult(@NotNull LinkQrCodeResult model) {
                callback.onResult(model);
            }

            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }
        });
    }

    public void getLinkStatus(JSONObject jsonObject, final ModelCallback<LinkStatusResult> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/bindrel/getLinkStatus";
        asyncPost(url, jsonObject, LinkStatusResult.class, new ModelCallback<LinkStatusResult>() {
            @Override
            public void onResult(@NotNull LinkStatusResult model) {
                callback.onResult(model);
            }

            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * The reply is decoded only as BaseModel, so callers get just what BaseModel carries and no
     * endpoint-specific fields; the same holds for unlinkVUser and notifyLogout.
     */
    public void linkUserByDevice(JSONObject jsonObject, final ModelCallback<BaseModel> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/bindrel/linkUserByDevice";
        asyncPost(url, jsonObject, BaseModel.class, new ModelCallback<BaseModel>() {
            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }

            @Override
            public void onResult(@NotNull BaseModel info) {
                callback.onResult(info);
            }
        });
    }

    public void unlinkVUser(JSONObject jsonObject, final ModelCallback<BaseModel> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/unlinkVUser";
        asyncPost(url, jsonObject, BaseModel.class, new ModelCallback<BaseModel>() {
            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }

            @Override
            public void onResult(@NotNull BaseModel info) {
                callback.onResult(info);
            }
        });

    }

    /**
     * notifyLogin decodes a LinkUserResult, while notifyLogout decodes a plain BaseModel. Both
     * post the caller's body as given, without adding ids or signature fields.
     */
    public void notifyLogin(JSONObject jsonObject, final ModelCallback<LinkUserResult> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/notifyLogin";
        asyncPost(url, jsonObject, LinkUserResult.class, new ModelCallback<LinkUserResult>() {
            @Override
            public void onResult(@NotNull LinkUserResult model) {
                callback.onResult(model);
            }

            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }
        });

    }

    public void notifyLogout(JSONObject jsonObject, final ModelCallback<BaseModel> callback) {
        String url = CommonAccountRequest.getAccountRequestBaseURL() + "/accountsvc3/notifyLogout";
        asyncPost(url, jsonObject, BaseModel.class, new ModelCallback<BaseModel>() {
            @Override
            public void onError(AccountException error) {
                callback.onError(error);
            }

            @Override
            public void onResult(@NotNull BaseModel info) {
                callback.onResult(info);
            }
        });
    }


}
