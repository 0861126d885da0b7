/*
 * Turns touches on a RecyclerView into index-strip callbacks. The view listens to its own touches,
 * finds the row under the finger's y and reports its adapter position to a TouchIndexListener when
 * the position falls within the index letter list. It also reports touches well above its top edge
 * and the end of each gesture, and consumes every touch.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.ui.carbrand.CarBrandFragment;

import java.util.Arrays;
import java.util.List;

public class IndicatorTouchRecycleView  extends RecyclerView implements View.OnTouchListener {

    public IndicatorTouchRecycleView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public IndicatorTouchRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public IndicatorTouchRecycleView(Context context, @Nullable AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }
    private TouchIndexListener touchIndexListener;
    private List<String> touchableItems = Arrays.asList(CarBrandFragment.INDEX_LETTERS);


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A y below −30 means the finger is more than 30 px above this view; the row lookup below
        // still runs.
        if (event.getY() < -30) {
            if (touchIndexListener != null) {
                touchIndexListener.onTouchAboveArea();
            }
        }
        RecyclerView recyclerView = ((RecyclerView) view);
        // x is the view's width, its right edge, so only y picks the row.
        View indexChildView = recyclerView
                .findChildViewUnder(view.getRight() - view.getLeft(), event.getY());
        int viewPosition = -1;
        if (indexChildView != null) {
            viewPosition = recyclerView.getChildViewHolder(indexChildView)
                    .getAdapterPosition();
        }
        // Positions past the letter list, and the −1 used when no row or no adapter position is
        // found, are not reported.
        if (viewPosition >= 0 && viewPosition < touchableItems.size()) {
            if (touchIndexListener != null) {
                touchIndexListener.onIndexTouched(view, event, viewPosition);
            }
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchIndexListener != null) {
                    touchIndexListener.onTouchEnd();
                }
        }
        // Returning true consumes every event, so RecyclerView's own onTouchEvent and scrolling
        // never run for these touches.
        return true;
    }

    public void setOnTouchIndexListener(TouchIndexListener touchIndexListener) {
        this.touchIndexListener = touchIndexListener;
    }

    public interface TouchIndexListener {

        void onIndexTouched(View view, MotionEvent event, int pos);

        void onTouchEnd();

        void onTouchAboveArea();
    }
}
