package com.lorrono.bignewsevents.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The weibo feed service: the app's own account timeline in the Sina timeline shape
 * {"statuses":[...],"total_number":N}, read as text and parsed with StatusList.parse.
 */
public interface WeiboApiService {

    /**
     * feature: 0 all statuses, 1 original ones only, 2 those with pictures.
     */
    @GET("statuses")
    Call<ResponseBody> getWeiboContent(@Query("page") int page, @Query("count") int count, @Query("feature") int feature);
}
