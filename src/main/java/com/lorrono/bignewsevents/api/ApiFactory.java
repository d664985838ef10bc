/*
 * Hands out Retrofit service proxies, with one Retrofit per base address that is built on first
 * use and kept in a map. getApiService and getApiServiceById share the main API address and so
 * share one Retrofit; the weibo service has its own. Each Retrofit gets its own OkHttp client,
 * whose interceptor reads the signed-in user on every request, so signing in or out takes effect
 * without rebuilding anything.
 */
package com.lorrono.bignewsevents.api;

import android.os.Handler;
import android.os.Looper;

import com.lorrono.bignewsevents.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every request of a signed-in user carries
 * "Authorization: Token token=&lt;jwt&gt;"; answers are handed back on the main thread.
 */
public class ApiFactory {
    /**
     * The key is the base address string: if ApiUrls returns a different address later, a new
     * Retrofit is built and the old one stays in the map.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    public static BaoApiService getApiService() {
        // Retrofit.create builds a fresh proxy on each call; only the Retrofit behind it is
        // shared.
        return retrofit(ApiUrls.getApiUrl()).create(BaoApiService.class);
    }

    public static ProjectApiService getApiServiceById() {
        return retrofit(ApiUrls.getApiUrl()).create(ProjectApiService.class);
    }

    public static WeiboApiService getApiServiceOfWeibo() {
        return retrofit(ApiUrls.getWeiboApiUrl()).create(WeiboApiService.class);
    }

    /**
     * synchronized keeps two threads from each building a Retrofit for the same address and
     * overwriting one another in the map.
     */
    private static synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // A guest's requests go out unchanged.
                            if (MyApplication.g_user != null) {
                                // header() replaces any Authorization header the request already
                                // had.
                                request = request.newBuilder()
                                        .header("Authorization", "Token token=" + MyApplication.g_user.getJwt_token())
                                        .build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Retrofit requires a base address ending in "/", and relative paths such as "home"
            // are resolved under it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // enqueue callbacks are posted to the main looper, so they may update
                        // views directly.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
