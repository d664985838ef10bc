/*
 * Shows a side panel listing playlist episodes over the video player and plays whichever one is
 * tapped. show() builds a fresh PopupWindow each time, registers its adapter with the shared
 * PlaylistManager and wires load-more paging to it. The dismiss listener undoes that registration
 * and clears the window field. updateView() lets the player re-scroll and refresh the open list,
 * and taps come back through onEpisodeClicked into the player fragment.
 */
package com.lorrono.bignewsevents.view;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.module.video.view.poster.PopupEpisodeAdapter;
import com.lorrono.bignewsevents.module.video.view.fragment.VideoPlayerFragment;
import com.lorrono.bignewsevents.view.recyclerview.LoadMoreRecyclerView;

public class AnthologyPopup implements PopupEpisodeAdapter.PopupEpisodeListener {

    private VideoPlayerFragment playerFragment;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private LoadMoreRecyclerView episodeList;
    private PopupEpisodeAdapter episodeAdapter;
    private View anchorView;
    private BaseActivity activity;

    public AnthologyPopup(BaseActivity activity, VideoPlayerFragment playerFragment, LayoutInflater inflater, View anchorView) {
        this.activity = activity;
        this.playerFragment = playerFragment;
        this.inflater = inflater;
        this.anchorView = anchorView;
    }

    public void show() {
        // A window left from an earlier show() is dismissed first. Its dismiss listener still sees
        // the old episodeAdapter because the field is only replaced further down, so the old
        // adapter is the one removed from PlaylistManager.
        if (popupWindow != null) {
            playerFragment.updateAnthologyTextColor();
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popupView = inflater.inflate(R.layout.popup_anthology, null);
        episodeList = (LoadMoreRecyclerView) popupView.findViewById(R.id.popup_episode_list);
        episodeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        episodeList.setHasFixedSize(false);
        episodeAdapter = new PopupEpisodeAdapter();
        episodeAdapter.setIndexAdapterItemClickListener(this);
        // Paired with removeAdapter in the dismiss listener below.
        PlaylistManager.getInstance().addAdapter(episodeAdapter);
        episodeList.setAdapter(episodeAdapter);
        episodeList.setAutoLoadMoreEnable(true);
        episodeList.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging is asked for only when PlaylistManager reports that there is more to
                // load.
                if (PlaylistManager.getInstance().isNeedLoadMore()) {
                    PlaylistManager.getInstance().addMoreVideos();
                }
            }
        });
        int pos = PlaylistManager.getInstance().getScrollPosition();
        // Position 0 is skipped because the list already starts there, and a position past the
        // loaded items is ignored; for example, pos 8 with 5 items does not scroll.
        if (episodeAdapter != null && pos > 0 && episodeAdapter.getItemCount() > pos) {
            episodeList.scrollToPosition(pos);
        }
        Rect rect = activity.getNoStatusDimension();
        // The panel takes half the width and the full height of the area reported by
        // getNoStatusDimension; for example, 1920 by 1080 gives a 960 by 1080 panel.
        popupWindow = new PopupWindow(popupView, rect.width() / 2, rect.height());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                playerFragment.updateAnthologyTextColor();
                PlaylistManager.getInstance().removeAdapter(episodeAdapter);
                popupWindow = null;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Together with focusable and outside-touchable, the background drawable lets a tap
        // outside the panel or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_up_danmu_setting_anim);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Right gravity docks the panel against the right edge of the anchor's window; the
            // anchor only supplies that window.
            popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    public void close() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing until show() has built the list.
     */
    public void updateView() {
        if (episodeList != null && episodeAdapter != null) {
            int pos = PlaylistManager.getInstance().getScrollPosition();
            if (episodeAdapter != null && pos > 0 && episodeAdapter.getItemCount() > pos) {
                episodeList.scrollToPosition(pos);
            }
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEpisodeClicked(VideoBean bean) {
        if (playerFragment != null) {
            // The play is recorded by title before the player switches videos.
            StatisticsUtil.videoPlay(bean.getTitle());
            playerFragment.playNewVideo(bean);
            playerFragment.updatePosterView();
        }
    }
}
