/*
 * Renders a user's posts as a RecyclerView list with an optional header row at position 0. Each
 * post row shows the author's avatar and name, title, content, group name, time, like and comment
 * counts, and up to three thumbnails. Posts live in one list that callers replace, append to or
 * clear, and post rows read it at adapter position minus one, the slot the header occupies. Images
 * load through Universal Image Loader, using one set of options for thumbnails and a circular one
 * for avatars. Taps on the row, group name, author or a thumbnail go to a single optional
 * listener.
 */
package com.lorrono.bignewsevents.module.self.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.entity.bean.PostBean;
import com.lanvirel.quickdev.baseadapter.recyler.CommonRecyclerViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Post data in display order; with a header, index i is shown at adapter position i + 1.
     */
    private List<PostBean.PostsBean> posts = new ArrayList<>();
    private PosterAdapterListener listener;
    private DisplayImageOptions postImageOptions;
    private DisplayImageOptions avatarOptions;
    private ImageLoader imageLoader;
    /**
     * View type for the header; other rows use the default type from super, which is 0, so the two
     * never collide.
     */
    public static final int TYPE_HEADER = 1;
    private View headerView;

    public PosterAdapter(){
        // Thumbnail options: RGB_565 and IN_SAMPLE_INT reduce decoded bitmap memory, the later
        // cacheOnDisk(true) leaves disk caching on, memory caching is on, and placeholder and
        // failure drawables cover loading and errors.
        postImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.shape_detail_img_bg)
                .showImageOnFail(R.drawable.small_pic_load_failed)
                .build();
        // Avatars are drawn cropped to a circle and show the default avatar while loading; no
        // failure drawable is set for them.
        avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.test_user_avatar_default)
                .build();
        // The loader is the library's shared instance, so caches are common to every adapter using
        // it.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Reports one item inserted at 0 so existing rows shift down by one; from then on getItemCount
     * adds one for the header.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }
    /**
     * Scratch list reused by every bind to hold the current post's picture URLs; it is cleared
     * before refilling, so it holds only the most recently bound post's pictures.
     */
    private List<String> pictureUrls = new ArrayList<>();

    /**
     * Replaces the whole data set, while addData below appends a further batch after the existing
     * posts and clearDatas empties it.
     */
    public void addDatas(List<PostBean.PostsBean> datas){
        posts.clear();
        posts.addAll(datas);
        notifyDataSetChanged();
    }
    public void clearDatas(){
        posts.clear();
        notifyDataSetChanged();
    }
    public void addData(List<PostBean.PostsBean> datas){
        posts.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Only one listener is kept; setting another replaces it, and null stops all click reports.
     */
    public void seSelfPosterAdatperClickListner(PosterAdapterListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface PosterAdapterListener {
        void onSelfPosterAdatperItemClick(PostBean.PostsBean posterBean);//帖子item点击回调
        void onPosterGroupClick(PostBean.PostsBean posterBean);//话题点击回调
        void onPosterImgClick(String img,int position);//帖子图片点击回调
        void onUserAvatarClick(int userId,String userName);//头像点击
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same headerView instance backs the header holder, so there is only ever one header
        // row; every other type inflates a fresh post row.
        if (headerView!=null&&viewType ==TYPE_HEADER)
            return new HeaderViewHolder(headerView);
        return new PosterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_community_poster, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only once a header view has been set.
        if (position == 0&&headerView!=null) {
            return TYPE_HEADER;
        }else
        return super.getItemViewType(position);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows need no binding; their content lives entirely in the view passed to
        // setHeaderView.
        if(getItemViewType(position)!=TYPE_HEADER) {
            final PosterViewHolder posterHolder = (PosterViewHolder) holder;
            // Holders are recycled, so the three thumbnails and their container are reset first
            // and made visible again below only when this post has a picture for them; INVISIBLE
            // keeps each slot's space while GONE collapses the container.
            posterHolder.picOneIv.setVisibility(View.INVISIBLE);
            posterHolder.picTwoIv.setVisibility(View.INVISIBLE);
            posterHolder.picThreeIv.setVisibility(View.INVISIBLE);
            posterHolder.picLl.setVisibility(View.GONE);
            // With a header, the last post sits at position posts.size(); for example 3 posts
            // occupy positions 1 to 3, and only the row at position 3 hides its divider.
            if (position == posts.size()) {
                posterHolder.dividerLine.setVisibility(View.GONE);
            } else {
                posterHolder.dividerLine.setVisibility(View.VISIBLE);
            }
            // All post fields are read at position - 1 because position 0 holds the header, so
            // position 1 maps to posts.get(0).
            if (posts.get(position - 1).getCreator() != null) {
                if (!TextUtils.isEmpty(posts.get(position - 1).getCreator().getAvatar())) {
                    ImageLoader.getInstance().displayImage(posts.get(position - 1).getCreator().getAvatar(), posterHolder.avatarIv, avatarOptions);
                } else {
                    // Cancelling any pending load for this recycled ImageView stops an earlier
                    // post's avatar from arriving after the default image is set.
                    ImageLoader.getInstance().cancelDisplayTask(posterHolder.avatarIv);
                    posterHolder.avatarIv.setImageResource(R.drawable.test_user_avatar_default);
                }
                posterHolder.nicknameTv.setText(posts.get(position - 1).getCreator().getName());
                // Name and avatar report the same author id and name; the click reads posts at tap
                // time using the position captured at bind.
                posterHolder.nicknameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserAvatarClick(posts.get(position - 1).getCreator().getId(), posts.get(position - 1).getCreator().getName());
                        }
                    }
                });
                posterHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserAvatarClick(posts.get(position - 1).getCreator().getId(), posts.get(position - 1).getCreator().getName());
                        }
                    }
                });
            }
            // Null or empty content hides the text view instead of leaving a blank line.
            if (!TextUtils.isEmpty(posts.get(position - 1).getContent())) {
                posterHolder.contentTv.setText(posts.get(position - 1).getContent());
                posterHolder.contentTv.setVisibility(View.VISIBLE);
            } else {
                posterHolder.contentTv.setVisibility(View.GONE);
            }
            posterHolder.groupNameTv.setText(posts.get(position - 1).getGroup().getName());
            if (TextUtils.isEmpty(posts.get(position - 1).getTitle()))
                posterHolder.titleTv.setVisibility(View.GONE);
            else {
                posterHolder.titleTv.setVisibility(View.VISIBLE);
                posterHolder.titleTv.setText(posts.get(position - 1).getTitle());
            }
            // Shows the post's updated_at value, converted to a time and then formatted by
            // DateUtils.
            posterHolder.timeTv.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(posts.get(position - 1).getUpdated_at())));
            // A zero or negative like count is hidden rather than shown as 0, and INVISIBLE keeps
            // its space in the row.
            if (posts.get(position - 1).getLikings_count() <= 0) {
                posterHolder.praiseTv.setVisibility(View.INVISIBLE);
            } else {
                posterHolder.praiseTv.setVisibility(View.VISIBLE);
                posterHolder.praiseTv.setText(String.valueOf(posts.get(position - 1).getLikings_count()));
            }
            if (posts.get(position - 1).getComments_count() <= 0) {
                posterHolder.msgCountTv.setVisibility(View.INVISIBLE);
            } else {
                posterHolder.msgCountTv.setVisibility(View.VISIBLE);
            }
            // The comment count text is set in both cases; only its visibility depends on the
            // count being above zero.
            posterHolder.msgCountTv.setText(String.valueOf(posts.get(position - 1).getComments_count()));
            posterHolder.posterRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSelfPosterAdatperItemClick(posts.get(position - 1));
                }
            });
            posterHolder.groupNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPosterGroupClick(posts.get(position - 1));
                }
            });
            if (posts.get(position - 1).isLiked()) {
                posterHolder.praiseIv.setImageResource(R.drawable.ic_comment_praised);
            } else {
                posterHolder.praiseIv.setImageResource(R.drawable.ic_comment_praise);
            }
            // Pictures arrive as one string separated by the full-width comma '，', not an ASCII
            // comma; a string without that separator yields a single URL.
            if (!TextUtils.isEmpty(posts.get(position - 1).getPictures())) {
                String pictures = posts.get(position - 1).getPictures();
                String[] split = pictures.split("，");

                pictureUrls.clear();
                for (int i = 0; i < split.length; i++) {
                    pictureUrls.add(split[i]);
                    LogUtils.e("adapter", split[i]);
                }
                // Only the first three URLs get thumbnails, but the image-click listener still
                // receives the full pictures string, so further pictures stay reachable there.
                if (pictureUrls.size() > 0) {
                    posterHolder.picLl.setVisibility(View.VISIBLE);
                    posterHolder.picOneIv.setVisibility(View.VISIBLE);
                    // A URL containing '/gif' shows the GIF badge over the first thumbnail.
                    if ((pictureUrls.get(0)).contains("/gif")) {
                        posterHolder.gifOneIv.setVisibility(View.VISIBLE);
                        posterHolder.gifOneIv.setImageResource(R.drawable.gif_icon);
                    } else {
                        posterHolder.gifOneIv.setVisibility(View.GONE);
                    }
                    // When the URL carries width= and height= hints, the numbers after '=' and
                    // before 'px' are parsed; for example '...width=400px&height=1300px' gives 400
                    // and 1300, and since 1300 >= 3 × 400 = 1200 the long-image badge replaces the
                    // GIF badge in the same overlay view.
                    if ((pictureUrls.get(0)).contains("width=") && (pictureUrls.get(0)).contains("height=") && (pictureUrls.get(0)).contains("px")) {
                        // The width and height slices each end at the first "px" after their own
                        // hint, in either order.
                        String widthStr = pictureUrls.get(0).substring(pictureUrls.get(0).indexOf("width="), pictureUrls.get(0).indexOf("px", pictureUrls.get(0).indexOf("width=")));
                        String heightStr = pictureUrls.get(0).substring(pictureUrls.get(0).indexOf("height="), pictureUrls.get(0).indexOf("px", pictureUrls.get(0).indexOf("height=")));
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        if (height >= 3 * width) {
                            posterHolder.gifOneIv.setVisibility(View.VISIBLE);
                            posterHolder.gifOneIv.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }
                    // An empty URL is passed as an empty string; any other URL gets the fixed
                    // query suffix appended, as in the second and third slots.
                    imageLoader.displayImage(TextUtils.isEmpty(pictureUrls.get(0)) ? "" : pictureUrls.get(0) + "?imageMogr2/thumbnail/!200x200r", posterHolder.picOneIv, postImageOptions);
                    posterHolder.picOneIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the post's whole pictures string plus this
                            // slot's index: 0 here, 1 and 2 in the other slots.
                            if (listener != null)
                                listener.onPosterImgClick(posts.get(position - 1).getPictures(), 0);
                        }
                    });
                }

                // The second and third slots repeat the first slot's badge, size and click logic
                // with their own index.
                if (pictureUrls.size() > 1) {
                    posterHolder.picTwoIv.setVisibility(View.VISIBLE);
                    if (pictureUrls.get(1).contains("/gif")) {
                        posterHolder.gifTwoIv.setImageResource(R.drawable.gif_icon);
                        posterHolder.gifTwoIv.setVisibility(View.VISIBLE);
                    } else {
                        posterHolder.gifTwoIv.setVisibility(View.GONE);
                    }

                    if ((pictureUrls.get(1)).contains("width=") && (pictureUrls.get(1)).contains("height=") && (pictureUrls.get(1)).contains("px")) {
                        String widthStr = (String) pictureUrls.get(1).subSequence(pictureUrls.get(1).indexOf("width="), pictureUrls.get(1).indexOf("px", pictureUrls.get(1).indexOf("width=")));
                        String heightStr = (String) pictureUrls.get(1).subSequence(pictureUrls.get(1).indexOf("height="), pictureUrls.get(1).indexOf("px", pictureUrls.get(1).indexOf("height=")));
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        if (height >= 3 * width) {
                            posterHolder.gifTwoIv.setVisibility(View.VISIBLE);
                            posterHolder.gifTwoIv.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }
                    imageLoader.displayImage(TextUtils.isEmpty(pictureUrls.get(1)) ? "" : pictureUrls.get(1) + "?imageMogr2/thumbnail/!200x200r", posterHolder.picTwoIv, postImageOptions);
                    posterHolder.picTwoIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onPosterImgClick(posts.get(position - 1).getPictures(), 1);
                        }
                    });
                } else {
                    // With fewer than two pictures the second badge is hidden, since a recycled
                    // holder may still show one from an earlier post.
                    posterHolder.gifTwoIv.setVisibility(View.GONE);
                }
                if (pictureUrls.size() > 2) {
                    posterHolder.picThreeIv.setVisibility(View.VISIBLE);
                    if ((pictureUrls.get(2)).contains("/gif")) {
                        posterHolder.gifThreeIv.setImageResource(R.drawable.gif_icon);
                        posterHolder.gifThreeIv.setVisibility(View.VISIBLE);
                    } else {
                        posterHolder.gifThreeIv.setVisibility(View.GONE);
                    }
                    if ((pictureUrls.get(2)).contains("width=") && (pictureUrls.get(2)).contains("height=") && (pictureUrls.get(2)).contains("px")) {
                        String widthStr = (String) pictureUrls.get(2).subSequence(pictureUrls.get(2).indexOf("width="), pictureUrls.get(2).indexOf("px", pictureUrls.get(2).indexOf("width=")));
                        String heightStr = (String) pictureUrls.get(2).subSequence(pictureUrls.get(2).indexOf("height="), pictureUrls.get(2).indexOf("px", pictureUrls.get(2).indexOf("height=")));
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        if (height >= 3 * width) {
                            posterHolder.gifThreeIv.setVisibility(View.VISIBLE);
                            posterHolder.gifThreeIv.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }
                    imageLoader.displayImage(TextUtils.isEmpty(pictureUrls.get(2)) ? "" : pictureUrls.get(2) + "?imageMogr2/thumbnail/!200x200r", posterHolder.picThreeIv, postImageOptions);
                    posterHolder.picThreeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onPosterImgClick(posts.get(position - 1).getPictures(), 2);
                        }
                    });
                } else {
                    // Likewise, with fewer than three pictures the third badge is hidden.
                    posterHolder.gifThreeIv.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the posts plus one for the header row when one is set; for example 5 posts with a
        // header give 6.
        int count = (posts != null ? posts.size() : 0);
        if (headerView != null) {
            ++count;
        }
        return count;
    }
    /**
     * Looks up every view of a post row once per inflated layout, so each bind reuses these
     * references instead of searching the hierarchy again.
     */
    class PosterViewHolder extends RecyclerView.ViewHolder{
        View dividerLine;
        RelativeLayout posterRl;
        ImageView avatarIv;
        ImageView picOneIv;
        ImageView picTwoIv;
        ImageView picThreeIv;
        TextView nicknameTv;
        TextView groupNameTv;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        TextView praiseTv;
        TextView msgCountTv;
        FrameLayout praiseFl;
        ImageView praiseIv;
        LinearLayout picLl;
        ImageView gifOneIv;
        ImageView gifTwoIv;
        ImageView gifThreeIv;
        RelativeLayout userInfoRl;

        public PosterViewHolder(View itemView) {
            super(itemView);
            dividerLine =  itemView.findViewById(R.id.item_poster_line);
            posterRl =(RelativeLayout) itemView.findViewById(R.id.item_community_poster_rl);
            avatarIv =(ImageView) itemView.findViewById(R.id.item_community_poster_user_avatar_iv);
            picOneIv =(ImageView) itemView.findViewById(R.id.video_img_one);
            picTwoIv =(ImageView) itemView.findViewById(R.id.video_img_two);
            picThreeIv =(ImageView) itemView.findViewById(R.id.video_img_three);
            nicknameTv =(TextView) itemView.findViewById(R.id.item_community_poster_user_nickname_tv);
            groupNameTv =(TextView) itemView.findViewById(R.id.item_community_poster_groupname_tv);
            titleTv =(TextView) itemView.findViewById(R.id.item_community_poster_title_tv);
            contentTv =(TextView) itemView.findViewById(R.id.item_community_poster_content_tv);
            timeTv =(TextView) itemView.findViewById(R.id.item_community_poster_time_tv);
            praiseTv =(TextView) itemView.findViewById(R.id.item_community_poster_praise_tv);
            msgCountTv =(TextView) itemView.findViewById(R.id.item_community_poster_msg_count_tv);
            praiseFl =(FrameLayout) itemView.findViewById(R.id.item_community_poster_praise_fl);
            praiseIv =(ImageView) itemView.findViewById(R.id.item_community_poster_praise_iv);
            picLl =(LinearLayout) itemView.findViewById(R.id.item_community_poster_pic_ll);
            gifOneIv =(ImageView) itemView.findViewById(R.id.video_img_one_gif);
            gifTwoIv =(ImageView) itemView.findViewById(R.id.video_img_two_gif);
            gifThreeIv =(ImageView) itemView.findViewById(R.id.video_img_three_gif);
            userInfoRl =(RelativeLayout) itemView.findViewById(R.id.item_community_poster_user_info_rl);
        }
    }
    /**
     * Wraps the single header view; nothing in it is bound per position.
     */
    public class HeaderViewHolder extends CommonRecyclerViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
