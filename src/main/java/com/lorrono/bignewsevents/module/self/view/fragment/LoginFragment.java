/*
 * Runs third-party social login through the UMeng share SDK and registers the result with the
 * app's backend. A tap on one of three layouts records the provider in loginType, shows a shared
 * progress dialog and starts OAuth. A completed authorization with an access token leads to a
 * platform profile fetch, whose fields are packed into a RegisterInfo, serialized to JSON, wrapped
 * in a JWT and sent to createUser. A non-null User reply is stored and broadcast, and the host
 * activity finishes with RESULT_OK. The host must implement OnLoginFragmentInteractionListener,
 * and onActivityResult forwards results to shareApi so the SDK can complete its callbacks.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.base.BaseActivity;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.JsonUtils;
import com.lorrono.bignewsevents.utils.JwtUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.entity.WeiboUserInfo;
import com.lorrono.bignewsevents.entity.bean.RegisterInfo;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseToolBarFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; both toolbar buttons go through it,
     * and their null checks cover clicks that arrive after detach.
     */
    private OnLoginFragmentInteractionListener listener;
    private LinearLayout wechatLoginLayout, qqLoginLayout, weiboLoginLayout;
    /**
     * Obtained in initView from the application context; onClick, startOAuth,
     * fetchPlatformUserInfo and onActivityResult all use it, so they depend on initView having run
     * first.
     */
    private UMShareAPI shareApi = null;
    /**
     * Created by the first login tap and reused by later taps, so all three providers share one
     * dialog that the SDK and network callbacks dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Provider code set by onClick to "wx", "qq" or "sina". fetchPlatformUserInfo compares it with
     * the platform the SDK reports to pick a branch, and saveLoginUser stores it on the User. It
     * stays empty until the first tap.
     */
    private String loginType = "";

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    public interface OnLoginFragmentInteractionListener {
        void onBackButtonClicked();
    }

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the callback interface, so later
        // toolbar clicks can call it without a type check.
        if (context instanceof OnLoginFragmentInteractionListener) {
            listener = (OnLoginFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void initView(View view) {
        wechatLoginLayout = (LinearLayout) view.findViewById(R.id.wechat_login_ll);
        qqLoginLayout = (LinearLayout) view.findViewById(R.id.qq_login_ll);
        weiboLoginLayout = (LinearLayout) view.findViewById(R.id.weibo_login_ll);
        // The SDK instance is fetched and platform keys are set before the click listeners are
        // attached, so no tap can start OAuth before either step has run.
        shareApi = UMShareAPI.get(MyApplication.g_context);
        configurePlatforms();

        wechatLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        weiboLoginLayout.setOnClickListener(this);
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setTitleInCenter("登录");
        // The navigation icon and the right-hand text both hand control back to the host through
        // onBackButtonClicked.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackButtonClicked();
                }
            }
        });
        toolbar.addRightText("取消");
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackButtonClicked();
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked before the switch, so when offline no dialog appears and
        // loginType keeps its previous value.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.wechat_login_ll:
                // The WeChat branch returns when the client is missing, before the dialog appears
                // or loginType changes.
                if (!shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first tap creates the dialog through ProgressDialog.show, and later taps
                // reshow the same instance. Making it cancelable lets the user dismiss a stalled
                // login.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(activity, "", "登录中...");
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.show();
                }
                // loginType is set before OAuth starts because the asynchronous profile callback
                // reads it to choose a branch.
                loginType = "wx";
                startOAuth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_login_ll:
                loginType = "qq";
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(activity, "", "登录中...");
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.show();
                }
                startOAuth(SHARE_MEDIA.QQ);
                break;
            case R.id.weibo_login_ll:
                loginType = "sina";
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(activity, "", "登录中...");
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.show();
                }
                startOAuth(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void startOAuth(final SHARE_MEDIA platform) {
        // Connectivity is checked again, and when offline no authorization is started.
        if (NetworkUtils.isNetworkAvailable()) {           //是否有网络连接

            shareApi.doOauthVerify(getActivity(), platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                    LogUtils.e("loginFragment", "onComplete" + action + "||||||" + UMAuthListener.ACTION_AUTHORIZE);
                    String accessToken = map.get("access_token");
                    // Only an ACTION_AUTHORIZE result with a non-empty access_token moves on to
                    // the profile fetch; any other result shows a toast.
                    if (action == UMAuthListener.ACTION_AUTHORIZE && !TextUtils.isEmpty(accessToken)) {
                        fetchPlatformUserInfo(share_media, accessToken);
                    } else {
                        Toast.makeText(activity, "授权失败...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Errors and cancels close the progress dialog so the screen is usable again.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LogUtils.e("loginFragment", "onError" + throwable.getMessage());
                    Toast.makeText(activity, "授权失败...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LogUtils.e("loginFragment", "onCancel" + i);
                }
            });
        }
    }

    /**
     * 初始化 第三方登录 需要的参数
     */
    private void configurePlatforms() {
        // Registers app credentials for WeChat, Sina Weibo and QQ in the SDK's global
        // PlatformConfig. It is called from initView, before any authorization request.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 获取授权用户信息
     */
    private void fetchPlatformUserInfo(final SHARE_MEDIA platform, final String accessToken) {
        // getPlatformInfo delivers the profile as a string map whose keys differ by platform, so
        // each branch below reads its own key names.
        shareApi.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtils.e("loginFragment", "getUserInfooonComplete" + share_media.toString());
                // A branch runs only when the profile action and a non-null map arrive and
                // loginType agrees with the platform name the SDK reports. For example, loginType
                // "qq" pairs only with share_media QQ.
                if (i == UMAuthListener.ACTION_GET_PROFILE && map != null) {
                    if ("qq".equals(loginType) && share_media.toString().equals("QQ")) {
                        // For QQ, screen_name and profile_image_url supply the display data, and
                        // openid serves as the uid.
                        final String name = map.get("screen_name"),
                                avatar = map.get("profile_image_url");
                        String provider = loginType;
                        String uid = map.get("openid");
                        RegisterInfo info = new RegisterInfo();
                        RegisterInfo.DataEntity data = new RegisterInfo.DataEntity();
                        data.setProvider(provider);
                        data.setUid(uid);
                        data.setName(name);
                        data.setAvatar(avatar);
                        info.setData(data);
                        // The RegisterInfo becomes JSON and then a JWT, which is the only argument
                        // createUser receives, so provider, uid, name and avatar all travel inside
                        // the token.
                        String jwt = JwtUtils.generateJwtToken(JsonUtils.toJson(info));
                        Call<User> liveDataCall = ApiFactory.getApiServiceById().createUser(jwt);
                        liveDataCall.enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                // The dialog is closed before the body check, so an empty reply
                                // ends the spinner without logging in.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (response.body() != null) {
                                    User user = response.body();
                                    onLoginSuccess(user, name, avatar);
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else if ("sina".equals(loginType) && share_media.toString().equals("SINA")) {
                        // Weibo returns its profile as a JSON string under "result". Either a
                        // missing string or a null parse into WeiboUserInfo ends with a retry
                        // toast.
                        String data = map.get("result");
                        if (data == null) {
                            ToastUtils.showToast("授权登录失败！请重试！");
                            return;
                        }
                        WeiboUserInfo userInfo = JsonUtils.fromJson(data, WeiboUserInfo.class);

                        if (userInfo == null) {
                            ToastUtils.showToast("授权登录失败！请重试！");
                            return;
                        } else {
                            // For Weibo, screen_name, the HD avatar and idstr fill the name,
                            // avatar and uid.
                            final String name = userInfo.getScreen_name(),
                                    avatar = userInfo.getAvatar_hd();
                            String provider = loginType;
                            String uid = userInfo.getIdstr();
                            RegisterInfo info = new RegisterInfo();
                            RegisterInfo.DataEntity infoData = new RegisterInfo.DataEntity();
                            infoData.setProvider(provider);
                            infoData.setUid(uid);
                            infoData.setName(name);
                            infoData.setAvatar(avatar);
                            info.setData(infoData);
                            String jwt = JwtUtils.generateJwtToken(JsonUtils.toJson(info));
                            Call<User> liveDataCall = ApiFactory.getApiServiceById().createUser(jwt);
                            liveDataCall.enqueue(new Callback<User>() {
                                @Override
                                public void onResponse(Call<User> call, Response<User> response) {
                                    // Here the dialog is dismissed only when a body is present;
                                    // onFailure handles network errors.
                                    if (response.body() != null) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        User user = response.body();
                                        onLoginSuccess(user, name, avatar);
                                    }
                                }

                                @Override
                                public void onFailure(Call<User> call, Throwable t) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } else if ("wx".equals(loginType) && share_media.toString().equals("WEIXIN")) {
                        // For WeChat, the profile keys are nickname, headimgurl and openid, with
                        // openid used as the uid.
                        final String name = map.get("nickname"),
                                avatar = map.get("headimgurl");
                        String provider = loginType;
                        String uid = map.get("openid");
                        RegisterInfo info = new RegisterInfo();
                        RegisterInfo.DataEntity data = new RegisterInfo.DataEntity();
                        data.setProvider(provider);
                        data.setUid(uid);
                        data.setName(name);
                        data.setAvatar(avatar);
                        info.setData(data);
                        String jwt = JwtUtils.generateJwtToken(JsonUtils.toJson(info));
                        Call<User> liveDataCall = ApiFactory.getApiServiceById().createUser(jwt);
                        liveDataCall.enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                // The user is saved and the activity finished before the dialog is
                                // dismissed, which is the reverse of the QQ branch's order.
                                if (response.body() != null) {
                                    User user = response.body();
                                    onLoginSuccess(user, name, avatar);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // A failed profile fetch logs the error, shows a retry toast and closes the
                // dialog.
                LogUtils.e("loginFragment", "getUserInfoonError" + throwable.getMessage());
                ToastUtils.showToast("授权登录失败！请重试！");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Stores the user first, then finishes the host only while the fragment is still added,
     * because the network reply can arrive after the fragment has been removed.
     */
    private void onLoginSuccess(User user, final String name, final String avatar) {
        saveLoginUser(user);
        if (isAdded()) {
            activity.finish();
        }
    }

    /**
     * 保存用户信息
     */
    private void saveLoginUser(User user) {
        // A null user leaves everything unchanged. Otherwise loginType is stamped on the user, the
        // user is written to UserInfoStorage and set as MyApplication.g_user, the broadcast is
        // sent, and RESULT_OK is set for whoever started the host activity.
        if (user != null) {
            user.setLoginType(loginType);
            UserInfoStorage.writeUserInfo(user);
            MyApplication.g_user = user;
            sendLoginBroadcast();        //广播登录成功
            activity.setResult(activity.RESULT_OK);
        }
    }

    private void sendLoginBroadcast() {
        // Receivers filtering on this action string are told of the login, so the string must
        // match the one they register.
        Intent intent = new Intent("com.lorrono.bignewsevents.LOGIN_SUCCESS");
        activity.sendBroadcast(intent); //发送登录成功广播
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to shareApi lets the SDK deliver the authorization and profile
        // callbacks after the platform app returns.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

}
