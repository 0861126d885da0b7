/*
 * Empty search API contract that only inherits AbstractApi.
 */
package com.tencent.wecarflow.ui.search.presenter;

import com.tencent.taes.base.api.AbstractApi;

public interface ISearchContract extends AbstractApi {
}
