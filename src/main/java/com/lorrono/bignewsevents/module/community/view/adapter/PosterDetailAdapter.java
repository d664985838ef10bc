/*
 * Backs a RecyclerView that shows a community post detail screen as one flat list of rows: the
 * post at row 0, its images, main comments each followed by their replies and an optional
 * more-replies link, and a status footer that is always the last position. Each row is an
 * AdapterItem in items that pairs a data object with an ItemType. getItemViewType turns that
 * pairing into view-type numbers, and onCreateViewHolder and onBindViewHolder use those numbers to
 * pick and fill the inner holders. Most mutators find their rows by scanning items for a matching
 * id, change the shared bean objects in place, then notify RecyclerView. Clicks from every holder
 * and from the comment image adapters go to one PosterDetailListener, while childCountMap and
 * footerType are state that the see-more and footer rows read at bind time.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.entity.bean.ChildComment;
import com.lorrono.bignewsevents.entity.bean.PosterCommentsBean;
import com.lorrono.bignewsevents.entity.bean.PosterDetail;
import com.lorrono.bignewsevents.entity.bean.PosterDetailBean;
import com.lorrono.bignewsevents.module.video.view.span.ClickableUserSpan;
import com.lorrono.bignewsevents.module.video.view.span.OnSpanClickListener;
import com.lorrono.bignewsevents.module.video.view.span.TextClickMovementMethod;
import com.lorrono.bignewsevents.view.BaseViewHolder;
import com.lorrono.bignewsevents.view.ExpandableTextView;
import com.lorrono.bignewsevents.view.recyclerview.decoration.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情列表：帖子头部、图片、主评论、子评论、查看更多和底部提示
 */
public class PosterDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> implements CommentImgAdapter.ImgClickListener {
    /**
     * Single receiver for every click the holders, name spans and comment image adapters report;
     * each call site checks it for null, so with no listener set taps do nothing.
     */
    private PosterDetailListener listener;
    /**
     * Avatar loading options: RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
     * CircleBitmapDisplayer crops to a circle, results are cached on disk and in memory, and the
     * default avatar shows while loading.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Post and comment image options: same memory and cache settings as avatars but no circle
     * crop, with a plain background drawable shown while loading.
     */
    private DisplayImageOptions imgOptions;
    /**
     * When true PostHolder hides the group name; seeded by the constructor and overwritten by
     * addHeader.
     */
    private boolean hideGroupName;
    /**
     * The row model: index i in items is adapter position i for every row, and the footer is the
     * one extra position at items.size().
     */
    private List<AdapterItem> items;
    /**
     * Expand or collapse state for comment texts, keyed by adapter position and handed to
     * ExpandableTextView on each bind, so the state follows the position rather than the comment
     * object.
     */
    private final SparseBooleanArray expandedStates;
    /**
     * Every bean passed to addDatas, kept in arrival order; clearAllDate does not empty it.
     */
    private List<PosterDetailBean> posterDetails;
    private List<Boolean> headerFlags;
    /**
     * Scratch list shared by every CommentHolder: each bind clears it and refills it with that
     * comment's image urls before handing it to the holder's CommentImgAdapter.
     */
    private List<String> imgUrls;
    /**
     * Last shown-reply count written by addDatas or addChildComments; the per-comment value that
     * the see-more label uses lives in childCountMap instead.
     */
    private int childCommentCount = 0;


    /*获取主评论的子评论的个数*/
    private Map<Integer, Integer> childCountMap;

    /*类型字段*/
    public final static int TOP_TYPE = 2;
    /**
     * ITEM_TYPE equals the reply view type 1 and TOP_TYPE above equals the main-comment view type
     * 2 that getItemViewType returns.
     */
    public final static int ITEM_TYPE = 1;
    /**
     * Set by setHeaderView; getItemViewType branches on it, but both branches return the same
     * numbers.
     */
    private View headerView;
    /**
     * Footer state read at bind: 0 loading, 1 no more, 3 no comments, 5 load failed with tap to
     * retry, 6 network failure, 7 hidden; any other value leaves the footer text as it was.
     */
    private int footerType;
    /**
     * Holds the first footer layout inflated in onCreateViewHolder.
     */
    private View footerView;

