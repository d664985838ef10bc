/*
 * Backs a post feed followed by a single footer row. The row count is the post count plus one, and
 * the last position takes view type 5, which shows a load-status tip chosen by footerState. Post
 * rows show the creator, text, group, time, like and comment counts and the like state. They also
 * show up to three thumbnails taken from the post's pictures string, with GIF or long-image
 * badges. Every tap goes to one PosterClickListener, and updateFooterView changes the footer
 * without rebinding posts.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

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

public class PosterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is used directly, not copied, so the caller and addData
     * both change what the adapter shows.
     */
    private List<PostBean.PostsBean> posts;
    private PosterClickListener clickListener;
    /**
     * Codes read by the footer: 0 shows loading, 1 shows no more, 5 shows failed-tap-to-retry, 6
     * shows network failure and 7 hides the tip. Any other value leaves the tip as it was last
     * bound.
     */
    private int footerState = 0;
    private DisplayImageOptions postImageOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * A scratch list shared by all rows; each bind that has pictures clears and refills it. Click
     * handlers read getPictures() rather than this list.
     */
    private List<String> currentImgUrls;
    private ImageLoader imageLoader;

    /**
     * Takes a raw List whose elements are read as PostBean.PostsBean. A null list makes
     * getItemCount throw.
     */
    public PosterAdapter2(List posts) {
        this.posts = posts;
        currentImgUrls = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // The later cacheOnDisk(true) overrides the earlier false, so thumbnails are cached on
        // disk and in memory. Separate drawables cover loading, a failed load and an empty URI.
        postImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.shape_detail_img_bg)
                .showImageOnFail(R.drawable.small_pic_load_failed)
                .showImageForEmptyUri(R.drawable.video_image_default_bg).build();
        // CircleBitmapDisplayer draws avatars as circles; the default avatar drawable shows while
        // loading.
        avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.test_user_avatar_default).build();
    }

    /**
     * Appends to the shared list and rebinds every row, footer included. A null argument throws
     * from addAll.
     */
    public void addData(List<PostBean.PostsBean> data) {
        posts.addAll(data);
        notifyDataSetChanged();
    }

    public void setPosterAdapterImgClickListner(PosterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 5 is the footer type that getItemViewType returns for the last position.
        if (viewType == 5) {
            return new FooterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_footer, parent, false));
        }
        return new PosterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_community_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 5) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerState) {
                case 0:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("正在加载...");
                    break;
                case 1:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("没有更多了");
                    break;
                case 5:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("加载失败,点击重试");
                    break;
                case 6:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("网络连接失败");
                    break;
                case 7:
                    footerViewHolder.tipView.setVisibility(View.GONE);
                default:
                    break;
            }
            // Only the failed state (5) forwards the tap, so the tip acts as a retry button in
            // that state alone.
            footerViewHolder.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerState == 5 && clickListener != null) {
                        clickListener.onFootTipClick();
                    }
                }
            });
        } else {

            PosterViewHolder poster = (PosterViewHolder) holder;
            // Resets all thumbnails and hides the picture strip, so a recycled row shows no
            // pictures unless this post has them.
            poster.videoImgOne.setVisibility(View.INVISIBLE);
            poster.videoImgTwo.setVisibility(View.INVISIBLE);
            poster.videoImgThree.setVisibility(View.INVISIBLE);
            poster.picLayout.setVisibility(View.GONE);
            // If the creator is null, the avatar and nickname are cleared so a recycled row shows
            // nothing from its last post. The click listeners below skip the tap with no creator.
            if (posts.get(position).getCreator() != null) {
                // An empty avatar URL goes through clearAvatar as well, so a recycled row never
                // keeps the previous post's avatar.
                if (!TextUtils.isEmpty(posts.get(position).getCreator().getAvatar())) {
                    //tag 记录已加载的地址,地址不变时不重复加载
                    if (poster.avatarView.getTag() == null || !poster.avatarView.getTag().equals(posts.get(position).getCreator().getAvatar())) {
                        ImageLoader.getInstance().displayImage(posts.get(position).getCreator().getAvatar(), poster.avatarView, avatarOptions);
                        poster.avatarView.setTag(posts.get(position).getCreator().getAvatar());
                    }
                } else {
                    clearAvatar(poster);
                }
                poster.nicknameView.setText(posts.get(position).getCreator().getName());
            } else {
                clearAvatar(poster);
                poster.nicknameView.setText("");
            }
            // Handlers capture the bind-time position and re-read the post on each tap, so they
            // see later changes made to that list entry.
            poster.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && posts.get(position).getCreator() != null)
                        clickListener.onUserAvatarClick(posts.get(position).getCreator().getId(), posts.get(position).getCreator().getName());
                }
            });
            poster.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && posts.get(position).getCreator() != null)
                        clickListener.onUserAvatarClick(posts.get(position).getCreator().getId(), posts.get(position).getCreator().getName());
                }
            });

            if (!TextUtils.isEmpty(posts.get(position).getContent())) {
                poster.contentView.setText(posts.get(position).getContent());
                poster.contentView.setVisibility(View.VISIBLE);
            } else {
                poster.contentView.setVisibility(View.GONE);
            }

            // getGroup() is dereferenced without a null check, so each post must carry a group.
            poster.groupNameView.setText(posts.get(position).getGroup().getName());

            if (TextUtils.isEmpty(posts.get(position).getTitle())) {
                poster.titleView.setVisibility(View.GONE);
            } else {
                poster.titleView.setVisibility(View.VISIBLE);
                poster.titleView.setText(posts.get(position).getTitle());
            }
            // updated_at is converted to a time value and then formatted by
            // DateUtils.getStandardDate.
            poster.timeView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(posts.get(position).getUpdated_at())));
            // INVISIBLE rather than GONE keeps the space for the count, so the layout does not
            // shift when likes go from 0 to 1.
            if (posts.get(position).getLikings_count() <= 0) {
                poster.praiseView.setVisibility(View.INVISIBLE);
            } else {
                poster.praiseView.setVisibility(View.VISIBLE);
                poster.praiseView.setText(String.valueOf(posts.get(position).getLikings_count()));
            }

            // The count text is set even while hidden, so the view always holds the current value.
            if (posts.get(position).getComments_count() <= 0) {
                poster.msgCountView.setVisibility(View.INVISIBLE);
            } else {
                poster.msgCountView.setVisibility(View.VISIBLE);
            }
            poster.msgCountView.setText(String.valueOf(posts.get(position).getComments_count()));
            // Both the praise layout and the praise count forward a tap to onLikeIconClick with
            // the same post.
            poster.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onLikeIconClick(posts.get(position));
                }
            });
            poster.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onLikeIconClick(posts.get(position));
                }
            });
            // setOnClickListener keeps only the last listener, so this one replaces the one set
            // just above; both make the same call.
            poster.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onLikeIconClick(posts.get(position));
                }
            });

            poster.posterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onPosterItemClick(posts.get(position));
                }
            });

            poster.groupNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onPosterGroupClick(posts.get(position));
                }
            });

            // Chooses the praised or unpraised icon from isLiked() on every bind, so recycled rows
            // do not keep the old icon.
            if (posts.get(position).isLiked()) {
                poster.praiseIcon.setImageResource(R.drawable.ic_comment_praised);
            } else {
                poster.praiseIcon.setImageResource(R.drawable.ic_comment_praise);
            }

            if (!TextUtils.isEmpty(posts.get(position).getPictures())) {
                // Splits on the full-width comma "，"; an ASCII comma does not split. "a.jpg，b.gif"
                // gives two URLs. Java drops trailing empty strings, so a string made only of
                // separators gives none.
                String[] urls = posts.get(position).getPictures().split("，");
                currentImgUrls.clear();
                for (int i = 0; i < urls.length; i++) {
                    currentImgUrls.add(urls[i]);
                    LogUtils.e("adapter", urls[i]);
                }

                // Guards the case where the split produced no URLs; the picture strip then stays
                // hidden. Only the first three URLs are ever shown.
                if (currentImgUrls.size() > 0) {
                    poster.picLayout.setVisibility(View.VISIBLE);
                    poster.videoImgOne.setVisibility(View.VISIBLE);
                    // A "/gif" path segment marks a GIF; the badge view is reused below for the
                    // long-image marker.
                    if (currentImgUrls.get(0).contains("/gif")) {
                        poster.gifOne.setVisibility(View.VISIBLE);
                        poster.gifOne.setImageResource(R.drawable.gif_icon);
                    } else {
                        poster.gifOne.setVisibility(View.GONE);
                    }

                    // Some URLs carry their size as "width=NNNpx" and "height=NNNpx". The width
                    // and height slices each run to the first "px" after their own hint, in either
                    // order. Example: "...width=200px&height=700px"
                    // gives 200 and 700.
                    if (currentImgUrls.get(0).contains("width=") && currentImgUrls.get(0).contains("height=") && currentImgUrls.get(0).contains("px")) {
                        String width = currentImgUrls.get(0).substring(currentImgUrls.get(0).indexOf("width="), currentImgUrls.get(0).indexOf("px", currentImgUrls.get(0).indexOf("width=")));

                        String height = currentImgUrls.get(0).substring(currentImgUrls.get(0).indexOf("height="), currentImgUrls.get(0).indexOf("px", currentImgUrls.get(0).indexOf("height=")));
                        int me_width = Integer.parseInt(width.split("=")[1]);
                        int me_height = Integer.parseInt(height.split("=")[1]);
                        // A long image is one at least three times taller than it is wide. For
                        // 200x700, 700 >= 600, so the long-image drawable replaces the GIF icon in
                        // the same badge view.
                        if (me_height >= 3 * me_width) {
                            poster.gifOne.setVisibility(View.VISIBLE);
                            poster.gifOne.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }

                    if (!TextUtils.isEmpty(currentImgUrls.get(0))) {
                        //tag 记录已加载的地址,地址不变时不重复加载
                        if (poster.videoImgOne.getTag() == null || !poster.videoImgOne.getTag().equals(currentImgUrls.get(0) + "?imageMogr2/thumbnail/!200x200r")) {
                            imageLoader.displayImage(currentImgUrls.get(0) + "?imageMogr2/thumbnail/!200x200r", poster.videoImgOne, postImageOptions);
                            poster.videoImgOne.setTag(currentImgUrls.get(0) + "?imageMogr2/thumbnail/!200x200r");
                        }
                    }
                    // Reports the raw pictures string and index 0, leaving the receiver to split
                    // it again.
                    poster.videoImgOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onPosterImgClick(posts.get(position).getPictures(), 0);
                        }
                    });
                }
                // Second thumbnail: the same steps as the first, with the badge hidden when there
                // is no second URL.
                if (currentImgUrls.size() > 1) {
                    poster.videoImgTwo.setVisibility(View.VISIBLE);
                    if (currentImgUrls.get(1).contains("/gif")) {
                        poster.gifTwo.setImageResource(R.drawable.gif_icon);
                        poster.gifTwo.setVisibility(View.VISIBLE);
                    } else {
                        poster.gifTwo.setVisibility(View.GONE);
                    }

                    if (currentImgUrls.get(1).contains("width=") && currentImgUrls.get(1).contains("height=") && currentImgUrls.get(1).contains("px")) {
                        // subSequence on a String returns a String, so the cast holds; the result
                        // matches substring above.
                        String width = (String) currentImgUrls.get(1).subSequence(currentImgUrls.get(1).indexOf("width="), currentImgUrls.get(1).indexOf("px", currentImgUrls.get(1).indexOf("width=")));
                        String height = (String) currentImgUrls.get(1).subSequence(currentImgUrls.get(1).indexOf("height="), currentImgUrls.get(1).indexOf("px", currentImgUrls.get(1).indexOf("height=")));
                        int me_width = Integer.parseInt(width.split("=")[1]);
                        int me_height = Integer.parseInt(height.split("=")[1]);
                        if (me_height >= 3 * me_width) {
                            poster.gifTwo.setVisibility(View.VISIBLE);
                            poster.gifTwo.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }

                    if (!TextUtils.isEmpty(currentImgUrls.get(1))) {
                        //tag 记录已加载的地址,地址不变时不重复加载
                        if (poster.videoImgTwo.getTag() == null || !poster.videoImgTwo.getTag().equals(currentImgUrls.get(1) + "?imageMogr2/thumbnail/!200x200r")) {
                            imageLoader.displayImage(currentImgUrls.get(1) + "?imageMogr2/thumbnail/!200x200r", poster.videoImgTwo, postImageOptions);
                            poster.videoImgTwo.setTag(currentImgUrls.get(1) + "?imageMogr2/thumbnail/!200x200r");
                        }
                    }
                    poster.videoImgTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onPosterImgClick(posts.get(position).getPictures(), 1);
                        }
                    });
                } else {
                    // Only the badge needs hiding here; videoImgTwo was already made invisible at
                    // the start of the bind.
                    poster.gifTwo.setVisibility(View.GONE);
                }
                // Third thumbnail follows the same steps; any URLs beyond the third are ignored.
                if (currentImgUrls.size() > 2) {
                    poster.videoImgThree.setVisibility(View.VISIBLE);
                    if (currentImgUrls.get(2).contains("/gif")) {
                        poster.gifThree.setImageResource(R.drawable.gif_icon);
                        poster.gifThree.setVisibility(View.VISIBLE);
                    } else {
                        poster.gifThree.setVisibility(View.GONE);
                    }

                    if (currentImgUrls.get(2).contains("width=") && currentImgUrls.get(2).contains("height=") && currentImgUrls.get(2).contains("px")) {
                        String width = (String) currentImgUrls.get(2).subSequence(currentImgUrls.get(2).indexOf("width="), currentImgUrls.get(2).indexOf("px", currentImgUrls.get(2).indexOf("width=")));
                        String height = (String) currentImgUrls.get(2).subSequence(currentImgUrls.get(2).indexOf("height="), currentImgUrls.get(2).indexOf("px", currentImgUrls.get(2).indexOf("height=")));
                        int me_width = Integer.parseInt(width.split("=")[1]);
                        int me_height = Integer.parseInt(height.split("=")[1]);
                        if (me_height >= 3 * me_width) {
                            poster.gifThree.setVisibility(View.VISIBLE);
                            poster.gifThree.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }

                    if (!TextUtils.isEmpty(currentImgUrls.get(2))) {
                        //tag 记录已加载的地址,地址不变时不重复加载
                        if (poster.videoImgThree.getTag() == null || !poster.videoImgThree.getTag().equals(currentImgUrls.get(2) + "?imageMogr2/thumbnail/!200x200r")) {
                            imageLoader.displayImage(currentImgUrls.get(2) + "?imageMogr2/thumbnail/!200x200r", poster.videoImgThree, postImageOptions);
                            poster.videoImgThree.setTag(currentImgUrls.get(2) + "?imageMogr2/thumbnail/!200x200r");
                        }
                    }
                    poster.videoImgThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onPosterImgClick(posts.get(position).getPictures(), 2);
                        }
                    });
                } else {
                    poster.gifThree.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Refreshes only the footer row. With 10 posts, getItemCount is 11 and position 10 is
     * notified.
     */
    public void updateFooterView(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Cancels any pending avatar load so a late result cannot land on this recycled view. It then
     * shows the default avatar and clears the tag so the next real URL always loads.
     */
    private void clearAvatar(PosterViewHolder poster) {
        imageLoader.cancelDisplayTask(poster.avatarView);
        poster.avatarView.setImageResource(R.drawable.test_user_avatar_default);
        poster.avatarView.setTag(null);
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every other position gets the base type, so
        // onCreateViewHolder builds a post row for it.
        return position == getItemCount() - 1 ? 5 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so an empty post list still shows one row: the footer.
        return posts.size() + 1;
    }

    class PosterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userInfoLayout, posterLayout;
        ImageView avatarView, videoImgOne, videoImgTwo, videoImgThree, praiseIcon;
        TextView nicknameView, groupNameView, titleView, contentView, timeView, praiseView, msgCountView;
        FrameLayout praiseLayout;
        LinearLayout picLayout;
        ImageView gifOne, gifTwo, gifThree;

        public PosterViewHolder(View itemView) {
            super(itemView);
            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.item_community_poster_user_info_rl);
            posterLayout = (RelativeLayout) itemView.findViewById(R.id.item_community_poster_rl);
            avatarView = (ImageView) itemView.findViewById(R.id.item_community_poster_user_avatar_iv);
            videoImgOne = (ImageView) itemView.findViewById(R.id.video_img_one);
            videoImgTwo = (ImageView) itemView.findViewById(R.id.video_img_two);
            videoImgThree = (ImageView) itemView.findViewById(R.id.video_img_three);
            nicknameView = (TextView) itemView.findViewById(R.id.item_community_poster_user_nickname_tv);
            groupNameView = (TextView) itemView.findViewById(R.id.item_community_poster_groupname_tv);
            titleView = (TextView) itemView.findViewById(R.id.item_community_poster_title_tv);
            contentView = (TextView) itemView.findViewById(R.id.item_community_poster_content_tv);
            timeView = (TextView) itemView.findViewById(R.id.item_community_poster_time_tv);
            praiseView = (TextView) itemView.findViewById(R.id.item_community_poster_praise_tv);
            msgCountView = (TextView) itemView.findViewById(R.id.item_community_poster_msg_count_tv);
            praiseLayout = (FrameLayout) itemView.findViewById(R.id.item_community_poster_praise_fl);
            praiseIcon = (ImageView) itemView.findViewById(R.id.item_community_poster_praise_iv);
            picLayout = (LinearLayout) itemView.findViewById(R.id.item_community_poster_pic_ll);
            gifOne = (ImageView) itemView.findViewById(R.id.video_img_one_gif);
            gifTwo = (ImageView) itemView.findViewById(R.id.video_img_two_gif);
            gifThree = (ImageView) itemView.findViewById(R.id.video_img_three_gif);
        }

    }

    /**
     * onPosterImgClick receives the unsplit pictures string and the thumbnail index (0 to 2).
     * onUserAvatarClick receives the creator's id and name, and is called only when a creator is
     * present.
     */
    public interface PosterClickListener {
        void onPosterImgClick(String urls, int position);

        void onLikeIconClick(PostBean.PostsBean posterBean);

        void onUserAvatarClick(int id, String nickName);

        void onPosterItemClick(PostBean.PostsBean postsBean);

        void onPosterGroupClick(PostBean.PostsBean postsBean);

        void onFootTipClick();
    }

    /**
     * Holds the footer's single tip view, whose text and visibility come from footerState.
     */
    public class FooterViewHolder extends CommonRecyclerViewHolder {

        TextView tipView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);

        }
    }
}
