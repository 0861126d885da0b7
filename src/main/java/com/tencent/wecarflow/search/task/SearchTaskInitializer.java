/*
 * Registers a HotwordSearchRequest with TaesManager as the ISearchBoxContract implementation, so
 * later getApi lookups for that contract return it. init is static and needs no task instance.
 */
package com.tencent.wecarflow.search.task;

import com.alibaba.android.alpha.Task;
import com.tencent.wecarflow.search.interfaces.ISearchBoxContract;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;

public class SearchTaskInitializer extends Task {

  public static void init() {
    LogUtils.info("FlowSearchTask", "init: ");
    TaesManager.getInstance().registerApi(ISearchBoxContract.class, new HotwordSearchRequest());
  }

  protected SearchTaskInitializer() {
    super(null);
  }

}
