/*
 * Implements the search-box contract by fetching hot words through HotwordRepository and reporting
 * the outcome to the given HotwordResult. It hands the request Observable and a callback to
 * RequestUtils.sendRequest and returns the Disposable that call gives back, so the caller can hold
 * or dispose of the request.
 */
package com.tencent.wecarflow.search.task;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.HotwordResponse;
import com.tencent.wecarflow.search.hotword.HotwordRepository;
import com.tencent.wecarflow.search.interfaces.ISearchBoxContract;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class HotwordSearchRequest implements ISearchBoxContract {

  @Override
  public String getVersion() {
    return null;
  }


  @Override
  public io.reactivex.disposables.Disposable searchHotWord(ISearchBoxContract.HotwordResult hotwordResult) {
    LogUtils.info("SearchRequestImpl", " searchHotWord ");
    return RequestUtils.sendRequest(HotwordRepository.getInstance().requestHotwords(),
        new RequestCallback<HotwordResponse>() {
          @Override
          public void onResult(@NonNull HotwordResponse hotwordResponse) {
            LogUtils.info("SearchRequestImpl", "  hotwords  accept Success ");
            List<String> hotwords = hotwordResponse.getHotwords();
            // Passes the word list and the response's source info through unchanged, with no null
            // or empty check.
            hotwordResult.onSearchHotwordResult(hotwords, hotwordResponse.getSourceInfo());
          }

          @Override
          public void onError(@NonNull ServerErrorMessage error) {
            // Forwards the server error's code and the error itself; the second argument here is
            // always 0 and the last is always false.
            hotwordResult.onRequestError(error.getCode(), 0, error, false);
          }
        });
  }
}
