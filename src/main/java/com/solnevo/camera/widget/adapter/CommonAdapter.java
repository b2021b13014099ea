/*
 * Base adapter for one item layout: it inflates mLayoutId, optionally forces a fixed cell size
 * from getWH, and passes each position's element to the subclass's convert. Clicks wired by
 * ViewHolder.addListener return to onItemClick, which passes the adapter position to every
 * registered CommonClickListener in order.
 */
package com.solnevo.camera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：一种条目布局，convert 填充数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    private final List<CommonClickListener> mClickListeners = new ArrayList<>();

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // The caller's list is held by reference, so later changes to it appear after a notify
        // call.
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /** 条目宽高（像素），null 表示按布局 */
    protected int[] getWH() {
        return null;
    }

    public abstract void convert(ViewHolder holder, T t);

    protected ViewHolder createHolder(ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(itemView, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = createHolder(parent, mLayoutId);
        int[] wh = getWH();
        if (wh != null) {
            // Edits the params the inflater attached from the parent in place.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = wh[0];
            lp.height = wh[1];
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void addCommonClickListener(CommonClickListener listener) {
        mClickListeners.add(listener);
    }

    void onItemClick(int adapterPosition) {
        // NO_POSITION means the holder's item was removed or the data is being updated, so that
        // click is dropped.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        for (CommonClickListener listener : mClickListeners) {
            listener.onCommonClick(adapterPosition);
        }
    }

    public interface CommonClickListener {
        void onCommonClick(int adapterPosition);
    }
}
