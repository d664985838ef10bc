/*
 * Compresses a list of picked images, then uploads them one at a time and reports through
 * UploadCallback. The background step shrinks each non-GIF picture wider than 720 pixels, in place
 * in the caller's list. It then starts the chain with the first picture, and each upload's
 * completion handler records the URL and starts the next, so uploads run in list order.
 * completedCount is both the number finished and the index of the next picture, and uploadOk
 * decides whether the chain continues.
 */
package com.lorrono.bignewsevents.media;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.utils.BitmapUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.common.async.task.BaseAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageUploadTask extends BaseAsyncTask<Void, Void, Boolean> {

	UploadCallback callback;

	List<com.lorrono.bignewsevents.entity.PickPicBean> pickedPics;

	String token;

	String domain;

	List<String> uploadedUrls = new ArrayList<>();//上传成功的路径集合

	volatile int completedCount = 0;//已经上传到七牛云的个数

	volatile boolean uploadOk = true;//当前这张图片是否上传成功

	public ImageUploadTask(List<com.lorrono.bignewsevents.entity.PickPicBean> pickPicBeanArrayList, UploadCallback callback, String token, String domain) {
		this.pickedPics = pickPicBeanArrayList;
		this.callback = callback;
		this.token = token;
		this.domain = domain;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		return startUpload(voids);
	}

	protected Boolean startUpload(Void... voids) {

		//1.压缩大于720宽度的图片
		if (!compressImageFile(pickedPics)){//压缩并上传
			return false;//不能上传
		} else {
			// completedCount is still 0 here, so the chain starts at the first picture. The value
			// returned next is uploadOk as it stands when nextTask returns, not the outcome of the
			// whole chain.
			nextTask(pickedPics.get(completedCount));//开始上传七牛云
		}
		return uploadOk;
	}

	@Override
	protected void onProgressUpdate(Void[] values) {
		// Every publishProgress from the upload handler lands here, after a successful picture as
		// well as a failed one. Each one reports result(false, null, null).
		reportFailure(values);
	}

	protected void reportFailure(Void... voids) {
		if (callback != null) {
			callback.result(false, null, null);
		}
		super.onProgressUpdate(voids);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		finishUpload(aBoolean);
	}

	protected void finishUpload(Boolean aBoolean) {
		// Only a false result is reported here. A successful run calls complete from the upload
		// handler instead.
		if (callback != null && !aBoolean) {
			//false 上传七牛失败
			callback.complete(false, uploadedUrls);
		}
		super.onPostExecute(aBoolean);
	}

	public boolean nextTask(com.lorrono.bignewsevents.entity.PickPicBean picBean) {
		String path = "";
		if (picBean.getType()==0){
			// The key is the URI's hash, the current time and the size. For example, hash 12345 at
			// 720x540 gives "12345/<millis>/width=720px/height=540px"; non-zero types add "/gif".
			path = picBean.getUri().hashCode() + "/" + System.currentTimeMillis() + "/width=" + picBean.getWidth() + "px/height=" + picBean.getHeight() + "px";
		}else{
			path = picBean.getUri().hashCode() + "/" + System.currentTimeMillis() + "/width=" + picBean.getWidth() + "px/height=" + picBean.getHeight() + "px/gif";
		}

		MyApplication.uploadManager.put(picBean.getUri(), path, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// A null response counts nothing, is reported as a failure and stops the chain.
				if (res != null){
					if (picBean.isCompressed() && BitmapUtils.isExists(picBean.getUri())){
						BitmapUtils.delAllFile(picBean.getUri());//删除压缩大于720原始高清图片
					}
					if (res!=null){
						LogUtils.e("imgUrls",domain+res.optString("key"));
						LogUtils.e("imgUrls","http://"+domain+res.optString("key"));
					}

					if(info.isOK()){
						// Only successful uploads add a URL, so the list can be shorter than
						// pickedPics when the chain stops early.
						uploadedUrls.add("http://"+domain+"/"+res.optString("key"));
						uploadOk = true;
					}else {
						uploadOk = false;
					}
					completedCount++;
					if(callback != null){

						publishProgress();
						// With 3 pictures, counts 1 and 2 start the next upload, and at 3, or at
						// the first failure, complete is called once. A null callback stops the
						// chain without starting the next picture.
						if(completedCount != pickedPics.size() && uploadOk){//还有未上传的图片
							//上传下一张
							if (uploadOk){
								LogUtils.e("qiuqiuqiu","上传第"+completedCount+"张图片");
								nextTask(pickedPics.get(completedCount));
							}
						} else {//全部上传完成或上传失败
							callback.complete(uploadOk,uploadedUrls);
							if(!uploadOk){//上传失败
								// After a failure the callback is dropped, so later handler calls
								// report nothing.
								cancel(true);
								callback.failed();
								callback = null;
							}
						}

					}
				} else if (callback != null) {
					uploadOk = false;
					publishProgress();
					callback.complete(false, uploadedUrls);
					cancel(true);
					callback.failed();
					callback = null;
				}
			}
		}, null);
		return false;
	}

	public boolean compressImageFile(List<com.lorrono.bignewsevents.entity.PickPicBean> picBeanList){

		/**压缩图片*/
		for (int i = 0; i < picBeanList.size(); i++) {
			com.lorrono.bignewsevents.entity.PickPicBean pickPicBean = picBeanList.get(i);
			// An empty width stops compression and upload with a toast. A non-numeric width makes
			// parseInt throw out of this method.
			if(TextUtils.isEmpty(pickPicBean.getWidth())){
				ToastUtils.showToast("图片不存在");
				return false;
			}
			if(isCancelled()){
				return false;
			}
			//如果是gif图就不压缩了
			if (pickPicBean.getType()!=1 && Integer.parseInt(pickPicBean.getWidth()) > 720){//只压缩照片不压缩gif
				Bitmap bitmap = BitmapUtils.getSmallBitmap(pickPicBean.getUri());
				if (bitmap == null){
					ToastUtils.showToast("图片不存在");
					return false;
				}

				String imageUri = BitmapUtils.saveImageToGallery( BitmapUtils.getSmallBitmap(pickPicBean.getUri()));
				int img1_h = 720;
				int imgh_w = Integer.parseInt(pickPicBean.getWidth());
				int imgh_h = Integer.parseInt(pickPicBean.getHeight());
				// Height keeps the aspect ratio at width 720: 1440x1080 gives (int)(720.0 / 1440 *
				// 1080) = 540.
				int imgLastH = (int) ((double)img1_h / imgh_w * imgh_h);
				pickPicBean.setWidth("720");
				pickPicBean.setHeight(String.valueOf(imgLastH));
				pickPicBean.setUri((imageUri));
				pickPicBean.setCompressed(true);
				// The same bean object is updated, so the caller's list sees the new URI, size and
				// compressed flag.
				picBeanList.set(i,pickPicBean);
			}
		}

		return true;
	}

	public interface UploadCallback {
		void progress(long percentage, long interval);//通知上传百分比，显示进度
		void complete(boolean ok,List<String> qiniuImageUrls);
		void result(boolean success, String url, String error);
		void failed();
	}

}
