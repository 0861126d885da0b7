/*
 * Reports list items to EventProxy when they come into view in a RecyclerView, once per
 * appearance. recordViewExposure attaches a scroll listener, and each time scrolling settles it
 * runs a visibility pass through getVisibleViewsBySlide; callers can also force a pass with
 * getVisibleViewsByAction after non-scroll changes. A pass reads the visible position range from
 * the layout manager and turns each visible view's tag into a JSON string. It reports only the
 * tags whose JSON was not in the previous pass, through recordViewCount, which picks the
 * EventProxy call from the tag's type. The two lists of JSON strings carry the "already seen"
 * state from one pass to the next, so one instance should serve one list.
 */
package com.tencent.beacon;

import com.tencent.wecarflow.bean.BookFeedItem;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.beacon.utils.LogUtils;
import com.tencent.wecarflow.network.AppInfo;
import com.tencent.wecarflow.bean.AlbumBean;
import com.tencent.wecarflow.network.bean.AlbumSearchResultBean;
import com.tencent.wecarflow.network.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.net.network.bean.FindRecommendItem;
import com.tencent.wecarflow.net.network.bean.NewsTabItemBean;
import com.tencent.wecarflow.bean.SingerItemBean;
import com.tencent.wecarflow.net.network.bean.broadcast.BroadcastBean;
import com.tencent.wecarflow.net.network.bean.secondary.music.MusicTabItemBean;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计列表控件中item的曝光
 */
public class ViewExposureUtils {

    private static final String TAG = "ViewExposureUtils";
    private ConcurrentHashMap<String, Integer> hashMap = new ConcurrentHashMap<>();
    /**
     * JSON strings of the tags found in the pass now running; a fresh list is made for each pass
     * and becomes oldListViews at its end.
     */
    private ArrayList<Object> curListViews = new ArrayList<>();
    /**
     * Tags seen in the last completed pass. Example: positions 3..7 were visible and after a
     * scroll 5..9 are, so only the items at 8 and 9 are reported. An item that scrolls off and
     * later back is reported again, because it drops out of this list in between.
     */
    private ArrayList<Object> oldListViews = new ArrayList<>();
    /**
     * Only gates the one-time log in onScrolled; cleared on the first scroll callback and never
     * set back.
     */
    private boolean isFirstVisible = true;


    /**
     * Returns a new instance on each call, each with its own empty seen-lists, so callers must
     * keep the returned object to avoid reporting every item again.
     */
    public static ViewExposureUtils getViewExposureFactory() {
        return new ViewExposureUtils();
    }


