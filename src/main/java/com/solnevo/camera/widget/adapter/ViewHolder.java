/*
 * Holds one row and caches its child views by id, so repeated binds skip findViewById. Small
 * setters cast the cached child and set text, image, visibility, selection or a tag; addListener
 * routes a child's clicks to the owning CommonAdapter.
 */
package com.solnevo.camera.widget.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CommonAdapter 的 ViewHolder：缓存子 View，子 View 的点击交给适配器的 CommonClickListener
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final CommonAdapter<?> mAdapter;

    public ViewHolder(View itemView, CommonAdapter<?> adapter) {
        super(itemView);
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A stored null reads back as a miss, so an absent id is searched again on each call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong expected type fails with ClassCastException at the caller's
        // assignment.
        return (V) view;
    }

    public void addListener(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, so it reflects later insertions and removals.
                mAdapter.onItemClick(getAdapterPosition());
            }
        });
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setVisibility(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }

    public Object getTag(int viewId) {
        return getView(viewId).getTag();
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }
}
