/*
 * Horizontal, centred row of radio buttons, one per page, that mirrors and controls a ViewPager.
 * setViewPager registers a page-change listener, sizes the row to the adapter's count and checks
 * the first button. When the pager moves, selectPage checks the matching button. When a button
 * becomes checked, onCheckedChanged moves the pager and notifies the PageSelectListener.
 */
package com.tencent.wecarbase.taibaseui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

public class PageIndicator extends RadioGroup implements CompoundButton.OnCheckedChangeListener {


    /**
     * When false, the buttons are disabled and checked changes neither move the pager nor reach
     * the listener.
     */
    private boolean selectable = true;

    private int pageCount = 0;

    private ViewPager viewPager;

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button comes back through onCheckedChanged, which sets the pager to the
            // position it already has and notifies the listener.
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        for (int i = 0;i<getChildCount();i++){
            View view = getChildAt(i);
            if (view instanceof RadioButton){
                ((RadioButton)view).setEnabled(this.selectable);
            }
        }
    }

    public boolean getSelectable(){
        return selectable;
    }

    public PageIndicator(Context context) {
        super(context);
        initView(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(pageChangeListener);
            // The adapter count is read only here; later adapter changes need their own
            // setPageCount call.
            setPageCount(viewPager.getAdapter().getCount());
            selectPage(0);
        }
    }

    private PageSelectListener selectListener;

    public void setOnPageSelectListener(PageSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setPageCount(int count) {
        // Zero is accepted and removes every button; only negative counts throw.
        if (count < 0) {
            throw new IllegalArgumentException("page count must > 0");
        }
        if (count == pageCount) {
            return;
        }
        if (count < pageCount) {
            // Removes from the last child backwards until pageCount reaches count. For example,
            // going from 5 to 3 removes children 4 and 3.
            for (int j = this.getChildCount() - 1; j >= 0; j--) {
                this.removeViewAt(j);
                pageCount--;
                if (count == pageCount) {
                    break;
                }
            }
        } else {
            // Appends count - pageCount buttons, each 10 by 10 px with 10 px side margins and this
            // group as its check listener. For example, going from 2 to 5 adds three.
            for (int i = 0; i < count - pageCount; i++) {
                RadioButton addBtn = createPageButton();
                LayoutParams params = new LayoutParams(10, 10);
                params.setMargins(10, 0, 10, 0);
                addBtn.setOnCheckedChangeListener(this);
                this.addView(addBtn, params);
            }
        }
        // The grow loop never updates pageCount, so it is set here to end with the new value.
        pageCount = count;
        requestLayout();
    }

    public void selectPage(int page) {
        // Out-of-range pages are ignored. Checking a button in a RadioGroup unchecks the one
        // checked before.
        if (page >= 0 && page < getChildCount()) {
            RadioButton btn = (RadioButton) getChildAt(page);
            btn.setChecked(true);
        }
    }

    public RadioButton createPageButton() {
        // Inflated with this group as parent but not attached; setPageCount adds it with its own
        // layout params.
        return (RadioButton) LayoutInflater.from(getContext()).inflate(ResourceUtils.getIdentifier("wbsdk_page_indicator", "layout"), this, false);

    }

    @Override
    public void onCheckedChanged(CompoundButton group, boolean isChecked) {
        // Unchecked events do nothing. The page index is found by scanning for the child that
        // changed.
        if (selectable && isChecked) {
            for (int i = 0; i < getChildCount(); i++) {
                if (group == getChildAt(i)) {
                    LogUtils.d("page", "check page = " + i);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(i, true);
                    }
                    if (selectListener != null) {
                        selectListener.onPageSelect(i);
                    }
                    break;
                }
            }

        }
    }

    public interface PageSelectListener {
        void onPageSelect(int page);
    }
}
