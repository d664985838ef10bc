/*
 * Generic RecyclerView holder whose subclasses bind one item of type K, together with its adapter
 * position, in setItem.
 */
package com.lorrono.bignewsevents.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView适配器 -- BaseViewHolder
 */
public abstract class BaseViewHolder<K> extends RecyclerView.ViewHolder {

    /**
     * 创建一个BaseViewHolder
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 更新item
     */
    public abstract void setItem(K object, int position);
}
