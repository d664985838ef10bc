/*
 * Loads community group lists and single group details, and joins or leaves groups, passing
 * results to a GroupListView. List loads go through groupApiService, from
 * ApiFactory.getApiServiceById(). Join, leave and detail calls use apiService, from
 * ApiFactory.getApiService(). Every view call is routed through a null check, so callbacks that
 * arrive with a null view do nothing. Only the two list loads hide the loading indicator; join,
 * leave and detail leave it untouched.
 */
package com.lorrono.bignewsevents.module.community.presenter;

import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.api.BaoApiService;
import com.lorrono.bignewsevents.api.ProjectApiService;
import com.lorrono.bignewsevents.entity.GroupList;
import com.lorrono.bignewsevents.entity.bean.GroupDetailBean;
import com.lorrono.bignewsevents.module.community.view.GroupListView;
import com.lorrono.bignewsevents.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupListPresenter implements GroupListContract {
    /**
     * Service for the join, leave and detail calls; it is set once by ensureApiService in the
     * constructor.
     */
    BaoApiService apiService;
    ProjectApiService groupApiService;

    GroupListView view;

    public GroupListPresenter(GroupListView v) {
        view = v;
        groupApiService = ApiFactory.getApiServiceById();
        // Must run before any join, leave or detail call, because those dereference apiService
        // directly.
        ensureApiService();
    }

    @Override
    public void loadGroupsByUserId(int userID, int per, int page) {
        LogUtils.d("load_groups", "request my groups data, per = " + per + ", page = " + page + ", userId =" + userID);
        Call<GroupList> call = null;
        // -1 means no user filter and selects the two-argument overload. So userId=5 requests that
        // user's groups, while -1 requests the unfiltered list.
        if (userID == -1) {
            call = groupApiService.getGroupList(per, page);
        } else {
            call = groupApiService.getGroupList(userID, per, page);
        }

        call.enqueue(new Callback<GroupList >() {
            @Override
            public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                // Loading is hidden before the result is shown on every outcome: success, HTTP
                // error or network failure.
                hideLoading();
                // A 2xx reply is shown even if its body is null; in that case the view receives a
                // null list.
                if(response.isSuccessful()) {
                    GroupList list = response.body();
                    if (view != null) {
                        view.showMyGroupList(list);
                    }
                } else {
                    // Non-2xx replies and onFailure both end in the same failed-list callback, so
                    // the view cannot tell them apart.
                    showMyGroupListFailed();
                }
            }

            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {
                hideLoading();
                showMyGroupListFailed();
            }
        });
    }

    @Override
    public void loadHotGroupsData(int per, int page) {
        LogUtils.d("load_groups", "request hot groups data, per = " + per + ", page = " + page);
        // Same flow as the user list: hide loading, then show either the hot list or the hot-list
        // failure.
        Call<GroupList> call = groupApiService.getHotGroupList(per, page);

        call.enqueue(new Callback<GroupList>() {
            @Override
            public void onResponse(Call<GroupList> network, Response<GroupList> response) {
                hideLoading();
                if(response.isSuccessful()) {
                    GroupList list = response.body();
                    if (view != null) {
                        view.showHotGroupList(list);
                    }
                } else {
                    showHotGroupListFailed();
                }
            }

            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {
                hideLoading();
                showHotGroupListFailed();
            }
        });
    }

    @Override
    public void joinGroup(int groupId) {
        LogUtils.d("load_groups", "join a group, groupId = " + groupId);
        apiService.joinGroup(groupId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Join reports a boolean only: true for 2xx, false for an HTTP error or a failed
                // call. The body is not read.
                if (response.isSuccessful()) {
                    if (view != null) {
                        view.showJoinGroupResult(true);
                    }
                } else {
                    if (view != null) {
                        view.showJoinGroupResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view != null) {
                    view.showJoinGroupResult(false);
                }
            }
        });
    }

    @Override
    public void leaveGroup(int groupId) {
        LogUtils.d("load_groups", "leave a group, groupId = " + groupId);
        apiService.leaveGroup(groupId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Mirrors joinGroup: there is no loading change, and the result is reduced to true
                // or false.
                if (response.isSuccessful()) {
                    if (view != null) {
                        view.showLeaveGroupResult(true);
                    }
                } else {
                    if (view != null) {
                        view.showLeaveGroupResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view != null) {
                    view.showLeaveGroupResult(false);
                }
            }
        });
    }

    @Override
    public void loadGroupById(int groupId) {
        // Logs at error level even on a normal request.
        LogUtils.e("load_groups", "show a group, groupId = " + groupId);
        apiService.getGroupById(groupId).enqueue(new Callback<GroupDetailBean>() {
            @Override
            public void onResponse(Call<GroupDetailBean> call, Response<GroupDetailBean> response) {
                if (response.isSuccessful()) {
                    if (view != null) {
                        view.showAGroup(response.body());
                    }
                } else {
                    showAGroupFailed();
                }
            }

            @Override
            public void onFailure(Call<GroupDetailBean> call, Throwable t) {
                // Network failures log the throwable message before telling the view; HTTP errors
                // go straight to showAGroupFailed.
                LogUtils.e("load_groups", "getGroupById error, errorMsg = " + t.getMessage());
                showAGroupFailed();
            }
        });
    }

    /**
     * Creates apiService lazily and only once; a later call keeps the existing instance.
     */
    private void ensureApiService() {
        if (apiService == null) {
            apiService = ApiFactory.getApiService();
        }
    }

    /**
     * Each of the private helpers below wraps a single view call in the same null check.
     */
    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    private void showMyGroupListFailed() {
        if (view != null) {
            view.showLoadMyGroupListFailed();
        }
    }

    private void showHotGroupListFailed() {
        if (view != null) {
            view.showLoadHotGroupListFailed();
        }
    }

    private void showAGroupFailed() {
        if (view != null) {
            view.showLoadAGroupFailed();
        }
    }
}
