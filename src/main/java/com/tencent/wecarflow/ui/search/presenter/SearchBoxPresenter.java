/*
 * Requests search hot words from the ISearchBoxContract API obtained through TaesManager and
 * passes the caller's result callback along. Each returned subscription is kept in a
 * CompositeDisposable.
 */
package com.tencent.wecarflow.ui.search.presenter;

import com.tencent.wecarflow.search.interfaces.ISearchBoxContract;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import taes.manager.TaesManager;

public class SearchBoxPresenter{
    private final CompositeDisposable disposables = new CompositeDisposable();
    public void searchHotWord(ISearchBoxContract.HotwordResult iSearchBoxResult) {
        LogUtils.info("SearchBoxPresenter", " searchHotWord ");
        // A new subscription is added on every call, so repeated searches build up in disposables.
        Disposable subscribe = TaesManager.getInstance().getApi(ISearchBoxContract.class).searchHotWord(iSearchBoxResult);
        disposables.add(subscribe);
    }
}
