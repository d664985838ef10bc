/*
 * Lets the signed-in user change their avatar and nickname and save both to the server. Tapping
 * the avatar row opens a bottom sheet that starts the camera or the gallery. The chosen image then
 * goes through a square crop activity and comes back in onActivityResult, where it is shown,
 * written to a temp file and flagged as changed. Tapping the nickname row enables the edit field,
 * which is capped at 12 characters. The toolbar save action either gets an upload token, uploads
 * the cropped file and sends the profile with the returned key, or sends the profile with the
 * current avatar URL. On success the shared global user is updated and stored, and the screen
 * closes.
 */
package com.lorrono.bignewsevents.module.self.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.api.ApiFactory;
import com.lorrono.bignewsevents.media.ImageUploadTask;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.module.video.view.poster.CommentMenuAdapter;
import com.lorrono.bignewsevents.utils.BitmapUtils;
import com.lorrono.bignewsevents.utils.StorageUtils;
import com.lorrono.bignewsevents.utils.KeyboardUtils;
import com.lorrono.bignewsevents.utils.SdCardUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.entity.UserPost;
import com.lorrono.bignewsevents.entity.UserResult;
import com.lorrono.bignewsevents.entity.bean.UploadTokeBean;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseToolBarFragment implements View.OnClickListener {
    private ImageView avatarView;
    private RelativeLayout avatarRow;
    private RelativeLayout nicknameRow;
    private EditText nicknameEdit;


    /**
     * Latest nickname text, set only by the watcher added in startNicknameEdit; both submit
     * methods send it as the name.
     */
    private String nicknameText;
    /**
     * Path of the timestamped JPEG written after a crop; uploadAvatar uploads this file.
     */
    private String localAvatarPath;


    /**
     * Size of the cropped bitmap, set only in handleGoogleCropResult; after the other crop path
     * they keep their previous values, 0 at first, and uploadAvatar sends them as strings.
     */
    private int pickedWidth;
    private int pickedHeight;
    private ImageUploadTask uploadTask;
    /**
     * The open photo menu; its dismiss listener resets it to null, so the item click handler can
     * tell whether the sheet is still showing.
     */
    private BottomSheetDialog photoSheet;
    private BottomSheetBehavior photoSheetBehavior;


    /**
     * Dirty flags set by the crop handlers and the nickname watcher; saveProfile uses
     * avatarChanged to choose between the upload path and the keep-avatar path. Nothing in this
     * class clears them.
     */
    private boolean avatarChanged;
    private boolean nicknameChanged;
    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, IN_SAMPLE_INT downsamples by a whole-number
     * factor while decoding, and the circle displayer draws the avatar round. The default drawable
     * shows while the image loads.
     */
    private DisplayImageOptions avatarDisplayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.test_user_avatar_default)
            .build();
    /**
     * File URI the crop activity writes to on the brand-specific path; handleGoogleCropResult
     * reads the result back from it.
     */
    private Uri googleCropUri;


    /**
     * An empty Bundle is attached so getArguments() returns a non-null value even though nothing
     * is passed.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void initView(View view) {
        avatarView = (ImageView) view.findViewById(R.id.profile_user_avatar_iv);

        avatarRow = (RelativeLayout) view.findViewById(R.id.profile_user_avatar_rl);
        nicknameRow = (RelativeLayout) view.findViewById(R.id.profile_nickname_rl);

        nicknameEdit = (EditText) view.findViewById(R.id.profile_nickname_et);
        // The field and the avatar start from MyApplication.g_user, so its profile and avatar must
        // be non-null when the view is built.
        nicknameEdit.setText(MyApplication.g_user.getProfile().getName());

        ImageLoader.getInstance()
                .displayImage(
                        MyApplication.g_user.getProfile().getAvatar().getUrl(),
                        avatarView,
                        avatarDisplayOptions
                );

        avatarRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter("我的资料");
        toolbar.addRightText("保存");
        toolbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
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
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, and the view id selects the action.
        switch (v.getId()) {
            case R.id.profile_user_avatar_rl:
                showSelectImageDialog();
                break;
            case R.id.profile_nickname_rl:
                startNicknameEdit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the gallery pick, 1 the camera shot, 2 the crop. Any other result
        // code, such as a cancel, is ignored, so the image flags stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            String model = android.os.Build.BRAND;
            switch (requestCode) {
                case 0:
                    // On this brand the crop writes its result to a file through EXTRA_OUTPUT
                    // instead of returning it inline. The return stops the generic crop from
                    // starting as well.
                    if (model != null && model.equals("google")) {
                        resizeImageGoogle(data.getData());
                        return;
                    }
                    resizeImage(data.getData());
                    break;
                case 1:
                    // The camera wrote to the temp avatar.jpg given in takePhoto, so the crop
                    // reads that file, which needs the card to be available.
                    if (SdCardUtils.isSDCardEnable()) {
                        if (model != null && model.equals("google")) {
                            resizeImageGoogle(getTempAvatarUri());
                            return;
                        }
                        resizeImage(getTempAvatarUri());
                    } else {
                        ToastUtils.showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                // How the cropped image comes back depends on which crop intent was sent, so the
                // same brand check picks the handler.
                case 2://裁切头像后返回
                    if (model != null && model.equals("google")) {
                        handleGoogleCropResult();
                        return;
                    }

                    // The inline-bitmap path reads the image from the result intent's extras, so a
                    // null intent is skipped.
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
            }
        }
    }


    /**
     * Builds the three-item photo menu in a bottom sheet. The item click dismisses the sheet and
     * then passes the position to handlePhotoOption.
     */
    public void showSelectImageDialog() {
        View photoMenuView = View.inflate(activity, R.layout.popup_comment_menu, null);
        RecyclerView recyclerView = (RecyclerView) photoMenuView.findViewById(R.id.comment_menu);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(
                new CommentMenuAdapter(
                        buildPhotoMenuItems(),
                        new CommentMenuAdapter.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A tap is acted on only while the sheet is showing. Position 2,
                                // the cancel item, only dismisses, because handlePhotoOption has
                                // no case for it.
                                if (photoSheet != null && photoSheet.isShowing()) {
                                    photoSheet.dismiss();
                                    handlePhotoOption(position);
                                }
                            }
                        }
                ));

        photoSheet = new BottomSheetDialog(activity, R.style.MyAppTheme_BottomSheetDialog);
        photoSheet.setContentView(photoMenuView);
        // The behavior comes from the content view's parent, which exists only after
        // setContentView.
        photoSheetBehavior = BottomSheetBehavior.from((View) photoMenuView.getParent());
        photoSheet.show();

        photoSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                photoSheet = null;
            }
        });
    }


    /**
     * Enables the field, puts the cursor at the end, focuses it and opens the keyboard. Each call
     * adds another TextWatcher to the same field.
     */
    private void startNicknameEdit() {
        nicknameEdit.setEnabled(true);
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        nicknameEdit.requestFocus();
        KeyboardUtils.openKeybord(nicknameEdit);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            private String str;
            private int selectionStart;
            private int selectionEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str = s.toString();

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Any edit marks the nickname as changed, even if the text ends up the same as the
                // stored name.
                nicknameChanged = true;
                nicknameText = s.toString();
                selectionStart = nicknameEdit.getSelectionStart();
                selectionEnd = nicknameEdit.getSelectionEnd();
                // Example: with 12 characters and the cursor at 12, typing one more gives length
                // 13 and cursor 13. Then s.delete(12, 13) removes the typed character and the
                // cursor is put back at 13. Calling setText fires the watcher again, but str is
                // then 12 long, so nothing more is deleted.
                if (str.length() > 12) {
                    ToastUtils.showToast("用户名最多为12个字符");
                    s.delete(selectionStart - 1, selectionEnd);
                    int cursor = selectionStart;
                    nicknameEdit.setText(s);
                    nicknameEdit.setSelection(cursor);
                }
            }
        });
    }


    private List<String> buildPhotoMenuItems() {
        List<String> menuList = new ArrayList<>();
        menuList.add("拍照");
        menuList.add("从手机相册选择");
        menuList.add("取消");
        return menuList;
    }

    /**
     * Positions follow the order of buildPhotoMenuItems: 0 is the camera and 1 the gallery.
     */
    private void handlePhotoOption(int position) {
        switch (position) {
            case 0:
                takePhoto();
                break;
            case 1:
                pickFromGallery();
                break;
        }
    }

    private void takePhoto() {
        String brand = android.os.Build.BRAND;
        // For this one brand value the camera is not offered and a toast points to the gallery.
        if (brand != null && brand.equals("Honor")) {
            ToastUtils.showToast("该手机暂时不支持该功能,请从相册选择");
        } else {
            if (SdCardUtils.isSDCardEnable()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to the temp file instead of
                // returning a thumbnail. Request code 1 tells onActivityResult to crop that same
                // file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempAvatarUri());

                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, 1);
            } else {
                ToastUtils.showToast("请插入sd卡");
            }
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
        );
        // Request code 0 sends the picked image URI to the crop step.
        startActivityForResult(intent, 0);
    }


    /**
     * The name is fixed, so each new camera shot overwrites the previous temp file.
     */
    private Uri getTempAvatarUri() {
        File avatarFile = new File(StorageUtils.getTempCacheDir(), "avatar.jpg");
        return Uri.fromFile(avatarFile);
    }

    /**
     * Asks the system crop activity for a 1:1 selection scaled to 150 by 150. With return-data the
     * bitmap comes back in the "data" extra of the result, handled under request code 2.
     */
    public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);

    }


    public void resizeImageGoogle(Uri avatarUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(avatarUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // This points at the same avatar.jpg the camera writes, so after a camera shot the crop
        // writes over its own source file.
        googleCropUri = Uri.parse("file://" + StorageUtils.getTempCacheDir() + "/" + "avatar" + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, googleCropUri);
        // The output format is the enum's name, "JPEG", to match the .jpg file name.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }


    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The bitmap is taken from the "data" extra set by return-data and shown right away,
            // before any upload.
            Bitmap photoBitmap = (Bitmap) extras.getParcelable("data");
            BitmapDrawable avatarDrawable = new BitmapDrawable(photoBitmap);
            avatarView.setImageDrawable(avatarDrawable);
            // The timestamp gives each crop its own file, so a later crop never overwrites the
            // file a pending upload is using.
            String photoFile = StorageUtils.getTempCacheDir() + "/" + "photo_" + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(photoFile, photoBitmap);
            avatarChanged = true;
            localAvatarPath = photoFile;
        }
    }


    /**
     * Reads the crop output back from googleCropUri, shows it, saves a timestamped copy and
     * records its size for the upload. If the file is missing the error is only logged, and the
     * flags and path stay unchanged.
     */
    private void handleGoogleCropResult() {

        try {
            Bitmap de_img = BitmapFactory.decodeStream(activity.getContentResolver()
                    .openInputStream(googleCropUri));
            BitmapDrawable avatarDrawable = new BitmapDrawable(de_img);
            avatarView.setImageDrawable(avatarDrawable);

            String photoFile = StorageUtils.getTempCacheDir() + "/" + "photo" + "_" + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(photoFile, de_img);
            avatarChanged = true;
            localAvatarPath = photoFile;
            pickedHeight = de_img.getHeight();
            pickedWidth = de_img.getWidth();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * If the avatar changed, the save runs in three async steps: token, upload, profile request.
     * Otherwise it sends the profile at once with the existing avatar URL. The no-change toast
     * does not return early.
     */
    private void saveProfile() {
        if (!avatarChanged && !nicknameChanged) {
            ToastUtils.showToast("您的信息未更改");
        }
        if (avatarChanged) {
            requestUploadToken();
        } else {
            submitProfileKeepAvatar();
        }
    }

    /**
     * The token and bucket from the response body are passed to uploadAvatar. A failed status or a
     * network error shows the same failure toast.
     */
    private void requestUploadToken() {

        ApiFactory.getApiService()
                .getUpLoadToken()
                .enqueue(new Callback<UploadTokeBean>() {
                    @Override
                    public void onResponse(Call<UploadTokeBean> call, Response<UploadTokeBean> response) {
                        if (response.isSuccessful()) {
                            String upload_token = response.body().getUpload_token();
                            String bucker = response.body().getBucker();
                            uploadAvatar(upload_token, bucker);
                        } else {
                            showUpdateFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<UploadTokeBean> call, Throwable t) {
                        showUpdateFailed();
                    }
                });

    }

    /**
     * Uploads the single cropped file with the given token and bucket. The first uploaded key then
     * becomes the new avatar in the profile request. The task is kept in uploadTask while it runs.
     */
    private void uploadAvatar(String upLoadToken, String bucket) {

        List<PickPicBean> stringList = new ArrayList<>();
        // The width and height come from the Google-crop path only; after the inline crop path
        // they hold whatever was set before.
        PickPicBean pickPicBean = new PickPicBean(0, localAvatarPath);
        pickPicBean.setHeight(String.valueOf(pickedHeight));
        pickPicBean.setWidth(String.valueOf(pickedWidth));
        stringList.add(pickPicBean);
        ImageUploadTask.UploadCallback callback = new ImageUploadTask.UploadCallback() {
            @Override
            public void progress(long uploadBytes, long totalBytes) {

            }

            @Override
            public void result(boolean isUploadSuccess, String url, String inputKey) {

            }

            @Override
            public void complete(boolean allUploadSuccess, List<String> uploadedKeys) {

                // The profile is sent only when every upload succeeded and at least one key came
                // back. Only the first key is used, since one file is uploaded.
                if (allUploadSuccess) {
                    if (uploadedKeys.size() > 0) {
                        String headField = uploadedKeys.get(0);
                        submitProfileWithAvatar(headField);
                    }
                }
            }

            @Override
            public void failed() {
                ToastUtils.showToast("上传失败");
            }
        };
        uploadTask = new ImageUploadTask(stringList, callback, upLoadToken, bucket);
        uploadTask.execute();
    }

    private void showUpdateFailed() {
        ToastUtils.showToast("更改用户信息失败");
    }

    /**
     * Sends the upload key as the avatar, with the nickname typed here and the email from the
     * global user. The server result is applied in putUserProfile.
     */
    private void submitProfileWithAvatar(String avatarKey) {
        User currentUser = MyApplication.g_user;

        UserPost userPost = new UserPost();
        UserPost.UserEntity userEntity = new UserPost.UserEntity();
        userEntity.setName(nicknameText);
        userEntity.setAvatar(avatarKey);
        userEntity.setEmail(currentUser.getProfile().getEmail());
        // An empty nested profile entity is always sent along with the user fields.
        userEntity.setProfile(new UserPost.UserEntity.ProfileEntity());
        userPost.setUser(userEntity);
        putUserProfile(currentUser.getProfile().getId(), userPost);
    }


    /**
     * Same request as submitProfileWithAvatar, but the avatar field carries the existing avatar
     * URL, so only the name can change.
     */
    private void submitProfileKeepAvatar() {
        User currentUser = MyApplication.g_user;
        UserPost userPost = new UserPost();
        UserPost.UserEntity userEntity = new UserPost.UserEntity();
        userEntity.setName(nicknameText);
        userEntity.setAvatar(currentUser.getProfile().getAvatar().getUrl());
        userEntity.setEmail(currentUser.getProfile().getEmail());
        userEntity.setProfile(new UserPost.UserEntity.ProfileEntity());
        userPost.setUser(userEntity);
        putUserProfile(currentUser.getProfile().getId(), userPost);
    }


    /**
     * Sends the profile update for the given user id. On a successful status with a body, the
     * global user's name and avatar are replaced with the values the server returned, and the user
     * is written to storage.
     */
    private void putUserProfile(int userId, final UserPost userPost) {

        Call<UserResult> putCall = ApiFactory.getApiService().updateUserProfile(userId, userPost);
        putCall.enqueue(new Callback<UserResult>() {
            @Override
            public void onResponse(Call<UserResult> call, Response<UserResult> response) {
                if (response.isSuccessful()) {
                    UserResult userResult = response.body();
                    if (userResult != null) {
                        User updateUser = MyApplication.g_user;
                        updateUser.getProfile().setName(userResult.getUser().getName());
                        // A new avatar entity is built holding only the URL from the response,
                        // replacing the old one whole.
                        User.ProfileEntity.AvatarEntity avatarEntity = new User.ProfileEntity.AvatarEntity();
                        avatarEntity.setUrl(userResult.getUser().getAvatar());
                        updateUser.getProfile().setAvatar(avatarEntity);
                        UserInfoStorage.writeUserInfo(updateUser);
                        MyApplication.g_user = updateUser;
                    }
                    // The screen closes on any successful status, even when the body is null and
                    // nothing was updated locally.
                    activity.onBackPressed();
                } else {
                    ToastUtils.showToast("更改用户信息失败");
                }
            }

            @Override
            public void onFailure(Call<UserResult> call, Throwable t) {
                // A network failure shows the same toast as an error status, and the screen stays
                // open so the user can retry.
                ToastUtils.showToast("更改用户信息失败");
            }
        });

    }

}
