/*
 * Shows the pictures chosen for a post in a recycler list, with a trailing placeholder item whose
 * uri is "add" whenever fewer than 9 entries exist. Real items load through ImageLoader with a gif
 * badge, while the placeholder shows an add icon. Taps reach OnPublishPosterPicClickListener as
 * either an add or a preview. addData and remove strip the placeholder, edit the list and
 * re-append it. getDatas and getDatasNum strip it without putting it back, so resumeData must be
 * called afterwards to restore it.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.utils.CommonUtils;
import com.lanvirel.quickdev.baseadapter.recyler.CommonRecyclerAdapter;
import com.lanvirel.quickdev.baseadapter.recyler.CommonRecyclerViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PublishPosterPicAdapter extends CommonRecyclerAdapter  {
    private Context context;
    /**
     * The same list passed to the superclass; the constructor appends the placeholder to the
     * caller's own list.
     */
    private ArrayList<PickPicBean> datas;
    private DisplayImageOptions imageOptions;
    private OnPublishPosterPicClickListener listener;
    public PublishPosterPicAdapter(Context context, ArrayList<PickPicBean> datas) {
        super(context, datas, R.layout.item_publish_poster_pic);
        this.context=context;
        this.datas=datas;
        imageOptions=new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false).cacheOnDisk(false)
                .showImageOnLoading(R.drawable.shape_pick_pic_bg).build();
        // Example: a list of 8 pictures becomes 9 entries with the placeholder, while a list of 9
        // pictures gets none.
        if (datas.size() < 9) {
            datas.add(new PickPicBean(0,"add"));
        }
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, Object item, final int position) {
        // The placeholder is recognised only by the uri string "add", so a real picture with that
        // uri would be treated as the add tile.
        if(!datas.get(position).getUri().equals("add")){
            ImageView iv= (ImageView) holder.findViewById(R.id.poster_publish_iv);
            ImageLoader.getInstance().displayImage(CommonUtils.encapsalutionUriPath(datas.get(position).getUri()),iv,imageOptions);
            if(CommonUtils.encapsalutionUriPath(datas.get(position).getUri()).endsWith(".gif")){
                holder.setVisibility(R.id.publish_poster_gif_iv, View.VISIBLE);
            }else holder.setVisibility(R.id.publish_poster_gif_iv, View.GONE);
        }else {
            holder.setImageResource(R.id.poster_publish_iv, R.drawable.publish_poster_add_pic);
            holder.setVisibility(R.id.publish_poster_gif_iv, View.GONE);
        }

        holder.setOnlickListener(R.id.poster_publish_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so it indexes the list as it stood when
                // this row was last bound.
                if(listener!=null&&datas.size()>0){
                    if(datas.get(position).getUri().equals("add")) listener.onPublishPosterPicAdapterClick(position);
                    else listener.onPreviewPosterPicImg(position);
                }
            }
        });
    }

    public void setOnPublishPosterPicAdapterClickListner(OnPublishPosterPicClickListener listner){
        this.listener=listner;
    }

    public void addData(ArrayList<PickPicBean> data) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUri().equals("add")) {
                datas.remove(i);
            }
        }
        datas.addAll(data);
        // Example: 5 pictures plus 3 added gives 8, below 9, so the placeholder returns; 6 plus 3
        // gives 9 and no placeholder. The size is not capped, so adding beyond 9 is accepted.
        if (datas.size() < 9) {
            datas.add(new PickPicBean(0,"add"));
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUri().equals("add")) {
                datas.remove(i);
            }
        }
        // Applied after the placeholder is gone; because the placeholder sits last, the indexes of
        // real pictures are unchanged.
        datas.remove(position);
        if (datas.size() < 9) {
            datas.add(new PickPicBean(0,"add"));
        }
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<PickPicBean> getDatas() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUri().equals("add")) {
                datas.remove(i);
            }
        }
        return datas;
    }

    public void resumeData() {
        // If a placeholder is already present, this returns early without notifying.
        if (datas.size() < 9) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getUri().equals("add")) {
                    return;
                }
            }
            datas.add(new PickPicBean(0, "add"));
        }
        notifyDataSetChanged();
    }

    public int getDatasNum() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUri().equals("add")) {
                datas.remove(i);
            }
        }
        return datas.size();
    }

    public interface OnPublishPosterPicClickListener {

        public void onPublishPosterPicAdapterClick(int position) ;

        public void onPreviewPosterPicImg(int position);
    }

}
