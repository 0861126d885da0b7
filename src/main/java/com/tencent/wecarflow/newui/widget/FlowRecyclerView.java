/*
 * RecyclerView that turns off change animations and can wrap its adapter to append a blank spacer
 * row after the last item. setPaddingAdapter checks the layout manager; for vertical linear and
 * grid managers it installs a wrapper that forwards item counts, view types, binding and observer
 * registration to the given adapter, and adds one extra item at the end, made full-width in grids.
 * Because the spacer sits after the real items, their positions are the same in both adapters, so
 * the wrapped adapter's change notices reach the RecyclerView unchanged.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.List;

public class FlowRecyclerView extends RecyclerView {
    public FlowRecyclerView(@NonNull Context context) {
        super(context);
        initItemAnimator();
    }

    public FlowRecyclerView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initItemAnimator();
    }

    public FlowRecyclerView(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initItemAnimator();
    }

    /**
     * With change animations disabled, notifyItemChanged rebinds the existing holder in place
     * instead of cross-fading a second one.
     */
    private void initItemAnimator() {
        final RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Velocities are scaled by 1.0, so flings pass through unchanged.
        return super.fling((int) (velocityX * 1.0f), (int) (velocityY * 1.0f));
    }

    /**
     * 使用adapter给RecyclerView设置padding；
     * 布局支持：LinearLayoutManager上下排列；GridLayoutManager支持；以外不支持；
     */
    public void setPaddingAdapter(Adapter adapter) {
        // GridLayoutManager is a LinearLayoutManager, so a vertical grid passes both checks; the
        // second check also accepts horizontal grids.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        boolean supported = false;
        Adapter spacerAdaptor = adapter;
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            supported = true;
        }
        if (layoutManager instanceof GridLayoutManager) {
            supported = true;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Replaces the span lookup so the spacer, at position itemCount, spans the whole row;
            // real positions still use the previous lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == spacerAdaptor.getItemCount()) {
                        return spanCount;
                    }
                    return spanSizeLookup.getSpanSize(position);
                }
            });
        }
        if (supported) {
            setAdapter(new Adapter<ViewHolder>() {
                {
                    // The spacer comes with the first rows and goes with the last ones, which the
                    // wrapped adapter's notices do not count, so it is told of here after them.
                    spacerAdaptor.registerAdapterDataObserver(new AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            // Fires only when the insert filled an empty list; e.g. inserting 5
                            // items into an empty adapter makes the spacer appear at position 5.
                            if (itemCount > 0 && spacerAdaptor.getItemCount() == itemCount) {
                                notifyItemInserted(itemCount);
                            }
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            // Fires only when the removal emptied the list; the spacer is then the
                            // only row left, at position 0.
                            if (itemCount > 0 && spacerAdaptor.getItemCount() == 0) {
                                notifyItemRemoved(0);
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // An empty adapter gets no spacer either, so an empty list stays empty.
                    if (spacerAdaptor.getItemCount() == 0) {
                        return 0;
                    }
                    return spacerAdaptor.getItemCount() + 1;
                }

                @Override
                public int getItemViewType(int position) {
                    if (position == spacerAdaptor.getItemCount()) {
                        // 999 marks the spacer, so the wrapped adapter's own view types must not
                        // use this value.
                        return 999;
                    }
                    return spacerAdaptor.getItemViewType(position);
                }


                @Override
                public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                    if (position < spacerAdaptor.getItemCount()) {
                        spacerAdaptor.onBindViewHolder(holder, position);
                    } else {
                        // The spacer's height is a fixed 165 units scaled by ScreenAdapter2.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter2.getInstance().scaleSize(165));
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                    // Reports every bind, real or spacer, to the EventCollector.
                    EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
                }

                @NonNull
                @Override
                public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    if (viewType == 999) {
                        final View view = new View(ContextHolder2.getContext());
                        return new SpacerViewHolder(view);
                    }
                    return spacerAdaptor.onCreateViewHolder(parent, viewType);
                }

                // The RecyclerView's observer is registered on the wrapped adapter as well, so its
                // notices arrive directly with unchanged positions.
                @Override
                public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
                    super.registerAdapterDataObserver(observer);
                    spacerAdaptor.registerAdapterDataObserver(observer);
                }

                @Override
                public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
                    super.unregisterAdapterDataObserver(observer);
                    spacerAdaptor.unregisterAdapterDataObserver(observer);
                }

                @Override
                public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
                    if (position < spacerAdaptor.getItemCount()) {
                        spacerAdaptor.onBindViewHolder(holder, position, payloads);
                    } else {
                        // The spacer has no payload handling and is rebound in full.
                        onBindViewHolder(holder, position);
                    }
                    EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));

                }
            });
        } else {
            setAdapter(adapter);
        }
    }

    /**
     * Holder for the plain spacer view; it carries no state.
     */
    protected static class SpacerViewHolder extends ViewHolder {

        public SpacerViewHolder(View view) {
            super(view);
        }
    }
}