    /**
     * Builds only empty state and image options; rows arrive later through addHeader, setPosterImg
     * and addDatas. canGroupName seeds hideGroupName, which addHeader can replace.
     */
    public PosterDetailAdapter(Context context, boolean canGroupName) {
        posterDetails = new ArrayList<>();
        avatarOptions = new DisplayImageOptions.Builder().
                bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.test_user_avatar_default)
                .build();
        headerFlags = new ArrayList<>();
        imgUrls = new ArrayList<>();
        childCountMap = new HashMap<>();
        imgOptions = new DisplayImageOptions.Builder().
                bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.shape_detail_img_bg)
                .build();
        hideGroupName = canGroupName;
        items = new ArrayList<>();
        expandedStates = new SparseBooleanArray();
    }

    /**
     * Appends the post row. getItemViewType reports row 0 as the post type no matter what it
     * holds, so this must be the first row added to an empty list; added later, the HEAD row would
     * be bound as a main comment. A full refresh is needed because the footer position moves too.
     */
    public void addHeader(PosterDetail.PostBean postBean, boolean isHideName) {
        items.add(new AdapterItem(postBean, ItemType.HEAD));
        hideGroupName = isHideName;
        headerFlags.add(true);
        notifyDataSetChanged();
    }

    /**
     * Replaces row 0 with the new post data and rebinds only that row. It assumes row 0 already
     * holds the header, and on an empty list items.set throws IndexOutOfBoundsException.
     */
    public void setHeader(PosterDetail.PostBean postBean) {
        items.set(0, new AdapterItem<>(postBean, ItemType.HEAD));
        notifyItemChanged(0);
    }

    /**
     * 清空所有的数据
     */
    public void clearAllDate() {
        // Drops every row so only the footer position remains; posterDetails, childCountMap,
        // footerType and expandedStates keep their values.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends one page of comments after the rows already present. For each bean the order is TOP
     * row, then every reply it carries as ITEM rows, then a SEE_MORE row when the server's
     * children_count exceeds 2. Example: children_count 5 with 2 loaded replies gives TOP, ITEM,
     * ITEM, SEE_MORE, and childCountMap stores 2, so the link reads 5 - 2 = 3 more replies.
     */
    public void addDatas(ArrayList<PosterDetailBean> datas) {
        /* 1.添加所有的主评论 和 childComments*/
        posterDetails.addAll(datas);
        items.size();
        for (PosterDetailBean posterDetail : datas) {
            items.add(new AdapterItem<>(posterDetail.getCommentsBean(), ItemType.TOP));
            // Every loaded child becomes a row whatever the count; the threshold below only
            // decides whether a SEE_MORE row follows.
            int childCount = posterDetail.getChildren().size();
            for (int k = 0; k < childCount; k++) {
                ChildComment childComment = posterDetail.getChildren().get(k);
                items.add(new AdapterItem<>(childComment, ItemType.ITEM));
            }
            /*如果是超来两条子评论的话，做一个查看更多*/
            if (posterDetail.getCommentsBean().getChildren_count() > 2) {
                // The map value is the number of replies counted as shown, fixed at 2 here no
                // matter how many children were loaded; SeeMoreHolder subtracts it from
                // children_count for its label.
                childCommentCount = 2;
                childCountMap.put(posterDetail.getCommentsBean().getId(), childCommentCount);
                // The SEE_MORE row wraps the same CommentsBean object as the TOP row, so later
                // scans by comment id find both rows and edits to the bean show in both.
                items.add(new AdapterItem<>(posterDetail.getCommentsBean(), ItemType.SEE_MORE));
            }

            headerFlags.add(true);
        }
        // Full refresh because rows were appended before the footer and the footer's position
        // changed.
        notifyDataSetChanged();
    }

    /*添加主评论*/
    public void addCommentDatas(PosterDetailBean comment) {
        // Places a newly posted main comment as the first comment. The scan records the last image
        // row seen before the first TOP row and stops at that TOP row, so imgBottom only covers
        // images above the comments.
        int firsTop = 0;
        int imgBottom = 0;
        /*检查整个数据结构当中，图片的结束位置，顶级评论的开始位置*/
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getType() == ItemType.IMG) {
                imgBottom = position;
            }
            if (items.get(position).getType() == ItemType.TOP) {
                firsTop = position;
                break;
            }
        }
        LogUtils.e("resp", "firsTop" + firsTop + "comment" + comment.getCommentsBean().getContent()+"imgBottomPosition"+imgBottom);

        /*没有找到顶级评论的话footerType改变*/
        if (firsTop == 0) {
            // firsTop stays 0 when no TOP row exists, because row 0 is the post. The footer then
            // switches to state 1, and the comment goes after the last image: with rows post, img,
            // img, imgBottom is 2 and the comment lands at 3; with no images imgBottom is 0 and it
            // lands at 1.
            footerType = 0x001;
            /*添加到图片的末尾*/
            items.add(imgBottom + 1, new AdapterItem<>(comment.getCommentsBean(), ItemType.TOP));
        } else {
            /*添加到顶级评论的开头*/
            items.add(firsTop, new AdapterItem<>(comment.getCommentsBean(), ItemType.TOP));
        }

        // Full refresh because the insert shifts every later row, including the footer.
        notifyDataSetChanged();
    }

    /*返回顶级评论的开始位置*/
    public int getFirstTopPosition() {
        // Returns the index of the first TOP row, or 0 when there is none, which is also the post
        // row's index.
        int firstTop = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getType() == ItemType.TOP) {
                firstTop = position;
                break;
            }
        }
        return firstTop;
    }


    /**
     * 赞子评论
     */
    public void prasieChildComment(int id, int commentId) {
        // Marks the reply with this id as praised and adds one to its count on the bean itself,
        // then rebinds that row. Only ITEM rows are considered and the first match wins; if
        // nothing matches, praisePosition stays 0 and row 0 is rebound.
        int praisePosition = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof ChildComment) {
                ChildComment childComment = (ChildComment) items.get(position).getData();
                if (id == childComment.getId() && items.get(position).getType() == ItemType.ITEM) {
                    childComment.setVote_by(true);
                    childComment.setVote_count(childComment.getVote_count() + 1);
                    praisePosition = position;
                    break;
                }
            }
        }
        notifyItemChanged(praisePosition);
    }

    /**
     * 赞主评论
     */
    public void prasieComment(int id, int commentId) {

        // Same steps as the reply version but for main comments. The SEE_MORE row wraps the same
        // bean, so the bean changes either way; the TOP check picks the row whose bind shows the
        // count.
        int praisePosition = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean comment = (PosterCommentsBean.CommentsBean) items.get(position).getData();
                if (id == comment.getId() && items.get(position).getType() == ItemType.TOP) {
                    comment.setVote_by(true);
                    comment.setVote_count((comment.getVote_count() + 1));
                    praisePosition = position;
                    break;
                }
            }
        }
        LogUtils.e("praise", "praisePosition" + praisePosition);
        notifyItemChanged(praisePosition);
    }


    public void unprasieComment(int id, int commentId) {

        // Reverse of prasieComment: clears vote_by and subtracts one with no lower bound;
        // CommentHolder hides the count once it is 0 or less.
        int praisePosition = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean comment = (PosterCommentsBean.CommentsBean) items.get(position).getData();
                if (id == comment.getId() && items.get(position).getType() == ItemType.TOP) {
                    comment.setVote_by(false);
                    comment.setVote_count(comment.getVote_count() - 1);
                    praisePosition = position;
                    break;
                }
            }
        }

        LogUtils.e("praise", "unprasieComment" + praisePosition);
        notifyItemChanged(praisePosition);
    }


    public void unprasieChildComment(int id, int commentId) {

        // Reverse of prasieChildComment for ITEM rows; the count drops by one on the shared
        // ChildComment bean.
        int praisePosition = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof ChildComment) {
                ChildComment childComment = (ChildComment) items.get(position).getData();
                if (id == childComment.getId() && items.get(position).getType() == ItemType.ITEM) {
                    childComment.setVote_by(false);
                    childComment.setVote_count(childComment.getVote_count() - 1);

                    praisePosition = position;
                    break;
                }
            }
        }

        notifyItemChanged(praisePosition);
    }

    /**
     * Adds a new reply under the main comment whose id is id. Every row wrapping that CommentsBean
     * is visited. At the TOP row the reply is appended to the bean's children and children_count
     * grows by one, and the SEE_MORE row, if any, is wrapped again around the same bean. The new
     * ITEM row then goes directly under the TOP row, so the newest reply shows first although it
     * was appended last to children.
     */
    public void addDirectChildComment(ChildComment childComment, int replyId, int id) {
        /*所属主评论的位置*/
        int topPosition = 0;
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean mainComment = (PosterCommentsBean.CommentsBean) items.get(position).getData();
                if (id == mainComment.getId()) {
                    if (items.get(position).getType() == ItemType.TOP) {
                        mainComment.getChildren().add(childComment);
                        mainComment.setChildren_count(mainComment.getChildren_count() + 1);
                        // Wrapping again keeps the same bean; only the AdapterItem object is new.
                        items.set(position, new AdapterItem<>(mainComment, ItemType.TOP));
                        topPosition = position;
                    } else if (items.get(position).getType() == ItemType.SEE_MORE) {
                        /*重新设置查看更多*/
                        items.set(position, new AdapterItem<>(mainComment, ItemType.SEE_MORE));
                    }

                }
            }
        }

        /*插入到所属主评论的后面*/
        items.add(topPosition + 1, new AdapterItem<>(childComment, ItemType.ITEM));
        // With no matching TOP row, topPosition stays 0 and the reply is inserted at row 1, right
        // after the post. Only the inserted row is announced; RecyclerView shifts the later rows
        // and the footer itself.
        notifyItemInserted(topPosition + 1);
    }


    /*添加评论*/
    public void addChildComment(ChildComment childComment, int id) {
        /*所属主评论的位置*/
        int topPosition = 0;
        // Same steps as addDirectChildComment, taking only the main comment id: update the bean on
        // the TOP row, wrap the SEE_MORE row again, insert the reply right below the TOP row.
        for (int position = 0; position < items.size(); position++) {
            if (items.get(position).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean mainComment = (PosterCommentsBean.CommentsBean) items.get(position).getData();
                if (id == mainComment.getId()) {
                    if (items.get(position).getType() == ItemType.TOP) {
                        mainComment.getChildren().add(childComment);
                        mainComment.setChildren_count(mainComment.getChildren_count() + 1);
                        items.set(position, new AdapterItem<>(mainComment, ItemType.TOP));
                        topPosition = position;
                    } else if (items.get(position).getType() == ItemType.SEE_MORE) {
                        /*重新设置查看更多*/
                        items.set(position, new AdapterItem<>(mainComment, ItemType.SEE_MORE));
                    }

                }
            }
        }

        /*插入到所属主评论的后面*/
        items.add(topPosition + 1, new AdapterItem<>(childComment, ItemType.ITEM));
        // The index in items is the adapter position, because the footer is the only position
        // outside items and it comes last.
        notifyItemInserted(topPosition + 1);

    }


    /*移除评论及其子评论*/
    public void removeComment(int position, int commentId) {
        // Deletes a main comment together with every reply whose parent_id is commentId. Rows are
        // collected first and removed in one removeAll, so indices don't shift during the scan.
        // removeAll compares with equals, which AdapterItem inherits from Object as identity, so
        // exactly the collected row objects go. Both the TOP and the SEE_MORE row match, since
        // they wrap the same bean.
        List<AdapterItem> removeItems = new ArrayList<>();

        int commentPosition = 0;
        int removecount = 0;

        for (int l = 0;  l< items.size(); l++) {
            if (items.get(l).getData() instanceof PosterCommentsBean.CommentsBean) {
                if (commentId == ((PosterCommentsBean.CommentsBean) items.get(l).getData()).getId()) {
                    removeItems.add(items.get(l));
                    removecount++;
                    commentPosition = l;
                }
            }


            if(items.get(l).getData() instanceof ChildComment){
                if(((ChildComment)items.get(l).getData()).getParent_id() == commentId){
                    removecount++;
                    removeItems.add(items.get(l));
                    LogUtils.e("removeComment","ChildComment+"+removecount);
                }
            }

        }
        items.removeAll(removeItems);
        LogUtils.e("removeComment","notifyItemRangeRemoved+"+removecount);
        // The whole list is refreshed, since removecount rows may have been removed.
        notifyDataSetChanged();
    }


    /*对举报结果做出处理*/
    public void setReportResult(int position, boolean reported) {
        // position is an index into items and also the adapter position. The report flag is set on
        // the bean already stored there and the row is wrapped again; if the row holds neither
        // comment type, only the rebind happens.
        if (items.get(position).getData() instanceof ChildComment) {
            ChildComment comment = (ChildComment) items.get(position).getData();
            comment.setReport_by(reported);
            items.set(position, new AdapterItem(comment, ItemType.ITEM));
        }
        if (items.get(position).getData() instanceof PosterCommentsBean.CommentsBean) {
            PosterCommentsBean.CommentsBean comment = (PosterCommentsBean.CommentsBean) items.get(position).getData();
            comment.setReport_by(reported);
            items.set(position, new AdapterItem(comment, ItemType.TOP));
        }
        notifyItemChanged(position);
    }


    /*删除子评论*/
    public void removeChildComment(int pposition, int commentId, int parentId) {
        // Deletes reply commentId under main comment parentId. The first pass finds the reply's
        // row and visits the parent's rows. On the TOP row it drops the reply from the bean's
        // children and lowers children_count by one. A SEE_MORE row for the parent is wrapped
        // again and rebound, so its label uses the new children_count.
        int removePosition = 0;
        for (int l = 0; l < items.size(); l++) {
            // The ternary keeps the earlier value on rows that don't match, so removePosition ends
            // as the last ITEM row with this id, or 0 if there is none.
            removePosition = items.get(l).getData() instanceof ChildComment && ((ChildComment) items.get(l).getData()).getId() == commentId ? l : removePosition;
            if (items.get(l).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean parent = (PosterCommentsBean.CommentsBean) items.get(l).getData();
                if (parentId == parent.getId()) {

                    if (items.get(l).getType() == ItemType.TOP) {
                        for (int index = 0; index < parent.getChildren().size(); index++) {
                            if (parent.getChildren().get(index).getId() == commentId) {
                                parent.getChildren().remove(index);
                                parent.setChildren_count(parent.getChildren_count() - 1);
                                items.set(l, new AdapterItem<>(parent, ItemType.TOP));
                            }
                        }

                    } else if (items.get(l).getType() == ItemType.SEE_MORE) {
                        /*重新设置查看更多*/
                        items.set(l, new AdapterItem<>(parent, ItemType.SEE_MORE));
                        notifyItemChanged(l);
                    }
                }
            }
        }
        LogUtils.e("remove", "removePosition" + pposition + "+++++++______" + removePosition);
        // pposition is only logged; the row removed is the one found by id.
        items.remove(removePosition);
        notifyItemRemoved(removePosition);
        // Rows after removePosition have moved up by one, so the parent rows are looked up again
        // and a SEE_MORE row is rebound at its new index.
        for (int l = 0; l < items.size(); l++) {
            if (items.get(l).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean parent = (PosterCommentsBean.CommentsBean) items.get(l).getData();
                if (parentId == parent.getId()) {
                    /*重新刷新*/
                    if (items.get(l).getType() == ItemType.TOP) {
                        for (int index = 0; index < parent.getChildren().size(); index++) {
                            if (parent.getChildren().get(index).getId() == commentId) {
                                parent.getChildren().remove(index);
                                parent.setChildren_count(parent.getChildren_count() - 1);
                                items.set(l, new AdapterItem<>(parent, ItemType.TOP));
                            }
                        }
                    } else if (items.get(l).getType() == ItemType.SEE_MORE) {
                        /*重新设置查看更多*/
                        items.set(l, new AdapterItem<>(parent, ItemType.SEE_MORE));
                        notifyItemChanged(l);
                    }
                }
            }
        }
    }

    /**
     * Shows a fetched batch of replies for bean. The scan finds the parent's SEE_MORE and TOP rows
     * by id, and the new ITEM rows are inserted at the SEE_MORE index. With isOpen the SEE_MORE
     * row is removed first, so the replies take its place and no link is left. Otherwise the link
     * is wrapped again and ends up below the new replies.
     */
    public void addChildComments(List<ChildComment> childComments, boolean isOpen, int position, PosterCommentsBean.CommentsBean bean, boolean isMore) {
        int seeMorePosition = 0;
        int commentPosition = 0;
        for (int l = 0; l < items.size(); l++) {
            if (items.get(l).getData() instanceof PosterCommentsBean.CommentsBean) {
                PosterCommentsBean.CommentsBean parent = (PosterCommentsBean.CommentsBean) items.get(l).getData();
                if (bean.getId() == parent.getId()) {
                    if (items.get(l).getType() == ItemType.SEE_MORE) {
                        /*更多的位置*/
                        seeMorePosition = l;
                    } else if (items.get(l).getType() == ItemType.TOP) {
                        commentPosition = l;
                    }
                }
            }
        }


        // Keeps the batch order; addAll inserts the rows as one block in that order.
        List<AdapterItem> mData = new ArrayList<>();
        for (ChildComment comment : childComments) {
            mData.add(new AdapterItem<>(comment, ItemType.ITEM));
        }

        if (isOpen) {
            items.remove(seeMorePosition);
        } else {
            items.set(seeMorePosition, new AdapterItem<>(bean, ItemType.SEE_MORE));
        }
        /*在更多的位置插入*/
        items.addAll(seeMorePosition, mData);

        /*记录已经展开的子评论条数*/
        if (isMore) {
            // The stored count is the number of replies now between TOP and SEE_MORE:
            // seeMorePosition - commentPosition - 1 were already shown, plus the batch. Example:
            // TOP at 5, replies at 6 and 7, SEE_MORE at 8, batch of 3 gives 8 + 3 - 5 - 1 = 5, or
            // 7 when isMore adds 2. With children_count 10 the link then reads 5 or 3 more
            // replies.
            childCommentCount = seeMorePosition + 2 + childComments.size() - commentPosition - 1;
            childCountMap.put(bean.getId(), seeMorePosition + 2 + childComments.size() - commentPosition - 1);
        } else {
            childCommentCount = seeMorePosition + childComments.size() - commentPosition - 1;
            childCountMap.put(bean.getId(), seeMorePosition + childComments.size() - commentPosition - 1);
        }
        LogUtils.e("childCommentCount", "position" + seeMorePosition + "childComments.size()" + childComments.size() + "commentPosition=" + commentPosition);
        // Full refresh because rows were inserted and one may have been removed.
        notifyDataSetChanged();
    }

    /*添加帖子img*/
    public void setPosterImg(ArrayList<String> imgUrls) {
        // Appends one IMG row per url after the existing rows, in the given order; ImageHolder's
        // click handler later gathers these String rows back into the gallery list.
        for (String imgUrl : imgUrls) {
            items.add(new AdapterItem<>(imgUrl, ItemType.IMG));
            headerFlags.add(true);
        }
        notifyDataSetChanged();
    }

    /*图片的点击事件*/
    @Override
    public void onPosterImgClicked(List<String> mImgUrls, int position) {
        // Receives taps from each main comment's CommentImgAdapter and passes the list and index
        // unchanged to the listener.
        if (listener != null) {
            listener.onPosterImgClick(mImgUrls, position);
        }
    }

    /**
     * Maps each view-type number from getItemViewType to a layout and holder: 0 post, 1 reply, 2
     * main comment, 3 footer, 4 image, 8 see-more. Any other number leaves the holder null.
     * Layouts inflate with MyApplication.g_context and attachToRoot false, since RecyclerView
     * attaches each view itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder mViewHumder = null;
        switch (viewType) {
            case 0:// 帖子
                PostHolder postHolder;
                postHolder = new PostHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_detail_content, parent, false));
                mViewHumder = postHolder;
                break;
            case 1://子评论
                ChildCommentHolder childCommentHolder;
                childCommentHolder = new ChildCommentHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_detail_comment_children, parent, false));
                mViewHumder = childCommentHolder;
                break;

            case 2: // 主评论
                CommentHolder commentHolder;
                commentHolder = new CommentHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_detail_comments, parent, false));
                mViewHumder = commentHolder;
                break;
            case 3: //尾巴
                // footerView keeps the first footer layout inflated; the holder below gets its own
                // new inflation each time.
                if (footerView == null) {
                    footerView = LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_footer, parent, false);
                }
                FooterHolder footerHolder;
                footerHolder = new FooterHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_footer, parent, false));
                mViewHumder = footerHolder;
                break;

            case 4:
                ImageHolder imageHolder;
                imageHolder = new ImageHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_detail_img, parent, false));
                mViewHumder = imageHolder;
                break;

            case 8:
                SeeMoreHolder seeMoreHolder;
                seeMoreHolder = new SeeMoreHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_detail_comment_child_see_more, parent, false));
                mViewHumder = seeMoreHolder;
                break;

        }
        return mViewHumder;
    }

    /* 图片的数据展示*/
    private void showScaledBitmap(Bitmap bitmap, ImageView img, String url) {
        // Fits a loaded bitmap to the screen width and keeps its aspect ratio. Example: a 540x300
        // bitmap on a 1080 px wide screen gives scale 2.0, so the matrix draws it at 1080x600 and
        // the view is sized to match. The url becomes the view's tag, which ImageHolder compares
        // to avoid reloading the same image. Any exception here is printed and swallowed.
        int bitmapWidth = bitmap.getWidth();
        LogUtils.e("bitmap", bitmapWidth + "=========================" + bitmap.getHeight());
        try {
            Matrix matrix = new Matrix();
            float scale = ((float) DisplayUtils.getScreenWidth()) / bitmapWidth;
            matrix.postScale(scale, scale);
            img.setScaleType(ImageView.ScaleType.MATRIX);
            img.setImageMatrix(matrix);
            ViewGroup.LayoutParams param = img.getLayoutParams();
            param.width = (int) (scale * (bitmap.getWidth()));
            param.height = (int) (scale * (bitmap.getHeight()));
            img.setLayoutParams(param);
            // The fade-in runs on every completed load, including loads for a recycled view.
            Animation fadeIn = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
            img.setAnimation(fadeIn);
            fadeIn.start();
            img.setTag(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the whole name in one ClickableUserSpan whose listener carries userId and name, so a
     * tap on the name calls onGoUser. wordL goes to ClickableUserSpan as given. ChildCommentHolder
     * passes the name's offset in the final text: 0 for the author, and author length + 4 for the
     * reply target after the four characters of ' 回复 '. For an author named Amy that offset is 7.
     */
    @NonNull
    private SpannableString createUserNameSpan(String name, int userId, int wordL) {
       /*创建span*/
        SpannableString userNameSpannableString = new SpannableString(name);
        ClickableUserSpan clickableSpan = new ClickableUserSpan(
                new UserSpanClickListener(userNameSpannableString, userId, name), wordL);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge, such as ' 回复 ' and ': ',
        // outside the clickable range.
        userNameSpannableString.setSpan(clickableSpan, 0, userNameSpannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userNameSpannableString;
    }

    /**
     * Stores a header view and refreshes; rows and view types stay the same, since getItemViewType
     * returns the same numbers in both of its branches.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerFlags.add(0, true);
        notifyDataSetChanged();
    }

    /**
     * Sets the footer state (see footerType) and rebinds only the footer, which is always the last
     * adapter position.
     */
    public void updateFooterView(int type) {
        footerType = type;
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Routes each position to its holder's setItem. The footer is handled first because its
     * position is items.size(), one past the end of items. For other rows the view type is worked
     * out again and the data's class is checked before casting, so a row whose data doesn't fit
     * its type is left unbound. With items empty nothing is bound, and the only position, 0, shows
     * an unbound post layout.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        LogUtils.e("position", position + "itemType" + getItemViewType(position));
        LogUtils.e("footer", "TYPE_FOOTER3viewType" + getItemViewType(position) + "count" + getItemCount());
        if (items.size() > 0) {
            /*尾巴的数据，根据请求的状态显示*/
            if (getItemViewType(position) == 3) {
                FooterHolder footerHolder = (FooterHolder) holder;
                // Texts by state: 5 load failed, pull up to retry; 6 network connection failed,
                // pull up to retry; 0 loading; 3 no comments yet; 1 no more. State 7 hides the
                // text, and any other value keeps what the recycled view showed.
                switch (footerType) {
                    case 5:
                        footerHolder.footerText.setVisibility(View.VISIBLE);
                        footerHolder.footerText.setText("加载失败,上拉重试");
                        break;
                    case 6:
                        footerHolder.footerText.setVisibility(View.VISIBLE);
                        footerHolder.footerText.setText("网络连接失败,上拉重试");
                        break;
                    case 0:
                        footerHolder.footerText.setVisibility(View.VISIBLE);
                        footerHolder.footerText.setText("正在加载...");

                        break;
                    case 3:
                        footerHolder.footerText.setVisibility(View.VISIBLE);
                        footerHolder.footerText.setText("暂无评论");
                        break;
                    case 7:
                        footerHolder.footerText.setVisibility(View.GONE);
                        break;
                    case 1:
                        footerHolder.footerText.setVisibility(View.VISIBLE);
                        footerHolder.footerText.setText("没有更多了");
                        break;
                }

                // The listener reads footerType when tapped, not when bound, so only a footer in
                // state 5 at that moment calls onFootViewClick.
                footerHolder.footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (footerType == 5) {
                            if (listener != null) {
                                listener.onFootViewClick();
                            }

                        }
                    }
                });
                return;
            } else {
                AdapterItem item = items.get(position);
                if (getItemViewType(position) == 0 && item.getData() instanceof PosterDetail.PostBean) {
                    PosterDetail.PostBean post = (PosterDetail.PostBean) item.getData();
                    ((PostHolder) holder).setItem(post, position);
                }
                if (getItemViewType(position) == 4 && item.getData() instanceof String) {
                    String imgUrl = (String) item.getData();
                    ((ImageHolder) holder).setItem(imgUrl, position);

                }
                if (getItemViewType(position) == 8 && item.getData() instanceof PosterCommentsBean.CommentsBean) {
                    PosterCommentsBean.CommentsBean comment = (PosterCommentsBean.CommentsBean) item.getData();
                    ((SeeMoreHolder) holder).setItem(comment, position);
                }

                if (getItemViewType(position) == 2) {

                    if (item.getData() instanceof PosterCommentsBean.CommentsBean) {
                        PosterCommentsBean.CommentsBean commentEntity = (PosterCommentsBean.CommentsBean) item.getData();
                        ((CommentHolder) holder).setItem(commentEntity, position);
                    }

                } else if (getItemViewType(position) == 1) {

                    if (item.getData() instanceof ChildComment) {
                        ChildComment commentEntity = (ChildComment) item.getData();
                        ((ChildCommentHolder) holder).setItem(commentEntity, position);
                    }
                }
            }
        }
    }

    /**
     * Position 0 is checked before the footer, so it is always type 0, and with items empty it is
     * also the only position. The last position is always 3. Between them the ItemType decides:
     * ITEM 1, IMG 4, SEE_MORE 8, and anything else, TOP or a HEAD row not at 0, 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        if (position == getItemCount() - 1) {
            return 3;
        }
        if (headerView == null) {
            if (items.get(position).getType() == ItemType.ITEM) {
                return 1;
            }
            if (items.get(position).getType() == ItemType.IMG) {
                return 4;
            }
            if (items.get(position).getType() == ItemType.SEE_MORE) return 8;
            return 2;
        } else {
            // With a headerView set, the ITEM, IMG and SEE_MORE checks read items at position, the
            // same index that bind uses.
            if (items.get(position).getType() == ItemType.ITEM) return 1;
            if (items.get(position).getType() == ItemType.IMG) return 4;
            if (items.get(position).getType() == ItemType.SEE_MORE) return 8;
            return 2;
        }

    }

    /**
     * One more than items for the footer; a null list still yields 1.
     */
    @Override
    public int getItemCount() {
        int begin;
        begin = items != null ? items.size() : 0;
        begin += 1;
        return begin;
    }

    /**
     * 统计position之前顶级评论的个数
     */
    private int countTopItemsBefore(int position) {
        // Counts TOP rows at indices below position; CommentHolder reads 0 as the first main
        // comment. The scan is linear in position and runs on every main-comment bind.
        int baseTypeCount = 0;
        for (int i = 0; i < position; i++) {
            if ((items.get(i).getType() == ItemType.TOP)) {
                baseTypeCount++;
            }
        }
        return baseTypeCount;
    }

    /**
     * Replaces any earlier listener; passing null silences every click callback.
     */
    public void setPosterDetailCommentAdapterListner(PosterDetailListener posterDetailAdapterListner) {
        listener = posterDetailAdapterListner;
    }


    /*item的类型*/
    protected enum ItemType {
        /**
         * TOP main comment, ITEM reply, IMG post image, HEAD the post, SEE_MORE the more-replies
         * link; getItemViewType turns these into view-type numbers.
         */
        TOP, ITEM, IMG, HEAD, SEE_MORE
    }


    /**
     * 这个类来记录所有的数据
     */
    private class AdapterItem<K> {
        /**
         * The row's payload: PostBean for HEAD, String url for IMG, CommentsBean for TOP and
         * SEE_MORE, ChildComment for ITEM. The instanceof checks in binding, praise and removal
         * depend on this pairing.
         */
        private K data;
        private ItemType type;


        public AdapterItem(K data, ItemType type) {
            this.data = data;
            this.type = type;
        }

        public K getData() {
            return data;
        }

        public ItemType getType() {
            return type;
        }

    }


    /****
     * 帖子图片的item
     */
    class ImageHolder extends BaseViewHolder<String> {
        /**
         * imageView shows the post image; imgGif is a badge shown only when the url contains
         * '/gif'.
         */
        private ImageView imageView;
        private ImageView imgGif;

        public ImageHolder(View imgView) {
            super(imgView);
            imageView = (ImageView) imgView.findViewById(R.id.poster_detail_img);
            imgGif = (ImageView) imgView.findViewById(R.id.poster_detail_img_gif);
        }

        /**
         * Binds one post image: toggles the gif badge, sets the gallery click, and loads the url
         * unless the view's tag already equals it, which showScaledBitmap sets after a completed
         * load.
         */
        @Override
        public void setItem(final String imgUrl, final int position) {
            if (imgUrl.contains("/gif")) {
                imgGif.setVisibility(View.VISIBLE);
            } else {
                imgGif.setVisibility(View.GONE);
            }

            // On tap every String row in items, that is every post image, is collected in row
            // order. position - 1 turns the row index into an index in that list when the image
            // rows start right after the post at row 0: the first image at row 1 becomes index 0.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<String> imgUrls = new ArrayList<>();
                        for (int index = 0; index < items.size(); index++) {
                            if (items.get(index).getData() instanceof String) {
                                imgUrls.add((String) items.get(index).getData());
                            }
                        }
                        listener.onPosterImgClick(imgUrls, position - 1);
                    }
                }
            });

            // The tag check skips reloading a recycled view that already shows this url.
            if (imageView.getTag() == null || !imageView.getTag().equals(imgUrl)) {

                // When the url carries its pixel size, the view is sized before loading, so the
                // row has its final height while the image arrives. Example: width=540px and
                // height=300px on a 1080 px screen give scale 2.0 and a 1080x600 view.
                if (imgUrl.contains("width=") && imgUrl.contains("height=") && (imgUrl.contains("px"))) {
                    // width and height each run from their "width=" or "height=" up to the next
                    // "px"; the text after "=" must parse as an int, or parseInt throws.
                    String width = imgUrl.substring(imgUrl.indexOf("width="), imgUrl.indexOf("px", imgUrl.indexOf("width=")));
                    String height = imgUrl.substring(imgUrl.indexOf("height="), imgUrl.indexOf("px", imgUrl.indexOf("height=")));
                    int bitmapWidth = Integer.parseInt(width.split("=")[1]);
                    int bitmapHeight = Integer.parseInt(height.split("=")[1]);
                    LogUtils.e("bitmap", bitmapWidth + "++++++++++" + bitmapHeight);
                    Matrix matrix = new Matrix();
                    float scale = ((float) DisplayUtils.getScreenWidth()) / bitmapWidth;
                    matrix.postScale(scale, scale);
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);
                    ViewGroup.LayoutParams param = imageView.getLayoutParams();
                    param.width = (int) (scale * (bitmapWidth));
                    param.height = (int) (scale * (bitmapHeight));
                    imageView.setLayoutParams(param);
                }

                // The tag is cleared before loading, so a load that never completes leaves it null
                // and the next bind tries again.
                imageView.setTag(null);
                // The handler holds the adapter, view and url only weakly and rescales from the
                // real bitmap size once the load completes.
                ImageLoader.getInstance().displayImage(imgUrl, imageView, imgOptions, new ImageLoadingHandler(PosterDetailAdapter.this, imageView, imgUrl));
            }
        }
    }


    /**
     * 帖子的footer
     */
    class FooterHolder extends BaseViewHolder<String> {
        /**
         * The only view the footer uses; onBindViewHolder sets its text and visibility from
         * footerType, and setItem below does nothing.
         */
        TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }

        @Override
        public void setItem(String item, int position) {

        }
    }

    /**
     * 帖子详情
     */
    class PostHolder extends BaseViewHolder<PosterDetail.PostBean> {
        /**
         * Holds the post row's views; setItem fills them and wires each clickable area to its own
         * listener callback.
         */
        private RelativeLayout infoLayout;
        private RelativeLayout contentLayout;
        private TextView groupNameText;
        private ImageView ownerAvatar;
        private TextView ownerNameText;
        private TextView publishTimeText;
        private TextView commentCountText;
        private TextView praiseCountText;
        private TextView titleText;
        private TextView contentText;
        private TextView deleteText;


        public PostHolder(View itemView) {
            super(itemView);
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.item_poster_detail_info_rl);
            groupNameText = (TextView) itemView.findViewById(R.id.item_poster_detail_group_name_tv);
            ownerAvatar = (ImageView) itemView.findViewById(R.id.item_poster_detail_owner_iv);
            ownerNameText = (TextView) itemView.findViewById(R.id.item_poster_detail_owner_name_tv);
            publishTimeText = (TextView) itemView.findViewById(R.id.item_poster_detail_publish_time_tv);
            commentCountText = (TextView) itemView.findViewById(R.id.item_poster_detail_comment_num_tv);
            praiseCountText = (TextView) itemView.findViewById(R.id.item_poster_detail_prasie_num_tv);
            titleText = (TextView) itemView.findViewById(R.id.item_poster_detail_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.item_poster_detail_content_tv);
            deleteText = (TextView) itemView.findViewById(R.id.item_poster_detail_delete_tv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_poster_detail_content_rl);
        }


        /**
         * Binds the post header and wires its clicks: delete, author info, group name and content
         * area each call their own listener method with the post's data.
         */
        @Override
        public void setItem(final PosterDetail.PostBean post, int position) {

            // The delete link shows only when a user is logged in and their profile id equals the
            // creator's id; with nobody logged in its visibility is left as the layout or an
            // earlier bind set it.
            if (MyApplication.g_user != null) {
                /*自己的可以删除*/
                if (post.getCreator().getId() == MyApplication.g_user.getProfile().getId()) {
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setVisibility(View.GONE);
                }
            }
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        listener.onDeletePoster(post.getId());
                    }
                }
            });
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        listener.onGoUser(post.getCreator().getId(), post.getCreator().getName());
                    }
                }
            });
            praiseCountText.setText(String.valueOf(post.getLikings_count()));
            commentCountText.setText(String.valueOf(post.getComments_count()));
            publishTimeText.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(post.getCreated_at())));
            groupNameText.setText(post.getGroup().getName());
            if (post.getCreator() != null) {
                // The avatar tag holds the last requested url, so a rebind with the same creator
                // does not start a new load.
                if (ownerAvatar.getTag() == null || !ownerAvatar.getTag().equals(post.getCreator().getAvatar())) {
                    ImageLoader.getInstance().displayImage(post.getCreator().getAvatar(), ownerAvatar, avatarOptions);
                    ownerAvatar.setTag(post.getCreator().getAvatar());
                }
                ownerNameText.setText(post.getCreator().getName());
            }


            // An empty or null title hides the view and lets the content move up; the content
            // below follows the same rule.
            if (TextUtils.isEmpty(post.getTitle())) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(post.getTitle());
            }


            if (TextUtils.isEmpty(post.getContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(post.getContent());
            }
            // hideGroupName only toggles visibility; the group name text and click are set either
            // way.
            if (hideGroupName) {
                groupNameText.setVisibility(View.GONE);
            } else {
                groupNameText.setVisibility(View.VISIBLE);
            }

            groupNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onGruopTextClick();
                    }
                }
            });

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                }
            });
        }
    }


    /**
     * Reply row: one text built from the author, an optional reply target and the content, with
     * clickable names, plus time and praise state.
     */
    class ChildCommentHolder extends BaseViewHolder<ChildComment> {
        TextView timeText;
        ImageView praiseIcon;
        TextView praiseCountText;
        ExpandableTextView expandableTextView;
        TextView expandableText;
        RelativeLayout container;

        public ChildCommentHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.item_poster_detail_child_time_tv);

            container = (RelativeLayout) itemView.findViewById(R.id.item_poster_detail_child_comment_rl);
            praiseIcon = (ImageView) itemView.findViewById(R.id.item_poster_detail_child_comments_praise_iv);
            praiseCountText = (TextView) itemView.findViewById(R.id.item_poster_detail_child_comments_praise_count_tv);
            /* 可以扩展的textveiw*/
            expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            // The inner TextView of ExpandableTextView; the movement method and the click listener
            // go on it, not on the wrapper.
            expandableText = (TextView) expandableTextView.findViewById(R.id.expandable_text);
        }

        /**
         * Both the row container and the text pass taps to onChildCommentClick with the comment
         * and position captured at bind time.
         */
        @Override
        public void setItem(final ChildComment comment, final int position) {

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildCommentClick(comment, position);
                    }
                }
            });
            /*带span文字展示*/
            final TextClickMovementMethod movementMethod = new TextClickMovementMethod(R.color.name_selector_color, R.color.name_selector_color);
            // Example: Amy replying to Bob with hi gives 'Amy 回复 Bob: hi', spans on characters 0-3
            // and 7-10. Without a reply target, meaning reply_user_id 0, it is 'Amy: hi'.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(createUserNameSpan(comment.getUser_name(), comment.getUser_id(), 0));
            if (comment.getReply_user_id() != 0) {
                ssb.append(" 回复 ");
                ssb.append(createUserNameSpan(comment.getReply_user_name(), comment.getReply_user_id(), comment.getUser_name().length() + 4));
            }
            ssb.append(": ");
            ssb.append(comment.getContent());
            // expandedStates and position let ExpandableTextView restore whether this position was
            // expanded when the view is recycled.
            expandableTextView.setText(ssb, TextView.BufferType.SPANNABLE, expandedStates, position);
            expandableText.setMovementMethod(movementMethod);


            /*创建时间日期*/
            timeText.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(comment.getCreated_at())) + " · ");


            // The icon follows vote_by, which the praise and unpraise methods change on the bean
            // before rebinding.
            if (comment.getVote_by()) {
                praiseIcon.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.ic_comment_praised));
            } else {
                praiseIcon.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.ic_comment_praise));
            }
            // INVISIBLE rather than GONE keeps the count's space, so the layout doesn't shift when
            // the first praise arrives.
            if (comment.getVote_count() <= 0) {
                praiseCountText.setVisibility(View.INVISIBLE);
            } else {
                praiseCountText.setVisibility(View.VISIBLE);
                praiseCountText.setText(String.valueOf(comment.getVote_count()));
            }

            /*点击子评论文字*/
            expandableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passed on only when the movementMethod attached above reports isPassToTv(),
                    // so the result depends on how that method handled the touch; taps on the name
                    // spans go through the spans' own listener.
                    if (movementMethod.isPassToTv()) {

                        if (listener != null) {
                            listener.onChildCommentClick(comment, position);
                        }

                    }

                }
            });
        }
    }


    /**
     * 主评论
     */
    class CommentHolder extends BaseViewHolder<PosterCommentsBean.CommentsBean> {
        /**
         * Main-comment row: author, time, expandable text, praise state, an inner RecyclerView of
         * attached images, and a divider whose layout depends on whether this is the first
         * comment.
         */
        TextView userNameText;
        TextView timeText;
        ImageView praiseIcon;
        TextView praiseCountText;
        RelativeLayout praiseLayout;
        ExpandableTextView expandableTextView;
        TextView expandableText;
        ImageView userAvatar;
        RelativeLayout commentLayout;
        RecyclerView imgRecycler;
        View bottomLine;
        View dividerView;
        /**
         * Created on the first bind and reused by the holder after that, so the inner list's
         * layout manager and decoration are added only once.
         */
        CommentImgAdapter imgAdapter;


        public CommentHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.item_poster_detail_comments_time);
            praiseIcon = (ImageView) itemView.findViewById(R.id.item_poster_detail_comments_praise_iv);
            praiseCountText = (TextView) itemView.findViewById(R.id.item_poster_detail_comments_praise_count_tv);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.item_poster_detail_comments_praise_rl);
            userNameText = (TextView) itemView.findViewById(R.id.item_poster_detail_comments_user_name);
            expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandableText = (TextView) expandableTextView.findViewById(R.id.expandable_text);
            userAvatar = (ImageView) itemView.findViewById(R.id.item_poster_detail_comments_user_iv);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.item_poster_detail_comment_rl);
            imgRecycler = (RecyclerView) itemView.findViewById(R.id.poster_detail_comment_pic_rv);
            bottomLine = itemView.findViewById(R.id.item_detail_comment_bottom_line);
            dividerView = itemView.findViewById(R.id.comment_divide_v);
        }

        /**
         * Binds a main comment in this order: divider, name and user clicks, text, image list,
         * praise state, row click.
         */
        @Override
        public void setItem(final PosterCommentsBean.CommentsBean comment, final int position) {
            /*
             * 分隔线
             */
            if (countTopItemsBefore(position) == 0) {
                /*第一条评论分割线距离头部*/
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2Px(MyApplication.g_context, 1.0F));
                // First comment, with no TOP row before it: a full-width 1dp divider with a 7dp
                // top margin. Any later comment gets a 1dp divider inset 11dp on each side.
                params.topMargin = DisplayUtils.dip2Px(MyApplication.g_context, 7.0F);
                dividerView.setLayoutParams(params);

            } else {
                /*其他评论的分割线占位*/
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2Px(MyApplication.g_context, 1.0F));
                params.leftMargin = DisplayUtils.dip2Px(MyApplication.g_context, 11.0F);
                params.rightMargin = DisplayUtils.dip2Px(MyApplication.g_context, 11.0F);
                dividerView.setLayoutParams(params);
            }

            userNameText.setText(comment.getUser_name());
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoUser(comment.getUser_id(), comment.getUser_name());
                    }
                }
            });
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoUser(comment.getUser_id(), comment.getUser_name());
                    }
                }
            });
            // Main comments pass null as the buffer type; expandedStates is shared with replies
            // and keyed by adapter position.
            expandableTextView.setText(comment.getContent(), null, expandedStates, position);
            // imgUrls belongs to the adapter, so it is cleared first; without that the urls of
            // comments bound earlier would stay in it.
            imgUrls.clear();
            if (!TextUtils.isEmpty(comment.getImage_url())) {
                // Urls are split on the full-width comma '，' only, so an ASCII comma does not
                // split; two urls joined by '，' give two entries.
                String[] urls = comment.getImage_url().split("，");
                for (int i = 0; i < urls.length; i++) {
                    imgUrls.add(urls[i]);
                }
            }
            // The line under the comment shows only when it has replies, judged by children_count
            // rather than by the rows present.
            if (comment.getChildren_count() == 0) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }


            // Set up on the first bind: a vertical list, no fixed size because the image count
            // varies, and spacing from poster_detail_img_space between images.
            if (imgAdapter == null) {
                imgAdapter = new CommentImgAdapter();
                imgAdapter.setPosterImgClickListener(PosterDetailAdapter.this);
                imgRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.g_context, LinearLayoutManager.VERTICAL, false));
                imgRecycler.setHasFixedSize(false);
                int space = MyApplication.g_context.getResources().getDimensionPixelSize(R.dimen.poster_detail_img_space);
                imgRecycler.addItemDecoration(new SpaceItemDecoration(space));
                RecyclerView.ItemAnimator itemAnimator = imgRecycler.getItemAnimator();
                // Change animations are turned off on the inner list's SimpleItemAnimator, so item
                // changes there redraw without the default cross-fade.
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                }
                imgRecycler.setAdapter(imgAdapter);
            }
            if (imgAdapter != null) {
                imgAdapter.setImgs(imgUrls);
            }

            // Tapping the text or the row both call onCommentClick with the comment and position
            // captured at bind time.
            expandableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onCommentClick(comment, position);
                    }


                }
            });

            // Same tag check as the post avatar: the load starts only when the requested url
            // differs from the last one set on this view.
            if (userAvatar.getTag() == null || !userAvatar.getTag().equals(comment.getUser_avatar_url())) {
                ImageLoader.getInstance().displayImage(comment.getUser_avatar_url(), userAvatar, avatarOptions);
                userAvatar.setTag(comment.getUser_avatar_url());
            }


            // The trailing ' · ' separates the time from the praise area that follows in the
            // layout.
            timeText.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(comment.getCreated_at())) + " · ");

            if (comment.getVote_by()) {
                praiseIcon.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.ic_comment_praised));
            } else {
                praiseIcon.setImageDrawable(MyApplication.g_context.getResources().getDrawable(R.drawable.ic_comment_praise));
            }
            if (comment.getVote_count() <= 0) {
                praiseCountText.setVisibility(View.INVISIBLE);
            } else {
                praiseCountText.setVisibility(View.VISIBLE);
                praiseCountText.setText(String.valueOf(comment.getVote_count()));
            }

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(comment, position);
                    }
                }
            });
        }
    }


    /*查看更多*/
    class SeeMoreHolder extends BaseViewHolder<PosterCommentsBean.CommentsBean> {
        /**
         * The one text link shown under a comment's visible replies.
         */
        TextView seeMoreText;

        public SeeMoreHolder(View itemView) {
            super(itemView);
            seeMoreText = (TextView) itemView.findViewById(R.id.item_poster_detail_comments_reply_more);
        }

        /**
         * The label is 更多N条回复, 'N more replies', where N is children_count minus this comment's
         * shown count in childCountMap; for example 7 - 2 gives 更多5条回复. addDatas and
         * addChildComments write that entry when they create or keep a SEE_MORE row.
         */
        @Override
        public void setItem(final PosterCommentsBean.CommentsBean comment, final int position) {
            LogUtils.e("childCommentCount", "seeMore" + comment.getChildren_count() + "childCommentCount" + childCommentCount);
            seeMoreText.setText("更多" + (comment.getChildren_count() - childCountMap.get(comment.getId())) + "条回复");
            seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击查看更多
                    if (listener != null) {
                        // The tap hands the bean and this row's position at bind time to
                        // onSeeMoreChildComment.
                        listener.onSeeMoreChildComment(comment, position);
                    }
                }
            });
        }
    }

    /**
     * Click target for a name span: the field named position holds the user id passed in, and
     * onClick ignores its own argument and opens that user through onGoUser.
     */
    public class UserSpanClickListener implements OnSpanClickListener {
        private int position;
        private String content;

        public UserSpanClickListener(SpannableString replySpanableString, int id, String name) {
            this.content = name;
            this.position = id;
        }

        @Override
        public void onClick(int position) {
            goToUser(this.position, content);
        }


        /**
         * Goes through the adapter's current listener, so a listener set after the span was built
         * still receives the tap.
         */
        private void goToUser(int id, String content) {
            LogUtils.e("goToUser", id + "userID");
            if (listener != null) {
                listener.onGoUser(id, content);
            }
        }

    }


    /**
     * 帖子详情的点击事件回调
     */
    public interface PosterDetailListener {
        /**
         * onGoUser receives a user id and display name from post and comment avatars, names and
         * name spans.
         */
        void onGoUser(int id, String name);

        void onCommentClick(PosterCommentsBean.CommentsBean commentItem, int position);

        void onChildCommentClick(ChildComment commentItem, int position);

        /**
         * onPosterImgClick gets the full image list and the tapped index within it.
         */
        void onPosterImgClick(List<String> imgUrls, int position);

        /**
         * onFootViewClick fires only while the footer is in load-failed state 5.
         */
        void onFootViewClick();

        void onDeletePoster(int id);

        void onGruopTextClick();

        /**
         * position is the see-more row's adapter position at bind time.
         */
        void onSeeMoreChildComment(PosterCommentsBean.CommentsBean comment, int position);

        void onHeaderClick();
    }


    /**
     * Listener for one post image load. Holding the adapter, view and url through WeakReference
     * lets them be collected while the load is still pending. Only completion is acted on, and
     * only when all three can still be reached.
     */
    private static final class ImageLoadingHandler implements ImageLoadingListener {
        private WeakReference<PosterDetailAdapter> adapterRef;
        private WeakReference<ImageView> imageRef;
        private WeakReference<String> urlRef;

        public ImageLoadingHandler(PosterDetailAdapter adapter, ImageView img, String url) {
            this.adapterRef = new WeakReference<>(adapter);
            this.imageRef = new WeakReference<>(img);
            this.urlRef = new WeakReference<>(url);
        }

        @Override
        public void onLoadingStarted(String s, View view) {


        }

        /**
         * A failed load does nothing here; the view's tag stays null from setItem, so the next
         * bind tries again.
         */
        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {


        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            PosterDetailAdapter adapter = adapterRef.get();
            ImageView imageView = imageRef.get();
            String s1 = urlRef.get();
            // If any reference was cleared, the bitmap stays as the loader displayed it, without
            // rescaling, fade or tag.
            if (adapter != null && imageView != null && s1 != null) {
                adapter.showScaledBitmap(bitmap, imageView, s1);
            }

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
