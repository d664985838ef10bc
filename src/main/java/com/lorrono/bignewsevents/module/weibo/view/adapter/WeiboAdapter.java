/*
 * Binds Weibo statuses to timeline rows for a RecyclerView. onCreateViewHolder inflates
 * item_weibo, and the holder looks up its views once. onBindViewHolder fills those views from the
 * Status at that position; a forwarded status's text is shown, and its pictures replace the row's
 * own. bindPictures rebuilds the picture grid on every bind and wires each picture to open
 * ImageDetailsActivity with the whole URL list and that picture's index.
 */
package com.lorrono.bignewsevents.module.weibo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.openapi.models.Status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Weibo timeline rows: author, time and source, text, the forwarded status, pictures and counts.
 * Keeps the list it is given, so rows appended to it show after a notify. A picture opens the
 * status's pictures in ImageDetailsActivity at that picture.
 */
public class WeiboAdapter extends RecyclerView.Adapter<WeiboAdapter.WeiboViewHolder> {
    private ArrayList<Status> list;
    /**
     * Besides inflating and sizing views, this is cast to Activity when a picture is tapped, so it
     * must be an Activity.
     */
    private Context context;
    /**
     * Shared by avatar and picture loads. RGB_565 takes two bytes a pixel instead of the four of
     * ARGB_8888, images are cached in memory and on disk, and the default picture stands in while
     * loading and after a failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.weibo_message_image_default)
            .showImageOnFail(R.drawable.weibo_message_image_default)
            .build();

    public WeiboAdapter(ArrayList<Status> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Shows the given list; null shows nothing.
     */
    public void setData(ArrayList<Status> list) {
        // Only the reference is swapped; the caller must notify the adapter before the rows change
        // on screen.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WeiboViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeiboViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weibo, parent, false));
    }

    @Override
    public void onBindViewHolder(WeiboViewHolder holder, int position) {
        // Runs only for positions below getItemCount, so a null list is never read here.
        Status status = list.get(position);
        ImageLoader.getInstance().displayImage(status.user.profile_image_url, holder.avatar, imageOptions);
        holder.name.setText(status.user.screen_name);
        holder.time.setText(timeText(status.created_at) + "  来自 " + status.source);
        holder.text.setText(status.text);
        ArrayList<String> pictures = status.pic_urls;
        // Holders are recycled, so visibility is set on both branches. A forwarded status shows
        // its own pictures in place of the row's.
        if (status.retweeted_status != null) {
            holder.retweet.setVisibility(View.VISIBLE);
            holder.retweet.setText("@" + status.retweeted_status.user.screen_name + "：" + status.retweeted_status.text);
            pictures = status.retweeted_status.pic_urls;
        } else {
            holder.retweet.setVisibility(View.GONE);
        }
        bindPictures(holder.pictures, pictures);
        holder.counts.setText("转发 " + status.reposts_count + "    评论 " + status.comments_count + "    赞 " + status.attitudes_count);
    }

    /**
     * Adds one 96dp square, center-cropped ImageView with 3dp margins for each URL; an empty list
     * hides the grid.
     */
    private void bindPictures(GridLayout grid, final ArrayList<String> urls) {
        // A recycled grid still holds the previous row's pictures.
        grid.removeAllViews();
        grid.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        int size = DisplayUtils.dip2Px(context, 96);
        int margin = DisplayUtils.dip2Px(context, 3);
        for (int i = 0; i < urls.size(); i++) {
            // Copied to a final local so each click listener keeps its own picture's index, for
            // example 2 for the third picture.
            final int index = i;
            ImageView picture = new ImageView(context);
            picture.setId(R.id.weibo_picture_iv);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(picture, params);
            ImageLoader.getInstance().displayImage(urls.get(i), picture, imageOptions);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageDetailsActivity.class);
                    // The extra keys match the ones ImageDetailsActivity reads. The whole list is
                    // sent so the viewer can page through every picture of the status.
                    intent.putExtra("imagelist_url", urls);
                    intent.putExtra("image_position", index);
                    // The zoom_in set right after starting pairs with the zoom_out the viewer uses
                    // when it closes.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
            });
        }
    }

    /**
     * "Sun Jul 10 18:05:00 +0800 2016" as relative text ("3天前"); unreadable text as it is.
     */
    private static String timeText(String createdAt) {
        try {
            // Locale.US keeps English day and month names parseable whatever the device language.
            // The parsed time goes to DateUtils as epoch milliseconds.
            return DateUtils.getStandardDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(createdAt).getTime());
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /**
     * Looks each view up once per holder, so binding a row makes no findViewById calls.
     */
    static class WeiboViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView text;
        TextView retweet;
        GridLayout pictures;
        TextView counts;

        WeiboViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.weibo_avatar_iv);
            name = (TextView) view.findViewById(R.id.weibo_name_tv);
            time = (TextView) view.findViewById(R.id.weibo_time_tv);
            text = (TextView) view.findViewById(R.id.weibo_text_tv);
            retweet = (TextView) view.findViewById(R.id.weibo_retweet_tv);
            pictures = (GridLayout) view.findViewById(R.id.weibo_pictures_gl);
            counts = (TextView) view.findViewById(R.id.weibo_counts_tv);
        }
    }
}
