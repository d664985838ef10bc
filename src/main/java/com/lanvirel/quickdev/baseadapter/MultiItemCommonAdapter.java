/*
 * Extends CommonAdapter so a list can show rows with several layouts. A MultiItemTypeSupport picks
 * the view type and layout for each position from its data item, and getView builds or reuses a
 * ViewHolder for that layout before the subclass's convert fills it. With no support object, each
 * overridden method falls back to CommonAdapter's single-layout behaviour.
 */
package com.lanvirel.quickdev.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T>
{
    MultiItemTypeSupport mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas,
                                  MultiItemTypeSupport multiItemTypeSupport)
    {
        // No single layout id is given here; getView asks the support object for one at each
        // position.
        super(context, datas, -1);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getViewTypeCount()
    {
        return mMultiItemTypeSupport != null ?mMultiItemTypeSupport.getViewTypeCount():super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        return mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getItemViewType(position,
                mDatas.get(position)) : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(mMultiItemTypeSupport == null){
             return super.getView(position, convertView, parent);
        }

        int layoutId = mMultiItemTypeSupport.getLayoutId(position, mDatas.get(position));
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, position,
                convertView, parent, layoutId);
        convert(viewHolder, mDatas.get(position));
        return viewHolder.getConvertView();
    }

}
