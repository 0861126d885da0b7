/*
 * Generic ListView or GridView adapter that keeps its items in a copy-on-write list and leaves row
 * layout and binding to subclasses. getView inflates the subclass layout id when no recycled view
 * is given, hands the view and item to setView, and reports the row to the EventCollector. clear
 * and setData replace the contents and then notify the view, so it queries getCount and getItem
 * again.
 */
package com.tencent.sota.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 【Listview 或 Grid view 视图数据装载的 Adapter】
 */
@Keep
public abstract class BaseDataAdapter<T> extends BaseAdapter {

    /**
     * 数据列表
     */
    protected final List<T> mDatalist;

    /**
     * 上下文
     */
    protected final Context mContext;

    /**
     * 构造
     */
    public BaseDataAdapter(Context context, Collection<T> datalist) {
        // 初始化
        mDatalist = new CopyOnWriteArrayList<>();
        // 添加数据
        mDatalist.clear();
        // Items are copied into the adapter's own list, so later changes to the passed collection
        // are not seen by the adapter.
        mDatalist.addAll(datalist);
        // 保存上下文
        mContext = context;
    }

    /**
     * 构造
     */
    public BaseDataAdapter(Collection<T> datalist, Context context) {
        // 初始化
        mDatalist = new CopyOnWriteArrayList<>();
        // 添加数据
        mDatalist.clear();
        // Same as the other constructor, with the arguments in the opposite order.
        mDatalist.addAll(datalist);
        // 保存上下文
        mContext = context;
    }

    /**
     * 清除
     */
    public void clear() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取布局文件Id
     *
     * @return 布局文件Id
     */
    protected abstract int getLayoutId();

    /**
     * 设置显示视图
     *
     * @param position
     * @param data
     * @param convertView 当前应该显示的convertView（已经new好了）
     * @return 最终应该显示的view
     */
    protected abstract View setView(int position, T data, View convertView);

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Nullable
    @Override
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= mDatalist.size())
            return null;
        return mDatalist.get(position); //将该集合的数据在指定位置上的数据返回
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Inflating with a null parent means the layout root's own layout parameters are not
        // resolved against the list.
        if (convertView == null) {
            //将布局文件实例化到getview中
            view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        } else {
            view = convertView;
        }
        //填充内容
        view = setView(position, mDatalist.get(position), view);
        // Receives the original convertView, which may be null, rather than the view returned by
        // setView.
        EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));

        return view;
    }

    /**
     * 设置数据
     *
     * @param datalist
     */
    public void setData(Collection<T> datalist) {
        // The list is replaced first and the view is notified afterwards, so the redraw sees the
        // new count and items.
        mDatalist.clear();
        mDatalist.addAll(datalist);
        notifyDataSetChanged();
    }
}
