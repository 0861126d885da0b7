/*
 * Holds the paged album list for one podcast tag and loads it either as books or as radio albums,
 * chosen once from recommendType. Each load asks the content service for the page starting at
 * loadedCount, appends it to albumList and posts only that new page to albumLiveData, flagged
 * silent when it is the first page. When the known total has been reached, or a page comes back
 * empty, it posts the whole list with error code 20008 instead, which the list view treats as the
 * end of the list. Failures go to an inner error consumer that offers a retry callback to
 * BizErrorHandler and otherwise shows a toast.
 */
package com.tencent.wecarflow.newui.mediataglist.podcast;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class FlowPodcastListVM extends FlowBaseViewModel {

    /**
     * Every album fetched so far, in page order; card positions in the view index into it, and its
     * size is the offset for the next page.
     */
    private final List<FlowPodcastAlbumInfo> albumList = new ArrayList<>();

    /**
     * Success results carry only the newly fetched page; end-of-list and error results carry the
     * whole albumList.
     */
    public final MutableLiveData<FlowResult<List<FlowPodcastAlbumInfo>>> albumLiveData = new MutableLiveData<>();
    private HashMap<String, Integer> indexMap = new HashMap<>();
    public String openFrom = "";
    private FlowPodcastTag tag;
    private String recommendType;
    private String source;
    /**
     * Offset of the next page request, set to albumList.size() after each non-empty page.
     */
    private int loadedCount = 0;
    /**
     * Stays -1 until the first page arrives; afterwards it is the total the server reported, used
     * to stop requesting once loadedCount reaches it.
     */
    private int totalCount = -1;
    private boolean showRankIcon; //是否显示排名icon

    /**
     * tag must be non-null: its title is read here and its type on every load.
     */
    public FlowPodcastListVM(FlowPodcastTag tag, String recommendType, String source, boolean showRankIcon) {
        this.tag = tag;
        this.recommendType = recommendType;
        this.source = source;
        mTagName = tag.title;
        this.showRankIcon = showRankIcon;
    }

    public List<FlowPodcastAlbumInfo> getAlbumList() {
        return albumList;
    }

    /**
     * recommendType is fixed at construction, so one instance only ever pages one kind and the
     * shared counters never mix books with radio albums.
     */
    public void loadData() {
        if (FlowPodcastEnum.RecommendTypeV2.BOOK.getValue().equals(recommendType)) {
            loadBookList();
        } else {
            loadRadioList();
        }
    }

    public void loadBookList(){
        // Example: if each page returns 20 of a total of 45, successive calls fetch offsets 0, 20
        // and 40, loadedCount becomes 45, and the fourth call stops here without a request.
        if (totalCount!=-1&&loadedCount>= totalCount){
            FlowBizErrorException error = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, error);
            albumLiveData.setValue(result);
            LogUtils.info("FlowMvListVM", "getPodcastRadioByTag already has data!");
            return;
        }
        // Drops the subscriptions tracked so far before the next request is added.
        mCompositeDisposable.clear();
        Disposable sub = FlowPodcastContent.getPodcastBookListByTag(
                new FlowPodcastTagType(tag.type.type, tag.type.sourceInfo), loadedCount)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList value) throws Exception {
                        if (value.dataList != null && !value.dataList.isEmpty()) {
                            // Computed before loadedCount changes, so it is true only for the
                            // first page, which tells the view to replace its cards rather than
                            // append.
                            boolean silent = (loadedCount == 0);
                            // Added before posting because setValue notifies observers at once,
                            // and they read getAlbumList() for card clicks and isLoadMoreEnabled.
                            albumList.addAll(value.dataList);
                            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(value.dataList, null, silent);
                            albumLiveData.setValue(result);
                            // The offset jumps to the list size, e.g. 20 after a first page of 20;
                            // totalCount takes the server's latest figure.
                            loadedCount = albumList.size();
                            totalCount = value.total;

                        } else {
                            // An empty page is treated as the end of the list, but totalCount is
                            // left unchanged, so the next call still sends a request.
                            FlowBizErrorException error = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, error);
                            albumLiveData.setValue(result);
                        }
                    }
                }, new BookErrorConsumer());
        mCompositeDisposable.add(sub);
    }

    /**
     * Inner so retry can rerun the enclosing model's loadBookList; a new instance is made for each
     * request.
     */
    class BookErrorConsumer extends FlowErrorConsumer{
        public Disposable retry() {
            loadBookList();
            return null;
        }

        @Override
        public void onError(FlowBizErrorException t) {
            boolean handled;
            // Hands the error to BizErrorHandler with a BookLoginRetry wrapping this consumer; if
            // that callback is continued, the book list loads again from the current loadedCount.
            handled = BizErrorHandler.handleBizErrorWithCallback(t, new BookLoginRetry(this), LoginFrom.LOGIN_VIDEO_PLAY);
            if (!handled) {
                // The server message is toasted only when the handler reports it did not take the
                // error.
                ToastUtils2.showToast(BizErrorConverter.toServerMessage(t).getToastMsg());
            }
            // Posted in every case, with the albums loaded so far, so the view can end its
            // load-more state and choose between the error screen and keeping the list.
            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, t);
            albumLiveData.setValue(result);
        }
    }

    /**
     * Same paging as loadBookList against the radio album endpoint, with the same counters and the
     * same end-of-list code 20008.
     */
    public void loadRadioList() {
        if (totalCount!=-1&&loadedCount>= totalCount){
            FlowBizErrorException error = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, error);
            albumLiveData.setValue(result);
            LogUtils.info("FlowMvListVM", "getPodcastRadioByTag already has data!");
            return;
        }
        mCompositeDisposable.clear();
        Disposable sub = FlowPodcastContent.getPodcastRadioAlbumByTag(
                new FlowPodcastTagType(tag.type.type, tag.type.sourceInfo), loadedCount)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList value) throws Exception {
                        if (value.dataList != null && !value.dataList.isEmpty()) {
                            boolean silent = (loadedCount == 0);
                            albumList.addAll(value.dataList);
                            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(value.dataList, null, silent);
                            albumLiveData.setValue(result);
                            loadedCount = albumList.size();
                            totalCount = value.total;

                        } else {
                            FlowBizErrorException error = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, error);
                            albumLiveData.setValue(result);
                        }
                    }
                }, new RadioErrorConsumer());
        mCompositeDisposable.add(sub);
    }

    /**
     * Radio counterpart of BookErrorConsumer; its retry, reached through RadioLoginRetry, reruns
     * loadRadioList.
     */
    class RadioErrorConsumer extends FlowErrorConsumer{
        public Disposable retry() {
            loadRadioList();
            return null;
        }

        @Override
        public void onError(FlowBizErrorException t) {
            boolean handled;
            handled = BizErrorHandler.handleBizErrorWithCallback(t, new RadioLoginRetry(this), LoginFrom.LOGIN_VIDEO_PLAY);
            if (!handled) {
                ToastUtils2.showToast(BizErrorConverter.toServerMessage(t).getToastMsg());
            }
            FlowResult<List<FlowPodcastAlbumInfo>> result = new FlowResult<>(albumList, t);
            albumLiveData.setValue(result);
        }
    }

    /**
     * Same test loadData uses to pick the endpoint; the view also uses it to choose the layout and
     * default cover.
     */
    public boolean isBookList() {
        return FlowPodcastEnum.RecommendTypeV2.BOOK.getValue().equals(recommendType);
    }

    public boolean isShowRankIcon() {
        return showRankIcon;
    }

    /**
     * Example: for a book list the route is qflow_detail_booklist, otherwise
     * qflow_detail_radiolist; album id, source info, openFrom, cover and title travel as route
     * arguments.
     */
    public void openDetail(Context context, FlowContentID id, String cover, String title) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("albumId", id.getId());
        args.put("sourceInfo", id.getSourceInfo());
        args.put("openFrom", openFrom);
        args.put("image",cover);
        args.put("title",title);
        String type = "qflow_detail_radiolist";
        if (isBookList()) type = "qflow_detail_booklist";
        FlowRouter.getInstance().navigate(context, type, args);
    }

    /**
     * Called from the view's release; adds nothing beyond the base class.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
