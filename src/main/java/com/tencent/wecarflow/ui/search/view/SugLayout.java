/*
 * Hosts a suggestion list under a search box: text typed in the box makes the presenter fetch
 * suggestions, which return through showSuggestions into the adapter, and a tapped suggestion or a
 * submitted query runs performSearch. searchBoxView is assigned only in setSearchBoxView, which
 * also registers this layout as the box's callback, so methods using the box need that call first.
 * performSearch writes the keyword into the box with suppressSuggestions set so that text change
 * fetches nothing, hides the list, records the keyword with the search manager and notifies the
 * action handler. Focus changes show or hide the soft keyboard and notify an optional tracking
 * listener.
 */
package com.tencent.wecarflow.ui.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.tencent.wecarflow.search.ISearchBoxContract;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.search.SearchManager;
import com.tencent.wecarflow.ui.search.SearchManagerImpl;
import com.tencent.wecarflow.ui.search.d.SugAdapter;
import com.tencent.wecarflow.ui.search.e.SugPresenter;
import com.tencent.wecarflow.utils.KeyboardUtils;
import com.tencent.wecarflow.utils.LogUtil;
import com.tencent.wecarflow.utils.ToastHelper;

import java.util.HashMap;
import java.util.List;

/**
 * sug (suggestion) layout
 */

