/*
 * Interleaves header rows with data in one RecyclerView. findSections scans the data and records,
 * for each run of equal titles, the header's adapter position and its title. Every position method
 * then translates between adapter positions, which count headers, and data indexes, which do not.
 * An observer rebuilds the headers on change, insert and remove notifications, and in a grid a
 * header spans the full row.
 */
package com.solnevo.camera.widget.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组适配器：getTitle 变化处插入一个标题条目（如按日期分组），标题在网格中占满一行
 */
public abstract class SectionAdapter<T> extends CommonAdapter<T> {
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private final SectionSupport<T> mSectionSupport;
    /** 标题条目的适配器位置和标题 */
    private final List<Integer> mSectionPositions = new ArrayList<>();
    private final List<String> mSectionTitles = new ArrayList<>();

    public SectionAdapter(Context context, List<T> datas, int layoutId, SectionSupport<T> sectionSupport) {
        super(context, datas, layoutId);
        mSectionSupport = sectionSupport;
        // Recomputes headers whenever the data is reported as changed, inserted or removed.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                findSections();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                findSections();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                findSections();
            }
        });
        findSections();
    }

    private void findSections() {
        mSectionPositions.clear();
        mSectionTitles.clear();
        String last = null;
        int n = mDatas == null ? 0 : mDatas.size();
        for (int i = 0; i < n; i++) {
            String title = mSectionSupport.getTitle(mDatas.get(i));
            // Null titles compare without throwing; titles A, A, B give headers at adapter
            // positions 0 and 3, with data at 1, 2 and 4.
            if (i == 0 || (title == null ? last != null : !title.equals(last))) {
                // Adding the number of headers already placed turns the data index into an adapter
                // position.
                mSectionPositions.add(i + mSectionTitles.size());
                mSectionTitles.add(title);
            }
            last = title;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mSectionPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mSectionPositions.contains(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SECTION) {
            return createHolder(parent, mSectionSupport.sectionHeaderLayoutId());
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = mSectionPositions.indexOf(position);
        if (section >= 0) {
            holder.setText(mSectionSupport.sectionTitleTextViewId(), mSectionTitles.get(section));
        } else {
            convert(holder, mDatas.get(getIndexForPosition(position)));
        }
    }

    /** 适配器位置对应的数据下标 */
    public int getIndexForPosition(int position) {
        // Headers at 0 and 3 put two headers before position 4, so it maps to data index 2.
        int headers = 0;
        for (int sectionPosition : mSectionPositions) {
            if (sectionPosition < position) {
                headers++;
            }
        }
        return position - headers;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is set only if a GridLayoutManager is already on the view, so assign the
        // layout manager before the adapter.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == VIEW_TYPE_SECTION ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
