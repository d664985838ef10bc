/*
 * Keeps one process-wide playlist for the video screens: the episodes of the series being watched,
 * the video now playing, paging metadata, a load status and the RecyclerView adapters that display
 * the list. initLoadEpisodeData fetches a first page big enough to contain the current episode and
 * replaces the list with it. addMoreVideos then appends later pages of PAGE_SIZE items. Each
 * change to the list or status is followed by notifyAdapterChanged, so registered adapters redraw
 * from the same list getVideos returns. init must run before any load, since loads read the
 * current video's series id.
 */
package com.lorrono.bignewsevents.module.video.playlist;

import android.support.v7.widget.RecyclerView;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.SingleSeriesBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistManager {

    /**
     * Page size for every load-more request and the unit the first request's size is rounded up
     * to; the presenters reuse it for their own episode requests.
     */
    public static final int PAGE_SIZE = 25;
    // 加载状态
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_FINISH = 2;

    // 播放的视频列表
    private List<VideoBean> videos = new ArrayList<>();
    /**
     * Every adapter here is notified after each list or status change; a null entry can be added
     * and is skipped when notifying.
     */
    private List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = new ArrayList<>();

    /**
     * Not cleared by reset; each successful page response overwrites its four fields, and
     * nextPageIndex and isNeedLoadMore read the page numbers from it.
     */
    private MetaBean meta = new MetaBean(); // 剧集列表元数据
    private int status = STATUS_LOADING; // 剧集列表数据加载状态

    private int requestedPage = 1; // 剧集列表当前以及请求过的页数(默认加载第一页)
    /**
     * Only the initial request uses this size; every later page asks for PAGE_SIZE.
     */
    private int pageLoadSize = PAGE_SIZE; // 每页请求的条数

    private VideoBean currentVideo; // 当前播放的视频
    private boolean firstLoaded;    // 当前正在播放的视频是否已加载过一次海报和信息数据
    private SingleSeriesBean seriesBean;
    private LoadCallback callback;
    private boolean needScrollWhenPlayNext; // 切换到下一个视频是否需要滑动

    private PlaylistManager() {
    }

    /**
     * Raised before a load-more request and cleared when that request fails, returns no body or
     * appends its items, and by reset, so callers can check isLoadingMore to avoid overlapping
     * requests.
     */
    private boolean loadingMore; // 是否加载更多的标志位

    private static PlaylistManager instance;

    /**
     * Lazily creates the single shared instance on first call, so every screen using it shares the
     * same list, adapters and current video.
     */
    public static PlaylistManager getInstance() {
        if (instance == null) instance = new PlaylistManager();
        return instance;
    }

    /**
     * reset runs first because it nulls currentVideo; the cached video then becomes current, and
     * the load methods need it for the series id.
     */
    public void init(VideoBean cache) {
        reset();
        currentVideo = cache;
    }

    /**
     * Clears the list, adapters and series and re-arms firstLoaded, but keeps meta, the page
     * counters, the callback and the scroll flag.
     */
    private void reset() {
        videos.clear();
        adapters.clear();
        currentVideo = null;
        seriesBean = null;
        status = STATUS_LOADING;
        firstLoaded = true;
        loadingMore = false;
    }

    // 空实现
    public void setVideos() {
    }

    public void setCurrentVideo(VideoBean videoBean) {
        this.currentVideo = videoBean;
    }

    public VideoBean getCurrentVideo() {
        return currentVideo;
    }

    /**
     * 更新增加播放数(即同步当前播放的视频的增加的播放数到对应的第几集的集合对象)
     */
    public void updateCurrentVideoIntoList() {
        // Matches by id and copies only the play count into the first matching entry; currentVideo
        // must be non-null.
        for (int i = 0; i < videos.size(); i++) {
            VideoBean temp = videos.get(i);
            if (temp.getId() == currentVideo.getId()) {
                temp.setPlay_count(currentVideo.getPlay_count());
                break;
            }
        }
    }

    /**
     * 获取播放默认模式下的下一个视频
     */
    public VideoBean getNextVideo() {
        // Moves currentVideo to the entry after the one with the same id and returns it. Returns
        // null and leaves currentVideo unchanged when the current video is not in the list or is
        // its last entry.
        for (int i = 0; i < videos.size(); i++) {
            VideoBean temp = videos.get(i);
            if (temp.getId() == currentVideo.getId() && i + 1 < videos.size()) {
                currentVideo = videos.get(i + 1);
                return currentVideo;
            }
        }
        return null;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public void clearVideos() {
        videos.clear();
        adapters.clear();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the value just stored.
     */
    public int setStatus(int status) {
        return this.status = status;
    }

    /**
     * 获取剧集的总数
     */
    public int getTotalCount() {
        // 优先从数据源获取
        if (seriesBean != null) return seriesBean.getVideos_count();
        // 避免数据源清空时，从列表获取
        return meta.getTotal_counts();
    }

    /**
     * 获取当前剧集的序号(第几集)
     */
    public int getEpisodeIndex() {
        // Requires currentVideo to be set.
        return currentVideo.getEpisode();
    }

    /**
     * 请求分页加载数据时的序号
     */
    public int getRequiredEpisodeIndex() {
        // Converts the episode number into its 1-based position in the server's ordering: with
        // "desc" sorting, total 100 and episode 98 give 3; otherwise episode 98 stays 98.
        // seriesBean must be non-null.
        return "desc".equals(seriesBean.getVideo_sort()) ? getTotalCount() - getEpisodeIndex() + 1 : getEpisodeIndex();
    }

    /**
     * 获取分页数据加载完成后当前位置的下标
     */
    public int getScrollPosition() {
        if (seriesBean == null) return 0;
        // Same mapping as getRequiredEpisodeIndex, but 0-based for the RecyclerView: desc with
        // total 100 and episode 98 gives 2, ascending episode 7 gives 6.
        return "desc".equals(seriesBean.getVideo_sort()) ? getTotalCount() - getEpisodeIndex() : getEpisodeIndex() - 1;
    }

    /* START 判断是否是第一次播放当前视频 */
    public boolean isFirstLoadedForPoster() {
        return firstLoaded;
    }

    public void setIsFirstLoadedForPoster(boolean firstLoaded) {
        this.firstLoaded = firstLoaded;
    }

    public boolean isNeedScrollWhenPlayNext() {
        return needScrollWhenPlayNext;
    }

    public void setNeedScrollWhenPlayNext(boolean needScrollWhenPlayNext) {
        this.needScrollWhenPlayNext = needScrollWhenPlayNext;
    }
    /* END 判断是否是第一次播放当前视频 */

    /* START 视频数据和adapter关联 */
    public void addAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        adapters.add(adapter);
    }

    public void removeAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        adapters.remove(adapter);
    }

    public void notifyAdapterChanged() {
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : adapters) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }
    /* END 视频数据和adapter关联 */

    // 将指定数值转为每页加载数量的整数倍
    private int roundToPageSize(int number) {
        // Rounds up to the next multiple of PAGE_SIZE: 30 gives 50 and 25 stays 25; a result of 0
        // becomes PAGE_SIZE.
        int temp = number % PAGE_SIZE > 0 ? (number / PAGE_SIZE + 1) * PAGE_SIZE : number / PAGE_SIZE * PAGE_SIZE;
        return temp == 0 ? PAGE_SIZE : temp;
    }

    /**
     * 初始化加载剧集数据
     */
    public void initLoadEpisodeData(SingleSeriesBean series, LoadCallback callback) {
        // seriesBean must be set before getRequiredEpisodeIndex runs, because that method reads
        // the sort order and the total count.
        seriesBean = series;
        this.callback = callback;
        requestedPage = 1;
        // Requesting page 1 with this size makes the first page reach the current episode:
        // position 30 gives 50 items, covering positions 1 to 50.
        pageLoadSize = roundToPageSize(getRequiredEpisodeIndex()); // 当前序号向上取整为每页大小的倍数
        int seriesId = currentVideo.getSeries_id();
        loadEpisodeData(seriesId, requestedPage, pageLoadSize);
    }

    public SingleSeriesBean getSeriesBean() {
        return seriesBean;
    }

    public void loadEpisodeData(int seriesId, int pageIndex, int per_page) {
        // Status goes to loading and adapters are notified before the request, so the list shows
        // its loading state meanwhile.
        status = STATUS_LOADING;
        notifyAdapterChanged();
        ApiFactory.getApiServiceById().getEpisodeData(seriesId, pageIndex, per_page).enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                // 请求成功分发加载状态
                BZEpisode episode = response.body();
                // Retrofit gives a null body for unsuccessful HTTP statuses, so this branch also
                // covers server errors.
                if (episode == null) {
                    status = STATUS_FAILURE;
                    notifyAdapterChanged();
                    return;
                }
                // The first load replaces rather than appends, discarding entries of any earlier
                // series.
                videos.clear();
                videos.addAll(episode.getVideos());
                status = STATUS_FINISH;
                meta.setTotal_pages(episode.getMeta().getTotal_pages());
                meta.setCurrent_page(episode.getMeta().getCurrent_page());
                meta.setTotal_counts(episode.getMeta().getTotal_counts());
                meta.setCurrent_count(episode.getMeta().getCurrent_count());
                firstLoaded = true;
                // The callback runs before adapters are notified, so it can act on the new list
                // and meta before the views redraw.
                if (callback != null) callback.callBack();
                notifyAdapterChanged();
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
                status = STATUS_FAILURE;
                notifyAdapterChanged();
            }
        });
    }

    // 获取下一页连续加载的更多数据的页数
    private int nextPageIndex() {
        // Turns what has been loaded into a page number for PAGE_SIZE requests. After a first load
        // of 50 items as page 1, current_count 50 spans 2 pages of 25, so the next page is 1 + 1 +
        // 1 = 3, which starts at item 51. Once responses hold 25 or fewer items, it is simply
        // current page + 1.
        int currentPage = meta.getCurrent_page();
        if (meta.getCurrent_count() > PAGE_SIZE) {
            int currentSize = meta.getCurrent_count();
            int count = currentSize % PAGE_SIZE > 0 ? currentSize / PAGE_SIZE + 1 : currentSize / PAGE_SIZE;
            count = count > 0 ? count - 1 : 0; // 默认会加一页
            return currentPage + count + 1;
        } else {
            return currentPage + 1;
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isNeedLoadMore() {
        // Compares pages as the server reported them for the last request's page size.
        return meta.getCurrent_page() < meta.getTotal_pages();
    }

    /**
     * 加载更多(没获取完的视频)
     */
    public void addMoreVideos() {
        // The flag is raised before the request, so isLoadingMore is already true while the
        // request is in flight.
        loadingMore = true;
        requestedPage = nextPageIndex();
        loadMoreEpisodes(currentVideo.getSeries_id(), requestedPage);
    }

    private void loadMoreEpisodes(int seriesId, int page) {
        ApiFactory.getApiServiceById().getEpisodeData(seriesId, page, PAGE_SIZE).enqueue(new Callback<BZEpisode>() {
            @Override
            public void onResponse(Call<BZEpisode> call, Response<BZEpisode> response) {
                // 请求成功分发加载状态
                BZEpisode episode = response.body();
                // A response for a series that is no longer current is dropped.
                if (currentVideo == null || currentVideo.getSeries_id() != seriesId) return;
                if (episode == null) {
                    loadingMore = false;
                    return;
                }
                // Meta now describes the latest PAGE_SIZE page, which nextPageIndex uses for the
                // following request.
                meta.setTotal_pages(episode.getMeta().getTotal_pages());
                meta.setCurrent_page(episode.getMeta().getCurrent_page());
                meta.setTotal_counts(episode.getMeta().getTotal_counts());
                meta.setCurrent_count(episode.getMeta().getCurrent_count());
                // Appends instead of replacing, and notifies adapters before loadingMore is
                // cleared.
                videos.addAll(episode.getVideos());
                notifyAdapterChanged();
                loadingMore = false;
            }

            @Override
            public void onFailure(Call<BZEpisode> call, Throwable t) {
                loadingMore = false;
            }
        });
    }

    /**
     * 由视频跳转过来的需要自己创建列表并设置视频集合
     */
    public void addAllVideos(List<VideoBean> videos) {
        // Contents are replaced in place rather than by swapping the list object, so anyone
        // holding the list from getVideos sees the new entries.
        this.videos.clear(); // 清空另一个加载的剧集
        this.videos.addAll(videos);
        this.notifyAdapterChanged();
    }

    /**
     * 是否已将所有数据加载完成
     */
    public boolean hasLoadAllVideos() {
        // True only on an exact match with getTotalCount, which prefers the series' video count
        // over meta's total.
        return videos.size() == getTotalCount();
    }

    /**
     * 加载分页完成后的回调接口
     */
    public interface LoadCallback {

        void callBack();
    }
}
