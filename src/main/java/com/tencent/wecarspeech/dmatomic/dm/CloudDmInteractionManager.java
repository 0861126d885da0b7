/*
 * Sends dialog-management requests to a cloud server over HTTP and passes each outcome back to an
 * ICloudDmResponse. init must run first: it stores the ContextInfoContainer and builds the shared
 * OkHttp client in DmSecureHelper. Each cloudDmRequest builds its URL from a base chosen by mEnv
 * plus a freshly signed query string from CloudParamsBuild. It then posts the JSON body
 * asynchronously, and the result comes back to onFail or onResponse together with the caller's
 * query id.
 */
package com.tencent.wecarspeech.dmatomic.dm;

import android.content.Context;

import com.tencent.wecarspeech.dmatomic.utils.DMLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * desc: 对接云端 dm 的序列化管理器
 */
public class CloudDmInteractionManager {

  private static final String TAG = "CloudDmInteractionManager";
  private static final String BASE_URL_TEST = "";
  private static final String BASE_URL_FORMAL = "";
  private static final String BASE_URL_DEV = "https://devcp.example/dmproxyserverdev/v1/";
  public static final int DM_PROXYSERVER_TYPE = 2;
  public static final int DM_SERVER_TYPE = 1;
  /**
   * getUrl reads this on every request, so a setNetEnv call takes effect on the next request
   * without another init.
   */
  private String mEnv = "prod";
  /**
   * Only init sets this; its null check is how requests tell whether init has run.
   */
  private ContextInfoContainer mContextInfoContainer;

  /**
   * 向云端请求 dm
   *
   * @param requestStr        上游 json
   * @param clientDmAsrDecision 回调
   */
  public void cloudDmRequest(final String requestStr,
                             final ICloudDmResponse clientDmAsrDecision) {
    // Uses query id 0 and DM_SERVER_TYPE, so every callback for a request sent this way reports id
    // 0.
    cloudDmRequest(0,DM_SERVER_TYPE,requestStr,clientDmAsrDecision);
  }


  /**
   * 向云端请求 dm
   *
   * @param asrQueryId        asrquery序列号
   * @param type              请求的服务器类型,目前有{@link #DM_PROXYSERVER_TYPE}大盘type,{@link #DM_SERVER_TYPE} 小盘type
   * @param requestStr        上游 json
   * @param clientDmAsrDecision 回调
   */
  public void cloudDmRequest(int asrQueryId, int type,
                             final String requestStr,
                             final ICloudDmResponse clientDmAsrDecision) {
    // Without init the request is dropped after logging, and neither callback method is called.
    if (mContextInfoContainer == null) {
      DMLogUtil.e(TAG, " in cloudDmRequest, mContextInfoContainer is not init.!!!");
      return;
    }
    // The URL is rebuilt for each request, so each request gets its own nonce, timestamp and
    // signature.
    String url = getUrl();
    cloudDmRequestInner(asrQueryId, url, requestStr, clientDmAsrDecision);
  }


  private void cloudDmRequestInner(final int queryId, final String url,
                                   final String requestStr,
                                   final ICloudDmResponse clientDmAsrDecision) {

    DMLogUtil.e(TAG, " in cloudDmRequest,"
            + url + " , " + "requestStr = " + requestStr);
    try {
      // enqueue returns at once, and onFailure or onResponse runs later on an OkHttp worker
      // thread. Implementations of ICloudDmResponse must therefore handle threading themselves.
      DmSecureHelper.getInstance().getPostResponse(url, requestStr, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          DMLogUtil.e(TAG, "onFailure " + e.getMessage());
          clientDmAsrDecision.onFail(queryId, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // The Response is passed on unread, so the callback owns the body and must close it.
          clientDmAsrDecision.onResponse(queryId, response);
        }
      });
    } catch (Exception e) {
      // Synchronous errors thrown while building or enqueuing the request, such as a malformed
      // URL, are also reported through onFail with the same query id.
      clientDmAsrDecision.onFail(queryId, e.getMessage());
      DMLogUtil.e(TAG, e.getMessage(), e);
      e.printStackTrace();
    }

  }

  private String getUrl() {
    String baseUrl = "";
    switch (mEnv) {
      case "prod":
        baseUrl = "";
        break;
      case "dev":
        baseUrl = BASE_URL_DEV;
        break;
      case "test":
        baseUrl = BASE_URL_TEST;
        break;
      default:
        break;
    }
    return  baseUrl + CloudParamsBuild.getInstance().build();
  }

  public void setNetEnv(String env) {
    mEnv = env;
  }


  public void init(ContextInfoContainer contextInfoContainer, Context context) {
    mContextInfoContainer = contextInfoContainer;
    // DmSecureHelper is a singleton, so calling init again replaces the client used by every
    // manager instance.
    DmSecureHelper.getInstance().init();
  }



  /**
   * 判断云端拆解模式
   */
  public boolean isTextToSemantic(int dmType) {
    // Only type 2 (DM_PROXYSERVER_TYPE) returns true; type 1 and any other value return false.
    return dmType == DM_PROXYSERVER_TYPE;
  }

}
