/*
 * Runs a search screen with three panes that setViewState switches between: saved history (0),
 * live suggestions while typing (1) and paged video results in a pull-to-refresh list (2). Edits
 * reach onTextChanged, which either asks the presenter for suggestions or, once a full search is
 * active, re-runs that search. A keyboard submit, a tapped suggestion or goSearch sets isSearching
 * and asks for page 1 with 30 results per page. The presenter answers through showSearchData and
 * showSearchVideoResult, and the scroll listener asks for further pages until currentPage reaches
 * totalPages. History is stored as a JSON array string under search_history in shared preferences,
 * newest first and capped at ten by addToHistory.
 */
package com.lorrono.bignewsevents.module.common.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.StatisticsUtil;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.SearchBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.common.SearchView;
import com.lorrono.bignewsevents.module.common.search.SearchPresenter;
import com.lorrono.bignewsevents.module.common.search.SearchPresenterImpl;
import com.lorrono.bignewsevents.module.common.view.adapter.SearchHistoryAdapter;
import com.lorrono.bignewsevents.module.common.view.adapter.SearchTipAdapter;
import com.lorrono.bignewsevents.module.common.view.adapter.VideoListAdapter;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;
import com.lorrono.bignewsevents.view.ClearableEditText;
import com.lorrono.bignewsevents.view.recyclerview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, SearchView, SearchHistoryAdapter.HistoryListener, VideoListAdapter.ResultClickListener, SearchTipAdapter.TipClickListener {
    private ClearableEditText searchEdit;
    private TextView cancelText;
    private ListView historyList;
    private RelativeLayout footerView;
    private TextView footerText;
    private SearchHistoryAdapter historyAdapter;
    /**
     * In-memory history terms, newest first; reloaded from preferences by refreshHistory and shown
     * through historyAdapter.
     */
    private List<String> historyTerms = new ArrayList<>();
    private ListView tipList;
    private TextView noResultText;
    private SearchPresenter searchPresenter;
    private SearchTipAdapter tipAdapter;
    /**
     * Suggestion videos. For each fresh response, showSearchData points this field at the
     * response's list before passing it to tipAdapter.setData.
     */
    private List<VideoBean> tipVideos = new ArrayList<>();
    /**
     * Rows behind resultAdapter. showSearchVideoResult empties it for a new search or a refresh,
     * and appends to it for a load-more page.
     */
    private List<VideoBean> resultVideos = new ArrayList<>();
    private RecyclerView videoList;
    private String searchKeyword = "";
    private VideoListAdapter resultAdapter;
    private List<String> suggestionTexts = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when a full search is requested. Cleared when results arrive, when the box is emptied or
     * when back clears the box. While set, onTextChanged re-runs the full search instead of
     * fetching suggestions, and the keyboard submit sends nothing new.
     */
    private boolean isSearching;
    /**
     * One-based page last requested. Reset to 1 for every new search and raised by one each time
     * the scroll listener loads more.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest result meta; zero until results arrive, and zero again once the
     * query is emptied during a search.
     */
    private int totalPages;
    /**
     * Adapter position of the last visible result row. Updated on every scroll and read once
     * scrolling stops.
     */
    private int lastVisibleIndex;
    private RelativeLayout noNetworkLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void initView(View view) {
        // The presenter reports back through this fragment's SearchView callbacks.
        searchPresenter = new SearchPresenterImpl(this);
        searchEdit = (ClearableEditText) view.findViewById(R.id.search_cet);
        cancelText = (TextView) view.findViewById(R.id.search_cancel_tv);
        historyList = (ListView) view.findViewById(R.id.search_recent_history_list);
        tipList = (ListView) view.findViewById(R.id.search_tip_list);
        noResultText = (TextView) view.findViewById(R.id.no_result_tv);
        videoList = (RecyclerView) view.findViewById(R.id.search_video_rv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.search_spl);
        refreshLayout.setOnRefreshListener(this);
        searchEdit.addTextChangedListener(this);
        cancelText.setOnClickListener(this);
        cancelText.setTextColor(Color.parseColor("#ffffff"));
        videoList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        videoList.setHasFixedSize(false);
        videoList.addOnScrollListener(scrollListener);
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        videoList.addItemDecoration(new SpaceItemDecoration(space));
        resultAdapter = new VideoListAdapter(activity, resultVideos);
        videoList.setAdapter(resultAdapter);
        resultAdapter.setSearchResultClickListner(this);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.no_network_rl);


        // Order matters here. setupLayout builds the adapters and footer that refreshHistory then
        // updates, and it needs the views found above.
        setupLayout(view);
        setViewState(0);
        refreshHistory();

        // Only the offline panel is shown here; onNetworkConnected hides it again later.
        if (!NetworkUtils.isNetworkAvailable()) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }

        // The cursor is shown again on focus or tap because showSearchVideoResult hides it after
        // every search.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchEdit.setCursorVisible(true);
                }
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchEdit.setCursorVisible(true);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Offline submits are refused before the action is checked; returning false leaves
                // the key unconsumed.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast("网络连接失败");
                    return false;
                }
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Spaces are removed everywhere in the query, not only trimmed. So "a b" is
                    // searched as "ab", and an all-space entry counts as empty.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().replace(" ", ""))) {
                        Toast.makeText(activity, "您还没有输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // A second submit while a search is pending still hides the keyboard and
                        // consumes the action, but sends no request.
                        if (!isSearching) {
                            isSearching = true;
                            // isSearching is already true, so the text change this causes goes
                            // through the searching branch of onTextChanged, not the suggestion
                            // branch.
                            searchEdit.setText(searchEdit.getText().toString().replace(" ", ""));
                            Editable etext = searchEdit.getText();
                            // Puts the cursor at the end of the rewritten text.
                            Selection.setSelection(etext, etext.length());
                            Selection.setSelection(etext, etext.length());
                            addToHistory(searchEdit.getText().toString().replace(" ", ""));
                            currentPage = 1;
                            // Both flags false mark a plain search, neither a refresh nor a
                            // load-more; every call in this class uses 30 results per page.
                            searchPresenter.loaidngSearch(false, false, currentPage, 30, searchEdit.getText().toString().replace(" ", ""));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public boolean needBaseTooBar() {
        // Opts out of the base class toolbar, which is why initToolBar does nothing.
        return false;
    }

    @Override
    public void onNetworkConnected() {
        // networkUnavailable is inherited from the base class, and refreshHistory sets it to true;
        // after that, a reconnect hides the offline panel.
        if (networkUnavailable) {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        // Back first clears a non-empty query and consumes the event. Only an empty box, or a view
        // not yet created, lets the host handle back. Clearing isSearching before setText sends
        // the change to the non-searching branch, which reloads history for empty text.
        if (!(searchEdit == null || TextUtils.isEmpty(searchEdit.getText().toString()))) {
            isSearching = false;
            searchEdit.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showSearchData(SearchBean searchBean, boolean isGettingMoreSuggestions) {
        if (TextUtils.isEmpty(searchEdit.getText().toString().replace(" ", ""))) {
            refreshHistory();
        } else {
            if (isGettingMoreSuggestions) {
                // An extra suggestion page is appended only when it holds videos; a null or empty
                // page changes nothing.
                if (searchBean != null && searchBean.getVideos().size() > 0) {
                    tipAdapter.addData(searchBean.getVideos());
                }
            } else {
                tipVideos.clear();
                if (searchBean != null) {
                    tipVideos = searchBean.getVideos();
                }
                // A null result is treated like an empty one and shows the no-result text.
                if (searchBean == null || searchBean.getVideos().size() <= 0) {
                    noResultText.setVisibility(View.VISIBLE);
                    // A null bean is treated like an empty one, so the no-result text is set as
                    // the empty view of the suggestion list.
                    tipList.setEmptyView(noResultText);
                } else {
                    noResultText.setVisibility(View.GONE);
                    tipAdapter.setData(tipVideos);
                }
            }
        }
    }

    @Override
    public void showSearchVideoResult(SearchBean searchBean, boolean isRefresh, boolean isLoadMore) {
        isSearching = false;
        refreshLayout.setRefreshing(false);
        searchEdit.setCursorVisible(false);
        KeyboardUtils.closeKeybord(searchEdit);
        setViewState(2);

        totalPages = searchBean.getMeta().getTotal_pages();
        // Both footer checks can apply, and the later one wins. With total_pages 0 and
        // current_page 0 the footer ends in state 1; with total_pages 3 and current_page 1 neither
        // call runs.
        if (totalPages == 0) {
            resultAdapter.updateFooterView(3);
        }
        if (totalPages == searchBean.getMeta().getCurrent_page()) {
            resultAdapter.updateFooterView(1);
        }

        // A refresh and a plain search both replace the list; only a load-more page is appended.
        if (isRefresh) {
            resultVideos.clear();
            resultVideos.addAll(searchBean.getVideos());
            resultAdapter.notifyDataSetChanged();
        } else {
            if (isLoadMore) {
                resultVideos.addAll(searchBean.getVideos());
                resultAdapter.notifyDataSetChanged();
            } else {
                resultVideos.clear();
                resultVideos.addAll(searchBean.getVideos());
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showSearchDataError(ResponseBody body) {

    }

    @Override
    public void showNetwokError() {

    }

    /**
     * 初始化view
     */

    private void setupLayout(View view) {
        //设置输入模式resize
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyAdapter = new SearchHistoryAdapter(historyTerms, activity);

        // The footer must exist before it is added to historyList below, and it is added before
        // setAdapter.
        initHistoryFooter();

        historyList.addFooterView(footerView);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setSearchHistoryItemClickListener(this);

        tipAdapter = new SearchTipAdapter(tipVideos, activity);
        tipAdapter.setOnSearchTipAdapterClickListner(this);
        tipList.setAdapter(tipAdapter);

        setViewState(0);
        view.requestFocus();

        // Appends the stored terms to historyTerms; refreshHistory, called later from initView,
        // clears them and reloads.
        loadSearchHistory();
    }

    /**
     * 初始化历史搜索
     */
    private void initHistoryFooter() {
        // Inflated against historyList without attaching it, so it gets list layout params and is
        // added later as a footer.
        footerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_footer, historyList, false);
        footerText = (TextView) footerView.findViewById(R.id.footer_tv);
        footerText.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        LogUtils.e("onTextChanged", (TextUtils.isEmpty(charSequence.toString().replace(" ", ""))) + "+++++++++++" + isSearching);
        // While a search is active, each edit does one of two things. Text that is blank once
        // spaces are removed ends the search: paging resets and history is shown. Any other text
        // re-runs page 1 as a refresh, using the text with its spaces kept.
        if (isSearching) {
            if (TextUtils.isEmpty(charSequence.toString().replace(" ", ""))) {
                isSearching = false;
                currentPage = 1;
                totalPages = 0;
                setViewState(0);
                refreshHistory();
            } else {
                currentPage = 1;
                searchPresenter.loaidngSearch(true, false, 1, 30, searchEdit.getText().toString());
            }

        } else {
            // When no search is active, non-blank text switches to the suggestion pane and asks
            // for suggestions with line breaks removed; blank text reloads history.
            if (!TextUtils.isEmpty(charSequence.toString().replace(" ", ""))) {
                setViewState(1);
                String plainTxt = removeLineBreaks(charSequence.toString());
                // Text made only of line breaks, such as a single newline, passes the space check
                // but is empty after removeLineBreaks, so it shows a prompt instead of a request.
                if (TextUtils.isEmpty(plainTxt)) {
                    Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    searchPresenter.loadingSearchData(false, 1, 30, plainTxt);
                }
            } else {
                refreshHistory();
            }

        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Deletes CRLF, CR, LF and LFCR sequences; for "a\r\nb" the first alternative matches and the
     * result is "ab". Text with no break is returned as it was.
     */
    private String removeLineBreaks(String string) {
        String plainTxt = string;
        Pattern coder = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher m = coder.matcher(string);
        if (m.find()) {
            plainTxt = m.replaceAll("");
        }
        return plainTxt;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancel_tv:
                DisplayUtils.hideSoftKeyword(activity, cancelText);
                activity.onBackPressed();
                break;
            case R.id.footer_tv:
                TextView tv = (TextView) view;
                hideKeyboard();
                // The footer label also acts as state. While it offers more history, a tap expands
                // the list to every entry; with any other label, a tap clears all history.
                if ("更多搜索历史".equals(tv.getText().toString())) {
                    showClearHistory();
                } else {
                    clearHistory();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void goSearch(String search) {
        isSearching = true;
        searchEdit.setText(search);
        currentPage = 1;
        searchPresenter.loaidngSearch(false, false, 1, 30, search);
    }

    @Override
    public void saveHistory(List<String> historyTerms) {
        // Saves the caller's list. The empty-label check inside persistHistory reads this
        // fragment's own historyTerms, not this argument.
        persistHistory(historyTerms);
    }

    /**
     * 查询历史记录
     */

    private void loadSearchHistory() {
        // A stored value that does not parse as a JSON array makes the constructor throw. The
        // error is only printed, and historyTerms keeps whatever it already held.
        String search_history = MyApplication.sharepre.getString("search_history", "");
        try {
            JSONArray jsonArray = new JSONArray(search_history);
            for (int i = 0; i < jsonArray.length(); i++) {
                historyTerms.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With nothing loaded, the footer shows the empty-history label in dark grey.
        if (historyTerms.size() == 0) {
            footerText.setText("搜索历史为空");
            footerText.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 清空历史记录按钮
     */
    private void showClearHistory() {
        // Expands the list to every stored term and turns the footer into the clear-history action
        // in red.
        historyAdapter.setShowCount(historyTerms.size());
        TextView tv = (TextView) historyList.findViewById(R.id.footer_tv);
        tv.setText("清空搜索历史");
        tv.setTextColor(Color.parseColor("#fa533d"));
    }

    /**
     * 清空所有历史记录
     */
    private void clearHistory() {
        // The terms are cleared before persistHistory runs, so the empty array is saved and
        // persistHistory also sets the empty label.
        historyTerms.clear();
        historyAdapter.setShowCount(0);
        persistHistory(historyTerms);
        footerText.setText("搜索历史为空");
        footerText.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * 保存历史记录
     */
    private void persistHistory(List<String> historyTerms) {
        // Saves the whole list as one JSON array string, for example ["b","a"] for two terms, and
        // writes it synchronously with commit.
        SharedPreferences.Editor edit = MyApplication.sharepre.edit();
        JSONArray jsonArray = new JSONArray(historyTerms);
        edit.remove("search_history");
        edit.putString("search_history", jsonArray.toString());
        edit.commit();
        if (this.historyTerms.size() == 0) {
            footerText.setText("搜索历史为空");
            footerText.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0); // 隐藏键盘
        }
    }

    private void refreshHistory() {
        // Reloads history from preferences, then sets the footer by count: zero shows the empty
        // label, one or two hide the footer, and three or more show the more-history link.
        String search_history = MyApplication.sharepre.getString("search_history", "");
        try {
            JSONArray jsonArray = new JSONArray(search_history);
            // The list is cleared only after the stored string parses, so an unreadable value
            // leaves the previous terms in place.
            historyTerms.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                historyTerms.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (historyTerms.size() == 0) {
            // The footer count is checked before adding or removing, so the single footerView is
            // never added twice.
            if (historyList.getFooterViewsCount() < 1) {
                historyList.addFooterView(footerView);
            }
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("搜索历史为空");
            footerText.setTextColor(Color.parseColor("#333333"));
        } else if (historyTerms.size() < 3) {
            if (historyList.getFooterViewsCount() > 0) {
                historyList.removeFooterView(footerView);
            }
            footerText.setVisibility(View.GONE);

        } else {
            if (historyList.getFooterViewsCount() < 1) {
                historyList.addFooterView(footerView);
            }
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("更多搜索历史");
            footerText.setTextColor(Color.parseColor("#4285f5"));
        }
        // Whatever the count, the list goes back to showing three rows; showClearHistory widens it
        // again.
        historyAdapter.setShowCount(3);
        setViewState(0);
        networkUnavailable = true;
    }

    /**
     * 切换显示页面：0 历史记录，1 输入提示，2 搜索结果
     */
    private void setViewState(int viewState) {
        // State 0 also hides the no-result text; states 1 and 2 leave it as it was.
        switch (viewState) {
            case 0:
                tipList.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                break;
            case 1:
                tipList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                tipList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void addToHistory(String term) {
        // An existing term is moved to the front; otherwise, if ten are stored, the oldest is
        // dropped before the new one goes in. For example, with ten terms and a new one, index 9
        // is removed and the new term becomes index 0, so the count stays ten.
        if (historyTerms.contains(term)) {
            historyTerms.remove(term);
        } else if (historyTerms.size() == 10) {
            historyTerms.remove(9);
        }
        historyTerms.add(0, term);
        persistHistory(historyTerms);
    }

    @Override
    public void onSearchTipAdapterClick(VideoBean search) {
        isSearching = true;
        searchEdit.setText(search.getTitle());
        Editable etext = searchEdit.getText();
        Selection.setSelection(etext, etext.length());
        Selection.setSelection(etext, etext.length());
        addToHistory(search.getTitle());
        currentPage = 1;
        searchPresenter.loaidngSearch(false, false, currentPage, 30, search.getTitle());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs page 1 with the refresh flag; an empty box sends no request.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            currentPage = 1;
            searchPresenter.loaidngSearch(true, false, 1, 30, searchEdit.getText().toString());
        }
    }

    @Override
    public void onSearchResultClick(VideoBean search) {
        // Records a play event, then opens VideoActivity with the chosen VideoBean under
        // play_video.
        StatisticsUtil.videoPlay(search.getTitle());
        Intent intent = new Intent();
        intent.setClass(activity, VideoActivity.class);
        intent.putExtra("play_video", search);
        activity.startActivity(intent);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Loads more only when scrolling stops with the last adapter item visible and its
            // index above 3. For example, with getItemCount 31, lastVisibleIndex must be 30.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleIndex > 3 && (lastVisibleIndex + 1) == resultAdapter.getItemCount()) {
                // Footer state 0 is set while the next page is requested, and state 1 once
                // currentPage has reached totalPages.
                if (currentPage < totalPages) {
                    resultAdapter.updateFooterView(0);
                    currentPage++;
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        searchPresenter.loaidngSearch(false, true, currentPage, 30, searchEdit.getText().toString());
                    }
                } else {
                    resultAdapter.updateFooterView(1);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final LinearLayoutManager layoutManager = (LinearLayoutManager) videoList.getLayoutManager();
            // Cached here because onScrollStateChanged gets no position of its own.
            lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
        }
    };

}
