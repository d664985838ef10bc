package com.lorrono.bignewsevents.module.video.view.poster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.api.BaoApiService;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.presenter.PosterContract;
import com.lorrono.bignewsevents.module.video.view.span.ClickableUserSpan;
import com.lorrono.bignewsevents.module.video.view.span.TextClickMovementMethod;
import com.lorrono.bignewsevents.module.video.view.span.UserSpanClickListener;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.PlayCountFormatter;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.CommentReport;
import com.lorrono.bignewsevents.entity.CommentVote;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.SingleSeriesBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.view.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives clicks from the nested EpisodeAdapter, which onBindViewHolder registers with this
 * adapter as its listener when it builds the strip; a clicked episode is handed to the presenter
 * to play.
 */
public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EpisodeAdapter.EpisodeClickListener {
    /**
     * Replaced by showEpisodeData and extended by addMoreEpisodeData; the episode strip itself is
     * bound from PlaylistManager's video list, not from this field.
     */
    private List<VideoBean> episodeList = new ArrayList<>();
    /**
     * Set by showSeriesData; the title row reads it only when neither the series loading flag nor
     * the series error flag is set.
     */
    private SingleSeriesBean seriesData;
    private Context context;
    /**
     * Presenter that performs loading, login, favouriting and reply requests; the adapter only
     * calls into it and is updated back through its public methods.
     */
    private PosterContract callback;
    private DisplayImageOptions imageOptions;

    /**
     * Fixed adapter positions of the three header rows; comment rows start right after
     * recommendPosition, so at position 3. getItemViewType gives position 2 view type 3, the
     * comment input header.
     */
    private int titlePosition = 0;
    private int episodePosition = 1;
    private int recommendPosition = 2;
    private boolean isFavorite = false;
    private boolean isSeriesLoading = false;
    private boolean isSeriesError = false;
    private boolean isEpisodeLoading = false;
    private boolean isEpisodeError = false;
    private boolean isRecommendLoading = false;
    private boolean isCommentLoading = false;
    private boolean isCommentError = false;
    /**
     * Footer text selector read in onBindViewHolder: 0 shows loading, 5 shows failure, 1 shows no
     * more; any other value leaves whatever the recycled footer showed.
     */
    private int footerState = 0;

    /**
     * Seeded from the series data and raised by one locally in notifyPlayCountChanged, without a
     * new fetch.
     */
    private int playCount = 0;
    /**
     * Total comment count shown in the header as " · N"; zero shows nothing.
     */
    private int commentCount = 0;
    /**
     * Captured once in the constructor; the title and episode retry taps reload the series for
     * this video's series id even if PlaylistManager later moves to another video.
     */
    private VideoBean currentVideo;

    /**
     * Page totals from the last episode response, written by showEpisodeData and
     * addMoreEpisodeData.
     */
    private MetaBean episodeMeta = new MetaBean();

    /**
     * Returns the live top-level list, not a copy, so changes made through it show up at the next
     * flatten.
     */
    public List<BZComments.Comment> getComments() {
        return comments;
    }

    /**
     * Top-level comments in server order, each owning its loaded replies. The position stamped on
     * every Comment refers to an index in this list, and childPageMeta is keyed by the same
     * indexes.
     */
    private List<BZComments.Comment> comments = new ArrayList<BZComments.Comment>();
    //评论分页总页数
    private Map<Integer, MetaBean> childPageMeta = new HashMap<>();
    /**
     * Row order for the comment section: each top-level comment followed by its loaded replies. A
     * comment row at adapter position p reads entry p - 3.
     */
    private List<BZComments.Comment> flatComments = new ArrayList<BZComments.Comment>();
    private int defaultPage = 1;
    /**
     * Most recent login sheet; cleared when that sheet is dismissed.
     */
    private BottomSheetDialog loginDialog;
    private BottomSheetBehavior loginSheetBehavior;
    /**
     * Shared by the three login buttons of every login sheet; each button id maps to a platform
     * key and a share platform for callback.login, and any other id only closes the sheet.
     */
    private View.OnClickListener loginOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_wx_btn:
                    callback.login("wx", SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.login_qq_btn:
                    callback.login("qq", SHARE_MEDIA.QQ);
                    break;
                case R.id.login_sina_btn:
                    callback.login("sina", SHARE_MEDIA.SINA);
                    break;
                default:
                    break;
            }

            // Hides the sheet through the behavior of the most recently built login sheet.
            loginSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    };

    /**
     * Current comment action sheet; a menu tap acts only while this is non-null and showing, and
     * dismissal clears it.
     */
    private BottomSheetDialog replyMenuDialog;
    private BottomSheetBehavior replyMenuBehavior;

    /**
     * Governs the header's input row for a signed-in user only; a signed-out user always sees the
     * login prompt there.
     */
    private boolean isEditEntranceVisible = true;

    /**
     * Nothing is fetched here; the rows show their default state until the presenter calls the
     * show methods.
     */
    public PosterAdapter(Context context, PosterContract callback) {
        this.context = context;
        this.callback = callback;
        // Avatars are cached on disk but not in memory, and the default avatar shows while
        // loading; every avatar load in this adapter uses these options.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.test_user_avatar_default)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        this.currentVideo = PlaylistManager.getInstance().getCurrentVideo();

        // Remembers each comment row's expanded or collapsed state keyed by adapter position, so a
        // recycled row shows the state of the position it is bound to.
        expandStates = new SparseBooleanArray();
    }

    /**
     * Empties the comment tree, the flattened rows and the reply page cursors together, leaving
     * the three fixed rows and the footer (a count of 4). Header flags and counts are left as they
     * were.
     */
    public void resetData() {
        comments.clear();
        flatComments.clear();
        childPageMeta.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Fixed positions are tested before the footer, so with no comments getItemCount is 4 and
        // position 3 is the footer (type 5). With two comment rows the count is 6: positions 3 and
        // 4 are type 4 and position 5 is the footer.
        if (position == titlePosition) type = 0;
        else if (position == episodePosition) type = 1;
        else if (position == recommendPosition) type = 3;
        else if (position == getItemCount() - 1) type = 5;
        else type = 4; // 评论内容
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type matches no case and returns null; every type that getItemViewType
        // returns has a case.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Layouts are inflated from the application context held in
                // MyApplication.g_context, not from the parent's context.
                viewHolder = new TitleViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_title, parent, false));
                break;
            case 1:
                viewHolder = new EpisodeViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_episode, parent, false));
                break;
            case 2:
                viewHolder = new RecommendViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_recommend, parent, false));
                break;
            case 3:
                viewHolder = new CommentEditViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_comment_edit, parent, false));
                break;
            case 4:
                viewHolder = new CommentViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_comment_content, parent, false));
                break;
            case 5:
                viewHolder = new FooterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.poster_item_footer, parent, false));
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class; the branches set the text, visibility and listeners of
        // their row on each bind because holders are recycled across positions.
        if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Loading takes precedence over error; listeners are cleared in the loading and
            // success states so only the error state retries on a tap.
            if (isSeriesLoading) {
                titleViewHolder.titleView.setText("标题加载中");
                titleViewHolder.playCountView.setText("播放次数加载中");
                titleViewHolder.titleView.setOnClickListener(null);
                titleViewHolder.playCountView.setOnClickListener(null);
            } else if (isSeriesError) {
                titleViewHolder.titleView.setText("标题加载失败，请点击重试！");
                titleViewHolder.playCountView.setText("播放次数加载失败，请点击重试！");
                titleViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is checked again at tap time, so a tap arriving after the state
                        // has left error does nothing.
                        if (isSeriesError) callback.loadSeriesData(currentVideo.getSeries_id());
                    }
                });
                titleViewHolder.playCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSeriesError) callback.loadSeriesData(currentVideo.getSeries_id());
                    }
                });
            } else {
                titleViewHolder.titleView.setText(seriesData.getTitle());
                // The play count goes through PlayCountFormatter and gets the 次播放 suffix;
                // playCount can be above the server value after notifyPlayCountChanged.
                titleViewHolder.playCountView.setText(PlayCountFormatter.formatPlayCount(playCount) + "次播放");
                titleViewHolder.titleView.setOnClickListener(null);
                titleViewHolder.playCountView.setOnClickListener(null);
            }
            // The icon reflects only isFavorite, which becomes true through showCollectionSuccess
            // and is never set back to false in this adapter.
            if (isFavorite) {
                titleViewHolder.favoriteIcon.setImageResource(R.drawable.ic_episode_favorite_checked);
            } else {
                titleViewHolder.favoriteIcon.setImageResource(R.drawable.ic_episode_favorite_unchecked);
            }

            // A new listener is attached at each bind; the tap is routed through
            // handleFavoriteClick.
            titleViewHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleFavoriteClick(view);
                }
            });
        } else if (holder instanceof EpisodeViewHolder) {
            // Episode flags are re-derived from PlaylistManager's status on every bind, overriding
            // whatever showEpisodeLoading or showEpisodeError set; a status outside the three
            // cases leaves the flags untouched.
            final EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) holder;

            // 0: 加载中, 1: 出错, 2: 成功
            switch (PlaylistManager.getInstance().getStatus()) {
                case PlaylistManager.STATUS_LOADING:
                    isEpisodeLoading = true;
                    isEpisodeError = false;
                    break;
                case PlaylistManager.STATUS_FAILURE:
                    isEpisodeLoading = false;
                    isEpisodeError = true;
                    break;
                case PlaylistManager.STATUS_FINISH:
                    isEpisodeLoading = false;
                    isEpisodeError = false;
                    break;
            }

            // Loading and error both hide the list and the count and reuse loadingView for the
            // message.
            if (isEpisodeLoading) {
                episodeViewHolder.episodeList.setVisibility(View.GONE);
                episodeViewHolder.totalCountView.setVisibility(View.GONE);
                episodeViewHolder.loadingView.setVisibility(View.VISIBLE);
                episodeViewHolder.loadingView.setText("正在加载中");
                episodeViewHolder.loadingView.setOnClickListener(null);
            } else if (isEpisodeError) {
                episodeViewHolder.episodeList.setVisibility(View.GONE);
                episodeViewHolder.totalCountView.setVisibility(View.GONE);
                episodeViewHolder.loadingView.setVisibility(View.VISIBLE);
                episodeViewHolder.loadingView.setText("加载出错，请点击重试！");
                episodeViewHolder.loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying reloads the whole series, using the video captured at
                        // construction.
                        if (isEpisodeError)
                            callback.loadSeriesData(currentVideo.getSeries_id());
                    }
                });
            } else {
                episodeViewHolder.loadingView.setVisibility(View.GONE);

                episodeViewHolder.totalCountView.setVisibility(View.VISIBLE);
                // The total comes from PlaylistManager, and tapping it asks the presenter to show
                // the full video list.
                episodeViewHolder.totalCountView.setText(PlaylistManager.getInstance().getTotalCount() + "");
                episodeViewHolder.totalCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.showAllVideos();
                    }
                });

                episodeViewHolder.episodeList.setVisibility(View.VISIBLE);
                // The inner adapter is kept in the nested list's tag, so it and its scroll
                // listener are created once per holder and later binds only refresh it.
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) episodeViewHolder.episodeList.getTag();
                if (episodeAdapter == null) {
                    // With no videos yet, no adapter is created and the tag stays null, so the
                    // next bind tries again; the scroll checks below then see a null adapter and
                    // skip.
                    if (!PlaylistManager.getInstance().getVideos().isEmpty()) {
                        episodeAdapter = new EpisodeAdapter(PlaylistManager.getInstance().getVideos());
                        episodeAdapter.setIndexAdapterItemClickListener(this);
                        episodeViewHolder.episodeList.setTag(episodeAdapter);
                        episodeViewHolder.episodeList.setAdapter(episodeAdapter);
                        // Loads the next page of episodes when the strip comes to rest with its
                        // last item fully visible after a forward scroll.
                        episodeViewHolder.episodeList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            // Per-listener state: whether the most recent onScrolled moved
                            // forward.
                            boolean scrolledForward = false;

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                //滑到底部的时候 再加载
                                int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                                // All three must hold: the scroll has settled, the last item is
                                // completely in view, and the last movement was forward; a list
                                // resting at its end after a backward scroll does not load.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastCompletelyVisibleItemPosition == manager.getItemCount() - 1 && scrolledForward) {

                                    // Nothing is requested while a load is already running or when
                                    // PlaylistManager reports no further pages.
                                    if (PlaylistManager.getInstance().isLoadingMore()) {
                                        return;
                                    }
                                    if (PlaylistManager.getInstance().isNeedLoadMore()) {
                                        PlaylistManager.getInstance().addMoreVideos();
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // True only when the last scroll moved the list forward (dx > 0);
                                // a horizontal list is assumed.
                                if (dx > 0) {
                                    scrolledForward = true;
                                } else {
                                    scrolledForward = false;
                                }
                            }
                        });
                    }
                } else {
                    episodeAdapter.notifyDataSetChanged();
                }


                //first load ,need to set select
                if (PlaylistManager.getInstance().isFirstLoadedForPoster()) {
                    // Initial positioning: scrolls once to PlaylistManager's scroll position and
                    // clears the flag only when the scroll happens. A position of 0, or one not
                    // below the adapter's count, leaves the flag set so a later bind with more
                    // items can still apply it. Example: position 7 with 5 items waits; with 10
                    // items it scrolls to 7.
                    int postion = PlaylistManager.getInstance().getScrollPosition();
                    if (episodeAdapter != null && postion > 0 && episodeAdapter.getItemCount() > postion) {
                        episodeViewHolder.episodeList.scrollToPosition(postion);
                        PlaylistManager.getInstance().setIsFirstLoadedForPoster(false);
                    }
                }

                //next play a video ,need to set  select
                if (PlaylistManager.getInstance().isNeedScrollWhenPlayNext()) {
                    // Same rule after the player moves to the next video: the flag is cleared only
                    // once a valid position has been scrolled to.
                    int scrollPosition = PlaylistManager.getInstance().getScrollPosition();
                    if (episodeAdapter != null && scrollPosition > 0 && episodeAdapter.getItemCount() > scrollPosition) {
                        episodeViewHolder.episodeList.scrollToPosition(scrollPosition);
                        PlaylistManager.getInstance().setNeedScrollWhenPlayNext(false);
                    }
                }
            }
        } else if (holder instanceof RecommendViewHolder) {
            // While isRecommendLoading is set the list is hidden behind loadingView; otherwise the
            // nested RecommendAdapter is created once and kept in the list's tag.
            if (isRecommendLoading) {
                ((RecommendViewHolder) holder).recommendList.setVisibility(View.GONE);
                ((RecommendViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
            } else {
                ((RecommendViewHolder) holder).loadingView.setVisibility(View.GONE);
                ((RecommendViewHolder) holder).recommendList.setVisibility(View.VISIBLE);
                RecommendAdapter adapter = (RecommendAdapter) ((RecommendViewHolder) holder).recommendList.getTag();
                if (adapter == null) {
                    adapter = new RecommendAdapter();
                    ((RecommendViewHolder) holder).recommendList.setTag(adapter);
                    ((RecommendViewHolder) holder).recommendList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (holder instanceof CommentEditViewHolder) {
            CommentEditViewHolder viewHolder = (CommentEditViewHolder) holder;

            // Header of the comment section, bound at recommendPosition: loading and error replace
            // the count text and hide the input row.
            if (isCommentLoading) {
                viewHolder.topCountView.setText("加载中");
                viewHolder.bottomLayout.setVisibility(View.GONE);
            } else if (isCommentError) {
                viewHolder.topCountView.setText("加载失败，请稍后重试！");
                viewHolder.bottomLayout.setVisibility(View.GONE);
            } else {
                // A zero total shows an empty count rather than " · 0"; a total of 12 shows " ·
                // 12".
                if (commentCount == 0) {
                    viewHolder.topCountView.setText("");
                } else {
                    viewHolder.topCountView.setText(" · " + commentCount);
                }
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);

                // Signed out: the input row prompts for login, and a tap opens the login sheet
                // when the network is available.
                if (MyApplication.g_user == null) {
                    viewHolder.inputView.setHint("1秒登录，说说你的看法");
                    viewHolder.inputView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastUtils.showToast("网络连接失败");
                            } else {
                                showLoginDialog();
                            }
                        }
                    });
                } else {
                    // Signed in: the input row, with the user's avatar, shows only while
                    // isEditEntranceVisible; hideEditEntrance and showEditEntrance toggle it.
                    if (isEditEntranceVisible) {
                        viewHolder.bottomLayout.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(
                                MyApplication.g_user.getProfile().getAvatar().getUrl(),
                                viewHolder.avatarView,
                                imageOptions
                        );

                        viewHolder.inputView.setHint("我来说几句          ");
                        // Bound at position 2, this passes 2 as the comment position and 3 as the
                        // reply position.
                        viewHolder.inputView.setOnClickListener(new ReplyClickListener(position, position + 1));
                    } else {
                        viewHolder.bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof CommentViewHolder) {
            final CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // Maps the adapter position to the flat list by skipping the three fixed rows:
            // position 3 reads entry 0, position 7 reads entry 4.
            final BZComments.Comment comment = flatComments.get(position - recommendPosition - 1);


            // A tap anywhere on the row opens the action menu; the author flag decides between
            // delete and report in that menu.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast("网络连接失败");
                    } else {
                        // Authorship is decided by matching the signed-in profile id against the
                        // comment's user_id.
                        if (MyApplication.g_user != null && MyApplication.g_user.getProfile().getId() == comment.getUser_id()) {
                            showReplyDialog(true, comment, position);
                        } else {
                            showReplyDialog(false, comment, position);
                        }
                    }
                }
            });

            // Avatar and name both open the author's profile screen.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(comment.getUser_id(), comment.getUser_name());
                }
            });
            viewHolder.userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(comment.getUser_id(), comment.getUser_name());
                }
            });


            // The avatar is loaded for every comment row, including reply rows where the avatar
            // view is invisible.
            ImageLoader.getInstance()
                    .displayImage(comment.getUser_avatar_url(), viewHolder.avatarView, imageOptions);


            if (comment.isShow()) {
            }
            // The time text is the same in both branches and ends in " · "; only the praise
            // count's visibility depends on vote_count being above zero.
            if (comment.getVote_count() > 0) {
                viewHolder.timeView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(comment.getCreated_at()))+" · ");
                viewHolder.praiseCountView.setVisibility(View.VISIBLE);
                viewHolder.praiseCountView.setText(comment.getVote_count() + "");

            } else {
                viewHolder.timeView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(comment.getCreated_at()))+" · ");
                viewHolder.praiseCountView.setVisibility(View.GONE);
            }

            // Top-level comment: shows the separator, avatar and name, and the content as plain
            // text.
            if (comment.isFu()) {
                //复评论 是顶级评论 处理
                viewHolder.topLineView.setVisibility(View.VISIBLE);
                // Position 3 is the first comment row; its separator gets new layout params with
                // zero margins.
                if (position == 3) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewHolder.topLineView.getLayoutParams());
                    params.setMargins(0, 0, 0, 0);
                    viewHolder.topLineView.setLayoutParams(params);
                }
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.userNameView.setVisibility(View.VISIBLE);
                viewHolder.userNameView.setText(comment.getUser_name());
                // A row recycled from a reply keeps that reply's text listener and link handling;
                // both go, so a tap on this text reaches the row.
                viewHolder.contentTextView.setOnClickListener(null);
                viewHolder.contentTextView.setMovementMethod(null);
                viewHolder.contentTextView.setClickable(false);
                // Expanded state is kept per adapter position in expandStates.
                viewHolder.expandableContentView.setText(comment.getContent(), null, expandStates, position);

            } else {
                // Reply row: no separator or name, and the avatar is INVISIBLE so it keeps its
                // space and indents the text; the author name becomes a clickable span at the
                // start of the content.
                viewHolder.topLineView.setVisibility(View.GONE);
                viewHolder.avatarView.setVisibility(View.INVISIBLE);
                viewHolder.userNameView.setVisibility(View.GONE);
                final TextClickMovementMethod movementMethod = new TextClickMovementMethod(R.color.name_selector_color, R.color.name_selector_color);
                SpannableStringBuilder sbContent = new SpannableStringBuilder();
                SpannableString spannableStringUserName = buildUserNameSpan(context, comment.getUser_name(), comment.getUser_id(), 0);
                sbContent.append(spannableStringUserName);
                // A reply_user_id of 0 reads as "name: text"; any other id reads as "name 回复
                // other: text", with both names clickable.
                if (comment.getReply_user_id() == 0) {
                    sbContent.append(": ");
                } else {
                    //子评论 是某评论者的回复
                    sbContent.append(" ").append("回复").append(" ").append(buildUserNameSpan(context, comment.getReply_user_name(), comment.getReply_user_id(), 0)).append(": ");

                }
                sbContent.append(comment.getContent());

                // The SPANNABLE buffer type keeps the name spans, and the movement method set next
                // makes them respond to taps.
                viewHolder.expandableContentView.setText(sbContent, TextView.BufferType.SPANNABLE, expandStates, position);
                viewHolder.contentTextView.setMovementMethod(movementMethod);
                viewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu opens only when movementMethod.isPassToTv() is true at click
                        // time.
                        if (movementMethod.isPassToTv()) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastUtils.showToast("网络连接失败");
                            } else {
                                if (MyApplication.g_user != null && MyApplication.g_user.getProfile().getId() == comment.getUser_id()) {
                                    showReplyDialog(true, comment, position);
                                } else {
                                    showReplyDialog(false, comment, position);
                                }
                            }
                        }
                    }
                });
            }

            // The praise icon mirrors vote_by; voteComment updates counts and flags in the tree
            // before the rows are rebuilt.
            if (comment.getVote_by()) {
                //点赞
                viewHolder.praiseIcon.setImageResource(R.drawable.ic_comment_praised);
            } else {
                //取消点赞
                viewHolder.praiseIcon.setImageResource(R.drawable.ic_comment_praise);
            }
            // hasMore holds the count of replies not yet loaded under a parent; flattenComments
            // sets it on a top-level comment with no loaded replies, and otherwise on the last
            // loaded reply.
            if (comment.getHasMore() != 0) {
                // The listener gets the parent's index in comments, which flattenComments also
                // stamps on replies, so the link on a reply loads more for its parent.
                viewHolder.replyMoreView.setOnClickListener(new ChildrenLoadMoreListener(comment.getPosition(), position));
                //解决View复用问题
                //复用后 设置 文本内容 visibility之前 先判断一下下

                if (viewHolder.replyMoreView.getTag() != null && !viewHolder.replyMoreView.getTag().equals(comment.getId())) {
                    // The link's tag records which comment id it was last bound to; a holder last
                    // used for a different comment hides the link, then it is re-tagged and shown
                    // with the count, for example "更多3条回复".
                    viewHolder.replyMoreView.setVisibility(View.GONE);
                }
                //设置复用
                viewHolder.replyMoreView.setTag(comment.getId());


                //设置 文本内容 visibility之前 先判断一下
                if (null != viewHolder.replyMoreView.getTag() && viewHolder.replyMoreView.getTag().equals(comment.getId())) {
                    viewHolder.replyMoreView.setText("更多" + comment.getHasMore() + "条回复");
                    viewHolder.replyMoreView.setVisibility(View.VISIBLE);
                }
            } else {
                // With no hidden replies the link is hidden, whatever the recycled holder showed
                // before.
                viewHolder.replyMoreView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // 0: 加载中, 5: 加载失败, 1: 没有更多
            switch (footerState) {
                case 0:
                    viewHolder.footerTipView.setVisibility(View.VISIBLE);
                    viewHolder.footerTipView.setText("正在加载...");
                    break;
                case 5:
                    viewHolder.footerTipView.setVisibility(View.VISIBLE);
                    viewHolder.footerTipView.setText("加载失败");
                    break;
                case 1:
                    viewHolder.footerTipView.setVisibility(View.VISIBLE);
                    viewHolder.footerTipView.setText("没有更多了");
                    break;
            }
        }
    }

    /**
     * Favourites the video playing now. A tap while already a favourite does nothing; there is no
     * unfavourite from this button.
     */
    private void handleFavoriteClick(View view) {
        if (MyApplication.g_user == null) {
            showLoginDialog();
        } else if (isFavorite) {
            //do nothing

        } else {
            // Reads the video from PlaylistManager at tap time, unlike the retry taps, which use
            // the video captured at construction; success comes back through
            // showCollectionSuccess.
            callback.collectionVideo(PlaylistManager.getInstance().getCurrentVideo().getId());
        }
    }

    /**
     * Wraps the whole name in a ClickableUserSpan whose listener gets the user id; the callers
     * here pass 0 as the text colour.
     */
    @NonNull
    private SpannableString buildUserNameSpan(Context context, String userName, int userId, int textColor) {
        SpannableString spanText = new SpannableString(userName);
        spanText.setSpan(new ClickableUserSpan(new UserSpanClickListener(context, spanText, userId), textColor), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }


    /**
     * Opens UserActivity with the author's id and name in the "user_id" and "user_name" extras.
     */
    private void openUserProfile(int userId, String userName) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Three fixed rows, one row per flattened comment and one footer, so the footer exists
        // even with no comments.
        return 3 + flatComments.size() + 1;
    }


    //------------------------------------------------------------------------
    public boolean getIsSeriesError() {
        return isSeriesError;
    }

    public boolean getIsEpisodeError() {
        return isEpisodeError;
    }

    /**
     * Called by the nested EpisodeAdapter; the presenter switches playback to the chosen video.
     */
    @Override
    public void onEpisodeClicked(VideoBean videoBean) {
        callback.playNewVideo(videoBean);
    }

    /**
     * Raises the shown count by one without contacting the server; the next showSeriesData
     * overwrites it with the server value.
     */
    public void notifyPlayCountChanged() {
        playCount++;
        notifyItemChanged(titlePosition);
    }

    /**
     * Series state changes redraw only the title row.
     */
    public void showSeriesLoading() {
        isSeriesLoading = true;
        isSeriesError = false;
        notifyItemChanged(titlePosition);
    }

    public void showSeriesError() {
        isSeriesError = true;
        isSeriesLoading = false;
        notifyItemChanged(titlePosition);
    }

    /**
     * Clears both flags, stores the series and seeds playCount from it; data must be non-null
     * because its play count is read at once.
     */
    public void showSeriesData(SingleSeriesBean data) {
        isSeriesLoading = false;
        isSeriesError = false;

        seriesData = data;
        playCount = seriesData.getPlay_count();
        notifyItemChanged(titlePosition);
    }

    /**
     * The favourite icon turns checked; nothing in this adapter turns it back.
     */
    public void showCollectionSuccess() {
        isFavorite = true;
        notifyItemChanged(titlePosition);
    }

    public void showCollectionFailed() {

    }

    /**
     * Redraws only the episode row; what it then shows depends on PlaylistManager's status as read
     * in onBindViewHolder.
     */
    public void showEpisodeLoading() {
        isEpisodeLoading = true;
        isEpisodeError = false;
        notifyItemChanged(episodePosition);
    }

    public void showEpisodeError() {
        isEpisodeLoading = false;
        // PlaylistManager's status is also set to failure because the bind derives the flags from
        // it; setting only the flags here would be undone at the next bind.
        isEpisodeError = true;
        // 1: 出错
        PlaylistManager.getInstance().setStatus(PlaylistManager.STATUS_FAILURE);
        notifyItemChanged(episodePosition);
    }

    public void showEpisodeData(BZEpisode data) {
        isEpisodeLoading = false;
        isEpisodeError = false;
        // Only the page totals are kept from the meta, and the list is replaced rather than
        // appended to.
        episodeMeta.setTotal_pages(data.getMeta().getTotal_pages());
        episodeMeta.setTotal_counts(data.getMeta().getTotal_counts());
        episodeList.clear();
        episodeList.addAll(data.getVideos());
        notifyItemChanged(episodePosition);
    }

    public void addMoreEpisodeData(BZEpisode data) {
        isEpisodeLoading = false;
        // Appends a page; only total_pages is refreshed here, and the whole list is redrawn.
        episodeMeta.setTotal_pages(data.getMeta().getTotal_pages());
        episodeList.addAll(data.getVideos());
        notifyDataSetChanged();
    }

    public void showRecommendLoading() {

    }

    public void showRecommendData() {

    }

    /**
     * Comment loading state redraws the header at recommendPosition, where the count or status
     * text lives.
     */
    public void showCommentLoading() {
        isCommentLoading = true;
        isCommentError = false;
        notifyItemChanged(recommendPosition);
    }

    public void showCommentError() {
        isCommentLoading = false;
        isCommentError = true;
        notifyItemChanged(recommendPosition);
    }

    /**
     * The footer is always the last row, so its position is getItemCount() - 1.
     */
    public void updateFooterView(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    public void showCommentListData(BZComments comments) {
        // commentCount is the video's count of comments from the meta, not the size of the
        // returned page.
        commentCount = comments.getMeta().getTotal_counts();
        // Replaces the tree, clears both comment flags and rebuilds the flattened rows before a
        // full redraw.
        this.comments.clear();
        this.comments.addAll(comments.getComments());
        isCommentLoading = false;
        isCommentError = false;
        flatComments.clear();
        flatComments.addAll(flattenComments(this.comments));
        notifyDataSetChanged();
    }


    //--------------------comments --------------------------START
    public void notifyChangeComment(List<BZComments.Comment> commentList) {
        // Re-flattens the supplied tree, and flattenComments stamps indexes onto those comment
        // objects; the adapter's own comments list is not replaced.
        flatComments.clear();
        flatComments.addAll(flattenComments(commentList));
        notifyDataSetChanged();
    }


    /**
     * 添加更多的子评论
     *
     * @param position 子评论所在一级评论的位置
     * @param data     子评论网络数据
     */
    public void addMoreChildrenComments(int position, BZComments data) {


        // Requires a page cursor in childPageMeta for this parent, which ChildrenLoadMoreListener
        // creates before it requests; without the entry this call throws.
        if (childPageMeta.get(Integer.valueOf(position)).getCurrent_page() == 1) {
            // On the first page the server's total_pages replaces the large initial total, and the
            // loaded replies replace the children the parent held.
            childPageMeta.get(position).setTotal_pages(data.getMeta().getTotal_pages());
            comments.get(position).getChildren().clear();
            comments.get(position).setChildren(data.getComments());
        } else {
            // Later pages are appended to the existing children.
            comments.get(position).getChildren().addAll(data.getComments());
        }
        // The cursor then points at the page after the one returned: after page 1 it holds 2,
        // after page 2 it holds 3.
        childPageMeta.get(position).setCurrent_page(data.getMeta().getCurrent_page() + 1);

        flatComments.clear();
        flatComments.addAll(flattenComments(comments));
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the row order and stamps each entry as it goes: isFu true and position i on
     * top-level comment i; position i and index j on reply j of comment i; hasMore and isShow on
     * both. A null list gives an empty result.
     */
    private ArrayList<BZComments.Comment> flattenComments(List<BZComments.Comment> comments) {
        ArrayList<BZComments.Comment> flattenedComments = new ArrayList<>();
        if (comments == null) {
            return flattenedComments;
        }
        for (int i = 0; i < comments.size(); i++) {
            //设置显隐
            if (comments.get(i).getChildren() != null && comments.get(i).getChildren().size() > 0) {
                // A top-level comment with loaded replies gets isShow false; one without gets
                // true.
                comments.get(i).setIsShow(false);

            } else {
                comments.get(i).setIsShow(true);
            }
            //设置更多回复
            if (comments.get(i).getChildren() != null && comments.get(i).getChildren().size() == 0 && comments.get(i).getChildren_count() > 0) {
                // hasMore on a top-level comment is nonzero only when its children list is present
                // but empty and children_count is positive, for example 4 unloaded replies give 4;
                // a null children list gives 0.
                comments.get(i).setHasMore(comments.get(i).getChildren_count());
            } else {
                comments.get(i).setHasMore(0);
            }
            //设置顶级
            comments.get(i).setIsFu(true);
            //设置位置
            comments.get(i).setPosition(i);
            // Each top-level comment comes before its replies in the flat list.
            flattenedComments.add(comments.get(i));
            if (comments.get(i).getChildren() != null && comments.get(i).getChildren().size() > 0) {
                for (int j = 0; j < comments.get(i).getChildren().size(); j++) {

                    //设置父位置
                    comments.get(i).getChildren().get(j).setPosition(i);
                    //设置当前位置
                    comments.get(i).getChildren().get(j).setIndex(j);
                    //设置更多
                    if (j == comments.get(i).getChildren().size() - 1 && (comments.get(i).getChildren_count() - comments.get(i).getChildren().size() > 0)) {
                        // Only the last loaded reply carries the remainder: with children_count 5
                        // and 2 loaded, reply 1 gets hasMore 3 and reply 0 gets 0. When all
                        // replies are loaded the remainder is 0.
                        comments.get(i).getChildren().get(j).setHasMore(comments.get(i).getChildren_count() - comments.get(i).getChildren().size());
                    } else {
                        comments.get(i).getChildren().get(j).setHasMore(0);
                    }
                    //设置时间 头像 昵称 显影
                    if (j != comments.get(i).getChildren().size() - 1) {
                        // isShow is true only on the last loaded reply of each parent.
                        comments.get(i).getChildren().get(j).setIsShow(false);
                    } else {
                        comments.get(i).getChildren().get(j).setIsShow(true);
                    }

                    flattenedComments.add(comments.get(i).getChildren().get(j));
                }

            }

        }

        return flattenedComments;

    }

    //--------------------comments --------------------------END


    /**
     * 显示登录窗口
     */
    public void showLoginDialog() {
        // Builds a fresh sheet on every call; the three buttons share loginOptionsClickListener.
        View dialogView = View.inflate(context, R.layout.popup_login, null);

        ImageView wxLoginBtn = (ImageView) dialogView.findViewById(R.id.login_wx_btn);
        ImageView qqLoginBtn = (ImageView) dialogView.findViewById(R.id.login_qq_btn);
        ImageView sinaLoginBtn = (ImageView) dialogView.findViewById(R.id.login_sina_btn);

        wxLoginBtn.setOnClickListener(loginOptionsClickListener);
        qqLoginBtn.setOnClickListener(loginOptionsClickListener);
        sinaLoginBtn.setOnClickListener(loginOptionsClickListener);

        loginDialog = new BottomSheetDialog(context);
        loginDialog.setContentView(dialogView);
        // The behavior comes from the parent that setContentView placed the content view in; the
        // shared listener uses it to hide the sheet after a choice.
        loginSheetBehavior = BottomSheetBehavior.from((View) dialogView.getParent());

        loginDialog.show();
        // The dismiss listener is attached after show() and clears the field when this sheet goes
        // away.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loginDialog = null;
            }
        });
    }

    /**
     * 弹窗 回复，点赞等操作
     *
     * @param isAuthor 是否是本人
     * @param comment  操作的是哪条评论
     */
    public void showReplyDialog(final boolean isAuthor, final BZComments.Comment comment, final int position) {
        // Builds a new action menu for one comment row; position is the adapter position of the
        // tapped row and is passed through to the reply action.
        View dialogView = View.inflate(context, R.layout.popup_comment_menu, null);

        RecyclerView commentMenu = (RecyclerView) dialogView.findViewById(R.id.comment_menu);
        commentMenu.setHasFixedSize(true);
        commentMenu.setLayoutManager(new LinearLayoutManager(context));
        CommentMenuAdapter adapter = new CommentMenuAdapter(
                buildReplyMenuItems(isAuthor, comment),
                new CommentMenuAdapter.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        // The sheet is dismissed before the action runs, and a tap after dismissal
                        // does nothing.
                        if (replyMenuDialog != null && replyMenuDialog.isShowing()) {
                            replyMenuDialog.dismiss();

                            onReplyMenuItemSelected(item, isAuthor, comment, position);
                        }
                    }
                });
        commentMenu.setAdapter(adapter);

        replyMenuDialog = new BottomSheetDialog(context, R.style.MyAppTheme_BottomSheetDialog);
        replyMenuDialog.setContentView(dialogView);
        replyMenuBehavior = BottomSheetBehavior.from((View) dialogView.getParent());

        replyMenuDialog.show();
        replyMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                replyMenuDialog = null;
            }
        });
    }

    /**
     * 构造 回复，点赞等操作
     *
     * @param isAuthor 是否是本人
     * @param comment  操作的是哪条评论
     */
    private List<String> buildReplyMenuItems(boolean isAuthor, BZComments.Comment comment) {
        // The menu order fixes the item indexes that onReplyMenuItemSelected switches on: 0 reply,
        // 1 vote or unvote, 2 copy, 3 delete or report, 4 cancel. A change to the order here must
        // be matched there.
        List<String> actions = new ArrayList<>();
        actions.add("评论");
        if (comment.getVote_by()) {
            actions.add("取消点赞");
        } else {
            actions.add("点赞");
        }
        actions.add("复制");
        if (isAuthor) {
            actions.add("删除");
        } else {
            actions.add("举报");
        }
        actions.add("取消");
        return actions;
    }

    /**
     * Dispatches on the menu index from buildReplyMenuItems. A top-level comment is addressed as
     * (-1, index in comments) and a reply as (parent index, child index), both taken from the
     * stamps flattenComments left on the comment.
     */
    private void onReplyMenuItemSelected(int item, final boolean isAuthor, final BZComments.Comment comment, final int position) {
        switch (item) {
            case 0:
                //评论
                if (MyApplication.g_user == null) {
                    showLoginDialog();
                } else {
                    //延迟处理
                    new Handler().postDelayed(new Runnable() {
                        // Runs 400 ms after the menu was dismissed, on the handler of the thread
                        // that handled the tap.
                        @Override
                        public void run() {
                            // A top-level comment is addressed by its own index and row; a reply
                            // is addressed by its parent and its child index, so the replied user
                            // can be looked up.
                            if (comment.isFu()) {
                                //操作的是父评论
                                replyToComment(comment.getPosition(), position);
                            } else {
                                replyToChildComment(comment.getPosition(), comment.getIndex());
                            }
                        }
                    }, 400);

                }

                break;
            case 1:
                //点赞
                if (MyApplication.g_user == null) {
                    showLoginDialog();
                } else {
                    if (comment.isFu()) {
                        //操作的是父评论
                        voteComment(-1, comment.getPosition());
                    } else {
                        voteComment(comment.getPosition(), comment.getIndex());
                    }
                }
                break;
            case 2:
                // Copying needs neither sign-in nor network.
                copyComment(comment.getContent());
                break;
            case 3:
                //删除 举报
                if (MyApplication.g_user == null) {
                    showLoginDialog();
                } else {
                    // The author confirms in a dialog before deleting; any other user reports
                    // directly.
                    if (isAuthor) {
                        confirmDeleteComment(comment);
                    } else {
                        if (comment.isFu()) {
                            //操作的是父评论
                            reportCommentAt(-1, comment.getPosition());
                        } else {
                            reportCommentAt(comment.getPosition(), comment.getIndex());
                        }
                    }
                }
                break;

            // Cancel only closes the menu, which has already happened.
            case 4:     // Cancel
                break;
        }
    }

    /**
     * 删除前询问 是否确定删除
     */
    private void confirmDeleteComment(final BZComments.Comment comment) {
        // Deletion runs only from the positive button; the negative button and dismissal do
        // nothing.
        new AlertDialog.Builder(context)
                .setMessage("是否确定删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (comment.isFu()) {
                            //操作的是父评论
                            deleteCommentAt(-1, comment.getPosition());
                        } else {
                            deleteCommentAt(comment.getPosition(), comment.getIndex());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //-----------do nothing----------------
                    }
                })
                .show();
    }

    /**
     * 评论输入入口 我来说几句
     */
    private class ReplyClickListener implements View.OnClickListener {
        /**
         * Header input listener: commentPosition goes to the presenter as the comment position,
         * and replyPosition is stored in replyTargetPosition on a tap.
         */
        int commentPosition;
        int replyPosition;

        public ReplyClickListener(int commentPosition, int replyPosition) {
            this.commentPosition = commentPosition;
            this.replyPosition = replyPosition;
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("网络连接失败");
            } else {
                if (MyApplication.g_user != null) {
                    replyTargetPosition = replyPosition;
                    // The presenter gets user id 0 and an empty name, the same arguments
                    // replyToComment passes, unlike replyToChildComment, which names the replied
                    // user.
                    callback.replyComment(commentPosition, true, 0, "");
                } else {
                    showLoginDialog();
                }
            }
        }
    }

    //记录子评论 查看更多页码
    private class ChildrenLoadMoreListener implements View.OnClickListener {

        /**
         * Index of the parent in comments; also the key into childPageMeta.
         */
        int commentPosition;

        public ChildrenLoadMoreListener(int commentPosition, int replyPosition) {
            this.commentPosition = commentPosition;
            replyTargetPosition = replyPosition - 2;
        }

        @Override
        public void onClick(View v) {
            int page;
            // Page cursor: a missing entry reads as 0. Both 0 and 1 start over at page 1 with a
            // fresh cursor whose total_pages is 10000, so the first request is never refused
            // before the server's real total arrives.
            if (childPageMeta.get(commentPosition) == null) {
                page = 0;
            } else {
                page = childPageMeta.get(commentPosition).getCurrent_page();
            }

            if (page < 2) {
                //如果没有初始化页码
                MetaBean metaBean = new MetaBean();
                metaBean.setCurrent_page(1);
                metaBean.setTotal_pages(10000);
                childPageMeta.put(commentPosition, metaBean);
                page = 1;
            }
            //如果初始化了
            if (page > childPageMeta.get(commentPosition).getTotal_pages()) {
                // Once the cursor passes the server's total the request is skipped. Example with
                // total_pages 3: taps request pages 1, 2 and 3, the cursor then holds 4, and the
                // next tap toasts. Requests go to the presenter with the parent's id, 5 and the
                // page number.
                ToastUtils.showToast("没有更多");
            } else {
                //可以加载
                callback.loadChildrenCommentData(commentPosition, comments.get(commentPosition).getId(), 5, page);
            }
        }
    }


    //复制文本
    private void copyComment(String content) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) MyApplication.g_context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("comment text", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    //举报评论
    private void reportCommentAt(int parentPosition, int childPosition) {
        // A parentPosition of -1 picks top-level comment childPosition; otherwise it picks reply
        // childPosition of that parent.
        if (parentPosition < 0) {
            //操作的是父评论
            reportComment(comments.get(childPosition).getId() + "");
        } else {
            reportComment(comments.get(parentPosition).getChildren().get(childPosition).getId() + "");
        }
    }

    /**
     * 举报评论
     */
    private void reportComment(String commentId) {
        // Sign-in and network are checked again here even though the menu handler checks sign-in
        // first.
        if (MyApplication.g_user == null) {
            showLoginDialog();
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("网络连接失败");
            } else {
                BaoApiService apiService = ApiFactory.getApiService();

                String authorization = null;
                if (MyApplication.g_user != null) {
                    authorization = "Token token=" + MyApplication.g_user.getJwt_token();
                }
                // Asynchronous; the callbacks only show toasts, and a successful response toasts
                // only when its meta reports the comment as reported.
                Call<CommentReport> call = apiService.reportComment(commentId);
                call.enqueue(new Callback<CommentReport>() {
                    @Override
                    public void onResponse(Call<CommentReport> call, Response<CommentReport> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getMeta().isReport_by()) {
                                ToastUtils.showToast("已举报，我们审核后处理");
                            }
                        } else {
                            ToastUtils.showToast("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentReport> call, Throwable t) {
                        ToastUtils.showToast("请求失败");
                    }
                });
            }
        }
    }

    //回复评论
    private int replyTargetPosition;

    /**
     * commentPosition is the index in comments; it reaches the presenter offset by the three fixed
     * rows.
     */
    private void replyToComment(int commentPosition, int replyPosition) {
        if (MyApplication.g_user != null) {
            replyTargetPosition = replyPosition;
            callback.replyComment(commentPosition + 3, true, 0, "");
        } else {
            showLoginDialog();
        }
    }

    /**
     * Passes the parent's index offset by three, plus the id and name of the reply's author as the
     * target.
     */
    private void replyToChildComment(int commentPosition, int childPosition) {
        if (MyApplication.g_user != null) {
            replyTargetPosition = commentPosition;
            callback.replyComment(
                    commentPosition + 3,
                    false,
                    comments.get(commentPosition).getChildren().get(childPosition).getUser_id(),
                    comments.get(commentPosition).getChildren().get(childPosition).getUser_name());
        } else {
            showLoginDialog();
        }
    }

    /**
     * 对评论点赞、取消点赞
     */
    private void voteComment(final int cPosition, final int index) {
        // A cPosition of -1 selects top-level comment index; otherwise reply index of parent
        // cPosition. The id is looked up before the request, so the indexes must still match
        // comments at the moment of the call.
        if (MyApplication.g_user == null) {
            showLoginDialog();
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("网络连接失败");
            } else {
                String commentId;
                if (cPosition < 0) {
                    commentId = comments.get(index).getId() + "";
                } else {
                    commentId = comments.get(cPosition).getChildren().get(index).getId() + "";
                }
                BaoApiService apiService = ApiFactory.getApiService();

                String authorization = null;
                if (MyApplication.g_user != null) {
                    authorization = "Token token=" + MyApplication.g_user.getJwt_token();
                }
                Call<CommentVote> call = apiService.voteComment(commentId);
                call.enqueue(new Callback<CommentVote>() {
                    @Override
                    public void onResponse(Call<CommentVote> call, Response<CommentVote> response) {
                        //更新点赞样式
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // The server's vote_by decides the direction: true adds one and
                                // marks the comment voted, false subtracts one and clears the
                                // mark. A comment with 3 votes shows 4 when the server reports
                                // vote_by true.
                                if (response.body().getMeta().isVote_by()) {
                                    if (cPosition < 0) {
                                        comments.get(index).setVote_count(comments.get(index).getVote_count() + 1);
                                        comments.get(index).setVote_by(true);
                                    } else {
                                        comments.get(cPosition).getChildren().get(index).setVote_count(comments.get(cPosition).getChildren().get(index).getVote_count() + 1);
                                        comments.get(cPosition).getChildren().get(index).setVote_by(true);
                                    }
                                } else {
                                    if (cPosition < 0) {
                                        comments.get(index).setVote_count(comments.get(index).getVote_count() - 1);
                                        comments.get(index).setVote_by(false);
                                    } else {
                                        comments.get(cPosition).getChildren().get(index).setVote_count(comments.get(cPosition).getChildren().get(index).getVote_count() - 1);
                                        comments.get(cPosition).getChildren().get(index).setVote_by(false);
                                    }
                                }
                                // Rebuilding the flat list redraws the praise icon and count from
                                // the updated tree.
                                flatComments.clear();
                                flatComments.addAll(flattenComments(comments));
                                notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentVote> call, Throwable t) {
                        ToastUtils.showToast("请求失败");
                    }
                });
            }
        }
    }

    /**
     * 删除评论
     *
     * @param cPosition 第一级评论位置
     * @param index     最小级评论位置
     */
    private void deleteCommentAt(final int cPosition, final int index) {
        // Same addressing as voteComment. On success the comment is removed from the tree and the
        // rows rebuilt, which restamps the indexes of the comments after it.
        if (MyApplication.g_user == null) {
            showLoginDialog();
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("网络连接失败");
            } else {
                String commentId;
                if (cPosition < 0) {
                    commentId = comments.get(index).getId() + "";
                } else {
                    commentId = comments.get(cPosition).getChildren().get(index).getId() + "";
                }
                BaoApiService apiService = ApiFactory.getApiService();

                String authorization = null;
                if (MyApplication.g_user != null) {
                    authorization = "Token token=" + MyApplication.g_user.getJwt_token();
                }
                Call<ResponseBody> call = apiService.deleteComment(commentId);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (cPosition < 0) {
                                // Removing a top-level comment also drops its loaded replies from
                                // the rows; the header count is not changed.
                                comments.remove(index);
                                notifyChangeComment(comments);
                            } else {
                                comments.get(cPosition).getChildren().remove(index);
                                // children_count drops along with the loaded list, so the hidden
                                // remainder stays the same: with 5 in total and 2 loaded, deleting
                                // one leaves 4 and 1, still 3 more.
                                comments.get(cPosition).setChildren_count(comments.get(cPosition).getChildren_count() - 1);
                                notifyChangeComment(comments);
                            }
                        } else {
                            ToastUtils.showToast("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showToast("请求失败");
                    }
                });
            }
        }
    }

    //------------------------------------------------------------------------
    /**
     * Favorite
     * Title
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView playCountView;
        ImageView favoriteIcon;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.poster_title_series_title);
            playCountView = (TextView) itemView.findViewById(R.id.poster_title_play_count);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.button_favorites);
        }
    }

    /**
     * Episode
     */
    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView loadingView;
        TextView totalCountView;
        RecyclerView episodeList;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            loadingView = (TextView) itemView.findViewById(R.id.poster_item_episode_loading);
            totalCountView = (TextView) itemView.findViewById(R.id.poster_item_episode_total_count);
            episodeList = (RecyclerView) itemView.findViewById(R.id.poster_item_episode_list);
        }
    }

    /**
     * RecommendSeries
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        TextView loadingView;
        RecyclerView recommendList;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            loadingView = (TextView) itemView.findViewById(R.id.poster_item_recommend_loading);
            recommendList = (RecyclerView) itemView.findViewById(R.id.poster_item_recommend_list);
        }
    }

    /**
     * Comment Edit
     */
    class CommentEditViewHolder extends RecyclerView.ViewHolder {
        TextView topCountView;
        TextView inputView;
        CircleImageView avatarView;
        RelativeLayout bottomLayout;

        public CommentEditViewHolder(View itemView) {
            super(itemView);
            topCountView = (TextView) itemView.findViewById(R.id.comments_edit_top_count_tv);
            inputView = (TextView) itemView.findViewById(R.id.comment_edit_input);
            avatarView = (CircleImageView) itemView.findViewById(R.id.comments_edit_user);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.comments_edit_bottom_layout);
        }
    }

    /**
     * Comment
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        TextView replyMoreView;
        ExpandableTextView expandableContentView;
        TextView contentTextView;
        TextView timeView;
        ImageView praiseIcon;
        TextView praiseCountView;
        CircleImageView avatarView;
        View topLineView;
        RelativeLayout itemLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.comments_user_name);
            replyMoreView = (TextView) itemView.findViewById(R.id.comments_reply_more);
            expandableContentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            // The content TextView lives inside the ExpandableTextView; onBindViewHolder sets its
            // listener and movement method directly.
            contentTextView = (TextView) expandableContentView.findViewById(R.id.expandable_text);
            timeView = (TextView) itemView.findViewById(R.id.comments_time);
            praiseIcon = (ImageView) itemView.findViewById(R.id.comments_praise_tv);
            praiseCountView = (TextView) itemView.findViewById(R.id.comments_praise_count_tv);
            avatarView = (CircleImageView) itemView.findViewById(R.id.comments_user_iv);
            topLineView = itemView.findViewById(R.id.comments_top_line);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout_rl);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerTipView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerTipView = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    private final SparseBooleanArray expandStates;

    /**
     * Redraws only on an actual change; the redraw is a full data set change because the input row
     * is part of the header.
     */
    public void hideEditEntrance() {
        if (isEditEntranceVisible) {
            isEditEntranceVisible = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Mirror of hideEditEntrance: redraws only when the entrance was hidden.
     */
    public void showEditEntrance() {
        if (!isEditEntranceVisible) {
            isEditEntranceVisible = true;
            notifyDataSetChanged();
        }
    }

}