public class SugLayout extends RelativeLayout implements SearchBoxView.SearchBoxCallback,
        ISearchBoxContract.SearchBoxContract,
        SugAdapter.SugAdapterListener {
    private static final String TAG = "SugLayout";
    private SearchBoxView searchBoxView;
    private AnimatedExpandableListView suggestionList;
    private ISearchBoxContract.SuggestionPresenter presenter;
    private SugAdapter suggestionAdapter;
    private SearchManager searchManager = new SearchManagerImpl();
    private SuggestionActionListener actionHandler;
    private EventTrackingListener eventTrackingListener;
    /**
     * True only while performSearch writes the chosen keyword into the box, so afterTextChanged
     * skips the suggestion fetch.
     */
    private boolean suppressSuggestions;

    public SugLayout(Context context) {
        super(context);
        initView(context);
    }

    public SugLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SugLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Non-empty text is written into the box; null or empty text clears it.
     */
    public void setKeyword(CharSequence keyword, boolean executeSearch) {
        if (!TextUtils.isEmpty(keyword)) {
            setSearchText(keyword);
        } else {
            searchBoxView.setText("");
        }
    }

    /**
     * Empty text fetches nothing; the cast needs a String, which the only caller supplies through
     * s.toString().
     */
    private void requestSuggestions(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        presenter.fetchSuggestions((String) keyword);
    }

    private void setSearchText(CharSequence keyword) {
        searchBoxView.setText(keyword);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!suppressSuggestions) {
            requestSuggestions(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.debug(TAG, "beforeTextChanged,keyword=" + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.debug(TAG, "onTextChanged,keyword=" + s.toString());
    }

    @Override
    public void onLoading() {

    }

    /**
     * Sets the box status and rewrites its current text into it.
     */
    public void resetSearchBox() {
        searchBoxView.setStatus(2);
        setSearchText(searchBoxView.getText().toString());
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the view holding focus in the box hides the keyboard; the event is then
        // handled normally.
        if (searchBoxView.findFocus() != null) {
            View focusView = searchBoxView.findFocus();
            if (!KeyboardUtils.isTouchInside(focusView, (int) event.getX(), (int) event.getY())) {
                KeyboardUtils.hideKeyboard(getContext(), focusView);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setActionHandler(SuggestionActionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setEventTrackingListener(EventTrackingListener eventTrackingListener) {
        this.eventTrackingListener = eventTrackingListener;
    }

    /**
     * Writes the same field as setActionHandler, so whichever is called last is used.
     */
    public void setOnItemClickListener(SuggestionActionListener itemClickListener) {
        actionHandler = itemClickListener;
    }

    public void setSeachTextHint(String tip) {
        searchBoxView.setSeachTextHint(tip);
    }

    public void setSearchBoxView(SearchBoxView searchBoxView) {
        this.searchBoxView = searchBoxView;
        this.searchBoxView.setCallback(this);
        this.searchBoxView.setInputMaxLength(50);
        this.searchBoxView.setStatus(3);
        setSearchText(this.searchBoxView.getText());
    }

    /**
     * Keyboard target falls back from the focused view to the box's focusable view and then to
     * this layout.
     */
    public void toggleKeyboard(boolean useFocusable) {
        View focusView = searchBoxView.findFocus();
        LogUtil.debug(TAG, "current focus: " + focusView);
        if (focusView == null) {
            focusView = searchBoxView.getFocusableView();
        }
        if (focusView == null) {
            focusView = this;
        }
        if (useFocusable) {
            KeyboardUtils.showKeyboard(getContext(), focusView);
        } else {
            KeyboardUtils.hideKeyboard(getContext(), focusView);
        }
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_sug_layout, this);
        presenter = new SugPresenter(this);

        suggestionList = (AnimatedExpandableListView) findViewById(R.id.search_frame_sug_list);
        // Any scroll state other than idle hides the keyboard.
        suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState != SCROLL_STATE_IDLE) {
                    //滚动中
                    toggleKeyboard(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // firstVisibleItem 第几个条可见.visibleItemCount 可见的有几个,totalItemCount列表视图中的项目总数
                LogUtil.debug(TAG, "firstVisibleItem=" + firstVisibleItem + ",visibleItemCount="
                        + visibleItemCount + ",totalItemCount=" + totalItemCount);
            }
        });
        // The adapter reports clicks back through onSugClick; the list stays hidden until
        // suggestions arrive.
        suggestionAdapter = new SugAdapter(context, suggestionList);
        suggestionAdapter.setListener(this);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setVisibility(GONE);
    }

    public interface EventTrackingListener {
        void onFocusGained();

        void onFocusLost();
    }

    public interface SuggestionActionListener {
        void onSuggestionSelected();
        void onSearchSubmitted();
    }

    /**
     * Suggestions show only when the list is non-empty and the box has focus; visibility follows
     * the box's current text, so a reply arriving after the box was cleared hides the list.
     */
    @Override
    public void showSuggestions(List<String> keyword, List<String> query_words) {
        String curKeyword = searchBoxView.getText().toString();
        LogUtil.info(TAG, " curKeyword = " + searchBoxView.getText().toString());
        if (keyword != null && !keyword.isEmpty() && searchBoxView.hasInputFocus()) {
            suggestionList.setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);
            setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);
            suggestionAdapter.setData(curKeyword, keyword, query_words);
        }
    }

    @Override
    public void hideSuggestions() {

    }

    @Override
    public void updateSuggestions(List<String> keyword, List<String> query_words) {

    }

    @Override
    public void onSugClick(AnimatedExpandableListView parent, SugAdapter.SugItem item, int pos) {
        LogUtil.info(TAG, "onSugClick " + item + " pos: " + pos);
        performSearch(item.keyword, pos);
    }

    private void performSearch(String keyword, int pos) {
        // try/finally clears the flag even if setting the text throws, so later typing still
        // fetches suggestions.
        suppressSuggestions = true;
        try {
            setSearchText(keyword);
        } finally {
            suppressSuggestions = false;
        }
        suggestionList.setVisibility(View.GONE);
        setVisibility(View.GONE);
        // Records the keyword with the search manager; the record's callback is built from the
        // same manager and keyword.
        searchManager.addRecord(new SearchManager.SearchRecord(
                new SearchManager.SearchCallback(searchManager, keyword),
                keyword,
                ""));
        HashMap<String, String> pathMap = new HashMap<>();
        pathMap.put("keyword_raw", keyword);
        // Typed searches pass pos -1, which gives an empty index.
        pathMap.put("keyword_sug_idx", pos >= 0 ? String.valueOf(pos) : "");
        if (actionHandler != null) {
            actionHandler.onSuggestionSelected();
        }
        toggleKeyboard(false);
    }

    /**
     * Gaining focus notifies the tracker and rewrites the box text; losing it notifies and resets
     * the box; in both cases the keyboard follows the focus.
     */
    @Override
    public void onInputFocusChange(boolean hasFocus) {
        LogUtil.debug(TAG, "onInputFocusChange " + hasFocus);
        if (hasFocus) {
            if (eventTrackingListener != null) {
                eventTrackingListener.onFocusGained();
            }
            setKeyword(searchBoxView.getText(), !TextUtils.isEmpty(searchBoxView.getText()));
        } else {
            if (eventTrackingListener != null) {
                eventTrackingListener.onFocusLost();
            }
            resetSearchBox();
        }
        toggleKeyboard(hasFocus);

    }

    @Override
    public void onSearch(CharSequence keyword) {
        // Null becomes empty and the text is trimmed; empty text only shows a toast.
        String kw = keyword != null ? keyword.toString().trim() : "";
        if (!TextUtils.isEmpty(kw)) {
            if (kw.length() > 50) {
                kw = kw.substring(0, 49);
            }
            LogUtil.info(TAG, "onSearch " + kw);
            // A typed search calls onSuggestionSelected inside performSearch and then
            // onSearchSubmitted, in that order.
            performSearch(kw, -1);
            if (actionHandler != null) {
                actionHandler.onSearchSubmitted();
            }
            return;
        }
        ToastHelper.showToast(getResources().getString(R.string.search_empty_query));
    }

    /**
     * Clearing empties the box and hides the keyboard.
     */
    @Override
    public void onClear() {
        setKeyword("", true);
        toggleKeyboard(false);
    }
}
