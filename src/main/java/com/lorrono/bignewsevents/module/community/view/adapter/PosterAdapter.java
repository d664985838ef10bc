/*
 * Feeds a RecyclerView of community posts with three row kinds: condensed elite rows (type 101),
 * full post rows (102), and one trailing footer (103) that shows loading status. setData and
 * addData order incoming posts. In mode 0 they move posts with positive priority to the front and
 * count them in mElitePosterSize, which getItemViewType uses to pick the row kind. Binding a full
 * row fills in the text, counts, like icon, avatar and up to three picture thumbnails, and wires
 * clicks to the PosterActionListener given at construction. updateFooterView, likePoster and
 * unlikedPoster change state in place and redraw only the affected position.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Avatars are drawn as circles, cached in memory and on disk, with the default avatar shown
     * while loading.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).
            displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.test_user_avatar_default).build();
    private ImageLoader imageLoader;
    private DisplayImageOptions postImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(false).
            cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.shape_detail_img_bg).build();
    /**
     * Counts the leading entries of mPosters that getItemViewType draws as elite rows in mode 0.
     * setData resets it, and both data methods raise it once for each positive-priority post.
     */
    private int mElitePosterSize; // 精华帖的数量
    /**
     * A scratch list shared by all rows and refilled on each bind of a post with pictures; the
     * click listeners capture the row position and slot index, not the URLs.
     */
    private List<String> imageUrls;
    private final PosterActionListener mListener;
    /**
     * Fixed at construction. setData and addData handle only 0 and 1, so any other value adds no
     * posts.
     */
    private int mode = 0; // 0: 精华帖置顶显示, 1: 按原顺序显示
    private List<PostBean.PostsBean> mPosters;
    /**
     * Starts at 4; updateFooterView replaces it and rebinds the footer.
     */
    private int footerState = 4; // 0: 加载中, 1: 没有更多, 4: 隐藏, 5: 加载失败, 6: 网络错误, 7: 加载完成

    public PosterAdapter(PosterActionListener listener, int mode) {
        this.mode = mode;
        this.mListener = listener;
        mPosters = new ArrayList<>();
        imageUrls = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the three that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 101: // 精华帖
                View topView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_poster, parent, false);
                viewHolder = new TopPosterViewHolder(topView);
                break;

            case 102: // 普通帖
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_poster, parent, false);
                viewHolder = new PosterViewHolder(normalView);
                break;

            case 103: // 底部
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item_footer, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The footer is recognised by its position before any holder type check, so every footer
        // bind goes through this switch. A state with no case here, such as the initial 4, leaves
        // the tip view as it was.
        if (getItemViewType(position) == 103) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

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
                    break;
            }
        } else if (holder instanceof TopPosterViewHolder) {

            TopPosterViewHolder topPosterViewHolder = (TopPosterViewHolder) holder;
            final PostBean.PostsBean post = getItem(position);
            topPosterViewHolder.setPosterTitle(post == null ? "" : post.getTitle());

            // The listener is replaced on each bind, so a recycled row reports the post it
            // currently shows.
            topPosterViewHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onPosterItemClick(post);
                    }
                }
            });

        } else if (holder instanceof PosterViewHolder) {

            final PosterViewHolder posterHolder = (PosterViewHolder) holder;
            final PostBean.PostsBean post = getItem(position);
            // The avatar is loaded only when present; otherwise the default avatar replaces the
            // recycled view's previous image.
            if (post.getCreator() != null && !TextUtils.isEmpty(post.getCreator().getAvatar())) {
                ImageLoader.getInstance().displayImage(post.getCreator().getAvatar(), posterHolder.avatarView, avatarOptions);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(posterHolder.avatarView);
                posterHolder.avatarView.setImageResource(R.drawable.test_user_avatar_default);
            }

            // A recycled holder may still show another post's pictures. All three slots and the
            // picture row are hidden first, then shown again only for the URLs this post has.
            posterHolder.videoImageTwo.setVisibility(View.INVISIBLE);
            posterHolder.videoImageThree.setVisibility(View.INVISIBLE);
            posterHolder.videoImageOne.setVisibility(View.INVISIBLE);
            posterHolder.picLayout.setVisibility(View.GONE);
            // The avatar and the nickname both open the creator's profile, passing the creator's
            // id and name; nothing is sent when the creator is missing.
            posterHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null && post.getCreator() != null) { // 跳转用户信息
                        mListener.onUserInfoClick(post.getCreator().getId(), post.getCreator().getName());
                    }
                }
            });

            posterHolder.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null && post.getCreator() != null) { // 跳转用户信息
                        mListener.onUserInfoClick(post.getCreator().getId(), post.getCreator().getName());
                    }
                }
            });

            if (post.getCreator() != null) {
                posterHolder.nicknameView.setText(post.getCreator().getName());
            }

            // 内容摘要
            if (!TextUtils.isEmpty(post.getContent())) {
                posterHolder.contentView.setText(post.getContent());
                posterHolder.contentView.setVisibility(View.VISIBLE);
            } else {
                posterHolder.contentView.setVisibility(View.GONE);
            }

            // Expects every post to carry a group; a null group throws here.
            posterHolder.groupNameView.setText(post.getGroup().getName());

            if (TextUtils.isEmpty(post.getTitle())) {
                posterHolder.titleView.setVisibility(View.GONE);
            } else {
                posterHolder.titleView.setVisibility(View.VISIBLE);
                posterHolder.titleView.setText(post.getTitle());
            }
            // The update timestamp goes through DateUtils to become the displayed time text.
            posterHolder.timeView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(post.getUpdated_at())));
            // Counts below 1 show as empty text, so 0 likes show nothing and 5 show "5"; the
            // comment count follows the same rule.
            posterHolder.praiseView.setText(post.getLikings_count() < 1 ? "" : String.valueOf(post.getLikings_count()));
            posterHolder.commentCountView.setText(post.getComments_count() < 1 ? "" : String.valueOf(post.getComments_count()));

            posterHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onPosterItemClick(post);
                    }
                }
            });

            // The icon follows the liked flag, which likePoster and unlikedPoster change before
            // rebinding.
            if (post.isLiked()) {
                posterHolder.praiseIcon.setImageResource(R.drawable.ic_comment_praised);
            } else {
                posterHolder.praiseIcon.setImageResource(R.drawable.ic_comment_praise);
            }
            if (!TextUtils.isEmpty(post.getPictures())) {

                // Pictures are separated by the full-width comma, so "a，b，c，d" yields four URLs,
                // of which only the first three get a slot. Splitting a non-empty string always
                // yields at least one element, so the first slot is always shown here.
                String pictureStr[] = post.getPictures().split("，");
                imageUrls.clear();
                for (int i = 0; i < pictureStr.length; i++) {
                    imageUrls.add(pictureStr[i]);
                }
                if (imageUrls.size() > 0) {

                    posterHolder.picLayout.setVisibility(View.VISIBLE);
                    posterHolder.videoImageOne.setVisibility(View.VISIBLE);
                    // A URL containing "/gif" gets the gif badge on its slot.
                    if (imageUrls.get(0).contains("/gif")) {
                        posterHolder.gifIconOne.setVisibility(View.VISIBLE);
                        posterHolder.gifIconOne.setImageResource(R.drawable.gif_icon);
                    } else {
                        posterHolder.gifIconOne.setVisibility(View.GONE);
                    }
                    // Size hints are read from the URL text: for a URL containing "width=300px"
                    // and "height=1000px", width is 300 and height 1000. Each substring ends at
                    // the first "px" after its own hint.
                    if (imageUrls.get(0).contains("width=") && imageUrls.get(0).contains("height=") && imageUrls.get(0).contains("px")) {
                        String widthStr = imageUrls.get(0).substring(imageUrls.get(0).indexOf("width="), imageUrls.get(0).indexOf("px", imageUrls.get(0).indexOf("width=")));
                        String heightStr = imageUrls.get(0).substring(imageUrls.get(0).indexOf("height="), imageUrls.get(0).indexOf("px", imageUrls.get(0).indexOf("height=")));
                        // The text after "=" must be digits, otherwise parseInt throws and the
                        // bind fails.
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        // With width 300 and height 900, 900 >= 900, so the slot is marked as a
                        // long image. This badge replaces the gif badge on the same view.
                        if (height >= width * 3) {//如果高大于宽度的3倍,确定是长图
                            posterHolder.gifIconOne.setVisibility(View.VISIBLE);
                            posterHolder.gifIconOne.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }

                    // An empty URL is passed through unchanged; any other URL gets the fixed
                    // thumbnail query suffix appended before loading.
                    imageLoader.displayImage(TextUtils.isEmpty(imageUrls.get(0)) ? "" : imageUrls.get(0) + "?imageMogr2/thumbnail/!200x200r",
                            posterHolder.videoImageOne, postImageOptions);
                    posterHolder.videoImageOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // Reports the row's adapter position and slot index 0. In mode 0
                                // that position counts the elite rows ahead of the row.
                                mListener.onPosterImgClick(position, 0);
                            }
                        }
                    });
                }
                // The second and third slots repeat the first slot's badge, size-hint, loading and
                // click steps with indexes 1 and 2.
                if (imageUrls.size() > 1) {
                    posterHolder.videoImageTwo.setVisibility(View.VISIBLE);
                    if (imageUrls.get(1).contains("/gif")) {
                        posterHolder.gifIconTwo.setImageResource(R.drawable.gif_icon);
                        posterHolder.gifIconTwo.setVisibility(View.VISIBLE);
                    } else {
                        posterHolder.gifIconTwo.setVisibility(View.GONE);
                    }
                    if (imageUrls.get(1).contains("width=") && imageUrls.get(1).contains("height=") && imageUrls.get(1).contains("px")) {
                        String widthStr = (String) imageUrls.get(1).subSequence(imageUrls.get(1).indexOf("width="), imageUrls.get(1).indexOf("px", imageUrls.get(1).indexOf("width=")));
                        String heightStr = (String) imageUrls.get(1).subSequence(imageUrls.get(1).indexOf("height="), imageUrls.get(1).indexOf("px", imageUrls.get(1).indexOf("height=")));
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        if (height >= width * 3) {//如果高大于宽度的3倍,确定是长图
                            posterHolder.gifIconTwo.setVisibility(View.VISIBLE);
                            posterHolder.gifIconTwo.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }
                    imageLoader.displayImage(TextUtils.isEmpty(imageUrls.get(1)) ? "" : imageUrls.get(1) + "?imageMogr2/thumbnail/!200x200r",
                            posterHolder.videoImageTwo, postImageOptions);
                    posterHolder.videoImageTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onPosterImgClick(position, 1);
                            }
                        }
                    });
                } else {
                    // Without a second URL its badge is hidden, so a recycled row shows none
                    // there.
                    posterHolder.gifIconTwo.setVisibility(View.GONE);
                }
                if (imageUrls.size() > 2) {
                    posterHolder.videoImageThree.setVisibility(View.VISIBLE);
                    if (imageUrls.get(2).contains("/gif")) {
                        posterHolder.gifIconThree.setImageResource(R.drawable.gif_icon);
                        posterHolder.gifIconThree.setVisibility(View.VISIBLE);
                    } else {
                        posterHolder.gifIconThree.setVisibility(View.GONE);
                    }
                    if (imageUrls.get(2).contains("width=") && imageUrls.get(2).contains("height=") && imageUrls.get(2).contains("px")) {
                        String widthStr = (String) imageUrls.get(2).subSequence(imageUrls.get(2).indexOf("width="), imageUrls.get(2).indexOf("px", imageUrls.get(2).indexOf("width=")));
                        String heightStr = (String) imageUrls.get(2).subSequence(imageUrls.get(2).indexOf("height="), imageUrls.get(2).indexOf("px", imageUrls.get(2).indexOf("height=")));
                        int width = Integer.parseInt(widthStr.split("=")[1]);
                        int height = Integer.parseInt(heightStr.split("=")[1]);
                        if (height >= width * 3) {//如果高大于宽度的3倍,确定是长图
                            posterHolder.gifIconThree.setVisibility(View.VISIBLE);
                            posterHolder.gifIconThree.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.weibo_timeline_image_longimage));
                        }
                    }
                    imageLoader.displayImage(TextUtils.isEmpty(imageUrls.get(2)) ? "" : imageUrls.get(2) + "?imageMogr2/thumbnail/!200x200r",
                            posterHolder.videoImageThree, postImageOptions);
                    posterHolder.videoImageThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onPosterImgClick(position, 2);
                            }
                        }
                    });
                } else {
                    posterHolder.gifIconThree.setVisibility(View.GONE);
                }


            }

        } else if (holder instanceof FooterViewHolder) {

            ((FooterViewHolder) holder).updateState(footerState);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item holds the footer, so an empty list still shows the footer at position 0.
        return mPosters.size() + 1;
    }

    // 将精华帖设置为头部显示的标志
    @Override
    public int getItemViewType(int position) {

        LogUtils.e("load_posters", "getItemViewType position: " + position + ", mElitePosterSize :" + mElitePosterSize);
        // With 5 posts, 2 of them elite, in mode 0 the count is 6: positions 0 and 1 give 101,
        // positions 2 to 4 give 102, and position 5 gives 103. In mode 1 every post row is 102.
        return position == getItemCount() - 1 ? 103 : (position < mElitePosterSize) && mode == 0 ? 101 : 102;
    }

    public PostBean.PostsBean getItem(int position) {
        // There is no bounds check; only post positions are valid, and the footer position throws.
        return mPosters.get(position);
    }

    public void setData(List<PostBean.PostsBean> posters) {

        // The counter and the list are cleared before refilling, so the call replaces every row.
        mElitePosterSize = 0;
        mPosters.clear();

        switch (mode) {
            case 0:
                // 优选帖拿出来放在前面
                for (PostBean.PostsBean post : posters) {
                    if (post.getPriority() > 0) {
                        mPosters.add(post);
                        mElitePosterSize++;
                    }
                }

                for (PostBean.PostsBean post : posters) {
                    if (post.getPriority() <= 0) {
                        mPosters.add(post);
                    }
                }
                break;
            case 1:
                mPosters.addAll(posters);
                break;
        }

        notifyDataSetChanged();
    }

    public void addData(List<PostBean.PostsBean> posters) {

        switch (mode) {
            case 0:
                for (PostBean.PostsBean post : posters) {
                    if (post.getPriority() > 0) {
                        // Each new elite post is inserted at index 0, so new elite posts go ahead
                        // of existing ones in reverse arrival order. New E1 then E2 before old
                        // elite X give E2, E1, X. The elite block stays at the front, matching the
                        // raised count.
                        mPosters.add(0, post);
                        mElitePosterSize++;
                    }
                }

                for (PostBean.PostsBean post : posters) {
                    if (post.getPriority() <= 0) {
                        // Normal posts are appended after all existing rows.
                        mPosters.add(post);
                    }
                }
                break;
            case 1:
                mPosters.addAll(posters);
                break;
        }

        notifyDataSetChanged();
    }

    /**
     * Only the last position, the footer, is rebound.
     */
    public void updateFooterView(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Changes the bean in place and rebinds only that row; the position must belong to a post, not
     * the footer.
     */
    public void likePoster(int position) {
        final PostBean.PostsBean bean = getItem(position);
        bean.setLiked(true);
        bean.setLikings_count(bean.getLikings_count() + 1);
        notifyItemChanged(position);
    }

    public void unlikedPoster(int position) {

        final PostBean.PostsBean bean = getItem(position);
        bean.setLiked(false);
        // The count is decremented with no lower bound; a value that falls below 1 shows as empty
        // text.
        bean.setLikings_count(bean.getLikings_count() - 1);
        notifyItemChanged(position);
    }

    // 帖子里面的图片的单击事件,最新和精华都需要这个接口
    public interface PosterActionListener {
        void onPosterItemClick(PostBean.PostsBean post);

        void onUserInfoClick(int userID, String newUserInfoUrl);

        void onLikeIconClick(PostBean.PostsBean post, int position);

        /**
         * imgPosition is the picture slot index, from 0 to 2.
         */
        void onPosterImgClick(int posterPosition, int imgPosition);
    }

    static class PosterViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        RelativeLayout posterRoot; // 帖子容器
        ImageView avatarView; // 用户头像
        TextView titleView;
        TextView groupNameView;
        TextView nicknameView; // 用户昵称
        TextView contentView; // 帖子摘要
        /**
         * The three picture slots are filled from the first three URLs. Each slot has a badge view
         * below that shows either the gif mark or the long-image mark.
         */
        ImageView videoImageOne;
        ImageView videoImageTwo;
        ImageView videoImageThree;
        TextView praiseView; // 赞数量
        TextView commentCountView; // 评论数量
        TextView timeView; // 更新时间
        FrameLayout praiseLayout; // 赞容器
        ImageView praiseIcon; // 赞Icon
        LinearLayout picLayout;
        ImageView gifIconOne;
        ImageView gifIconTwo;
        ImageView gifIconThree;


        RelativeLayout userInfoLayout;

        public PosterViewHolder(View view) {
            super(view);
            mView = view;

            posterRoot = (RelativeLayout) view.findViewById(R.id.item_community_poster_rl);
            avatarView = (ImageView) view.findViewById(R.id.sdv_user_avatar);
            videoImageOne = (ImageView) view.findViewById(R.id.video_img_one);
            videoImageTwo = (ImageView) view.findViewById(R.id.video_img_two);
            videoImageThree = (ImageView) view.findViewById(R.id.video_img_three);
            nicknameView = (TextView) view.findViewById(R.id.item_community_poster_user_nickname_tv);
            groupNameView = (TextView) view.findViewById(R.id.item_community_poster_groupname_tv);
            titleView = (TextView) view.findViewById(R.id.item_community_poster_title_tv);
            contentView = (TextView) view.findViewById(R.id.item_community_poster_content_tv);
            timeView = (TextView) view.findViewById(R.id.item_community_poster_time_tv);
            praiseView = (TextView) view.findViewById(R.id.item_community_poster_praise_tv);
            commentCountView = (TextView) view.findViewById(R.id.item_community_poster_msg_count_tv);
            praiseLayout = (FrameLayout) view.findViewById(R.id.item_community_poster_praise_fl);
            praiseIcon = (ImageView) view.findViewById(R.id.item_community_poster_praise_iv);

            picLayout = (LinearLayout) view.findViewById(R.id.item_community_poster_pic_ll);
            gifIconOne = (ImageView) view.findViewById(R.id.video_img_one_gif);
            gifIconTwo = (ImageView) view.findViewById(R.id.video_img_two_gif);
            gifIconThree = (ImageView) view.findViewById(R.id.video_img_three_gif);

            userInfoLayout = (RelativeLayout) view.findViewById(R.id.item_community_poster_user_info_rl);
        }

        public View getView() {
            return mView;
        }
    }

    // 精华帖
    static class TopPosterViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        TextView iconView;
        TextView titleView;

        public TopPosterViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = (TextView) view.findViewById(R.id.tv_top_poster_icon);
            titleView = (TextView) view.findViewById(R.id.tv_top_poster_title);
        }

        public void setPosterTitle(String title) {
            titleView.setText(title);
        }

        public View getView() {
            return rootView;
        }
    }

    // 底部加载更多时的view
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tipView;
        private View rootView;

        public FooterViewHolder(View view) {
            super(view);
            rootView = view;
            tipView = (TextView) view.findViewById(R.id.poster_item_footer_tip);
        }

        /**
         * Handles states 0, 1 and 4. State 4 makes the tip INVISIBLE, so it keeps its space, and
         * any other state leaves it unchanged.
         */
        public void updateState(int state) {
            switch (state) {
                case 0:
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText("正在加载...");
                    break;
                case 1:
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText("没有更多了");
                    break;
                case 4:
                    tipView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
