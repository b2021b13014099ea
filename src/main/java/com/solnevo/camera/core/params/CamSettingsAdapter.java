/*
 * RecyclerView adapter that shows a flat list of SJCameraSettingItem. Items of type CATEGORY
 * become plain text headers, and every other item becomes a CamSettingItemWidget row whose style
 * follows its type. The list is held by reference, so callers change it and then notify the
 * adapter. A click on a row sends its layout position to the OnCamSettingsClickListener, which can
 * use it to index the same list.
 */
package com.solnevo.camera.core.params;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.camera.R;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnCamSettingsClickListener;
import com.solnevo.camera.widget.CamSettingItemWidget;

import java.util.List;

/**
 * 类描述: 摄像机参数设置适配器
 */
public class CamSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; a null list reports zero items.
     */
    private List<SJCameraSettingItem> mDatas;
    private LayoutInflater mInflater;

    private OnCamSettingsClickListener mListener;

    /**
     * 构造函数
     *
     * @param datas
     * @param listener
     */
    public CamSettingsAdapter(List<SJCameraSettingItem> datas, OnCamSettingsClickListener listener) {
        mDatas = datas;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once, from the first parent's context, and reused for every later view.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // -1 为标题类型
        if (viewType == SJCameraSettingItem.Type.CATEGORY) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View item = mInflater
                    .inflate(R.layout.view_sjcamcore_settings_item_header, parent, false);

            return new TitleViewHolder(item);
        } else {
            View item = mInflater
                    .inflate(R.layout.view_sjcamcore_settings_normal, parent, false);

            return new ItemViewHolder(item, mListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type as onCreateViewHolder, so the casts below hold as long as the list is
        // not changed without notifying the adapter.
        int viewType = getItemViewType(position);
        SJCameraSettingItem settingItem = mDatas.get(position);
        if (viewType == SJCameraSettingItem.Type.CATEGORY) {
            TitleViewHolder temp = (TitleViewHolder) holder;
            temp.tv_title.setText(settingItem.title);

        } else {
            ItemViewHolder temp = (ItemViewHolder) holder;
            temp.item.setTitle(settingItem.title);
            switch (settingItem.type) {
                case SJCameraSettingItem.Type.TOGGLE:
                    // On when getDefaultId() is above zero, e.g. 1 gives checked and 0 gives
                    // unchecked.
                    temp.item.setChecked(settingItem.getDefaultId() > 0 ? true : false);
                    temp.item.setShowStyle(CamSettingItemWidget.SHOW_STYLE_SWITCH);
                    break;
                case SJCameraSettingItem.Type.LIST:
                    // LIST and EX_DATA rows show the current value as their description and differ
                    // only in style.
                    String defaultValue1 = settingItem.getDefaultValue();
                    temp.item.setDesc(defaultValue1);
                    temp.item.setShowStyle(CamSettingItemWidget.SHOW_STYLE_MORE);
                    break;
                case SJCameraSettingItem.Type.EX_DATA:
                    String defaultValue = settingItem.getDefaultValue();
                    temp.item.setDesc(defaultValue);
                    temp.item.setShowStyle(CamSettingItemWidget.SHOW_STYLE_EX_DATA);
                    break;

                // These types show just the title in normal style; a type with no case here has
                // only its title set.
                case SJCameraSettingItem.Type.TEXT:
                case SJCameraSettingItem.Type.WIFISETTING:
                case SJCameraSettingItem.Type.FORMATSDCARD:
                case SJCameraSettingItem.Type.RESET:
                case SJCameraSettingItem.Type.TITLE:
                    temp.item.setShowStyle(CamSettingItemWidget.SHOW_STYLE_NORMAL);
                    break;

            }
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 回去对应角标类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The item's type field is the view type itself, so CATEGORY selects the header layout.
        return mDatas.get(position).type;
    }

    /**
     * 标题ViewHolder
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView, because it is cast
            // directly.
            tv_title = (TextView) itemView;
        }
    }

    /**
     * 内容ViewHolder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        CamSettingItemWidget item;

        public ItemViewHolder(View itemView, final OnCamSettingsClickListener l) {
            super(itemView);
            // The normal row layout must contain a CamSettingItemWidget with id cw_item.
            item = (CamSettingItemWidget) itemView.findViewById(R.id.cw_item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("=============");
                    if (l != null) {
                        // getLayoutPosition gives the position as currently laid out; with a null
                        // listener, clicks do nothing.
                        l.onCamSettingsClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
