/*
 * Adds an optional header and footer view to CommonRecyclerAdapter and lets a
 * MultiItemTypeSupportRecycler choose each data item's layout. getItemCount reserves one slot for
 * each extra view, getItemViewType gives them types 0 and -1, onCreateViewHolder wraps them in
 * HeaderHolder, and onBindViewHolder skips them. Data positions shift by one while a header is
 * set.
 */
package com.lanvirel.quickdev.baseadapter.recyler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemCommonRecyclerAdapter<T> extends CommonRecyclerAdapter<T> {

    MultiItemTypeSupportRecycler mMultiItemTypeSupport;

    private View mHeaderView;
    private View mFooterView;

    /**
     * Reserved types for the header and footer; getItemViewType checks them before asking the
     * support object.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_FOOTER = -1;

    public MultiItemCommonRecyclerAdapter(Context context, List<T> datas, MultiItemTypeSupportRecycler multiItemTypeSupport) {
        super(context, datas, -1);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_HEADER && mHeaderView != null) {
            return 0;
        }
        if (position == getItemCount() - 1 && mFooterView != null) {
            return -1;
        }
        // with a header, data items are shifted down by one position
        return mMultiItemTypeSupport != null ? mHeaderView == null ? mMultiItemTypeSupport.getItemViewType(position,
                mDatas.get(position)) : mMultiItemTypeSupport.getItemViewType(position,
                mDatas.get(position - 1)) : super.getItemViewType(position);
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new HeaderHolder(mFooterView);
        } else if (mMultiItemTypeSupport == null) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Only the view type arrives here, so the support object must map each type to a layout.
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        View view = mInflater.inflate(layoutId, parent, false);
        CommonRecyclerViewHolder holder = new CommonRecyclerViewHolder(view, layoutId);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommonRecyclerViewHolder holder, int position) {
        // Header and footer arrive as finished views, so nothing is bound for them.
        if (getItemViewType(position) == 0 || getItemViewType(position) == -1) {
            return;
        }
        if (mMultiItemTypeSupport == null) {
            super.onBindViewHolder(holder, position);
        } else {
             // The data index drops by one with a header, but convert still gets the adapter
             // position.
             if(mHeaderView != null){
                 convert(holder, getItem(position-1),position);
             }else{
                 convert(holder, getItem(position),position);
             }
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public int getRealPosition(CommonRecyclerViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already includes the new footer, so its last position is the inserted slot.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Only hides the footer; it is still counted in getItemCount and keeps its slot.
     */
    public void removeFooterView() {
        if (null != mFooterView) {
            mFooterView.setVisibility(View.GONE);
        }
    }


    /**
     * If super.getItemCount() gives 3 and both a header and a footer are set, this returns 5: the
     * header is at 0, data at 1 to 3 reads mDatas 0 to 2, and the footer is at 4.
     */
    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        if (mHeaderView != null) {
            itemCount += 1;
        }
        if (mFooterView != null) {
            itemCount += 1;
        }
        return itemCount;
    }
}
