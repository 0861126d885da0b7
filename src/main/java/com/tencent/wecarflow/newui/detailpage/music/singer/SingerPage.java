/*
 * Lets a singer tab view be bound to the page's view model.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

public interface SingerPage {

    void bindViewModel(FlowDetailSingerVM viewModel);
}
