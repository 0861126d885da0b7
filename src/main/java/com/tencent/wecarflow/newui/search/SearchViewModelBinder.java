/*
 * Lets a search component receive the shared FlowSearchVM.
 */
package com.tencent.wecarflow.newui.search;

public interface SearchViewModelBinder {
    void bindViewModel(FlowSearchVM vm);
}
