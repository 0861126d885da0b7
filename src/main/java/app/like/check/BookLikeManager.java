package app.like.check;

import androidx.lifecycle.MutableLiveData;

import app.like.network.LikeRequestManager;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BookFeedItem;
import com.tencent.wecarflow.bean.LikeBookWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LikeBookResponse;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends add and remove like requests for books and keeps a paged list of liked books in LiveData.
 * Each request first calls the listener's onSuccess, then runs on RequestUtils' fixed thread pool
 * and delivers its outcome on the Android main thread, either to AddBookCallback or
 * RemoveBookCallback or to an error lambda. The callbacks update FavoriteManager's local state and
 * notifications. When the account is flagged as invalid, they hand a retry object to
 * ForceLoginHelper, which reissues the same request with the same ids, token and listener.
 * updateBookList merges result pages into the LiveData held by the singleton.
 */
public class BookLikeManager {
    private BookLikeManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final BookLikeManager INSTANCE = new BookLikeManager();
    }

    public static BookLikeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holds the last merged page set. updateBookList reads it and replaces it with setValue, which
     * LiveData requires on the main thread.
     */
    private final MutableLiveData<LikeBookWrapper> bookList = new MutableLiveData<>();

    /**
     * 发送喜欢请求
     */
    public Disposable addLikeBooks(String ids, String token, ILikeContract.LikeRequestCallback listener) {
        LogUtils.info("BookLikeManager", "addLikeBooks ids: " + ids);
        listener.onSuccess(ids);
        // Returns the Disposable so the caller can cancel. The user id is read at call time, so a
        // retry after forced login sends the current account's id.
        return LikeRequestManager.getInstance().
                addBook(AccountProxy.getInstance().getUserId(), ids, token)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddBookCallback(this, ids, listener, token),
                        throwable -> {
                            LogUtils.info("BookLikeManager", "addLikeBooks onError: " + throwable.getMessage());
                            // A transport error tells FavoriteManager the add did not happen and
                            // passes the listener an error code derived from the throwable.
                            FavoriteManager.getInstance().notifyAdd(ids, false);
                            listener.onError(NetworkErrorCode.throwableToErrorCode(throwable), ids);
                        });
    }

    /**
     * 发送取消喜欢请求
     */
    public Disposable removeLikeBooks(String ids, String token, ILikeContract.LikeRequestCallback listener) {
        LogUtils.info("BookLikeManager", "removeLikeBooks ids: " + ids);
        listener.onSuccess(ids);
        return LikeRequestManager.getInstance()
                .removeBook(AccountProxy.getInstance().getUserId(), ids, token)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemoveBookCallback(this, ids, listener, token),
                        throwable -> {
                            LogUtils.info("BookLikeManager", "removeLikeBooks onError: " + throwable.getMessage());
                            // A transport error tells FavoriteManager the removal did not happen
                            // and reports a code derived from the throwable.
                            FavoriteManager.getInstance().notifyRemove(ids, false);
                            listener.onError(NetworkErrorCode.throwableToErrorCode(throwable), ids);
                        });
    }

    /**
     * Builds a new wrapper instead of changing the stored one. With no stored value, the response
     * page is taken as is. At offset 0 with a stored list, the list starts over. Otherwise the
     * stored items come first and the new page is appended: 10 stored items plus a 5-item page at
     * offset 10 give 15.
     */
    public LikeBookWrapper updateBookList(int offset, LikeBookResponse response) {
        LikeBookWrapper listResponse = new LikeBookWrapper();
        List<BookFeedItem> list = new ArrayList<>();
        if (bookList.getValue() == null) {
            listResponse.setBookLists(response.getBookList());
        } else {
            List<BookFeedItem> tempList = bookList.getValue().getBookLists();
            if (offset == 0 && tempList != null) {
                // Empties the previous wrapper's list in place, so any holder of that old list
                // sees it cleared.
                bookList.getValue().getBookLists().clear();
                listResponse.setBookLists(response.getBookList());
            } else {
                // A stored wrapper with a null list counts as empty, even at offset 0, so only the
                // new page is kept.
                if (null != tempList) {
                    list.addAll(tempList);
                }
                list.addAll(response.getBookList());
                listResponse.setBookLists(list);
            }
        }
        listResponse.setOffset(offset);
        // The total comes from the latest response alone and is not summed across pages.
        listResponse.setTotalCount(response.getTotal());
        bookList.setValue(listResponse);
        return listResponse;
    }

    /**
     * Consumer for the add response. It keeps the request's ids, listener and token so
     * RetryAddBook can rebuild the same request.
     */
    class AddBookCallback implements Consumer<BaseResponseBean> {
        final String bookIds;
        final BookLikeManager bookManager;
        final ILikeContract.LikeRequestCallback listener;
        final String token;

        AddBookCallback(BookLikeManager bookManager, String ids, ILikeContract.LikeRequestCallback listener, String token) {
            this.bookManager = bookManager;
            this.bookIds = ids;
            this.listener = listener;
            this.token = token;
        }

        @Override
        public void accept(BaseResponseBean bean) throws Exception {
            LogUtils.info("BookLikeManager", "addLikeBooks accept: " + bean);
            // A null body is handled like a server failure: the add is notified as not done and
            // the listener gets code 20002.
            if (null == bean) {
                FavoriteManager.getInstance().notifyAdd(bookIds, false);
                listener.onError(20002, bookIds);
                return;
            }
            // When AccountProxy judges the response to be an account problem, ForceLoginHelper
            // receives the error code, bind service id and a retry action. This attempt is still
            // reported as failed with 20004 before returning.
            if (AccountProxy.getInstance().handleResponseInvalid(bean, true, LoginFrom.LOGIN_WX_BOOK)) {
                LogUtils.info("BookLikeManager", "addLikeBooks invalid account");
                ForceLoginHelper.getInstance().handleAccount(bean.getErrcode(), bean.getBindServiceId(),
                        new RetryAddBook(this));
                FavoriteManager.getInstance().notifyAdd(bookIds, false);
                listener.onError(20004, bookIds);
                return;
            }
            // Only a success flag stores the liked state locally as true and notifies a completed
            // add. Any other body reports 20002.
            if (bean.isSuccess()) {
                FavoriteManager.getInstance().setLocalState(bookIds, true);
                FavoriteManager.getInstance().notifyAdd(bookIds, true);
                listener.onFailure(bookIds);
            } else {
                FavoriteManager.getInstance().notifyAdd(bookIds, false);
                listener.onError(20002, bookIds);
            }
        }

        /**
         * Retry action that calls addLikeBooks again with the captured ids, token and listener.
         * The listener therefore gets a fresh onSuccess, and the returned Disposable belongs to
         * the new request.
         */
        class RetryAddBook implements UserActionContinuable {
            AddBookCallback addCallback;

            RetryAddBook(AddBookCallback callback) {
                this.addCallback = callback;
            }

            @Override
            public Disposable continueUserAction() {
                return addCallback.bookManager.addLikeBooks(addCallback.bookIds, addCallback.token, addCallback.listener);
            }
        }
    }

    /**
     * Handles the remove response. It runs the same null, account and success checks as the add
     * path, but stores false as the local state and uses notifyRemove.
     */
    class RemoveBookCallback implements Consumer<BaseResponseBean> {
        final BookLikeManager bookManager;
        final String bookIds;
        final String token;
        final ILikeContract.LikeRequestCallback listener;

        RemoveBookCallback(BookLikeManager bookManager, String ids, ILikeContract.LikeRequestCallback listener, String token) {
            this.bookManager = bookManager;
            this.bookIds = ids;
            this.listener = listener;
            this.token = token;
        }

        @Override
        public void accept(BaseResponseBean bean) throws Exception {
            LogUtils.info("BookLikeManager", "removeLikeBooks accept: " + bean);
            if (null == bean) {
                FavoriteManager.getInstance().notifyRemove(bookIds, false);
                listener.onError(20002, bookIds);
                return;
            }
            // On an account problem, ForceLoginHelper gets a RetryRemoveBook, and this attempt
            // still ends with code 20004.
            if (AccountProxy.getInstance().handleResponseInvalid(bean, true, LoginFrom.LOGIN_WX_BOOK)) {
                LogUtils.info("BookLikeManager", "removeLikeBooks invalid account");
                ForceLoginHelper.getInstance().handleAccount(bean.getErrcode(), bean.getBindServiceId(),
                        new RetryRemoveBook(this));
                FavoriteManager.getInstance().notifyRemove(bookIds, false);
                listener.onError(20004, bookIds);
                return;
            }
            if (bean.isSuccess()) {
                FavoriteManager.getInstance().setLocalState(bookIds, false);
                FavoriteManager.getInstance().notifyRemove(bookIds, true);
                listener.onFailure(bookIds);
            } else {
                FavoriteManager.getInstance().notifyRemove(bookIds, false);
                listener.onError(20002, bookIds);
            }
        }

        /**
         * Calls removeLikeBooks again with the same ids, token and listener once ForceLoginHelper
         * continues the user action.
         */
        class RetryRemoveBook implements UserActionContinuable {
            RemoveBookCallback removeCallback;

            RetryRemoveBook(RemoveBookCallback callback) {
                this.removeCallback = callback;
            }

            @Override
            public Disposable continueUserAction() {
                return removeCallback.bookManager.removeLikeBooks(removeCallback.bookIds, removeCallback.token,
                        removeCallback.listener);
            }
        }
    }
}