    /**
     * Attaches a listener and returns without running a pass; the first report comes when a scroll
     * settles or when getVisibleViewsByAction is called. A null or non-VISIBLE list gets no
     * listener at all, and each further call adds another listener.
     */
    public void recordViewExposure(final RecyclerView recyclerView, final String pageId) {
        hashMap.clear();
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Passes run only when the list comes to rest, not on every scroll frame,
                        // so items flashed past during a fling are not reported.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LogUtils.e(TAG, " SCROLL_STATE_IDLE：" + (newState == RecyclerView.SCROLL_STATE_IDLE));
                            getVisibleViewsBySlide(recyclerView, pageId);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (isFirstVisible) {
                            LogUtils.e(TAG, " onScrolled：" + isFirstVisible);
                            isFirstVisible = false;
                        }
                    }
                }
        );

    }


    /**
     * 通过滑动来获取可见的view
     */
    private void getVisibleViewsBySlide(RecyclerView recyclerView, String pageId) {
        // Besides the visibility flags, requires some part of the list to be on screen;
        // getVisibleViewsByAction leaves out this last check.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE
                || recyclerView.isShown() == false || recyclerView.getGlobalVisibleRect(new Rect()) == false) {
            return;
        }
        getVisibleViews(recyclerView, pageId);
    }


    /**
     * 通过其它操作行为来获取可见的view
     */
    public void getVisibleViewsByAction(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE
                || recyclerView.isShown() == false) {
            return;
        }
        getVisibleViews(recyclerView, pageId);
    }


    /**
     * Shared pass used by both entry points; the result is the reports it sends and the updated
     * oldListViews.
     */
    private void getVisibleViews(RecyclerView recyclerView, String pageId) {
        try {
            // Nothing is measured or reported while the WeCar id is empty. oldListViews is left untouched
            // in that case.
            if (TextUtils.isEmpty(AppInfo.getWeCarId()) == true) {
                return;
            }
            // If the layout manager is none of the three types, range keeps its default {0, 0}, so
            // only position 0 is checked.
            int[] range = new int[2];
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                range = findRangeLinear((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof GridLayoutManager) {
                range = findRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                range = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }
            if (range == null || range.length < 2) {
                return;
            }
            curListViews = new ArrayList<>();
            // Both ends are inclusive. When nothing is visible the layout managers give -1 for
            // both ends, so the loop runs once, for position -1.
            for (int i = range[0]; i <= range[1]; i++) {
                View view = layoutManager.findViewByPosition(i);
                // Views with no tag are neither reported nor remembered.
                if (view != null && view.getTag() != null) {
                    // Only fields marked @Expose go into the JSON. Two tags that agree on those
                    // fields count as the same item, even if they are different objects.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String json = gson.toJson(view.getTag());
                    curListViews.add(json);
                    // Compares against the previous pass only, so duplicates within one pass are
                    // each reported if new.
                    if (oldListViews.contains(json) == false) {
                        recordViewCount(view, pageId);
                    }
                }
            }
            // Runs only when the loop finishes; if an exception is thrown first, the previous
            // pass's list is kept for the next comparison.
            oldListViews = curListViews;
        } catch (Exception e) {
            //catch住异常，防止应用闪退
            e.printStackTrace();
        }
    }

    /**
     * 上报view曝光事件
     */
    private void recordViewCount(View view, String pageId) {
        LogUtils.e(TAG, " recordViewCount ");
        // Checks visibility again on the item view itself, since the range can include a view that
        // is laid out but hidden.
        if (view == null || view.getVisibility() != View.VISIBLE || view.isShown() == false) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }
        // BaseMediaBean is tested first, and its subclasses inside it: songs, singers and album
        // search results go to the search-exposure event with category "0", "1" and "2". Every
        // other BaseMediaBean goes to the general exposure event with its own item type. Tags of a
        // type not listed here are not reported.
        if (view.getTag() instanceof BaseMediaBean) {
            if (view.getTag() instanceof BaseSongItemBean) {
                BaseSongItemBean songItemBean = (BaseSongItemBean) view.getTag();
                EventProxy.onSearchItemExposureAction("0", songItemBean.getSong_id(),
                        songItemBean.getSong_name(), "music", pageId, songItemBean.getSourceInfo(), "100625", "");
            } else if (view.getTag() instanceof SingerItemBean) {
                SingerItemBean singerItemBean = (SingerItemBean) view.getTag();
                EventProxy.onSearchItemExposureAction("1", singerItemBean.getSinger_id(),
                        singerItemBean.getSinger_name(), "signer", pageId, singerItemBean.getSource_info(), "100625", "");

            } else if (view.getTag() instanceof AlbumSearchResultBean) {
                AlbumSearchResultBean albumSearchResultBean = (AlbumSearchResultBean) view.getTag();
                EventProxy.onSearchItemExposureAction("2", albumSearchResultBean.getAlbum_id(),
                        albumSearchResultBean.getAlbum_name(), "radio", pageId, albumSearchResultBean.getSource_info(), "100625", "");

            } else {
                BaseMediaBean baseMediaBean = (BaseMediaBean) view.getTag();
                JSONObject json = new JSONObject();
                try {
                    json.put("title", baseMediaBean.getItemTitle());
                    json.put("item_Id", baseMediaBean.getItemId());
                    json.put("itemIndex", baseMediaBean.getItemIndex());
                    json.put("itemImageUrl", baseMediaBean.getItemImageUrl());
                    json.put("page_Id", pageId);
                } catch (JSONException e) {
                    LogUtils.e(TAG, e.getMessage());
                }

                EventProxy.onExposure(baseMediaBean.getItemType(), baseMediaBean.getItemTitle(),
                        pageId, baseMediaBean.getItemId(), baseMediaBean.getItemImageUrl(),
                        baseMediaBean.getSource_info());
            }
        } else if (view.getTag() instanceof FindRecommendItem) {
            FindRecommendItem findRecommendItem = (FindRecommendItem) view.getTag();
            JSONObject json = new JSONObject();
            try {
                json.put("title", findRecommendItem.getTitle());
                json.put("image", findRecommendItem.getImage());
                json.put("item_Id", findRecommendItem.getDocid());
                json.put("page_Id", pageId);
            } catch (JSONException e) {
                LogUtils.e(TAG, e.getMessage());
            }
            EventProxy.onExposure(findRecommendItem.getType(),
                    findRecommendItem.getTitle(), pageId,
                    findRecommendItem.getDocid(), findRecommendItem.getImage(),
                    findRecommendItem.getSource_info());
        } else if (view.getTag() instanceof AlbumBean) {
            AlbumBean albumBean = (AlbumBean) view.getTag();
            JSONObject json = new JSONObject();
            try {
                json.put("title", albumBean.getAlbumName());
                json.put("album_cover", albumBean.getAlbumCover());
                json.put("album_id", albumBean.getAlbumId());
                json.put("pageId", pageId);
            } catch (JSONException e) {
                LogUtils.e(TAG, e.getMessage());
            }
            EventProxy.onExposure("radio",
                    albumBean.getAlbumName(), pageId,
                    albumBean.getAlbumId(), albumBean.getAlbumCover(),
                    albumBean.getSourceInfo());
        } else if (view.getTag() instanceof NewsTabItemBean) {
            NewsTabItemBean newsTabItemBean = (NewsTabItemBean) view.getTag();
            JSONObject json = new JSONObject();
            try {
                json.put("title", newsTabItemBean.getName());
                json.put("cover", newsTabItemBean.getCover());
                json.put("pageId", pageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reported id is the tab title, "_" and the name; for example tab "Tech" with name
            // "Daily" gives "Tech_Daily".
            EventProxy.onExposure("news",
                    newsTabItemBean.getName(), pageId,
                    newsTabItemBean.getTabTitle() + "_" + newsTabItemBean.getName(),
                    newsTabItemBean.getCover(), newsTabItemBean.getSource_info());
        } else if (view.getTag() instanceof MusicTabItemBean) {
            MusicTabItemBean musicTabItemBean = (MusicTabItemBean) view.getTag();
            JSONObject json = new JSONObject();
            try {
                json.put("id", musicTabItemBean.getId());
                json.put("title", musicTabItemBean.getTitle());
                json.put("cover", musicTabItemBean.getCover());
                json.put("listen_num", musicTabItemBean.getListenNumber());
                json.put("pageId", pageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventProxy.onExposure("music",
                    musicTabItemBean.getTitle(), pageId,
                    musicTabItemBean.getId(), musicTabItemBean.getCover(),
                    musicTabItemBean.getSource_info());
        } else if (view.getTag() instanceof BookFeedItem) {
            BookFeedItem bookBriefInfo = (BookFeedItem) view.getTag();
            JSONObject json = new JSONObject();
            try {
                json.put("title", bookBriefInfo.getBookName());
                json.put("book_id", bookBriefInfo.getBookId());
                json.put("book_img", bookBriefInfo.getBookImg());
                json.put("pageId", pageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventProxy.onExposure("book",
                    bookBriefInfo.getBookName(), pageId,
                    bookBriefInfo.getBookId(), bookBriefInfo.getBookImg(),
                    bookBriefInfo.getSourceInfo());
        } else if (view.getTag() instanceof BroadcastBean) {
            BroadcastBean broadcastBean = (BroadcastBean) view.getTag();
            // The id is joined with "" to pass it as a string.
            EventProxy.onExposure("fm",
                    broadcastBean.getName(), pageId,
                    broadcastBean.getId() + "", broadcastBean.getCoverSmall(),
                    broadcastBean.getSourceInfo());
        }
    }

    /**
     * Both ends come from items at least partly visible; an item is counted even if only a sliver
     * of it shows.
     */
    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisible, lastVisible};
    }

    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisible, lastVisible};
    }

    /**
     * Each span reports its own first and last visible positions, so the arrays are sized by span
     * count and merged by findRange.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        int[] firstVisibles = new int[layoutManager.getSpanCount()];
        int[] lastVisibles = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstVisibles);
        layoutManager.findLastVisibleItemPositions(lastVisibles);
        return findRange(firstVisibles, lastVisibles);
    }

    /**
     * Takes the smallest first and the largest last over all spans. Example: firsts {4, 3} and
     * lasts {9, 10} give {3, 10}. A span reporting -1 among the firsts pulls the start to -1.
     */
    private int[] findRange(int[] firstVisibles, int[] lastVisibles) {
        int firstVisible = firstVisibles[0];
        int lastVisible = lastVisibles[0];
        for (int index = 1; index < firstVisibles.length; index++) {
            if (firstVisible > firstVisibles[index]) {
                firstVisible = firstVisibles[index];
            }
        }
        for (int index = 1; index < lastVisibles.length; index++) {
            if (lastVisible < lastVisibles[index]) {
                lastVisible = lastVisibles[index];
            }
        }
        return new int[]{firstVisible, lastVisible};
    }


}
